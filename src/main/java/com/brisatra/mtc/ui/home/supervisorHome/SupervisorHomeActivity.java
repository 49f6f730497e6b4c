/*
 * Runs the supervisor's home screen. It shows a map and a navigation drawer, handles check-in and
 * check-out, and lets the supervisor start an outward trip (direction 1) or a return trip
 * (direction 2) and end it. Trip status snapshots arrive in onTripDataReceived. That method sets
 * the check-in button and then either resumes the running trip through startTrip or draws the
 * planned route. While a trip runs, handleLocation passes each fix to the presenter for movement,
 * route and speed checks, and the presenter's warning callbacks come back here as Alert reports.
 * tripId, direction, routePath, lastLocation and tripLoaded are shared across these calls and
 * reset together.
 */
package com.brisatra.mtc.ui.home.supervisorHome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brisatra.mtc.MyApplication;
import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.Alert;
import com.brisatra.mtc.data.entity.GeoPoint;
import com.brisatra.mtc.data.entity.LocationData;
import com.brisatra.mtc.data.entity.Station;
import com.brisatra.mtc.data.entity.Trip;
import com.brisatra.mtc.data.entity.TripStatus;
import com.brisatra.mtc.data.services.location.LocationTracker;
import com.brisatra.mtc.ui.about.AboutActivity;
import com.brisatra.mtc.ui.feedback.FeedbackActivity;
import com.brisatra.mtc.ui.home.HomeActivityBase;
import com.brisatra.mtc.ui.messages.MessagesActivity;
import com.brisatra.mtc.ui.profile.ProfileActivity;
import com.brisatra.mtc.ui.settings.SettingsActivity;
import com.brisatra.mtc.ui.support.SupportActivity;
import com.brisatra.mtc.ui.user_list.UserListActivity;
import com.brisatra.mtc.util.AppUtils;
import com.brisatra.mtc.util.ConfirmDialog;
import com.brisatra.mtc.util.ImageUtils;
import com.brisatra.mtc.util.LocationUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the drawer's item listener and as the contract's view, and reaches its presenter through
 * homePresenter.
 */
