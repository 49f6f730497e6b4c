/*
 * Tests the profile and change-password screens end to end against the stub backend. A user logs
 * in, opens the profile from the drawer header picture and then the change-password screen. Each
 * test checks the screen's messages and field errors, and which requests reached the server.
 */
package com.brisatra.mtc;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brisatra.mtc.ui.change_password.ChangePasswordActivity;
import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.ui.login.LoginActivity;
import com.brisatra.mtc.ui.profile.ProfileActivity;
import com.makeramen.roundedimageview.RoundedDrawable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends SessionTest {

    /**
     * Clicks the picture in the drawer header of a home screen and opens the profile screen it
     * starts.
     */
    private static ProfileActivity profile(Activity home) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getHeaderView(0).findViewById(R.id.iv_user_image).performClick();
        return next(home, ProfileActivity.class);
    }

    private static ChangePasswordActivity changePassword(String userName) {
        ProfileActivity profile = profile(home(userName, UserHomeActivity.class));
        profile.findViewById(R.id.btn_change_password).performClick();
        return next(profile, ChangePasswordActivity.class);
    }

    /**
     * Fills all three fields and presses submit; idle(0) first runs the tasks already due on the
     * main looper, so the click is taken.
     */
    private static void submit(ChangePasswordActivity screen, String old, String next, String confirm) {
        type(screen, R.id.et_old_password, old);
        type(screen, R.id.et_new_password, next);
        type(screen, R.id.et_confirm_new_password, confirm);
        idle(0);
        screen.findViewById(R.id.btn_submit).performClick();
    }

    @Test
    public void drawerHeaderImageOpensProfileWithTheUsersNameAndPicture() {
        ProfileActivity profile = profile(home("supervisor", SupervisorHomeActivity.class));
        assertEquals("Salim Al Harthy", ((TextView) profile.findViewById(R.id.tv_username)).getText().toString());
        // The picture from the stored URL replaces the 48 px placeholder, fitted to the view.
        ImageView image = profile.findViewById(R.id.iv_user_image);
        // Each pass advances the clock 50 ms so the image load can finish. The wait ends when the
        // drawable's bitmap has been scaled to the view's width.
        waitFor(() -> {
            idle(50);
            return ((RoundedDrawable) image.getDrawable()).getSourceBitmap().getWidth() == image.getWidth();
        });
        assertTrue(requested("GET /images/user2.png"));
    }

    @Test
    public void changedPasswordClosesTheScreenAndIsTheOneThatLogsIn() {
        ChangePasswordActivity screen = changePassword("rider");
        submit(screen, "123456", "abcdef", "abcdef");
        waitFor(screen::isFinishing);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());

        // The old password must now be refused, and the new one must reach the home screen.
        LoginActivity old = login("rider", "123456");
        snackbar(old, "Wrong user name or password");
        home("rider", "abcdef", UserHomeActivity.class);
    }

    @Test
    public void emptyOrMismatchedPasswordsShowTheirErrorsAndSendNothing() {
        ChangePasswordActivity screen = changePassword("rider3");
        // A password made only of spaces counts as empty.
        submit(screen, " ", "abcdef", "abcdef");
        assertEquals("Please enter your current password", fieldError(screen, R.id.et_old_password).toString());
        submit(screen, "123456", "", "abcdef");
        assertEquals("Please enter a new password", fieldError(screen, R.id.et_new_password).toString());
        submit(screen, "123456", "abcdef", "");
        assertEquals("Please confirm the new password", fieldError(screen, R.id.et_confirm_new_password).toString());
        // A confirmation that differs only in letter case is still a mismatch.
        submit(screen, "123456", "abcdef", "abcdeF");
        snackbar(screen, "The passwords do not match");
        // Gives any request time to go out before checking that none did.
        idle(100);
        assertFalse(requested("POST /users/change_password"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void wrongCurrentPasswordShowsTheServersMessageAndKeepsTheScreen() {
        ChangePasswordActivity screen = changePassword("rider");
        // The empty submit first leaves a field error; the later refusal by the server must clear
        // it and show the server's text instead.
        submit(screen, "", "abcdef", "abcdef");
        submit(screen, "654321", "abcdef", "abcdef");
        snackbar(screen, "The current password is wrong");
        assertNull(fieldError(screen, R.id.et_old_password));
        assertFalse(screen.isFinishing());
    }
}
