/*
 * Turns incoming FCM pushes into either a system notification or an in-app local broadcast. For
 * data payloads, the string map is turned into a PushPayload, and for chat (type 7) into a
 * NotificationUser, by going through JSON with Gson. A chat push for the user whose chat screen is
 * in the foreground is only broadcast. Every other push goes to sendNotification, which picks the
 * notification id, icon and tap target by type, and for non-chat types also broadcasts. Broadcasts
 * use the ".broadcast" action with the type under EXTRA_NOTIFICATION, which BaseActivity's
 * receiver listens for while resumed.
 */
package com.brisatra.mtc.data.services.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.content.LocalBroadcastManager;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.response.push.NotificationUser;
import com.brisatra.mtc.data.response.push.PushPayload;
import com.brisatra.mtc.ui.messages.chat.ChatActivity;
import com.brisatra.mtc.ui.notifications.NotificationsActivity;
import com.brisatra.mtc.util.AppUtils;
import com.brisatra.mtc.util.NotificationHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import timber.log.Timber;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Extra key for the notification type. BaseActivity reads the same literal with a default of
     * -1, so -1 means no type.
     */
    public static final String EXTRA_NOTIFICATION = ".notification";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Timber.d("Message data payload: " + remoteMessage.getData());

            Gson gson = new Gson();
            // The data map is written back out as JSON so Gson can bind its entries to
            // PushPayload's fields by name.
            PushPayload payload = gson.fromJson(gson.toJson(remoteMessage.getData()), PushPayload.class);

            Map<String, String> map = remoteMessage.getData();
            String message = payload.getBody();
            int notificationType = payload.getNotification_type();

            // type 7: new chat message
            if (notificationType == 7) {
                // Chat notification
                NotificationUser notificationUser = gson.fromJson(gson.toJson(map), NotificationUser.class);
                // if chat activity opened
                if (ChatActivity.isInForeground &&
                        ChatActivity.receiverId == notificationUser.getUser_id()) {
                    // The chat with this sender is already open, so no system notification is
                    // shown; the broadcast alone tells open screens that a message arrived.
                    broadcastNotification(notificationType);
                } else {
                    // chat activity not opened
                    sendNotification(getString(R.string.app_name), message, notificationType, notificationUser);
                }
            } else {
                // A null user sends every non-chat type down the generic branch of
                // sendNotification.
                sendNotification(getString(R.string.app_name), message, notificationType, null);
            }
        }

        // Check if message contains a notification payload.
        else if (remoteMessage.getNotification() != null) {
            Timber.d("Message notification payload: " + remoteMessage.getNotification());
            // Notification-only pushes get type -1, so they take the generic branch. The broadcast
            // they trigger is skipped by BaseActivity's receiver, which ignores -1.
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), -1, null);
        }
    }

    /**
     * Send a broadcast to get notified when a notification arrives
     *
     * @param notificationType type of the received notification
     */
    private void broadcastNotification(int notificationType) {
        // The action must match the IntentFilter that BaseActivity registers in onResume;
        // LocalBroadcastManager delivers it only inside this app's process.
        Intent intent = new Intent(".broadcast");
        intent.putExtra(EXTRA_NOTIFICATION, notificationType);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageTitle FCM message title received.
     * @param messageBody  FCM message body received.
     */
    private void sendNotification(String messageTitle, String messageBody,
                                  int notificationType, NotificationUser notificationUser) {
        // Empty fallback used when no screen matches the type, so tapping opens nothing specific.
        Intent intent = new Intent();
        Intent resultIntent = null;
        // The current time, truncated to int, gives each generic notification its own id, so it
        // does not replace an earlier one.
        int notificationId = (int) System.currentTimeMillis();
        Bitmap largeIcon = null;
        if (notificationType == 7 && notificationUser != null) {
            // The sender's id is used as both notification id and request code, so a new message
            // from the same sender replaces that sender's previous notification.
            notificationId = notificationUser.getUser_id();
            largeIcon = AppUtils.getBitmapFromUrl(notificationUser.getUser_photo());
            resultIntent = ChatActivity.createIntent(this, notificationUser.getUser_name(),
                    notificationUser.getUser_id(), false);
        } else {
            // types 8 and 9 open the notifications list
            if (notificationType == 8 || notificationType == 9) {
                resultIntent = NotificationsActivity.createIntent(this);
            }
            // Non-chat types are also broadcast. BaseActivity ignores 8 and 9 and navigates home
            // for any other type.
            broadcastNotification(notificationType);
        }

        // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same
        // request code, so a replaced chat notification opens with the latest data.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, resultIntent != null ? resultIntent : intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = NotificationHelper.getInstance().buildNotification(this, largeIcon, messageTitle, messageBody, pendingIntent, false);

        NotificationHelper.getInstance().showNotification(this, notification, notificationId /* ID of notification */);

    }
}
