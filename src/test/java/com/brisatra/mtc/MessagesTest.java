/*
 * Tests the messages list opened from the rider's drawer. Chats that other users create through
 * api() show as rows that open their chat, an empty list offers a reload, swipe refresh reloads,
 * and failed loads show a toast or the no-internet view. Messages are sent before a load so that
 * the screen's next request finds them.
 */
package com.brisatra.mtc;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.ui.messages.MessagesActivity;
import com.brisatra.mtc.ui.messages.chat.ChatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;

public class MessagesTest extends MessagingBase {

    private MessagesActivity messages() {
        // Logs in as the rider and opens the list from the drawer, so each test starts with one
        // load already requested.
        return drawer(login("rider", UserHomeActivity.class), R.id.nav_messages, MessagesActivity.class);
    }

    @Test
    public void chatsAreListedAndARowOpensItsChat() throws Exception {
        // Sent before the screen opens, so its first load already has this chat.
        api("supervisor", "POST", "chats/send_message", "{\"receiver_id\":4,\"message\":\"The bus is late\"}");
        MessagesActivity screen = messages();
        // row(screen, 0) is null until the list has a bound first row.
        waitFor(() -> shown(screen, R.id.recycler_view) == View.VISIBLE && row(screen, 0) != null);
        assertEquals("Salim Al Harthy", text(row(screen, 0), R.id.tv_username));
        assertEquals("The bus is late", text(row(screen, 0), R.id.tv_user_last_message));

        row(screen, 0).itemView.performClick();
        // open pauses the list screen and builds the chat from the intent the list started.
        ChatActivity chat = open(screen, ChatActivity.class);
        assertEquals("Salim Al Harthy", chat.getTitle().toString());
        waitFor(() -> row(chat, 0) != null);
        assertEquals("The bus is late", text(row(chat, 0), R.id.receiver_text));
    }

    @Test
    public void emptyListReloadsAndSwipeRefreshReloads() throws Exception {
        MessagesActivity screen = messages();
        waitFor(() -> shown(screen, R.id.empty_view_container) == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(screen, R.id.reload_btn));

        api("driver", "POST", "chats/send_message", "{\"receiver_id\":4,\"message\":\"Hello\"}");
        screen.findViewById(R.id.reload_btn).performClick();
        // The progress bar shows at once, before the reload's answer arrives.
        assertEquals(View.VISIBLE, shown(screen, R.id.progress_bar));
        waitFor(() -> shown(screen, R.id.recycler_view) == View.VISIBLE);
        assertEquals(1, rows(screen));

        // A location message with empty text; the list shows it with a fixed label instead, as
        // checked below.
        api("rider3", "POST", "chats/send_message", "{\"receiver_id\":4,\"message\":\"\",\"is_location\":1,\"lat\":23.6,\"lng\":58.4}");
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener"); // the swipe gesture's callback
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(screen.findViewById(R.id.swipe_container))).onRefresh();
        waitFor(() -> shown(screen, R.id.recycler_view) == View.VISIBLE);
        // There are two chats now, and the newest one, the location message, comes first.
        assertEquals(2, rows(screen));
        assertEquals("Shared my location", text(row(screen, 0), R.id.tv_user_last_message));
    }

    @Test
    public void failedLoadShowsNoInternetOfflineElseAToastAndTheEmptyState() throws Exception {
        MessagesActivity screen = messages();
        waitFor(() -> shown(screen, R.id.empty_view_container) == View.VISIBLE);
        // Calls fail but the device stays online, which gives the toast and the empty state.
        callsFail(true);
        screen.findViewById(R.id.reload_btn).performClick();
        waitFor(() -> shown(screen, R.id.reload_btn) == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(screen, R.id.empty_view_container));
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());

        // callsFail(false) keeps calls failing and also removes the network, so the screen shows
        // the no-internet view.
        callsFail(false);
        screen.findViewById(R.id.reload_btn).performClick();
        waitFor(() -> shown(screen, R.id.internet_error_view_container) == View.VISIBLE);
        assertEquals(View.GONE, shown(screen, R.id.empty_view_container));
        assertEquals(View.VISIBLE, shown(screen, R.id.reload_btn));
    }
}
