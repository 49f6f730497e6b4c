/*
 * Base home screen that keeps the map, route points and bus marker in step with location, geofence
 * and server status events, and forwards user actions to the presenter P set by a subclass.
 * onCreate sends the push token when logged in and not sent before, then starts the socket and
 * location tracker; onStart fetches status and opens any pending notification. A successful
 * push-token send triggers the language upload, and a successful logout clears stored data before
 * returning to login.
 */
package com.brisatra.mtc.ui.home;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisatra.mtc.MyApplication;
import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.GeofenceObject;
import com.brisatra.mtc.data.entity.GeoPoint;
import com.brisatra.mtc.data.entity.NotificationData;
import com.brisatra.mtc.data.entity.TripStatus;
import com.brisatra.mtc.data.services.location.LocationTracker;
import com.brisatra.mtc.ui.base.BaseActivity;
import com.brisatra.mtc.ui.messages.chat.ChatActivity;
import com.brisatra.mtc.ui.notifications.NotificationsActivity;
import com.brisatra.mtc.util.AppUtils;
import com.brisatra.mtc.util.ConfirmDialog;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.List;

/**
 * Shared home screen. It holds the trip points, the bus marker and the map state, and sends
 * check-in, logout and push-token work to homePresenter, whose concrete type P comes from subclasses.
 */
