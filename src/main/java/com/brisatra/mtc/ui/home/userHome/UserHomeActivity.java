/*
 * Runs the rider's home screen: a navigation drawer, a map of the current trip, a
 * check-in/check-out button and an arrival timer. Trip status from the presenter sets the check-in
 * rules, draws the route once per trip and sets the status text. Push notifications in
 * handleBroadcast change the same text and the onGoingTrip flag. Each bus position moves the
 * marker and estimates arrival, from its step since the previous position, either at the
 * organization or at the user's station. That station is fetched through loadStation and arrives
 * in onStationUpdated. When the trip ends or the user arrives, resetTripState clears the map and
 * the trip flags and disconnects the socket.
 */
package com.brisatra.mtc.ui.home.userHome;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.brisatra.mtc.data.entity.GeofenceObject;
import com.brisatra.mtc.data.entity.LocationData;
import com.brisatra.mtc.data.entity.BusLocation;
import com.brisatra.mtc.data.entity.GeoPoint;
import com.brisatra.mtc.data.entity.Station;
import com.brisatra.mtc.data.entity.TripStatus;
import com.brisatra.mtc.data.entity.Trip;
import com.brisatra.mtc.ui.about.AboutActivity;
import com.brisatra.mtc.ui.feedback.FeedbackActivity;
import com.brisatra.mtc.ui.home.HomeActivityBase;
import com.brisatra.mtc.ui.messages.MessagesActivity;
import com.brisatra.mtc.ui.profile.ProfileActivity;
import com.brisatra.mtc.ui.settings.SettingsActivity;
import com.brisatra.mtc.ui.support.SupportActivity;
import com.brisatra.mtc.ui.user_list.UserListActivity;
import com.brisatra.mtc.util.ImageUtils;
import com.brisatra.mtc.util.LocationUtils;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class UserHomeActivity extends HomeActivityBase<UserHomeContract.Presenter> implements NavigationView.OnNavigationItemSelectedListener, UserHomeContract.UserHomeView {
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.nav_view)
    NavigationView navView;
    /**
     * Created in setupDrawer and removed from the drawer in onDestroy.
     */
    android.support.v7.app.ActionBarDrawerToggle drawerToggle;
    @BindView(R.id.iv_users)
    ImageView iv_users;
    @BindView(R.id.tv_user_status)
    TextView tv_user_status;
    @BindView(R.id.btn_checkIn_checkOut)
    Button btn_checkIn_checkOut;
    @BindView(R.id.tv_timer)
    TextView tv_timer;
    /**
     * 2 selects the back-trip station and endpoints; any other value, including the 0 set by
     * resetTripFlags, is treated as the going trip.
     */
    int direction;
    /**
     * Null until onStationUpdated. resetTripFlags clears it, so the next bus update asks for the
     * station again.
     */
    private Location stationLocation;
    private Location organizationLocation;
    /**
     * Both come from the trip status and decide in updateCheckButton whether the button is shown
     * or check-in/out is sent automatically.
     */
    boolean canCheckManually;
    boolean canCheckInOut;
    /**
     * Markers whose tag equals this value get the map's default info window instead of the custom
     * popup.
     */
    private String markerTag = "tag";
    /**
     * Keeps onRouteLoaded to once per trip; resetTripFlags clears it.
     */
    private boolean routeLoaded;
    /**
     * While true and direction is not 2, the arrival estimate targets the organization instead of
     * the station. resetTripState does not clear it.
     */
    private boolean onGoingTrip;
    /**
     * One object reused for every bus update, holding the current and previous bus positions.
     */
    LocationData locationData = new LocationData();
    /**
     * Previous bus position. The first update after a reset only stores it and shows no estimate.
     */
    Location lastLocation;
    /**
     * Kept between updates, so an update that only requests the station shows the previous
     * estimate again.
     */
    String timerText = "";

    private void setupDrawer() {
        updateNavHeader();
        this.drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(this, this.drawerLayout, this.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The drawer icon is replaced by a custom menu icon, and the click listener below opens or
        // closes the drawer.
        this.drawerToggle.setDrawerIndicatorEnabled(false);
        this.drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu);
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        this.drawerToggle.syncState();
        this.drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserHomeActivity.this.drawerLayout.isDrawerOpen(Gravity.START)) {
                    UserHomeActivity.this.drawerLayout.closeDrawer(Gravity.START);
                } else {
                    UserHomeActivity.this.drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        this.navView.setNavigationItemSelectedListener(this);
        // Null tint lets the menu icons keep their own colours.
        this.navView.setItemIconTintList(null);
    }

    private void updateNavHeader() {
        // Also called from onResume, so profile changes made elsewhere show when the screen
        // returns.
        View headerView = this.navView.getHeaderView(0);
        View footerView = this.navView.findViewById(R.id.nav_footer_home);
        RoundedImageView profile = headerView.findViewById(R.id.iv_user_image);
        TextView tv_user_name = headerView.findViewById(R.id.tv_username);
        TextView tv_logout = footerView.findViewById(R.id.tv_logout);
        ImageUtils.loadImage(getActivity(), getDataManager().getLoggedInUser().getImage(), R.drawable.ic_user_sqaure, profile, true);
        tv_user_name.setText(getDataManager().getLoggedInUser().getName());
        profile.setOnClickListener(this::onProfileClick);
        tv_logout.setOnClickListener(this::onLogoutClick);
    }

    /**
     * Clears the map, trip flags, socket, timer and users icon together; both trip-end paths, in
     * onTripDataReceived and handleBroadcast, call it.
     */
    private void resetTripState() {
        clearMap();
        resetTripFlags();
        MyApplication.getInstance().getSocketManager().disconnect();
        showTimerText("");
        iv_users.setVisibility(View.GONE);
    }

    public static void start(Context context) {
        Intent intent = createIntent(context);
        context.startActivity(intent);
    }

    private void onLogoutClick(View v) {
        showLogoutDialog(getActivity());
        this.drawerLayout.closeDrawer(Gravity.START);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, UserHomeActivity.class);
    }

    private void onProfileClick(View v) {
        startActivity(new Intent(getActivity(), ProfileActivity.class));
        this.drawerLayout.closeDrawer(Gravity.START);
    }

    void resetTripFlags() {
        isTripRunning = false;
        direction = 0;
        routeLoaded = false;
        stationLocation = null;
        // The next trip's first bus position has no predecessor.
        lastLocation = null;
    }

    @Override
    public void setCheckInStatus(int status) {
        // Uses the current geofence state, so a new status can also trigger an automatic check-in
        // or check-out.
        updateCheckButton(status, insideGeofence);
    }

    /**
     * status 1 means checked in, so the button offers check-out. 2 means checked out. Other
     * values leave the text unchanged.
     */
    void updateCheckButton(int status, boolean inside) {
        // Stored before the switch, so handleGeofence later passes this same value back in.
        checkInStatus = status;
        switch (status) {
            case 1:
                btn_checkIn_checkOut.setText(getString(R.string.check_out));
                break;
            case 2:
                btn_checkIn_checkOut.setText(getString(R.string.check_in));
                break;
        }
        // In manual mode the button shows if the organization allows check-in/out outside the
        // geofence, or if the user is inside it.
        if (canCheckManually) {
            if (canCheckInOut || inside) {
                btn_checkIn_checkOut.setVisibility(View.VISIBLE);
            } else {
                btn_checkIn_checkOut.setVisibility(View.GONE);
            }
        } else {
            // In automatic mode the button stays hidden and the geofence decides. For example,
            // status 2 while inside sends 1, and status 1 while outside sends 2.
            btn_checkIn_checkOut.setVisibility(View.GONE);
            if (inside && status != 1) {
                // User just do check in
                homePresenter.sendCheckInOut(currentLocation, 1);
            } else if (!inside && status != 2) {
                // user do check out
                homePresenter.sendCheckInOut(currentLocation, 2);
            }
        }
    }

    @Override
    public void handleGeofence(GeofenceObject geofenceObject) {
        // The base handling runs first, and insideGeofence is read after it.
        super.handleGeofence(geofenceObject);
        updateCheckButton(checkInStatus, insideGeofence);
    }

    @Override
    public void onBusLocationUpdated(BusLocation location) {
        // Any bus position marks the trip as running and saves that state.
        isTripRunning = true;
        getDataManager().setTripRunningStatus(isTripRunning);
        LatLng busLatLng = new LatLng(location.getLat(), location.getLng());
        updateBusMarker(busLatLng);
        moveCameraTo(busLatLng);
        Location busLocation = LocationUtils.toLocation(location.getLat(), location.getLng());
        // An estimate needs a step between two positions, so the first position after a reset is
        // only stored.
        if (this.lastLocation != null) {
            locationData.setLocation(busLocation);
            locationData.setLastLocation(lastLocation);
            // On the going trip once the user is aboard, the target is the organization.
            if (direction != 2 && onGoingTrip) {
                timerText = LocationUtils.estimateArrivalTime(locationData, busLocation, organizationLocation);
            } else if (stationLocation == null) {
                if (direction != 2) {
                    homePresenter.loadStation(getDataManager().getLoggedInUser().getGoing_trip_station_id());
                } else {
                    homePresenter.loadStation(getDataManager().getLoggedInUser().getBack_trip_station_id());
                }
            } else {
                timerText = LocationUtils.estimateArrivalTime(locationData, busLocation, stationLocation);
            }
            showTimerText(timerText);
        }
        // Saved last, so the next update measures its step from this position.
        this.lastLocation = busLocation;
    }

    @Override
    public void onStationUpdated(Station station) {
        stationLocation = LocationUtils.toLocation(station.getLat(), station.getLng());
        // lastLocation serves as the current bus position here, and locationData still holds the
        // pair set by the latest bus update.
        timerText = LocationUtils.estimateArrivalTime(locationData, lastLocation, stationLocation);
        showTimerText(timerText);
    }

    @Override
    public void onTripDataReceived(TripStatus status) {
        // Check-in rules and the button are refreshed for every user; the trip handling below runs
        // only for users with a nonzero bus id.
        canCheckManually = status.isCan_check_manually();
        canCheckInOut = status.isCan_check_in_out_org();
        // true maps to 1 (checked in), false to 2 (checked out).
        int checkStatus = status.isStatus_check_in() ? 1 : 2;
        updateCheckButton(checkStatus, insideGeofence);
        if (getDataManager().getLoggedInUser().getBus_id() != 0) {
            super.onTripDataReceived(status);
            // isTripRunning is read after the base handling.
            if (isTripRunning) {
                onGoingTrip = status.isStatus_attend_on_going();
                // The route is drawn only for the first status of a trip.
                if (!routeLoaded) {
                    onRouteLoaded(status.getTrip());
                }
                if (!status.isStatus_arrived()) {
                    // Direction 2 checks attendance on the back trip, and any other direction
                    // checks it on the going trip.
                    if ((direction == 2 ? status.isStatus_attend_back_trip() : status.isStatus_attend_on_going())) {
                        tv_user_status.setText(getString(R.string.on_trip));
                    } else {
                        tv_user_status.setText(getString(R.string.trip_is_running));
                    }
                } else {
                    // Arrival ends the trip on this screen even while the trip is still running.
                    resetTripState();
                    tv_user_status.setText(getString(R.string.user_Arrived));
                }
            } else {
                resetTripState();
                tv_user_status.setText(getString(R.string.status));
            }
        }
    }

    void onRouteLoaded(Trip trip) {
        // The map is cleared before drawing, so a reloaded route does not stack on the old one.
        clearMap();
        direction = trip.getDirection();
        drawPath(trip.getRoute_path());
        showStations(trip.getStations());
        GeoPoint start;
        GeoPoint end;
        // Direction 2 uses the back-trip endpoints, and any other value uses the going-trip ones.
        if (direction == 2) {
            start = backStartPoint;
            end = backEndPoint;
        } else {
            start = startPoint;
            end = endPoint;
        }
        drawRoute(start, end);
        // The status is refreshed after drawing.
        homePresenter.refreshStatus();
        iv_users.setVisibility(View.VISIBLE);
        routeLoaded = true;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        Intent intent;
        switch (menuItem.getItemId()) {
            case R.id.nav_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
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
            case R.id.nav_support:
                intent = new Intent(getActivity(), SupportActivity.class);
                startActivity(intent);
                break;
        }
        this.drawerLayout.closeDrawer(Gravity.START);
        // Returning false leaves the tapped item unselected in the drawer.
        return false;
    }

    void showStations(List<Station> stations) {
        Station station;
        LatLng stationLatLng;
        for (int i = 0; i < stations.size(); i++) {
            station = stations.get(i);
            stationLatLng = new LatLng(station.getLat(), station.getLng());
            // A station matching either of the user's going or back station ids gets the "my
            // station" icon. The title holds the station id that the popup shows.
            if (station.getId() == getDataManager().getLoggedInUser().getGoing_trip_station_id() ||
                    station.getId() == getDataManager().getLoggedInUser().getBack_trip_station_id()) {
                this.map.addMarker(new MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_my_station)).position(stationLatLng)
                        .title(String.valueOf(station.getId()))
                        .snippet("getMinsfromprevious"));
            } else {
                this.map.addMarker(new MarkerOptions().icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_station)).position(stationLatLng)
                        .title(String.valueOf(station.getId()))
                        .snippet("getMinsfromprevious"));
            }

        }
        // getInfoWindow returns null, so the map draws its default frame around the content from
        // getInfoContents.
        this.map.setInfoWindowAdapter(new com.google.android.gms.maps.GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoContents(Marker marker) {
                // Station markers set no tag, so they get the custom popup; a marker tagged "tag"
                // falls back to the default contents.
                if (!UserHomeActivity.this.markerTag.equals(marker.getTag())) {
                    View infoWindow = UserHomeActivity.this.getLayoutInflater().inflate(R.layout.pop_up_map, null);
                    TextView tvName = infoWindow.findViewById(R.id.name);
                    TextView tvTime = infoWindow.findViewById(R.id.time);
                    TextView tvStates = infoWindow.findViewById(R.id.view);
                    tvName.setText(UserHomeActivity.this.getString(R.string.station) + "(" + marker.getTitle() + ")");
                    tvStates.setVisibility(View.GONE);
                    UserHomeActivity.this.map.setOnInfoWindowClickListener(new com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker marker) {
                        }
                    });
                    return infoWindow;
                }
                return null;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }
        });
    }

    @Override
    public void handleBroadcast(int notificationType) {
        // Types 5 and any type not listed do nothing. Types 1 and 12 also fetch the status again,
        // types 2 and 4 reset the trip, and types 3 and 11 set onGoingTrip.
        switch (notificationType) {
            case 1:
                tv_user_status.setText(getString(R.string.trip_is_running));
                homePresenter.fetchCurrentStatus(getDataManager().getFirebaseToken());
                break;
            case 2:
                // The text shown before the reset decides whether the user is shown as arrived.
                if (tv_user_status.getText().equals(getString(R.string.on_trip))) {
                    tv_user_status.setText(getString(R.string.user_Arrived));
                } else {
                    tv_user_status.setText(getString(R.string.status));
                }
                resetTripState();
                break;
            case 3:
                tv_user_status.setText(getString(R.string.on_trip));
                onGoingTrip = true;
                break;
            case 4:
                tv_user_status.setText(getString(R.string.user_Arrived));
                resetTripState();
                break;
            case 5:
                break;
            case 11:
                onGoingTrip = false;
                tv_user_status.setText(getString(R.string.trip_is_running));
                break;
            case 12:
                tv_user_status.setText(getString(R.string.on_trip));
                homePresenter.fetchCurrentStatus(getDataManager().getFirebaseToken());
                break;
        }
    }

    @Override
    @OnClick(R.id.btn_checkIn_checkOut)
    public void checkInOut() {
        super.checkInOut();
    }

    @Override
    public void showSnackbar(String message) {
        showError(message);
    }

    void showTimerText(String text) {
        // Null or empty text hides the timer.
        if (TextUtils.isEmpty(text)) {
            this.tv_timer.setVisibility(View.GONE);
        } else {
            if (tv_timer.getVisibility() == View.GONE) {
                tv_timer.setVisibility(View.VISIBLE);
            }
            tv_timer.setText(text);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer is closed first, and only a second press goes back.
        if (this.drawerLayout.isDrawerVisible(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_user);
        // Views are bound before the presenter and drawer setup, which use them.
        setUnbinder(ButterKnife.bind(this));
        new UserHomePresenter(this);
        setupToolbar();
        setupDrawer();
        // The map is ready asynchronously, through the callback on this activity.
        this.mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        this.mapFragment.getMapAsync(this);
        // Computed once, from the organization coordinates stored on the logged-in user.
        organizationLocation = LocationUtils.toLocation(getDataManager().getLoggedInUser().getOrganization_lat(),
                getDataManager().getLoggedInUser().getOrganization_lng());
        // Users with no bus see neither the trip status nor the users icon.
        if (getDataManager().getLoggedInUser().getBus_id() == 0) {
            tv_user_status.setVisibility(View.GONE);
            iv_users.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        this.drawerLayout.removeDrawerListener(this.drawerToggle);
        // The socket is also disconnected here, not only when a trip ends.
        MyApplication.getInstance().getSocketManager().disconnect();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNavHeader();
    }

    @OnClick(R.id.iv_users)
    void usersIconClick() {
        // The list opens for the station that matches the current direction.
        int stationId = direction == 2 ?
                getDataManager().getLoggedInUser().getBack_trip_station_id() :
                getDataManager().getLoggedInUser().getGoing_trip_station_id();
        UserListActivity.start(this, stationId, direction);
    }

    public void setupToolbar() {
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // The title is blanked on both the toolbar and the activity.
        this.toolbar.setTitle("");
        setTitle("");

    }
}
