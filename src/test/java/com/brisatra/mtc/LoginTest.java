/*
 * Checks the login screen and session handling through SessionTest's helpers: each role reaching
 * its own home, field validation, a wrong password, an unreachable server and a lost network. It
 * also checks that a stored session skips login on the next start, and what happens when the
 * server no longer knows the token. Reaching a screen is checked through the intents Robolectric
 * records. backend.reset() is called where a test needs the app's stored token to be unknown to
 * the server.
 */
package com.brisatra.mtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.api.ApiService;
import com.brisatra.mtc.data.prefs.AppPreferences;
import com.brisatra.mtc.ui.choose_language.ChooseLanguageActivity;
import com.brisatra.mtc.ui.home.driverHome.DriverHomeActivity;
import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.ui.login.LoginActivity;
import com.brisatra.mtc.ui.splash.SplashActivity;
import com.brisatra.mtc.ui.support.SupportActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends SessionTest {

    @Test
    public void eachRoleLandsOnItsOwnHomeWhichAsksTheServerForItsStatus() {
        home("rider", UserHomeActivity.class);
        home("supervisor", SupervisorHomeActivity.class);
        home("driver", DriverHomeActivity.class);
        // Each home makes each of these calls at least once, so three homes give three or more of
        // each.
        for (String request : List.of("GET /users/current_status", "GET /push_notifications/push_token", "GET /users/change_lang")) {
            assertTrue(request, count(request) >= 3);
        }
    }

    @Test
    public void emptyFieldsShowTheirErrorsAndSendNothing() {
        // A user name made only of spaces counts as empty, and only the user name error is set, so
        // the password is not checked in the same pass.
        LoginActivity login = login("  ", "123456");
        assertEquals("Please enter your user name", fieldError(login, R.id.et_userName).toString());
        assertNull(fieldError(login, R.id.et_password));
        idle(0);
        type(login, R.id.et_userName, "rider");
        type(login, R.id.et_password, "");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Please enter your password", fieldError(login, R.id.et_password).toString());
        // Leaves time for a request to be made, so its absence below means none was sent.
        idle(100);
        assertFalse(requested("POST /auth/login"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndClearsTheEarlierFieldError() {
        // The empty password first sets that field's error, which the next attempt must clear.
        LoginActivity login = login("rider", "");
        idle(0);
        type(login, R.id.et_password, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // The server's message is shown in a snackbar rather than as a field error.
        snackbar(login, "Wrong user name or password");
        assertNull(fieldError(login, R.id.et_password));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void unreachableServerOffersARetryOrSaysThereIsNoInternet() throws Exception {
        int port;
        // Port 0 makes the system pick a free port, and closing the socket leaves nothing
        // listening there, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // A service built like the app's, with a Gson converter and the RxJava 2 adapter, but
        // pointed at that port.
        ApiService nowhere = new Retrofit.Builder().baseUrl("http://127.0.0.1:" + port + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(ApiService.class);
        Field service = ApiClient.class.getDeclaredField("apiService");
        service.setAccessible(true);
        // Put into the ApiClient singleton by reflection, since the field is private.
        service.set(ApiClient.getInstance(), nowhere);
        try {
            LoginActivity login = login("rider", "123456");
            // While the network is present, the failure offers a retry toast.
            waitFor(() -> "Try again".equals(ShadowToast.getTextOfLatestToast()));

            ConnectivityManager manager = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, the next attempt is expected to show the no-internet banner.
            shadowOf(manager).setActiveNetworkInfo(null);
            idle(0);
            login.findViewById(R.id.btn_login).performClick();
            ViewGroup content = login.findViewById(android.R.id.content);
            // The Alerter banner is found by its tag under the content view, and its first child
            // holds the message.
            waitFor(() -> content.findViewWithTag("com.tapadoo.alerter.Alert") != null);
            ViewGroup banner = content.findViewWithTag("com.tapadoo.alerter.Alert");
            assertEquals("No internet connection", ((TextView) banner.getChildAt(0)).getText().toString());
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            // Clears the singleton that now holds the service pointing at the dead port.
            setStatic(ApiClient.class, "instance", null);
        }
    }

    @Test
    public void laterStartWithAStoredSessionGoesStraightToTheRolesHome() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash moves on after 3 s, and this first start goes to the language choice.
        idle(3000);
        ChooseLanguageActivity choose = next(first, ChooseLanguageActivity.class);
        choose.findViewById(R.id.btn_english).performClick();
        next(choose, LoginActivity.class);
        List<Class<? extends Activity>> homes = List.of(UserHomeActivity.class, SupervisorHomeActivity.class, DriverHomeActivity.class);
        String[] users = {"rider", "supervisor", "driver"};
        for (int i = 0; i < 3; i++) {
            home(users[i], homes.get(i));
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // At 2900 ms nothing has started and at 3000 ms the role's home has, so the splash
            // delay lies between the two and a stored session skips login.
            idle(2900);
            assertNull(shadowOf(splash).getNextStartedActivity());
            idle(100);
            next(splash, homes.get(i));
        }
    }

    @Test
    public void unknownTokenOnAnyAnswerEndsTheSessionAndOpensLogin() {
        UserHomeActivity home = home("rider", UserHomeActivity.class);
        // The server forgets the rider's token while the app keeps it.
        backend.reset();
        SupportActivity support = drawer(home, R.id.nav_support, SupportActivity.class);
        // The support screen's call comes back with the unknown token, which ends the session and
        // starts login.
        waitFor(() -> shadowOf(support).peekNextStartedActivity() != null);
        assertFalse(AppPreferences.getInstance().isLoggedIn());
        Intent intent = shadowOf(support).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The screen that got the answer finishes itself.
        assertTrue(support.isFinishing());
    }

    @Test
    public void homeOpenedWithATokenTheServerForgotLogsOut() {
        home("driver", DriverHomeActivity.class);
        // Marked as not a first start, so the splash goes past the language screen.
        AppPreferences.getInstance().setFirstTime(false);
        backend.reset();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(3000);
        // The splash still opens the home because the session is stored on the device; the home's
        // own call then finds the token unknown.
        DriverHomeActivity home = next(splash, DriverHomeActivity.class);
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertFalse(AppPreferences.getInstance().isLoggedIn());
        next(home, LoginActivity.class);
    }
}
