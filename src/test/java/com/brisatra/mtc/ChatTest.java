/*
 * Tests the chat screen against the stub servers. A rider opens a chat with the supervisor through
 * the messages list, sends text and a location, taps a location row, and receives a chat push
 * while the chat is open. A supervisor broadcasts to one station and to everyone. Messages are
 * checked both in the list rows and by reading them back from the backend through api.
 */
package com.brisatra.mtc;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;

import com.brisatra.mtc.data.prefs.AppPreferences;
import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.ui.messages.MessagesActivity;
import com.brisatra.mtc.ui.messages.chat.ChatActivity;
import com.brisatra.mtc.ui.user_list.UserListActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends MessagingBase {

    /**
     * Types into the message field and presses send through click, so the limit of one click per
     * frame is respected.
     */
    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chat_message_view)).setText(text);
        click(chat, R.id.send_btn);
    }

    private static void click(ChatActivity chat, int id) {
        idle(10); // ButterKnife takes one click per frame
        chat.findViewById(id).performClick();
    }

    /** Waits until the row's progress bar hides: the server took the message. */
    private static String sent(ChatActivity chat, int position) {
        // The row may not exist yet when the check runs, so the wait covers both the row and its
        // hidden progress bar.
        waitFor(() -> row(chat, position) != null && row(chat, position).itemView.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return text(row(chat, position), R.id.sender_text);
    }

    private static JsonArray messages(String user, int with) throws Exception {
        // Asks the backend, as the given user, for the conversation with the user whose id is
        // with.
        return api(user, "POST", "chats/view_user_messages", "{\"user_id\":" + with + "}").getAsJsonArray("messages");
    }

    private ChatActivity riderChatWithSupervisor() throws Exception {
        // The supervisor writes first, so the rider's messages list has a row to open.
        api("supervisor", "POST", "chats/send_message", "{\"receiver_id\":4,\"message\":\"Good morning\"}");
        MessagesActivity list = drawer(login("rider", UserHomeActivity.class), R.id.nav_messages, MessagesActivity.class);
        waitFor(() -> row(list, 0) != null);
        row(list, 0).itemView.performClick();
        ChatActivity chat = open(list, ChatActivity.class);
        waitFor(() -> row(chat, 0) != null);
        return chat;
    }

    @Test
    public void textAndLocationAreSentAndMarkedSent() throws Exception {
        ChatActivity chat = riderChatWithSupervisor();
        // A message of only spaces is refused with a toast, and so is sharing before any location
        // update; no row is added for either.
        send(chat, "   ");
        assertEquals("The message could not be sent", ShadowToast.getTextOfLatestToast());
        click(chat, R.id.share_my_location_btn);
        assertEquals("Getting your location…", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(chat));

        // Spaces around the text are trimmed before sending, and the row shows its progress bar
        // until the server confirms.
        send(chat, "  Thank you  ");
        assertEquals(View.VISIBLE, row(chat, 1).itemView.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("Thank you", sent(chat, 1));
        assertEquals(1080, row(chat, 1).itemView.getWidth()); // rows fill the list
        Location here = new Location("gps");
        here.setLatitude(23.61);
        here.setLongitude(58.42);
        // Delivers a location on the local broadcast the screen listens to, so the next share has
        // a position to send.
        LocalBroadcastManager.getInstance(chat).sendBroadcast(new Intent(".broadcast").putExtra(".location", here));
        click(chat, R.id.share_my_location_btn);
        assertEquals("My location", sent(chat, 2));

        JsonArray got = messages("supervisor", 4);
        // The greeting plus the two sent messages, the last one stored as a location at the
        // broadcast coordinates.
        assertEquals(3, got.size());
        assertEquals("Thank you", got.get(1).getAsJsonObject().get("message").getAsString());
        JsonObject location = got.get(2).getAsJsonObject();
        assertEquals(1, location.get("is_location").getAsInt());
        assertEquals(23.61, location.get("lat").getAsDouble(), 1e-9);
        assertEquals(58.42, location.get("lng").getAsDouble(), 1e-9);
    }

    @Test
    public void locationRowOpensTheMapAndAChatPushReloadsTheOpenChat() throws Exception {
        api("supervisor", "POST", "chats/send_message", "{\"receiver_id\":4,\"message\":\"\",\"is_location\":1,\"lat\":23.5,\"lng\":58.3}");
        ChatActivity chat = riderChatWithSupervisor();
        // Tapping a location row starts a map view intent on a geo URI built from the row's
        // coordinates.
        row(chat, 0).itemView.performClick();
        Intent map = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:23.5,58.3?q=23.5,58.3", map.getDataString());

        api("supervisor", "POST", "chats/send_message", "{\"receiver_id\":4,\"message\":\"Are you ready?\"}");
        AppPreferences.getInstance().setNotificationEnabled(true);
        // A push of type 7 from the supervisor while the chat is open reloads the chat in place.
        // The new message shows up, no screen is started and no notification is posted.
        push("notification_type", "7", "body", "Are you ready?", "user_id", "2", "user_name", "Salim Al Harthy", "user_photo", "");
        waitFor(() -> row(chat, 2) != null);
        assertEquals("Are you ready?", text(row(chat, 2), R.id.receiver_text));
        assertNull(shadowOf(chat).getNextStartedActivity());
        assertEquals(0, shadowOf((NotificationManager) chat.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(crashes::add); // an answer that fails on the screen lands here
        try {
            int loads = count("chats/view_user_messages"), sends = count("chats/send_message");
            push("notification_type", "7", "body", "Are you ready?", "user_id", "2", "user_name", "Salim Al Harthy", "user_photo", "");
            idle(10);
            // Waits up to ten seconds until a reload has been requested and the main looper has
            // work queued, that is, until the reload's answer waits to be handled.
            for (long end = System.nanoTime() + 10_000_000_000L; System.nanoTime() < end
                    && (count("chats/view_user_messages") == loads || shadowOf(Looper.getMainLooper()).isIdle()); ) {
                Thread.sleep(10); // until the reload has its answer, still without the message sent next
            }
            ((EditText) chat.findViewById(R.id.chat_message_view)).setText("Coming");
            // Clicked right away, without idling, so the send starts while the reload's answer is
            // still queued.
            chat.findViewById(R.id.send_btn).performClick();
            waitFor(() -> count("chats/send_message") > sends);
            // Gives the send's answer time to arrive before the final idle runs everything queued;
            // any error from the two overlapping answers ends up in crashes.
            Thread.sleep(1000);
            idle(0);
            assertEquals(List.of(), crashes);
        } finally {
            // Restores the default Rx error handling for later tests.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void supervisorBroadcastsReachTheStationsRidersOrEveryone() throws Exception {
        SupervisorHomeActivity home = login("supervisor", SupervisorHomeActivity.class);
        // With 1 as the first argument, the list's broadcast chat targets station 1, as the title
        // shows.
        UserListActivity.start(home, 1, 1);
        UserListActivity station = open(home, UserListActivity.class);
        shadowOf(station).clickMenuItem(R.id.action_broadcast);
        ChatActivity chat = open(station, ChatActivity.class);
        assertEquals("Station(1)", chat.getTitle().toString());
        send(chat, "Bus arrives in 5 minutes");
        sent(chat, 0);
        assertEquals("Bus arrives in 5 minutes", messages("rider", 2).get(0).getAsJsonObject().get("message").getAsString());
        // A rider who is not at that station has no messages from the supervisor.
        assertEquals(0, messages("rider2", 2).size());

        // With -1 the broadcast goes to all users, and every account in the loop must see it among
        // its chats.
        UserListActivity.start(home, -1, 1);
        UserListActivity all = open(home, UserListActivity.class);
        shadowOf(all).clickMenuItem(R.id.action_broadcast);
        ChatActivity toAll = open(all, ChatActivity.class);
        assertEquals("All users", toAll.getTitle().toString());
        send(toAll, "No trip tomorrow");
        sent(toAll, 0);
        for (String user : new String[]{"rider", "rider2", "rider3", "driver"}) {
            assertTrue(user, api(user, "GET", "chats/view_all_chats", null).toString().contains("No trip tomorrow"));
        }
    }
}
