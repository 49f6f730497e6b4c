/*
 * Runs the driver's home screen, with a map, a navigation drawer and a check-in/check-out button
 * that reflects the trip status the presenter reports. Each trip status report records the
 * check-in location and updates the button. If the trip is running, the route, stations and end
 * points are drawn once and bus-location updates are subscribed to. Otherwise the map, trip state,
 * socket and timer are reset. Each bus position moves the bus marker and the camera, and from the
 * second position on it shows an arrival estimate. The fields isTripRunning, map, homePresenter,
 * checkInStatus and the route points are inherited from HomeActivityBase.
 */
package com.brisatra.mtc.ui.home.driverHome;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brisatra.mtc.MyApplication;
import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.BusLocation;
import com.brisatra.mtc.data.entity.GeoPoint;
import com.brisatra.mtc.data.entity.LocationData;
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
import com.brisatra.mtc.util.ImageUtils;
import com.brisatra.mtc.util.LocationUtils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class DriverHomeActivity extends HomeActivityBase<DriverHomeContract.DriverHomePresenter>
        implements NavigationView.OnNavigationItemSelectedListener, DriverHomeContract.DriverHomeView {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.btn_checkIn_checkOut)
    Button btn_checkIn_checkOut;
    @BindView(R.id.tv_timer)
    TextView tv_timer;


    /**
     * A value of 2 selects the back route points and the check-in location as the arrival target;
     * any other value selects the forward points and the organization location. resetState sets it
     * to 0.
     */
    int direction;

    /**
     * Read once in onCreate from the logged-in user; it is the arrival target when direction is
     * not 2.
     */
    private Location organizationLocation;
    /**
     * Rebuilt from backEndPoint on every trip status report; it is the arrival target when
     * direction is 2.
     */
    private Location checkInLocation;

    /**
     * A marker whose tag equals this value gets no custom info window, because getInfoContents
     * returns null for it and the map's default window is used.
     */
    private String selfMarkerTag = "tag";
    /**
     * Stops repeated trip status reports from redrawing the route and resubscribing; only
     * resetState clears it.
     */
    private boolean routeLoaded;

    /**
     * Previous bus position. While it is null, an update is only stored and no estimate is made.
     */
    Location lastLocation;
    /**
     * A single instance reused for every update, filled with the current and previous positions
     * before each estimate.
     */
    LocationData tripTracker = new LocationData();

    ActionBarDrawerToggle drawerToggle;
    String timerText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_driver);
        setUnbinder(ButterKnife.bind(this));

        // Create the presenter
        new DriverHomePresenterImpl(this);
        setupToolbar();
        setupDrawer();
        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through this activity's callback, so code that draws on map must
        // run only after that.
        mapFragment.getMapAsync(this);

        // Fixed for the activity's lifetime; a change to the user's organization is picked up only
        // by a new instance.
        organizationLocation = LocationUtils.toLocation(getDataManager().getLoggedInUser().getOrganization_lat(),
                getDataManager().getLoggedInUser().getOrganization_lng());
    }

    private void setupDrawer() {
        setupNavHeader();
        drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        // The default indicator is turned off and replaced with a custom icon, so the drawer is
        // opened by the toolbar click listener set below rather than by the toggle itself.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setHomeAsUpIndicator(R.drawable.ic_menu);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        //our clickListener
        drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        navView.setNavigationItemSelectedListener(this);
        // Null tinting keeps the menu icons in their own colors.
        navView.setItemIconTintList(null);
    }

    /**
     * Also called from onResume, so a changed name or image shows after returning from the profile
     * screen.
     */
    private void setupNavHeader() {
        View headerView = navView.getHeaderView(0);
        View footerView = navView.findViewById(R.id.nav_footer_home);

        RoundedImageView iv = headerView.findViewById(R.id.iv_user_image);
        TextView tv_name = headerView.findViewById(R.id.tv_username);
        TextView tv_logout = footerView.findViewById(R.id.tv_logout);
        ImageUtils.loadImage(getActivity(), getDataManager().getLoggedInUser().getImage(),
                R.drawable.ic_user_sqaure, iv, true);
        tv_name.setText(getDataManager().getLoggedInUser().getName());
        iv.setOnClickListener(v -> onProfileClicked(v));
        tv_logout.setOnClickListener(v -> onLogoutClicked(v));
    }

    /**
     * Used when the trip is not running and after check-out; disconnecting the socket also stops
     * bus-location updates until the next subscription.
     */
    private void resetTrip() {
        clearMap();
        resetState();
        MyApplication.getInstance().getSocketManager().disconnect();
        showTimerText("");
    }

    @Override
    public void onTripDataReceived(TripStatus tripStatus) {
        super.onTripDataReceived(tripStatus);
        checkInLocation = LocationUtils.toLocation(backEndPoint.getLat(), backEndPoint.getLng());
        // Example: a status with status_check_in true maps to 1, and the button then reads "check
        // out"; false maps to 2, "check in".
        updateCheckButton(tripStatus.isStatus_check_in() ? 1 : 2);

        if (isTripRunning) {
            // load trip info only once
            if (!routeLoaded)
                onTripInfoLoaded(tripStatus.getTrip());
        } else {
            resetTrip();
        }
    }

    void onTripInfoLoaded(Trip trip) {
        // The map is cleared first so that the path, station markers and route drawn below are not
        // removed by it.
        clearMap();
        direction = trip.getDirection();

        // draw the route path
        drawPath(trip.getRoute_path());

        // add stations markers
        addStationMarkers(trip.getStations());

        // pick the route end points by direction
        GeoPoint start, end;
        // Example: a trip with direction 2 draws from backStartPoint to backEndPoint; 1 or any
        // other value draws from startPoint to endPoint.
        if (direction == 2) {
            start = backStartPoint;
            end = backEndPoint;
        } else {
            start = startPoint;
            end = endPoint;
        }
        drawRoute(start, end);

        // start tracing bus path
        homePresenter.subscribeToBusLocation();

        // this trip data should be loaded only once
        routeLoaded = true;

    }


    @Override
    public void setCheckInStatus(int status) {
        updateCheckButton(status);
        onCheckInOutDone(status);
    }


    @Override
    public void showBusLocation(BusLocation busLocation) {
        // Any received position marks the trip as running and stores that status through the data
        // manager.
        isTripRunning = true;
        getDataManager().setTripRunningStatus(isTripRunning);
        LatLng busPosition = new LatLng(busLocation.getLat(), busLocation.getLng());

        updateBusMarker(busPosition);
        moveCameraTo(busPosition);

        Location newLocation = LocationUtils.toLocation(busLocation.getLat(), busLocation.getLng());
        // Example: after a reset, the first position only fills lastLocation; the second fills
        // tripTracker with both positions and shows the estimate.
        if (lastLocation != null) {
            tripTracker.setLocation(newLocation);
            tripTracker.setLastLocation(lastLocation);
            timerText = LocationUtils.estimateArrivalTime(tripTracker, newLocation,
                    direction == 2 ? checkInLocation : organizationLocation);
            showTimerText(timerText);
        }

        lastLocation = newLocation;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case (R.id.nav_feedback): {
                intent = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(intent);
                break;
            }
            case (R.id.nav_support): {
                intent = new Intent(getActivity(), SupportActivity.class);
                startActivity(intent);
                break;
            }
            case (R.id.nav_about): {
                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.nav_messages: {
                intent = new Intent(getActivity(), MessagesActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.nav_settings: {
                SettingsActivity.start(getActivity());
                break;
            }
            default:
                break;
        }
        drawerLayout.closeDrawer(Gravity.START);
        // Returning false leaves no menu item shown as selected after the drawer closes.
        return false;
    }

    /**
     * Station markers are titled with the station id, which the info window below shows as
     * "Station(id)". Each call also replaces the map's info window adapter.
     */
    void addStationMarkers(List<Station> stations) {
        for (int i = 0; i < stations.size(); i++) {
            Station station = stations.get(i);
            LatLng stationPosition = new LatLng(station.getLat(), station.getLng());
            map.addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_station))
                    .position(stationPosition)
                    .title(String.valueOf(station.getId()))
                    .snippet("getMinsfromprevious"));
        }


        map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View myContentsView = null;
                // getInfoContents returns null for the marker tagged with selfMarkerTag, so the
                // map shows its default window for it.
                if (!selfMarkerTag.equals(marker.getTag())) {
                    myContentsView = getLayoutInflater().inflate(
                            R.layout.pop_up_map, null);
                    TextView tv_name = myContentsView.findViewById(R.id.name);
                    TextView tv_eta = myContentsView.findViewById(R.id.time);
                    TextView tv_states = myContentsView.findViewById(R.id.view);
                    tv_name.setText(getString(R.string.station) + "(" + marker.getTitle() + ")");
                    // Only the station name is shown; the third text view in the pop-up layout is
                    // hidden.
                    tv_states.setVisibility(View.GONE);
                    map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                        @Override
                        public void onInfoWindowClick(Marker clickedMarker) {
                            // nothing to do
                        }
                    });

                }
                return myContentsView;
            }
        });
    }


    /**
     * Status 1 asks the presenter for the current status again, using the stored Firebase token;
     * status 2 clears the trip. Other values do nothing.
     */
    public void onCheckInOutDone(int status) {
        switch (status) {
            case 1:
                homePresenter.fetchCurrentStatus(getDataManager().getFirebaseToken());
                break;
            case 2:
                resetTrip();
                break;
            default:
                break;
        }
    }

    @Override
    @OnClick(R.id.btn_checkIn_checkOut)
    public void checkInOut() {
        super.checkInOut();
    }

    void updateCheckButton(int status) {
        // The status is stored even when it is neither 1 nor 2, and in that case the button text
        // stays unchanged.
        checkInStatus = status;
        switch (status) {
            case 1:
                btn_checkIn_checkOut.setText(getString(R.string.check_out));
                break;
            case 2:
                btn_checkIn_checkOut.setText(getString(R.string.check_in));
                break;
        }
    }

    void showTimerText(String text) {
        // Both null and empty text hide the timer, which is how resetTrip removes an old estimate.
        if (TextUtils.isEmpty(text)) {
            tv_timer.setVisibility(View.GONE);
        } else {
            if (tv_timer.getVisibility() == View.GONE) {
                tv_timer.setVisibility(View.VISIBLE);
            }
            tv_timer.setText(text);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; the activity itself is left only when the drawer is
        // closed.
        if (drawerLayout.isDrawerVisible(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The drawer listener is removed and the socket is disconnected before base teardown, so
        // no position arrives for a destroyed screen.
        drawerLayout.removeDrawerListener(drawerToggle);
        MyApplication.getInstance().getSocketManager().disconnect();
        super.onDestroy();
    }

    void resetState() {
        isTripRunning = false;
        direction = 0;
        routeLoaded = false;
        // The next trip's first position has no predecessor.
        lastLocation = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setupNavHeader();
    }

    public void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setTitle("");
        setTitle("");
    }

    /**
     * Any Context can be passed here, since createIntent builds a plain explicit intent for this
     * activity.
     */
    public static void launch(Context activity) {
        final Intent starter = createIntent(activity);
        activity.startActivity(starter);
    }

    public static Intent createIntent(Context activity) {
        return new Intent(activity, DriverHomeActivity.class);
    }

    private void onLogoutClicked(View v) {
        // The drawer is closed after the dialog is requested, so it is not left open behind the
        // dialog.
        showLogoutDialog(getActivity());
        drawerLayout.closeDrawer(Gravity.START);
    }


    private void onProfileClicked(View v) {
        startActivity(new Intent(getActivity(), ProfileActivity.class));
        drawerLayout.closeDrawer(Gravity.START);
    }
}
