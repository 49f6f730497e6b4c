// Stand-in for Firebase Cloud Messaging, which is not served here: a plain Service whose message
// and token hooks do nothing until a subclass overrides them. No push connection is made.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
