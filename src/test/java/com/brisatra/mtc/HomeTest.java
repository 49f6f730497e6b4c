package com.brisatra.mtc;

import android.app.Dialog;
import android.widget.Button;
import android.widget.TextView;

import com.brisatra.mtc.ui.home.HomeActivityBase;
import com.brisatra.mtc.ui.home.driverHome.DriverHomeActivity;
import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.ui.login.LoginActivity;

import android.support.design.widget.NavigationView;
import android.view.Menu;

import com.brisatra.mtc.ui.about.AboutActivity;
import com.brisatra.mtc.ui.feedback.FeedbackActivity;
import com.brisatra.mtc.ui.messages.MessagesActivity;
import com.brisatra.mtc.ui.notifications.NotificationsActivity;
import com.brisatra.mtc.ui.profile.ProfileActivity;
import com.brisatra.mtc.ui.settings.SettingsActivity;
import com.brisatra.mtc.ui.support.SupportActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends HomeTestBase {
    static final String[] USERS = {"rider", "supervisor", "driver"};
    static final List<Class<? extends HomeActivityBase>> HOMES = List.of(UserHomeActivity.class, SupervisorHomeActivity.class, DriverHomeActivity.class);

    @Test
    public void everyHomeGetsStatusSendsTokenThenLanguageChecksInAndOutAndLogsOut() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        for (int i = 0; i < 3; i++) {
            int before = backend.requestLog().size();
            ActivityController<? extends HomeActivityBase> controller = login(login, USERS[i], HOMES.get(i));
            HomeActivityBase home = controller.get();
            String calls = String.join("\n", backend.requestLog().subList(before, backend.requestLog().size()));
            int status = calls.indexOf("users/current_status"), token = calls.indexOf("push_notifications/push_token?push_token="),
                    lang = calls.indexOf("users/change_lang?push_token=");
            assertTrue(calls, status > 0 && token > 0 && lang > token);

            Button button = home.findViewById(R.id.btn_checkIn_checkOut);
            assertEquals("Check in", button.getText().toString());
            if (i == 0) {
                // No fix yet: the button asks the tracker again, which asks for the permission again.
                ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
                tap(button);
                assertEquals("Getting your location…", ShadowToast.getTextOfLatestToast());
                assertNotSame(asked, shadowOf(home).getLastRequestedPermission());
                assertEquals(0, count("users/check_in_out"));
                allowLocation(home);
            }
            locate(ORG_LAT, ORG_LNG, 1);
            tap(button);
            shows(button, "Check out");
            assertTrue(last("users/check_in_out").endsWith("{\"lat\":23.588,\"lng\":58.3829,\"check_in_out\":1}"));
            tap(button);
            shows(button, "Check in");
            assertTrue(last("users/check_in_out").endsWith("\"check_in_out\":2}"));

            tap(home.findViewById(R.id.tv_logout));
            Dialog popup = ShadowDialog.getLatestDialog();
            assertEquals("Are you sure you want to log out?", ((TextView) popup.findViewById(R.id.tv_msg)).getText().toString());
            tap(popup.findViewById(R.id.btn_confirm));
            login = open(controller, LoginActivity.class);
            assertTrue(last("users/logout").startsWith("GET /users/logout?push_token="));
            assertTrue(home.isDestroyed());
            assertFalse(login.get().getDataManager().isLoggedIn());
        }
    }

    @Test
    public void menuAndDrawerOpenTheirScreensAndTheStatusDrawsTheRoute() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        for (int i : new int[]{0, 2, 1}) {
            ActivityController<? extends HomeActivityBase> controller = login(login, USERS[i], HOMES.get(i));
            HomeActivityBase home = controller.get();
            shadowOf(home).clickMenuItem(R.id.action_notification);
            started(home, NotificationsActivity.class);
            tap(home.findViewById(R.id.iv_user_image));
            started(home, ProfileActivity.class);
            Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
            Map<Integer, Class<?>> items = Map.of(R.id.nav_feedback, FeedbackActivity.class, R.id.nav_messages, MessagesActivity.class,
                    R.id.nav_settings, SettingsActivity.class, R.id.nav_about, AboutActivity.class, R.id.nav_support, SupportActivity.class);
            items.forEach((id, screen) -> {
                drawer.performIdentifierAction(id, 0);
                started(home, screen);
            });
            if (home instanceof SupervisorHomeActivity) {
                // Checked in, the supervisor sees the going route's ends when coming back to the home.
                if (shadowOf(home).getLastRequestedPermission() != null) allowLocation(home);
                locate(ORG_LAT, ORG_LNG, 1);
                tap(home.findViewById(R.id.btn_checkIn_checkOut));
                shows(home.findViewById(R.id.btn_checkIn_checkOut), "Check out");
                assertEquals(0, home.map.getMarkers().size());
                int statuses = count("users/current_status");
                controller.pause().stop().restart().resume();
                waitFor(() -> home.map.getMarkers().size() == 2);
                assertEquals(statuses + 1, count("users/current_status"));
                assertEquals(new LatLng(23.6160, 58.4320), home.map.getMarkers().get(0).getPosition());
                assertEquals(new LatLng(ORG_LAT, ORG_LNG), home.map.getMarkers().get(1).getPosition());
                return;
            }
            tap(home.findViewById(R.id.tv_logout));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
            login = open(controller, LoginActivity.class);
        }
    }

    @Test
    public void leavingTheHomeBeforeItsStatusArrivesDropsTheAnswer() throws Exception {
        ActivityController<UserHomeActivity> home = login("rider", UserHomeActivity.class);
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        main.setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        try {
            int statuses = count("users/current_status");
            synchronized (backend) { // the backend answers once the rider has left
                home.pause().stop().restart().resume();
                home.get().onBackPressed();
                home.pause().stop().destroy();
            }
            waitFor(() -> count("users/current_status") > statuses);
            Thread.sleep(500);
            idle(0);
            assertEquals(List.of(), crashes);
        } finally {
            main.setUncaughtExceptionHandler(handler);
        }
    }
}