public class SupervisorHomeActivity extends HomeActivityBase<SupervisorHomeContract.SupervisorHomePresenter> implements NavigationView.OnNavigationItemSelectedListener, SupervisorHomeContract.SupervisorHomeView {


    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.nav_view)
    NavigationView navView;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.iv_users)
    ImageView iv_users;

    @BindView(R.id.btn_start_end_trip)
    Button btn_start_end_trip;

    @BindView(R.id.btn_checkIn_checkOut)
    Button btn_checkIn_checkOut;

    @BindView(R.id.tv_timer)
    TextView tv_timer;

    ActionBarDrawerToggle drawerToggle;
    /**
     * Zero means no trip, as set by resetTripFields; otherwise it is the id passed to endTrip.
     */
    int tripId;
    /**
     * 1 is outward and 2 is return, as chosen in the start dialog; 0 after a reset. It picks the
     * route endpoints and the arrival-time target.
     */
    int direction;
    /**
     * Holds the last arrival estimate; an empty value hides the timer view.
     */
    String timerText = "";
    /**
     * Maps each station marker back to its Station, so an info-window click can find the station
     * id.
     */
    HashMap<Marker, Station> stationMarkers = new HashMap<>();
    /**
     * Lets onTripDataReceived skip redrawing a trip that startTrip has already drawn;
     * resetTripFields sets it back to false.
     */
    private boolean tripLoaded; // an indicator that snapshot of the trip has already loaded
    /**
     * Kept so onResume and onBackPressed can dismiss a start-trip dialog that is still open.
     */
    private ConfirmDialog tripDialog;
    /**
     * The previous fix, paired with the current one to build LocationData. It is null before the
     * first fix, so that fix produces no arrival estimate.
     */
    private Location lastLocation;
    /**
     * Arrival-time target for outward trips, built once from the logged-in user's organization
     * coordinates.
     */
    private Location organizationLocation;
    /**
     * Null until startTrip sets it; until then checkRoute is skipped.
     */
    private List<GeoPoint> routePath;
    /**
     * Arrival-time target for return trips, rebuilt from backEndPoint on every trip status.
     */
    private Location returnLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_supervisor);
        // The unbinder is handed on so the view bindings can be released later.
        setUnbinder(ButterKnife.bind(this));

        // The instance is not stored here; later calls go through homePresenter.
        new SupervisorHomePresenter(this);

        setupToolbar();
        initDrawer();


        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // This activity receives the map-ready callback.
        mapFragment.getMapAsync(this);
        MyApplication.getInstance().getSocketManager().connect();
        // getLoggedInUser must already return a user here.
        organizationLocation = LocationUtils.toLocation(getDataManager().getLoggedInUser().getOrganization_lat(), getDataManager().getLoggedInUser().getOrganization_lng());
    }


    @Override
    protected void onDestroy() {
        // Undoes the addDrawerListener from initDrawer.
        drawerLayout.removeDrawerListener(drawerToggle);
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the user's name and image, so changes made in another screen, such as the
        // profile screen, show on return.
        refreshNavHeader();
        if (tripDialog != null && tripDialog.isShowing())
            tripDialog.dismiss();
    }


    @Override
    public void handleBroadcast(int notificationType) {
        // notification type 10 forces a logout
        if (notificationType == 10) {
            homePresenter.sendLogout(getDataManager().getFirebaseToken());
        }
    }


    void promptStartTrip() {
        showStartTripDialog(getActivity());
    }


    /**
     * Clears trip state only and leaves the map and the buttons to the caller; routePath and
     * lastLocation keep their values.
     */
    void resetTripFields() {
        isTripRunning = false;
        tripId = 0;
        direction = 0;
        tripLoaded = false;
    }


    @Override
    public void resetTrip() {
        // drawRoute runs before resetTripFields because resetTripFields zeroes direction, which
        // picks the route to draw.
        clearMap();
        enableMyLocation(true);

        // after a return trip (direction 2) the outward route is drawn, otherwise the return route
        GeoPoint startPoint, endPoint;
        if (direction == 2) {
            startPoint = this.startPoint;
            endPoint = this.endPoint;
        } else {
            startPoint = this.backStartPoint;
            endPoint = this.backEndPoint;
        }
        drawRoute(startPoint, endPoint);
        resetTripFields();
        updateTripButton();
        // An empty string hides the timer.
        updateTimer("");

    }


    @Override
    public void showInfoMessage(String message) {
        showError(message);
    }


    @Override
    public void showToastMessage(String message) {
        AppUtils.showToast(getActivity(), message);
    }


    @Override
    public void showSnackbar(String message) {
        showError(message);
    }


    @Override
    public void showOutOfRouteWarning(double warningDistance) {
        // The distance fills the format placeholder, and the same value goes into the Alert.
        String msg = String.format(getString(R.string.warning_out_of_route), warningDistance);
        // Type 2 marks an out-of-route alert.
        Alert alert = new Alert(2, warningDistance, msg);
        homePresenter.reportAlert(alert);
    }


    @Override
    public void showSpeedHighWarning(double speed) {
        String msg = String.format(getString(R.string.warning_speed_high), speed);
        // Type 1 marks a speed alert.
        Alert alert = new Alert(1, speed, msg);
        homePresenter.reportAlert(alert);
    }


    @Override
    public void showSpeedLowWarning(double speed) {
        String msg = String.format(getString(R.string.warning_speed_low), speed);
        // Uses the same type 1 as high speed; only the message differs.
        Alert alert = new Alert(1, speed, msg);
        homePresenter.reportAlert(alert);
    }


    public void onTokenRequested(int requestCode) {
        // Sends the stored token with a fixed second argument of 1, whatever requestCode is.
        homePresenter.sendPushToken(getDataManager().getFirebaseToken(), 1);
    }


    @Override
    public void handleLocation(Location location) {
        // The base class handles the fix first; trip processing below happens only while a trip
        // runs.
        super.handleLocation(location);
        if (isTripRunning) {
            homePresenter.onLocationChanged(location);
            LatLng currentPosit = new LatLng(location.getLatitude(), location.getLongitude());
            // With fixes A then B, A is only stored, and B is paired with A to give movement and
            // an arrival estimate.
            if (lastLocation != null) {
                LocationData locationData = new LocationData(location, lastLocation);
                homePresenter.processMovement(locationData);
                // For direction 2 the estimate targets returnLocation; for 1 or 0 it targets
                // organizationLocation.
                timerText = LocationUtils.estimateArrivalTime(locationData, location, direction == 2 ? returnLocation : organizationLocation);
                updateTimer(timerText);
            }
            if (routePath != null)
                homePresenter.checkRoute(location, routePath);
            updateBusMarker(currentPosit);

            moveCameraTo(currentPosit);
        }
        // Stored even when no trip runs, so the first fix after a trip starts already has a
        // predecessor.
        lastLocation = location;
    }


    void updateTripButton() {
        btn_start_end_trip.setText(getString(isTripRunning ? R.string.end_trip : R.string.start_trip));
    }


    @Override
    public void onTripStarted(Trip trip) {
        // The flags are set and the running status saved before startTrip draws the trip.
        tripDataLoaded = true;
        isTripRunning = true;
        getDataManager().setTripRunningStatus(isTripRunning);
        startTrip(trip);
    }


    @Override
    public void onTripDataReceived(TripStatus tripStatus) {
        // A forced logout stops everything else in this snapshot.
        if (tripStatus.getForce_logout() == 1) {
            homePresenter.sendLogout(getDataManager().getFirebaseToken());
            return;
        }

        super.onTripDataReceived(tripStatus);

        // backEndPoint must be set by this point.
        returnLocation = LocationUtils.toLocation(backEndPoint.getLat(), backEndPoint.getLng());

        // 1 = checked in, 2 = checked out
        int checkInStatus = tripStatus.isStatus_check_in() ? 1 : 2;
        setCheckInStatus(checkInStatus);

        // Checked in and running with tripLoaded false resumes the trip from the snapshot; running
        // with tripLoaded true does nothing; not running draws the outward route; checked out
        // clears the map and trip state.
        if (checkInStatus == 1) {
            if (isTripRunning) {
                if (!tripLoaded)
                    startTrip(tripStatus.getTrip());
            } else
                drawRoute(startPoint, endPoint);
        } else {
            clearMap();
            resetTripFields();
        }
    }


    private void onLogoutClicked(View view) {
        showLogoutDialog(getActivity());
        drawerLayout.closeDrawer(GravityCompat.START);
    }


    private void openProfile(View view) {
        startActivity(new Intent(getActivity(), ProfileActivity.class));
        drawerLayout.closeDrawer(GravityCompat.START);
    }


    private void initDrawer() {
        refreshNavHeader();
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The default indicator is off, so the menu icon is set directly and the listener below
        // toggles the drawer itself.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu);
        drawerLayout.addDrawerListener(drawerToggle);
        // Called after the listener is added so the toggle matches the drawer's current state.
        drawerToggle.syncState();
        drawerToggle.setToolbarNavigationClickListener((View view) -> {
            if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                drawerLayout.closeDrawer(GravityCompat.START);
            } else {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        navView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the menu icons in their own colours.
        navView.setItemIconTintList(null);
    }


    private void refreshNavHeader() {
        View headerView = navView.getHeaderView(0);
        // The footer is looked up in the whole NavigationView rather than in the header.
        View footer = navView.findViewById(R.id.nav_footer_home);
        RoundedImageView imageView = headerView.findViewById(R.id.iv_user_image);
        TextView tv_username = headerView.findViewById(R.id.tv_username);
        TextView tv_logout = footer.findViewById(R.id.tv_logout);

        ImageUtils.loadImage(getActivity(), getDataManager().getLoggedInUser().getImage(), R.drawable.ic_user_sqaure, imageView, true);
        tv_username.setText(getDataManager().getLoggedInUser().getName());
        // Runs on every refresh; each call replaces the earlier listeners rather than adding more.
        imageView.setOnClickListener((View v) -> this.openProfile(v));
        tv_logout.setOnClickListener((View v) -> this.onLogoutClicked(v));
    }


    @OnClick(R.id.btn_start_end_trip)
    void startEndTrip() {
        if (isTripRunning) {
            // The button label follows isTripRunning, so one button both starts and ends a trip.
            endTrip(tripId);
        } else {
            promptStartTrip();
        }
    }


    /**
     * Sets the toolbar as the action bar and clears its title.
     */
    public void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            // Needed so the toolbar shows the navigation icon that initDrawer sets.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setTitle("");
        setTitle("");
    }


    @OnClick(R.id.iv_users)
    void usersIconClick() {
        if (!isTripRunning)
            showError(getString(R.string.warning_no_trip));
        else
            // -1 lists the users of all stations
            UserListActivity.start(getActivity(), -1, direction);
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent;
        // Ids not listed here only close the drawer.
        switch (menuItem.getItemId()) {
            case R.id.nav_feedback:
                intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_messages:
                intent = new Intent(getActivity(), MessagesActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_settings:
                SettingsActivity.start(getActivity());
                break;
            case R.id.nav_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_support:
                intent = new Intent(getActivity(), SupportActivity.class);
                startActivity(intent);
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        // Returning false leaves the tapped item unhighlighted.
        return false;
    }


    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }


    public static Intent createIntent(Context context) {
        return new Intent(context, SupervisorHomeActivity.class);
    }


    @Override
    public void onBackPressed() {
        // Back first closes the drawer, then the start dialog, and only then leaves the screen.
        if (drawerLayout.isDrawerVisible(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else if (tripDialog != null && tripDialog.isShowing())
            tripDialog.dismiss();
        else
            super.onBackPressed();
    }


    @Override
    @OnClick(R.id.btn_checkIn_checkOut)
    public void checkInOut() {
        // Overridden only so the binding can attach the click; the behaviour is inherited.
        super.checkInOut();
    }


    public void showStartTripDialog(Activity activity) {
        // A new dialog is built on each call. It cannot be cancelled, so only its buttons,
        // onResume or back close it.
        tripDialog = new ConfirmDialog.Builder(activity)
                .setLayout(R.layout.pop_up_start_trip)
                .setCancelable(false)
                .build();

        Button btn_start_going_trip = tripDialog.getDialog().findViewById(R.id.btn_start_going_trip);
        Button btn_start_back_trip = tripDialog.getDialog().findViewById(R.id.btn_start_back_trip);
        ImageView iv_close = tripDialog.getDialog().findViewById(R.id.iv_close);

        // direction 1 = outward trip
        btn_start_going_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog only passes the direction to the presenter and does not start the
                // trip itself.
                homePresenter.selectTripDirection(1);
                tripDialog.dismiss();
            }
        });

        // direction 2 = return trip
        btn_start_back_trip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                homePresenter.selectTripDirection(2);
                tripDialog.dismiss();
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tripDialog.dismiss();
            }
        });
    }


    void updateTimer(String timer) {
        // TextUtils.isEmpty treats null and "" alike, so both hide the view.
        if (TextUtils.isEmpty(timer)) {
            tv_timer.setVisibility(View.GONE);
        } else {
            if (tv_timer.getVisibility() == View.GONE)
                tv_timer.setVisibility(View.VISIBLE);
            tv_timer.setText(timer);
        }
    }


    void endTrip(int trip_id) {
        homePresenter.endTrip(trip_id);
    }


    public void setCheckInStatus(int checkInStatus) {
        // The value is always stored, but only 1 or 2 change the buttons.
        this.checkInStatus = checkInStatus;
        switch (checkInStatus) {
            case 1:
                // When checked in, this button offers check-out and the trip button appears.
                btn_checkIn_checkOut.setText(getString(R.string.check_out));
                btn_start_end_trip.setVisibility(View.VISIBLE);

                break;

            case 2:
                btn_checkIn_checkOut.setText(getString(R.string.check_in));
                btn_start_end_trip.setVisibility(View.GONE);

                break;
        }
    }


    void startTrip(Trip trip) {
        // The map is cleared first so a resumed or new trip is not drawn over an old one.
        clearMap();
        tripId = trip.getTrip_id();
        direction = trip.getDirection();
        routePath = trip.getRoute_path();
        drawPath(trip.getRoute_path());
        showStations(trip.getStations());
        GeoPoint startPoint, endPoint;
        // Here direction 2 draws the back points, which is the reverse of resetTrip's choice.
        if (direction == 2) {
            startPoint = this.backStartPoint;
            endPoint = this.backEndPoint;
        } else {
            startPoint = this.startPoint;
            endPoint = this.endPoint;
        }

        drawRoute(startPoint, endPoint);
        // If no fix exists yet, the bus marker appears with the next handleLocation.
        if (currentLocation != null) {
            LatLng currentPosit = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
            updateBusMarker(currentPosit);
        }

        updateTripButton();
        LocationTracker.getInstance().addGeofenceOnStations(trip.getStations());
        // Set last, once the trip is fully drawn and geofenced.
        tripLoaded = true;
    }


    void showStations(List<Station> stations) {
        for (int i = 0; i < stations.size(); i++) {
            Station station = stations.get(i);
            LatLng latLng = new LatLng(station.getLat(), station.getLng());
            // The title carries the station id, which the info window shows.
            Marker marker = map.addMarker(new MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_station)).position(latLng).title(String.valueOf(station.getId())).snippet("getMinsfromprevious"));
            stationMarkers.put(marker, station);
        }
        // Replaces any earlier adapter on each call.
        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default window frame and fills it from getInfoContents.
                return null;
            }


            @Override
            public View getInfoContents(Marker marker) {
                // markerTag must not be null. Markers carrying that tag get null, which makes the
                // map show its default contents.
                if (!markerTag.equals(marker.getTag())) {
                    @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.pop_up_map, null);
                    TextView tv_name = view.findViewById(R.id.name);
                    TextView tv_time = view.findViewById(R.id.time);
                    String text = getString(R.string.station) + "(" + marker.getTitle() + ")";
                    tv_name.setText(text);

                    // The listener is set when a custom window is built, and opens the user list
                    // for that marker's station.
                    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                            UserListActivity.start(getActivity(), stationMarkers.get(marker).getId(), direction);
                        }
                    });

                    return view;
                }
                return null;
            }
        });
    }


}
