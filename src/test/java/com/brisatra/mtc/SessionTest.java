/*
 * Helpers shared by the screen tests: logging in through the real LoginActivity, opening the home
 * it starts, choosing drawer items and reading field errors and snackbars. home() counts the
 * home's start-up requests before logging in, waits for the login to start its next screen, and
 * then waits until each counted request has been seen once more. Callers therefore get a home
 * whose first loads have been answered.
 */
package com.brisatra.mtc;

import android.Manifest;
import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;

import com.brisatra.mtc.ui.login.LoginActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers for the tests: logging in through the login screen and reading what a screen
 * shows.
 */
public abstract class SessionTest extends AppTest {

    /** The homes follow the location; granted here so that they ask for no permission. */
    @Before
    public void grantLocation() {
        // Fine and coarse location are both granted, so any check for either permission passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Opens the login screen, types the two fields and taps "Log in". */
    static LoginActivity login(String userName, String password) {
        // setup() runs create, start and resume, so the views exist before the fields are filled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_userName, userName);
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    /** Logs in and opens the home screen the login starts. */
    static <T extends Activity> T home(String userName, Class<T> home) {
        return home(userName, "123456", home);
    }

    /** Also waits until the home's start-up requests have been answered by the server. */
    static <T extends Activity> T home(String userName, String password, Class<T> home) {
        // Each target is one more than the count so far, so requests from earlier logins in the
        // same test can't satisfy the wait. For example, with 2 status requests already made, the
        // wait needs a third.
        long status = count("GET /users/current_status") + 1, lang = count("GET /users/change_lang") + 1;
        LoginActivity login = login(userName, password);
        // peekNextStartedActivity leaves the started intent queued; the loop polls until the
        // login's answer has started a screen.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        T screen = next(login, home);
        waitFor(() -> count("GET /users/current_status") >= status && count("GET /users/change_lang") >= lang);
        return screen;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Null when the field shows no error.
     */
    static CharSequence fieldError(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getError();
    }

    /** Chooses an item of the home's drawer and opens the screen it starts. */
    static <T extends Activity> T drawer(Activity home, int item, Class<T> screen) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // performIdentifierAction runs the item's handler as a tap would, so the screen it starts
        // is taken from the home's started activities.
        return next(home, screen);
    }

    /** Waits until the snackbar of BaseActivity.showError shows this message. */
    static void snackbar(Activity activity, String message) {
        ArrayList<View> found = new ArrayList<>();
        waitFor(() -> {
            // Finds every view in the window whose text contains the message, ignoring case.
            activity.getWindow().getDecorView().findViewsWithText(found, message, View.FIND_VIEWS_WITH_TEXT);
            // Only the snackbar's own text view counts, so a field showing the same words does not
            // end the wait.
            return found.stream().anyMatch(view -> view.getId() == R.id.snackbar_text);
        });
    }

    /**
     * For requests that may be made any number of times, where only whether one was made matters.
     */
    static boolean requested(String request) {
        return count(request) > 0;
    }
}
