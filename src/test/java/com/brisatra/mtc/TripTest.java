/*
 * Runs trips from each role's home against the test backend and the realtime server stub. It
 * checks the drawn route, the bus marker, the trip timer, violation events, check-in and
 * check-out, forced logout and the rider's status pushes. Tests move the phone with locate and
 * wait on the events that realtime records in order; toast and lastEvent read the newest toast and
 * event. followsTheBus is shared by the rider and driver tests, which start the trip through the
 * backend as the supervisor before logging in, so the home finds a trip already running.
 */
package com.brisatra.mtc;

import android.location.LocationManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.brisatra.mtc.ui.home.HomeActivityBase;
import com.brisatra.mtc.ui.home.driverHome.DriverHomeActivity;
import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.ui.login.LoginActivity;
import com.brisatra.mtc.ui.user_list.UserListActivity;
import com.google.android.gms.maps.model.*;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A trip from the supervisor's, the rider's and the driver's home. */
public class TripTest extends HomeTestBase {
  static void toast(String start) {
    // String.valueOf turns the null of a missing toast into "null", so the wait keeps polling
    // instead of throwing.
    waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start));
  }

  static String lastEvent() {
    // Throws IndexOutOfBoundsException when realtime has recorded no event yet.
    return realtime.events().get(realtime.events().size() - 1);
  }

  @Test
  public void goingTripIsDrawnFollowedAndEnded() {
    SupervisorHomeActivity home = supervisorOnTrip(1, DEPOT_LAT, DEPOT_LNG).get();
    assertEquals("GET /trips/start_trip?direction=1", last("trips/start_trip"));
    // The going route's polyline has 9 points; the markers are titled by station id, and the route
    // ends and the bus have no title.
    assertEquals(9, home.map.getPolylines().get(0).getPoints().size());
    assertEquals("[1, 2, 3, null, null, null]", // stations, route ends, bus
        home.map.getMarkers().stream().map(Marker::getTitle).collect(toList()).toString());

    // The send count is taken before the move, so the wait below sees this position's send and not
    // an earlier one.
    int sent = realtime.count("send_bus_location");
    locate(23.6135, 58.4275, 30);
    waitFor(() -> realtime.count("send_bus_location") > sent);
    // The supervisor, user 2, sends the position together with the trip's bus id as a string.
    assertTrue(realtime.events().contains("send_bus_location user_id=2 {\"lat\":23.6135,\"lng\":58.4275,\"bus_id\":\"1\"}"));
    assertEquals(new LatLng(23.6135, 58.4275), home.busMarker.getPosition());
    TextView timer = home.findViewById(R.id.tv_timer);
    assertTrue(timer.getText().toString().matches("\\d\\d:\\d\\d"));

    locate(23.6110, 58.4230, 30); // in station 1's circle
    // Entering a station's circle starts that station's UserListActivity with its id.
    assertEquals(1, started(home, "UserListActivity").getIntExtra("stationId", 0));

    tap(home.findViewById(R.id.btn_start_end_trip));
    shows(home.findViewById(R.id.btn_start_end_trip), "Start trip");
    // Ending the trip hides the timer, removes the route and leaves only the two markers of the
    // way back.
    assertEquals("GET /trips/end_trip?trip_id=1", last("trips/end_trip"));
    assertEquals(View.GONE, timer.getVisibility());
    assertEquals(0, home.map.getPolylines().size());
    assertEquals(List.of(new LatLng(ORG_LAT, ORG_LNG), new LatLng(DEPOT_LAT, DEPOT_LNG)), positions(home)); // the way back
    locate(23.6040, 58.4120, 60); // station 2's circle is watched no more
    tap(home.findViewById(R.id.iv_users)); // no trip, no list
    // No screen is queued, so the users icon does nothing once the trip has ended.
    assertNull(peekScreen(home));
  }

  @Test
  public void offRouteAndSpeedingAreSentAsViolationsOnceTheirTimersConfirmThem() {
    shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location"))
        .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true); // its fixes come between the GPS's
    // The trip starts at the depot, so the move below is measured from a point on the route.
    supervisorOnTrip(1, DEPOT_LAT, DEPOT_LNG);
    int violations = realtime.count("driver_violation");
    locate(DEPOT_LAT + 0.003, DEPOT_LNG, 60); // 330 m off the route
    idle(4000);
    assertEquals(violations, realtime.count("driver_violation"));
    // There is no violation after 4 s off the route and there is one after 5.5 s, so the off-route
    // timer lies between the two.
    idle(1500);
    toast("The bus is out of its route by 33");
    assertTrue(lastEvent().startsWith("driver_violation user_id=2 {\"type\":2,\"value\":33"));

    locate(DEPOT_LAT, DEPOT_LNG, 60);
    locate(23.6135, 58.4275, 5); // 530 m along the route in 5 s
    idle(29000);
    assertEquals(violations + 1, realtime.count("driver_violation"));
    // There is no new event after 29 s and one after 31 s, so the speed timer confirms between the
    // two.
    idle(2000);
    toast("Speed is too high: 38");
    assertTrue(lastEvent().startsWith("driver_violation user_id=2 {\"type\":1,\"value\":38"));

    locate(23.6130, 58.4266, 60); // after a speeding alert, a slow move is sent at once
    toast("Speed is too low: ");

    // Only the events recorded from here on are checked for violations below.
    int from = realtime.events().size();
    locate(DEPOT_LAT + 0.003, DEPOT_LNG, 60);
    locate(LocationManager.NETWORK_PROVIDER, DEPOT_LAT, DEPOT_LNG, 2); // back on the route before its timer ends, but fast
    idle(4000);
    locate(DEPOT_LAT - 0.0001, DEPOT_LNG - 0.0002, 10); // slow before the speed timer ends
    // 20 more seconds pass both timers; the return to the route and the slow fix were sent before
    // them, and none of those moves is expected to produce a violation.
    idle(20000);
    int before = realtime.count("driver_violation");
    locate(DEPOT_LAT + 0.003, DEPOT_LNG, 60);
    // 6 s is past the off-route bound of 5.5 s found above, so this move is expected to produce
    // the one violation.
    idle(6000);
    waitFor(() -> realtime.count("driver_violation") > before);
    List<String> events = realtime.events();
    List<String> confirmed = events.subList(from, events.size()).stream()
        .filter(event -> event.startsWith("driver_violation")).collect(toList());
    assertEquals(confirmed.toString(), 1, confirmed.size()); // only the last, whose timer confirmed it
    assertTrue(confirmed.get(0).startsWith("driver_violation user_id=2 {\"type\":2"));
  }

  @Test
  public void forcedLogoutByTheStatusOrByPushType10EndsTheSession() {
    ActivityController<SupervisorHomeActivity> home = login("supervisor", SupervisorHomeActivity.class);
    // realtime lists one entry for each connected socket, so user 2's entries are counted, not
    // just tested for presence.
    waitFor(() -> realtime.connectedUserIds().contains("2"));
    int sockets = Collections.frequency(realtime.connectedUserIds(), "2"); // earlier tests' may linger
    backend.setForceLogout(2, true);
    home.pause().stop().restart().resume(); // back on the home, the status is fetched again
    ActivityController<LoginActivity> login = open(home, LoginActivity.class);
    // The forced logout calls users/logout once, clears the logged-in state and closes one of the
    // supervisor's sockets.
    assertEquals(1, count("users/logout"));
    assertFalse(login.get().getDataManager().isLoggedIn());
    waitFor(() -> Collections.frequency(realtime.connectedUserIds(), "2") < sockets);

    backend.setForceLogout(2, false);
    home = login(login, "supervisor", SupervisorHomeActivity.class);
    push(10);
    open(home, LoginActivity.class);
    // Push type 10 alone ends the new session, which is the second logout call.
    assertEquals(2, count("users/logout"));
  }

  /** The home shows the running trip and follows two positions of the bus. */
  static TextView followsTheBus(HomeActivityBase home, String userId) throws Exception {
    // One route, and markers only for the stations and the route ends: there is no bus marker
    // until a position arrives.
    assertEquals(1, home.map.getPolylines().size());
    assertEquals(5, home.map.getMarkers().size()); // stations and route ends
    // Bus positions are sent only after the home's socket for this user is connected.
    waitFor(() -> realtime.connectedUserIds().contains(userId));
    TextView timer = home.findViewById(R.id.tv_timer);
    busAt(DEPOT_LAT, DEPOT_LNG);
    waitFor(() -> home.busMarker != null);
    shows(timer, ""); // one position gives no time yet
    busAt(23.6135, 58.4275);
    waitFor(() -> timer.getText().length() > 0);
    // Two positions give the timer a time in mm:ss form, and the marker sits at the newest one.
    assertEquals(new LatLng(23.6135, 58.4275), home.busMarker.getPosition());
    assertTrue(timer.getText().toString().matches("\\d\\d:\\d\\d"));
    return timer;
  }

  @Test
  public void theRiderFollowsTheBusToTheOwnStationAndListsItsRiders() throws Exception {
    // The supervisor starts the trip through the backend, so the rider's home finds it running at
    // login.
    call("supervisor", "trips/start_trip?direction=1");
    ActivityController<UserHomeActivity> home = login("rider", UserHomeActivity.class);
    shows(home.get().findViewById(R.id.tv_user_status), "The trip is running");
    followsTheBus(home.get(), "4");
    assertEquals("GET /routes/get_station_by_id?station_id=1", last("routes/get_station_by_id"));

    UserListActivity list = UserListTest.users(home); // no attendance, no broadcast
    // The list fetches station 1 again, which is the second request after the home's own.
    assertEquals(2, count("routes/get_station_by_id?station_id=1"));
    assertEquals(List.of("# Station(1)", "Aisha Al Said"), UserListTest.rows(list));
    assertFalse(((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_broadcast).isVisible());
    home.destroy(); // the gone home keeps no listener for the bus
    // busListeners counts the listeners for bus positions; 0 shows that destroying the home
    // removed its listener.
    assertEquals(0, busListeners());
  }

  @Test
  public void theDriverFollowsTheBusWhileATripRunsAndTheMapClearsWithout() throws Exception {
    call("supervisor", "trips/start_trip?direction=1");
    DriverHomeActivity home = login("driver", DriverHomeActivity.class).get();
    TextView timer = followsTheBus(home, "3");

    call("supervisor", "trips/end_trip?trip_id=1"); // checking in fetches the status: no trip now
    allowLocation(home);
    // Location is allowed and a fix is given so that the check-in button can act.
    locate(DEPOT_LAT, DEPOT_LNG, 1);
    tap(home.findViewById(R.id.btn_checkIn_checkOut));
    // With no running trip, the map loses its markers and route, the timer hides and the driver
    // leaves realtime.
    waitFor(() -> home.map.getMarkers().isEmpty());
    assertEquals(0, home.map.getPolylines().size());
    assertEquals(View.GONE, timer.getVisibility());
    waitFor(() -> !realtime.connectedUserIds().contains("3"));

    call("supervisor", "trips/start_trip?direction=2"); // the next trip: checking in again fetches the status
    // The first tap makes the button offer "Check in"; the second tap checks in, fetches the
    // status and finds the new trip.
    tap(home.findViewById(R.id.btn_checkIn_checkOut));
    shows(home.findViewById(R.id.btn_checkIn_checkOut), "Check in");
    tap(home.findViewById(R.id.btn_checkIn_checkOut));
    waitFor(() -> home.map.getPolylines().size() == 1);
    assertEquals(1, busListeners()); // the first trip's listener is gone
  }

  @Test
  public void withoutManualCheckTheRiderIsCheckedInAndOutAtTheOrganizationCircle() {
    // rider2's button stays hidden, so the circle alone checks the rider in and out.
    UserHomeActivity home = login("rider2", UserHomeActivity.class).get();
    TextView button = home.findViewById(R.id.btn_checkIn_checkOut);
    assertEquals(View.GONE, button.getVisibility());
    allowLocation(home);
    locate(23.6040, 58.4120, 1);
    locate(23.589, ORG_LNG, 600);
    shows(button, "Check out");
    // Entering the organization's circle sends check_in_out 1 with the fix's position.
    assertTrue(last("users/check_in_out").endsWith("{\"lat\":23.589,\"lng\":58.3829,\"check_in_out\":1}"));
    locate(23.6040, 58.4120, 600);
    shows(button, "Check in");
    assertTrue(last("users/check_in_out").endsWith("{\"lat\":23.604,\"lng\":58.412,\"check_in_out\":2}"));
    // Leaving sent check_in_out 2, so there are exactly two requests in all.
    assertEquals(2, count("users/check_in_out"));
  }

  @Test
  public void aRiderWhoChecksOnlyInsideTheOrganizationSeesTheButtonThereOnly() {
    // rider3's button appears only inside the organization's circle; one tap there checks in, and
    // leaving makes no request of its own.
    UserHomeActivity home = login("rider3", UserHomeActivity.class).get();
    TextView button = home.findViewById(R.id.btn_checkIn_checkOut);
    assertEquals(View.GONE, button.getVisibility());
    allowLocation(home);
    locate(23.589, ORG_LNG, 1);
    waitFor(() -> button.getVisibility() == View.VISIBLE);
    tap(button);
    shows(button, "Check out");
    locate(23.6040, 58.4120, 600);
    waitFor(() -> button.getVisibility() == View.GONE);
    assertEquals(1, count("users/check_in_out"));
  }

  @Test
  public void pushesChangeTheRidersTripStatus() throws Exception {
    call("supervisor", "trips/start_trip?direction=1");
    UserHomeActivity home = login("rider", UserHomeActivity.class).get();
    TextView status = home.findViewById(R.id.tv_user_status);
    // Types 3, 11 and 2 each change the status text; type 2 also removes the route and hides the
    // users icon.
    push(3);
    shows(status, "On trip");
    push(11);
    shows(status, "The trip is running");
    push(2); // the trip ended without the rider
    shows(status, "Status");
    assertEquals(0, home.map.getPolylines().size());
    assertEquals(View.GONE, home.findViewById(R.id.iv_users).getVisibility());

    push(1); // a trip started: the status is fetched, the route drawn
    shows(status, "The trip is running");
    waitFor(() -> home.map.getPolylines().size() == 1);
    assertEquals(1, busListeners()); // the first route load's listener is gone
    call("supervisor", "trips/attend?user_id=4&unattend=0");
    // Status requests are counted before push 12, so the wait below sees the fetch that follows
    // that push.
    int statuses = count("users/current_status");
    push(12);
    shows(status, "On trip");
    // The status is checked again after that fetch and its loading have ended, so the server's
    // answer still gives "On trip".
    waitFor(() -> count("users/current_status") > statuses && !loading());
    shows(status, "On trip");
    push(4);
    shows(status, "Arrived");
    // Type 4 sets the status to arrived and removes every marker.
    assertEquals(0, home.map.getMarkers().size());
  }
}
