/*
 * Tests the notifications list opened from the rider's home menu. Rows show the message and the
 * sender, and a notification with a location starts navigation to its point. Pushes of type 8 and
 * 9 each cause exactly one reload, and the empty, failed and no-internet states offer a reload.
 * Each load is detected through the backend's count of the notifications call.
 */
package com.brisatra.mtc;

import android.content.Intent;
import android.view.View;

import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.ui.notifications.NotificationsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends MessagingBase {

    private NotificationsActivity notifications() {
        UserHomeActivity home = login("rider", UserHomeActivity.class);
        shadowOf(home).clickMenuItem(R.id.action_notification);
        // The menu item starts the screen, and open pauses the home and builds it.
        return open(home, NotificationsActivity.class);
    }

    @Test
    public void listFromTheHomeMenuNavigatesToALocationAndReloadsOnPushes() {
        NotificationsActivity screen = notifications();
        // Waiting for row 2 means at least three notifications are bound.
        waitFor(() -> shown(screen, R.id.recycler_view) == View.VISIBLE && row(screen, 2) != null);
        assertEquals("The bus is waiting here", text(row(screen, 0), R.id.tv_message));
        assertEquals("Salim Al Harthy", text(row(screen, 0), R.id.tv_name));
        // The second row's navigate button is hidden, while the first row's button starts
        // navigation.
        assertEquals(View.GONE, row(screen, 1).itemView.findViewById(R.id.btn_navigate).getVisibility());
        row(screen, 0).itemView.findViewById(R.id.btn_navigate).performClick();
        Intent navigation = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, navigation.getAction());
        // The intent's data holds the first notification's point as lat,lng.
        assertEquals("google.navigation:q=23.611,58.423", navigation.getDataString());

        for (String type : new String[]{"8", "9"}) {
            // Counted before the push, so the wait can look for exactly one new load.
            long loads = count("push_notifications/notifications");
            push("notification_type", type, "body", "Bus news");
            // The check uses == rather than >, so a push that causes two loads does not pass.
            waitFor(() -> count("push_notifications/notifications") == loads + 1 && shown(screen, R.id.recycler_view) == View.VISIBLE);
        }
        // The pushes reload the list but start no screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void emptyFailedAndNoInternetStatesReload() throws Exception {
        // Cleared before the screen opens, so the first load comes back empty.
        backend.clearNotifications(4);
        NotificationsActivity screen = notifications();
        waitFor(() -> shown(screen, R.id.empty_view_container) == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(screen, R.id.reload_btn));

        callsFail(true);
        screen.findViewById(R.id.reload_btn).performClick();
        // Shown at once, before the failing call returns.
        assertEquals(View.VISIBLE, shown(screen, R.id.progress_bar));
        waitFor(() -> shown(screen, R.id.empty_view_container) == View.VISIBLE);
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());

        callsFail(false);
        screen.findViewById(R.id.reload_btn).performClick();
        waitFor(() -> shown(screen, R.id.internet_error_view_container) == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(screen, R.id.reload_btn));
    }
}