public abstract class HomeActivityBase<P extends HomeContract.HomePresenter> extends BaseActivity implements HomeContract.HomeView<P>,
    OnMapReadyCallback{



  public GeoPoint startPoint;
  public GeoPoint endPoint;
  public GeoPoint backStartPoint;
  public GeoPoint backEndPoint;
  public boolean isTripRunning;

  /**
   * Created by the first updateBusMarker call and set back to null by clearMap; drawRoute only
   * centers on the route start while it is null.
   */
  public Marker busMarker;
  public Location currentLocation;
  /**
   * Read by checkInOut: 1 leads to a type 2 request, and any other value, including the default 0,
   * leads to type 1.
   */
  public int checkInStatus;
  public boolean tripDataLoaded;
  /**
   * Static, so all instances share it; only organization geofences change it.
   */
  public static boolean insideGeofence;
  /**
   * Cleared by a user drag and set again when the map finishes loading; moveCameraTo does nothing
   * while it is false.
   */
  public boolean followCamera = true;
  public String markerTag = "tag";
  public GoogleMap map;
  protected P homePresenter;
  public SupportMapFragment mapFragment;
  int polylineWidth = 10;


  /**
   * Keeps the camera's target and zoom and animates only the bearing; does nothing before the map
   * is ready.
   */
  private void setCameraBearing(GoogleMap map, float bearing){
    if(map == null) return;

    map.animateCamera(CameraUpdateFactory.newCameraPosition(
        CameraPosition.builder(map.getCameraPosition()).bearing(bearing).build()));
  }
  @Override
  public void handleLocation(Location location){
    super.handleLocation(location);
    currentLocation = location;
    // A fix without a bearing reports 0, which turns the map north-up.
    setCameraBearing(map, location.getBearing());
  }
  /**
   * Kept so onBackPressed can close it instead of leaving the screen.
   */
  private ConfirmDialog logoutDialog;


  /**
   * Builds a non-cancelable dialog; close only dismisses it, while confirm dismisses it and asks
   * the presenter to log out with the stored Firebase token.
   */
  public void showLogoutDialog(final Activity activity){
    logoutDialog = new ConfirmDialog.Builder(activity)
        .setLayout(R.layout.pop_up_confirmation)
        .setCancelable(false)
        .build();


    ImageView ivClose = logoutDialog.getView().findViewById(R.id.iv_close);
    final Button btnConfirm = logoutDialog.getView().findViewById(R.id.btn_confirm);
    TextView tvTitle = logoutDialog.getView().findViewById(R.id.tv_title);
    TextView tvMessage = logoutDialog.getView().findViewById(R.id.tv_msg);

    tvTitle.setText(activity.getString(R.string.logout));
    tvMessage.setText(activity.getString(R.string.are_you_sure_you_want_to_logout));
    btnConfirm.setText(activity.getString(R.string.logout));

    ivClose.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v){
        logoutDialog.dismiss();
      }
    });

    btnConfirm.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View view){
        logoutDialog.dismiss();

        homePresenter.sendLogout(getDataManager().getFirebaseToken());

      }
    });
  }

  @Override
  public void handleGeofence(GeofenceObject geofenceObject){
    super.handleGeofence(geofenceObject);


    // Any transition other than enter, such as exit or dwell, counts as outside.
    if(geofenceObject.isOrganization()){
      if(geofenceObject.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER){
        insideGeofence = true;
      } else {
        insideGeofence = false;
      }
    }


  }

  public void drawRoute(GeoPoint start, GeoPoint end){
    map.addMarker(new MarkerOptions()
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_start))
        .position(start.getLocationLatLng())).setTag(markerTag);

    map.addMarker(new MarkerOptions()
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_point_end))
        .position(end.getLocationLatLng())).setTag(markerTag);

    if(busMarker == null){
      moveCameraTo(start.getLocationLatLng());
    }

  }

  @Override
  public void onTripDataReceived(TripStatus tripStatus){
    // Copies the outbound and return points from the status; the running flag is also written
    // through the data manager.
    tripDataLoaded = true;
    startPoint = tripStatus.getStart_point();
    endPoint = tripStatus.getEnd_point();
    backStartPoint = tripStatus.getBack_start_point();
    backEndPoint = tripStatus.getBack_end_point();
    isTripRunning = tripStatus.isIs_trip_running();

    getDataManager().setTripRunningStatus(isTripRunning);

  }


  @Override
  public void setPresenter(P presenter){
    this.homePresenter = presenter;
    super.setPresenter(presenter);
  }


  @Override
  public void onMapReady(GoogleMap googleMap){
    // Location display is enabled only if permission is already granted; the two listeners below
    // drive followCamera.
    map = googleMap;

    enableMyLocation(true);
    map.setBuildingsEnabled(true);
    map.getUiSettings().setZoomControlsEnabled(true);
    map.getUiSettings().setMyLocationButtonEnabled(true);
    map.setOnCameraMoveStartedListener(new GoogleMap.OnCameraMoveStartedListener(){
      @Override
      public void onCameraMoveStarted(int cause){
        // Only user gestures stop following; camera moves started by the app leave it on.
        if(cause == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE){
          followCamera = false;
        }
      }
    });
    map.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback(){
      @Override
      public void onMapLoaded(){
        followCamera = true;
      }
    });


    adjustMyLocationButton();
  }

  /**
   * Creates the marker once and afterwards only moves it, so repeated updates never stack markers;
   * needs the map to be ready.
   */
  public void updateBusMarker(LatLng latLng){

    if(busMarker != null){
      busMarker.setPosition(latLng);
    } else {
      MarkerOptions markerOptions = new MarkerOptions()
          .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_pin))
          .position(latLng);
      busMarker = map.addMarker(markerOptions);
      busMarker.setTag(markerTag);
    }

  }

  @Override
  public void onPushTokenFailure(String message){
    getDataManager().setPushTokenSent(false);
    timber.log.Timber.e("onSendPushTokenFailure", message);
  }

  /**
   * Joins the waypoints in list order into one blue line; an empty list adds a line with no
   * points.
   */
  public void drawPath(List<GeoPoint> waypoints){
    PolylineOptions polylineOptions = new PolylineOptions().color(Color.BLUE).width(polylineWidth);

    for(GeoPoint waypoint : waypoints){
      polylineOptions.add(waypoint.getLocationLatLng());
    }


    map.addPolyline(polylineOptions);
  }


  public void enableMyLocation(boolean enable){

    // Only coarse location is checked; without it, or before the map is ready, nothing changes.
    if(android.support.v4.content.ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
        == PackageManager.PERMISSION_GRANTED){

      if(map != null){
        map.setMyLocationEnabled(enable);
      }

    }
  }

  public void moveCameraTo(LatLng location){
    if(followCamera){
      // Moves instantly and always sets zoom 18, replacing any zoom the user chose.
      float zoom = 18;
      map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoom));
    }
  }

  @Override
  public void showLogoutError(String message){
    showError(message);
  }

  public void checkInOut(){
    // A null currentLocation makes the presenter request location instead of sending.
    if(checkInStatus == 1){
      homePresenter.sendCheckInOut(currentLocation, 2);
    } else {
      homePresenter.sendCheckInOut(currentLocation, 1);
    }
  }

  @Override
  public void showCheckInError(String message){
    showError(message);
  }

  @Override
  public void showStatusError(String message){
    showError(message);
  }

  @Override
  public void onPushTokenSent(){
    // Chained here so the language is sent only after the token was accepted, using the same
    // stored token.
    getDataManager().setPushTokenSent(true);
    homePresenter.sendPushAppLanguage(getDataManager().getFirebaseToken(), getLanguageCode());
  }

  @Override
  public void onBackPressed(){

    if(logoutDialog != null && logoutDialog.isShowing()){
      logoutDialog.dismiss();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);

    // The listener is bound to this activity, so it is not called once the activity has stopped;
    // homePresenter must be set by the time it runs.
    if(getDataManager().isLoggedIn() && getDataManager().isTokenSentBefore() == false){
      FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(getActivity(),
          result -> handleFirebaseToken(result));
    }

    MyApplication.getInstance().getSocketManager().init(getDataManager().getLoggedInUser().getId());
    LocationTracker.getInstance().create(getActivity());

  }
  private void handleFirebaseToken(com.google.firebase.iid.InstanceIdResult result){
    final String firebaseToken = result.getToken();
    // Stored first so later logout and status calls use this token.
    getDataManager().setFirebaseToken(firebaseToken);
    // 1 is passed as the mobile type id.
    homePresenter.sendPushToken(firebaseToken, 1);
  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu){
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_home, menu);
    return true;
  }

  @Override
  protected void onDestroy(){
    LocationTracker.getInstance().onDestroy();

    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item){
    int id = item.getItemId();

    if(id == R.id.action_notification){
      NotificationsActivity.start(getActivity());
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

    LocationTracker.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

  }

  @Override
  protected void onStart(){
    super.onStart();


    LocationTracker.getInstance().onStart();


    // Runs on every start, so returning to the screen refreshes the trip data.
    homePresenter.fetchCurrentStatus(getDataManager().getFirebaseToken());

    handleNotificationIntent();
  }

  /**
   * Chat data is checked before the notification type, and each is reset when handled so the next
   * onStart does not open it again. Types 8 and 9 open the notification list; any other non-zero
   * type goes to handleBroadcast.
   */
  private void handleNotificationIntent(){

    if(getDataManager().getNotificationMessageData() != null && getDataManager().getNotificationMessageData().getUserID() != 0){

      NotificationData notificationData = new NotificationData(getDataManager().getNotificationMessageData().getUserID(),
          getDataManager().getNotificationMessageData().getUserName());

      getDataManager().setNotificationMessageData(null);

      ChatActivity.start(getActivity(), notificationData.getUserName(), notificationData.getUserID(), false);

    } else if(getDataManager().getNotificationType() != 0){

      if(getDataManager().getNotificationType() == 8 || getDataManager().getNotificationType() == 9){
        NotificationsActivity.start(getActivity());
      } else {
        handleBroadcast(getDataManager().getNotificationType());
      }
      getDataManager().setNotificationType(0);


    }
  }

  @Override
  protected void onStop(){

    LocationTracker.getInstance().onStop();

    super.onStop();
  }

  @Override
  public void onLogoutSuccess(){
    logout();
  }

  @Override
  public void onLocationRequested(){
    // Reached when check-in had no location; nothing retries the check-in here, so it must be
    // started again after a fix arrives.
    showToast(getString(R.string.trying_to_get_location));
    LocationTracker.getInstance().requestLocationUpdates();
  }

  /**
   * The socket is closed and preferences cleared before navigating, so the login screen starts
   * without the old session.
   */
  void logout(){
    isTripRunning = false;
    MyApplication.getInstance().getSocketManager().disconnect();
    getDataManager().clearPreferences();
    AppUtils.navigateToLogin(getActivity());

  }

  void adjustMyLocationButton(){
    if(mapFragment == null) return;
// Get the 'My Location' button
    View locationButton = ((View) mapFragment.getView().findViewById(Integer.parseInt("1")).
        getParent()).findViewById(Integer.parseInt("2"));
// Setup layout params for the button
    RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)
        locationButton.getLayoutParams();

    // Stays 0 when the theme has no action bar size, which leaves no top margin.
    int actionBarHeight = 0;

    TypedValue tv = new TypedValue();
    if(getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)){
      actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,
          getResources().getDisplayMetrics());
    }
// position on top, below the action bar
    rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
    // One and a half action bars: a 112 px bar gives a 168 px top margin.
    rlp.setMargins(0, (int) (actionBarHeight * 1.5), 0, 0);
    locationButton.setLayoutParams(rlp);

  }

  public void clearMap(){

    if(map != null){
      map.clear();
      // map.clear removes the bus marker too, so the reference is dropped and the next
      // updateBusMarker creates a new one.
      busMarker = null;
    }

    // Geofences are removed even if the map is not ready.
    LocationTracker.getInstance().removeGeofences();

  }

}
