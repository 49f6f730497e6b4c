/*
 * Drives each role's home screen end to end in Robolectric: it logs in through LoginActivity, then
 * checks the backend's request log, the screens the home starts, check-in, check-out and logout. A
 * second test leaves the home while its status call is held back and checks that no late answer
 * reaches RxJava as an error. The big test reuses one login screen across roles, because each
 * logout opens a fresh LoginActivity that the next pass logs in from. USERS and HOMES are read by
 * the same index, so their orders must match.
 */
package com.brisatra.mtc;

import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.Button;

import com.brisatra.mtc.ui.home.HomeActivityBase;
import com.brisatra.mtc.ui.home.driverHome.DriverHomeActivity;
import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.ui.login.LoginActivity;
import com.google.android.gms.maps.model.LatLng;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends HomeTestBase {
  static final String[] USERS = {"rider", "supervisor", "driver"};
  static final List<Class<? extends HomeActivityBase>> HOMES = List.of(UserHomeActivity.class, SupervisorHomeActivity.class, DriverHomeActivity.class);

  @Test
  public void everyHomeGetsStatusTokenAndLanguageOpensItsScreensChecksInAndOutAndLogsOut() throws Exception {
    ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
    for (int i = 0; i < 3; i++) {
      // Marks where this role's calls start in the shared log, so the calls of earlier roles are
      // not counted.
      int before = backend.requestLog().size();
      ActivityController<? extends HomeActivityBase> controller = login(login, USERS[i], HOMES.get(i));
      HomeActivityBase home = controller.get();
      String calls = backend.requestLog().subList(before, backend.requestLog().size()).toString();
      // The list's toString begins with a bracket, so a found path sits at index 1 or later; token
      // > 0 therefore means the push-token call was made, and change_lang must come after it.
      int token = calls.indexOf("push_notifications/push_token?push_token=");
      assertTrue(calls, calls.contains("users/current_status") && token > 0 && calls.indexOf("users/change_lang?push_token=") > token);

      shadowOf(home).clickMenuItem(R.id.action_notification);
      started(home, "NotificationsActivity");
      tap(home.findViewById(R.id.iv_user_image));
      started(home, "ProfileActivity");
      Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
      // Map.of gives no fixed order, which does no harm because each item's screen is taken off
      // the started list before the next item runs.
      Map.of(R.id.nav_feedback, "FeedbackActivity", R.id.nav_messages, "MessagesActivity", R.id.nav_settings,
          "SettingsActivity", R.id.nav_about, "AboutActivity", R.id.nav_support, "SupportActivity").forEach((id, screen) -> {
        drawer.performIdentifierAction(id, 0);
        started(home, screen);
      });

      Button button = home.findViewById(R.id.btn_checkIn_checkOut);
      shows(button, "Check in");
      if (i == 0) { // no fix yet: the tracker is asked again
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        tap(button);
        assertEquals("Getting your location…", ShadowToast.getTextOfLatestToast());
        // A new request object means the tap asked for permission again rather than leaving the
        // earlier request as the last one.
        assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
        assertEquals(0, count("users/check_in_out"));
        allowLocation(home);
      }
      // One second after the last fix, at ORG_LAT, ORG_LNG; the check-in body below must carry
      // these coordinates.
      locate(ORG_LAT, ORG_LNG, 1);
      // Status calls are counted before the tap so the driver's branch can wait for the fetch that
      // follows the check-in.
      int statuses = count("users/current_status");
      tap(button);
      shows(button, "Check out");
      if (i == 2) { // the driver's home fetches the status again; its answer comes before the next tap
        waitFor(() -> count("users/current_status") > statuses);
        Thread.sleep(1000);
        idle(0);
      }
      // ORG_LAT 23.5880 appears as 23.588 in the JSON body, and check_in_out 1 marks the check-in;
      // the checkout below sends 2.
      assertTrue(last("users/check_in_out").endsWith("{\"lat\":23.588,\"lng\":58.3829,\"check_in_out\":1}"));
      if (i == 1) { // checked in, the supervisor sees the route's ends on coming back
        assertEquals(0, home.map.getMarkers().size());
        // A full stop and restart of the screen; the route's two markers are expected only after
        // this return.
        controller.pause().stop().restart().resume();
        waitFor(() -> home.map.getMarkers().size() == 2);
        // Depot first, then the ORG point, in the map's marker order.
        assertEquals(List.of(new LatLng(DEPOT_LAT, DEPOT_LNG), new LatLng(ORG_LAT, ORG_LNG)), positions(home));
      }
      tap(button);
      shows(button, "Check in");
      assertTrue(last("users/check_in_out").endsWith("\"check_in_out\":2}"));

      tap(home.findViewById(R.id.tv_logout));
      tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
      // The confirmed logout starts LoginActivity, which becomes the login screen for the next
      // role.
      login = open(controller, LoginActivity.class);
      assertTrue(last("users/logout").startsWith("GET /users/logout?push_token="));
      assertFalse(login.get().getDataManager().isLoggedIn());
    }
  }

  @Test
  public void leavingTheHomeBeforeItsStatusArrivesDropsTheAnswer() throws Exception {
    ActivityController<UserHomeActivity> home = login("rider", UserHomeActivity.class);
    List<Throwable> crashes = new ArrayList<>();
    RxJavaPlugins.setErrorHandler(crashes::add); // an answer reaching the gone screen fails here
    try {
      synchronized (backend) { // the backend answers once the rider has left
        home.pause().stop().restart().resume();
        home.get().onBackPressed();
        home.pause().stop().destroy();
      }
      Thread.sleep(1000); // time for an answer, unless leaving cancelled the call
      idle(0);
      // An empty list means no answer reached the destroyed screen as an RxJava error.
      assertEquals(List.of(), crashes);
    } finally {
      // Restores RxJava's default error handling even when an assertion fails, so later tests are
      // not affected.
      RxJavaPlugins.reset();
    }
  }
}
