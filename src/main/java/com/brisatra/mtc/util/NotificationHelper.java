/*
 * Builds notifications whose sound and vibration come from the stored preferences, and posts them
 * only while notifications are on. buildNotification writes the chosen sound and vibration into
 * the channel id and onto the notification itself. From Android O on, showNotification reads those
 * fields back to create the channel, so a notification should come from buildNotification before
 * it is shown. One shared instance is created on first use.
 */
package com.brisatra.mtc.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.prefs.AppPreferences;

/**
 * Builds and posts system notifications as the user's settings say: none while notifications are
 * off, the chosen ringtone, and vibration only when it is on.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "mtc_notifications";
    /**
     * Android vibration pattern in milliseconds, alternating wait and buzz: start at once, buzz
     * 300, pause 200, buzz 300.
     */
    private static final long[] VIBRATION = {0, 300, 200, 300};
    private static NotificationHelper instance;

    /**
     * Synchronized so that two first calls on different threads still create a single instance.
     */
    public static synchronized NotificationHelper getInstance() {
        if (instance == null) {
            instance = new NotificationHelper();
        }
        return instance;
    }

    public Uri getDefaultRingtone() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    public Notification buildNotification(Context context, Bitmap largeIcon, String title, String body,
                                          PendingIntent pendingIntent, boolean ongoing) {
        AppPreferences prefs = AppPreferences.getInstance();
        // The stored ringtone text becomes the sound URI, used both in the channel id below and on
        // the notification.
        Uri sound = Uri.parse(prefs.getNotificationRingtone());
        // From O on a channel keeps the sound and vibration it was made with, so each choice has its own channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,
                CHANNEL_ID + (prefs.isNotificationVibrationEnabled() ? "_vibrate_" : "_") + sound)
                .setSmallIcon(R.drawable.ic_app_icon)
                .setLargeIcon(largeIcon)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setContentIntent(pendingIntent)
                .setAutoCancel(!ongoing)
                .setOngoing(ongoing);
        Notification notification = builder.build();
        // Set here, as NotificationCompat leaves both off for a channel from O on; showNotification
        // makes the channel from them.
        notification.sound = sound;
        // Null means no vibration; showNotification turns it into a channel with vibration
        // disabled.
        notification.vibrate = prefs.isNotificationVibrationEnabled() ? VIBRATION : null;
        return notification;
    }

    /**
     * Posts the notification under the id, replacing one with the same id; nothing is posted while
     * notifications are turned off.
     */
    public void showNotification(Context context, Notification notification, int id) {
        // The setting is read at post time, so a notification built while enabled is still dropped
        // if notifications were turned off since.
        if (!AppPreferences.getInstance().isNotificationEnabled()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id carries the settings: with vibration on it is the channel id plus "_vibrate_"
            // plus the sound URI, otherwise "_" plus the URI, so each combination gets its own
            // channel. All of them share one visible name.
            NotificationChannel channel = new NotificationChannel(notification.getChannelId(),
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(notification.sound, notification.audioAttributes);
            channel.enableVibration(notification.vibrate != null);
            channel.setVibrationPattern(notification.vibrate);
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        // A notification posted under the same id replaces the earlier one.
        NotificationManagerCompat.from(context).notify(id, notification);
    }
}
