/*
 * Sends push messages to the rider's app and checks the notifications it posts, read from
 * Robolectric's shadow of the NotificationManager. The private helpers get the manager, list every
 * posted notification, pick one by its body text and recover the Intent its content PendingIntent
 * would start. The tests push data and then assert on what those helpers return. The settings
 * switches and the ringtone picker decide whether a push is posted at all, and with which sound
 * and vibration, so the first test changes them between pushes. The last test starts the splash
 * with push extras, as a tapped notification does, and follows it through the home to the screen
 * the push names.
 */
package com.brisatra.mtc;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.brisatra.mtc.data.prefs.AppPreferences;
import com.brisatra.mtc.data.services.notifications.MyFirebaseMessagingService;
import com.brisatra.mtc.ui.choose_language.ChooseLanguageActivity;
import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.ui.messages.chat.ChatActivity;
import com.brisatra.mtc.ui.notifications.NotificationsActivity;
import com.brisatra.mtc.ui.settings.SettingsActivity;
import com.brisatra.mtc.ui.splash.SplashActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends MessagingBase {

    private static NotificationManager manager() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static List<Notification> posted() {
        return shadowOf(manager()).getAllNotifications();
    }

    /**
     * Takes the first notification whose EXTRA_TEXT equals the push body. When none was posted,
     * Optional.get throws NoSuchElementException, and that exception fails the test instead of an
     * assertion message.
     */
    private static Notification posted(String text) {
        return posted().stream().filter(n -> text.equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
    }

    /**
     * The shadow of the content PendingIntent keeps the Intent it was built from, so the test can
     * check which screen a tap would start without tapping.
     */
    private static Intent opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void settingsTurnNotificationsOnWithVibrationAndTheChosenRingtone() {
        UserHomeActivity home = login("rider", UserHomeActivity.class);
        push("notification_type", "8", "body", "The bus is waiting here");
        // The notification switch is still off after login, so this push posts nothing; this is
        // the baseline that the switch click below changes.
        assertEquals(0, posted().size());

        SettingsActivity settings = drawer(home, R.id.nav_settings, SettingsActivity.class);
        SwitchCompat on = settings.findViewById(R.id.switch_notification), vibration = settings.findViewById(R.id.switch_vibration);
        assertFalse(on.isChecked() || vibration.isChecked());
        on.performClick();
        vibration.performClick();
        settings.findViewById(R.id.ll_ringtone).performClick();
        // Tapping the ringtone row starts the system ringtone picker for a result; the test
        // answers that same intent below with RESULT_OK and a picked Uri.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri chosen = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, chosen));
        // The picked Uri is shown as text in the ringtone row.
        assertEquals(chosen.toString(), ((TextView) settings.findViewById(R.id.tv_ringtone)).getText().toString());
        // A new SettingsActivity reads both switches back, which shows the clicks were stored and
        // not only drawn.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(again.<SwitchCompat>findViewById(R.id.switch_notification).isChecked() && again.<SwitchCompat>findViewById(R.id.switch_vibration).isChecked());

        push("notification_type", "8", "body", "The bus is waiting here");
        Notification n = posted("The bus is waiting here");
        assertEquals(NotificationsActivity.class.getName(), opens(n).getComponent().getClassName());
        // Sound and vibration are checked on the notification and on its channel, because on
        // Android versions with channels the channel's settings are the ones used.
        assertEquals(chosen, n.sound);
        assertEquals(chosen, manager().getNotificationChannel(n.getChannelId()).getSound());
        assertTrue(n.vibrate.length > 0);
        assertArrayEquals(n.vibrate, manager().getNotificationChannel(n.getChannelId()).getVibrationPattern());

        vibration.performClick(); // off again: the next notification does not vibrate
        push("notification_type", "9", "body", "Leaving late");
        Notification later = posted("Leaving late");
        // With vibration off, the notification has no pattern and its channel does not vibrate,
        // while the ringtone picked earlier still applies.
        assertNull(later.vibrate);
        assertFalse(manager().getNotificationChannel(later.getChannelId()).shouldVibrate());
        assertEquals(chosen, later.sound);
    }

    @Test
    public void chatPushesOutsideTheirChatAndPlainPushesPostNotifications() {
        UserHomeActivity home = login("rider", UserHomeActivity.class);
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(home.getPackageName());
        // Resolves the FCM MESSAGING_EVENT intent within the app's package, which checks that the
        // manifest sends pushes to MyFirebaseMessagingService.
        assertEquals(MyFirebaseMessagingService.class.getName(), home.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name);
        // Notifications are turned on directly in the preferences here, not through the settings
        // screen used in the first test.
        AppPreferences.getInstance().setNotificationEnabled(true);

        // A type 7 push carries the sender's id, name and photo URL on the test backend. Its
        // notification gets a large icon and opens ChatActivity, with the id string "2" turned
        // into the int extra receiverID 2.
        push("notification_type", "7", "body", "Hi", "user_id", "2", "user_name", "Salim Al Harthy", "user_photo", backend.baseUrl() + "images/user2.png");
        Notification chat = posted("Hi");
        assertTrue(chat.extras.containsKey(Notification.EXTRA_LARGE_ICON));
        Intent opens = opens(chat);
        assertEquals(ChatActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(2, opens.getIntExtra("receiverID", -1));
        assertEquals("Salim Al Harthy", opens.getStringExtra("receiverName"));

        // A RemoteMessage built from two strings goes straight to onMessageReceived; the
        // notification posted for it has the first string as its title.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage("Holiday", "No buses on Friday"));
        assertEquals("Holiday", posted("No buses on Friday").extras.getString(Notification.EXTRA_TITLE));
        // Pushes that arrive while the home is shown start no screen; they only post
        // notifications.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Starts the app as a tap on a push does: the splash gets the push's data as string extras. */
    private static <T extends Activity> T tapPush(Class<T> opened, String... pairs) {
        // The pairs must come as key, value, key, value; an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("collapse_key", "com.brisatra.mtc");
        for (int i = 0; i < pairs.length; i += 2) launch.putExtra(pairs[i], pairs[i + 1]);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Three seconds of idle time let the splash delay pass, so the splash starts the home,
        // which then starts the screen the push names.
        idle(3000);
        return open(open(splash, UserHomeActivity.class), opened);
    }

    @Test
    public void aTappedPushOpensItsChatOrTheNotificationsThroughTheSplashAndHome() {
        // The language is chosen first so that the splash goes on to the home later, not to the
        // language screen; the login screen it starts is only taken off the queue.
        ChooseLanguageActivity first = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        first.findViewById(R.id.btn_english).performClick();
        shadowOf(first).getNextStartedActivity(); // its login screen: login() opens one
        login("rider", UserHomeActivity.class);

        ChatActivity chat = tapPush(ChatActivity.class, "notification_type", "7", "user_id", "2", "user_name", "Salim Al Harthy", "body", "Hi");
        assertEquals(2, chat.getIntent().getIntExtra("receiverID", -1));
        // The chat's title is the sender's name, and the stored push data is cleared once the chat
        // has opened from it.
        assertEquals("Salim Al Harthy", chat.getTitle().toString());
        assertNull(AppPreferences.getInstance().getNotificationMessageData());

        tapPush(NotificationsActivity.class, "notification_type", "9", "body", "Leaving late");
        // After a type 9 tap has opened the notifications, the stored notification type is back at
        // 0.
        assertEquals(0, AppPreferences.getInstance().getNotificationType());
    }
}
