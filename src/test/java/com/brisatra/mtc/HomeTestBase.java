/*
 * Helpers that let home-screen tests act as the user and the device. They log in, tap once no
 * progress dialog shows, wait for texts, open started screens through their lifecycle as the
 * system would, grant location and feed GPS fixes. They also send local pushes, call the backend
 * as another user's phone and emit bus positions over a socket.io connection. Screens are found in
 * Robolectric's started-activity list and taken off it, so each started screen is checked once.
 * One device socket is shared within a test and closed after it.
 */
package com.brisatra.mtc;

import android.app.*;
import android.content.Intent;
import android.location.*;
import android.os.*;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.*;

import com.brisatra.mtc.data.api.SocketManager;
import com.brisatra.mtc.data.services.location.LocationTracker;
import com.brisatra.mtc.ui.home.HomeActivityBase;
import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.login.LoginActivity;
import com.google.android.gms.maps.model.*;
import com.google.gson.JsonParser;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.net.URI;
import java.net.http.*;
import java.util.List;
import java.util.stream.Collectors;

import io.socket.client.*;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Login, device fixes, pushes, other users' phones, and screens opened as the system would. */
abstract class HomeTestBase extends AppTest {
  /**
   * Check-in point and route depot used by the tests; HomeTest expects the supervisor's route
   * markers at DEPOT, then ORG.
   */
  static final double ORG_LAT = 23.5880, ORG_LNG = 58.3829, DEPOT_LAT = 23.6160, DEPOT_LNG = 58.4320;
  /**
   * Connected on first use by busAt and reused by later calls in the same test; closeDevice
   * releases it.
   */
  private static Socket device;

  @After
  public void closeDevice() {
    if (device != null) device.close();
    // Cleared so the next test connects anew instead of reusing a closed socket.
    device = null;
  }

  static <T extends HomeActivityBase> ActivityController<T> login(String user, Class<T> home) {
    return login(Robolectric.buildActivity(LoginActivity.class).setup(), user, home);
  }

  /** Opens the home that the login starts, once its first calls are answered. */
  static <T extends HomeActivityBase> ActivityController<T> login(ActivityController<LoginActivity> login, String user, Class<T> home) {
    // Taking the change_lang count before login lets the wait below tell this login's language
    // call from earlier ones; that call comes after the push-token call, as HomeTest checks.
    int languages = count("users/change_lang");
    ((EditText) login.get().findViewById(R.id.et_userName)).setText(user);
    ((EditText) login.get().findViewById(R.id.et_password)).setText("123456");
    tap(login.get().findViewById(R.id.btn_login));
    // open waits for the home to be started, then pauses and stops the login, destroying it if it
    // finished.
    ActivityController<T> controller = open(login, home);
    waitFor(() -> count("users/change_lang") > languages && !loading());
    return controller;
  }

  /** A supervisor who checked in here and started a trip this way. */
  static ActivityController<SupervisorHomeActivity> supervisorOnTrip(int direction, double lat, double lng) {
    ActivityController<SupervisorHomeActivity> controller = login("supervisor", SupervisorHomeActivity.class);
    Activity home = controller.get();
    // The home has asked for location by now, and granting it lets the tracker take the fix below.
    allowLocation(home);
    locate(lat, lng, 1);
    tap(home.findViewById(R.id.btn_checkIn_checkOut));
    shows(home.findViewById(R.id.btn_checkIn_checkOut), "Check out");
    tap(home.findViewById(R.id.btn_start_end_trip));
    // Direction 1 picks the going trip; any other value picks the back trip.
    tap(ShadowDialog.getLatestDialog().findViewById(direction == 1 ? R.id.btn_start_going_trip : R.id.btn_start_back_trip));
    shows(home.findViewById(R.id.btn_start_end_trip), "End trip");
    return controller;
  }

  static boolean loading() {
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Only the most recent dialog is checked, so a progress dialog under a newer dialog counts as
    // not loading.
    return dialog instanceof ProgressDialog && dialog.isShowing();
  }

  /** A tap, once no progress dialog covers the screen; the screen gets a frame before the next one. */
  static void tap(View view) {
    waitFor(() -> !loading());
    view.performClick();
    idle(0);
  }

  static void shows(TextView view, String text) {
    // Waits rather than asserts, because the text may change only after a pending answer arrives.
    waitFor(() -> view.getText().toString().equals(text));
  }

  static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  /** The next screen started, past the system's permission screens. */
  static Intent peekScreen(Activity from) {
    ShadowActivity shadow = shadowOf(from);
    // Started intents with no component, such as the system's permission screens, are dropped from
    // the queue; the loop ends at the first explicit intent or when the queue is empty.
    while (shadow.peekNextStartedActivity() != null && shadow.peekNextStartedActivity().getComponent() == null) {
      shadow.getNextStartedActivity();
    }
    // Returned without being taken, so the caller can still read it.
    return shadow.peekNextStartedActivity();
  }

  /** The next screen started, taken after checking its class. */
  static Intent started(Activity from, String type) {
    Intent intent = peekScreen(from);
    // The intent is taken off the queue before the check, so the queue has moved on even when the
    // assertion fails.
    shadowOf(from).getNextStartedActivity();
    // The greedy .* removes everything up to the last dot, so x.y.ProfileActivity compares as
    // ProfileActivity; with no started screen the expected name is compared with null and fails.
    assertEquals(type, intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", ""));
    return intent;
  }

  /** Builds the next screen; the one below stops, and ends if finished. */
  static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
    // Blocks until the screen below has started something explicit.
    waitFor(() -> peekScreen(from.get()) != null);
    Intent intent = started(from.get(), type.getSimpleName());
    // Pause, create the next screen, then stop the old one: the order the system uses when one
    // screen covers another.
    from.pause();
    ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
    from.stop();
    // Only a finishing screen is destroyed; a screen still in the stack stays stopped and can be
    // restarted.
    if (from.get().isFinishing()) from.destroy();
    return next;
  }

  static List<LatLng> positions(HomeActivityBase home) {
    // Positions come in the map's marker order, which the tests compare as an ordered list.
    return home.map.getMarkers().stream().map(Marker::getPosition).collect(Collectors.toList());
  }

  static String last(String path) {
    String found = null;
    // Scans the whole log and keeps the last match, so the newest call wins; the result is null if
    // the path was never called.
    for (String line : backend.requestLog()) if (line.contains(path)) found = line;
    return found;
  }

  /** The user allows the tracker's permission request. */
  static void allowLocation(Activity home) {
    ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
    // The request must be the tracker's, asking for fine then coarse location in this order, or
    // the test fails before anything is granted.
    assertEquals(LocationTracker.REQUEST_LOCATION_PERMISSION, asked.requestCode);
    assertEquals(List.of("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"),
        List.of(asked.requestedPermissions));
    // Granted in the shadow application first, so permission checks made while handling the result
    // already pass.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
    // Both results are 0, which is PackageManager.PERMISSION_GRANTED.
    home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0});
  }

  /** The device reports a fix, these seconds after the last. */
  static void locate(double lat, double lng, int seconds) {
    locate(LocationManager.GPS_PROVIDER, lat, lng, seconds);
  }

  /** A fix from this provider; each provider gives at most one in the tracker's 5 s. */
  static void locate(String provider, double lat, double lng, int seconds) {
    // The clock moves first, so the fix carries a later time; locate(lat, lng, 1) puts it 1000 ms
    // after the previous one.
    idle(seconds * 1000L);
    Location location = new Location(provider);
    // Both timestamps come from the advanced SystemClock, so they match the device's clock at the
    // moment of the fix.
    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    location.setTime(SystemClock.elapsedRealtime());
    location.setLatitude(lat);
    location.setLongitude(lng);
    // Robolectric's LocationManager shadow hands the fix to the registered listeners, and idle(0)
    // then lets the posted work run.
    shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location")).simulateLocation(location);
    idle(0);
  }

  /** A push as MyFirebaseMessagingService hands it to the screen in front. */
  static void push(int type) {
    // Sent through LocalBroadcastManager with the type as the notification extra; only receivers
    // registered for this action see it.
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
        .sendBroadcast(new Intent(".broadcast").putExtra(".notification", type));
    idle(0);
  }

  /** Another user's phone calls the backend. */
  static void call(String user, String path) throws Exception {
    // Logs in over plain HTTP with the shared test password and reads user.api_token from the
    // answer.
    String login = send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "auth/login"))
        .POST(HttpRequest.BodyPublishers.ofString("{\"username\":\"" + user + "\",\"password\":\"123456\"}")));
    String token = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("user").get("api_token").getAsString();
    // A builder with no method set sends GET, and the answer body is not read.
    send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + path)).header("Authorization", "Bearer " + token));
  }

  private static String send(HttpRequest.Builder request) throws Exception {
    // A new HttpClient is made for each request, and the body is returned as a string.
    return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
  }

  /** How many listeners the app's socket has for relayed bus positions. */
  static int busListeners() throws Exception {
    // The socket field is private, so reflection reads it from the app's SocketManager.
    java.lang.reflect.Field socket = SocketManager.class.getDeclaredField("mSocket");
    socket.setAccessible(true);
    // Counts listeners for GET_BUS_LOCATION only; other events on the socket are not counted.
    return ((Socket) socket.get(MyApplication.getInstance().getSocketManager())).listeners(SocketManager.GET_BUS_LOCATION).size();
  }

  /** The supervisor's phone on bus 1 sends its position. */
  static void busAt(double lat, double lng) {
    if (device == null) {
      IO.Options options = new IO.Options();
      // WebSocket only, so the connection does not start with polling.
      options.transports = new String[]{"websocket"};
      device = IO.socket(URI.create(realtime.url() + "?user_id=2"), options).connect();
    }
    // Waits for the connection, which returns at once when the socket was already open.
    waitFor(device::connected);
    // Taking the count before emitting lets the wait below confirm that this message reached the
    // realtime server.
    int sent = realtime.count("send_bus_location");
    device.emit("send_bus_location", "{\"lat\":" + lat + ",\"lng\":" + lng + ",\"bus_id\":\"1\"}");
    waitFor(() -> realtime.count("send_bus_location") > sent);
  }
}
