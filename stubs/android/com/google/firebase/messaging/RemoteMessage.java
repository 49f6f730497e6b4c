// Stand-in for Firebase Cloud Messaging, which is not served here: a received push message with
// its data map and, for notification messages, a title and body. The two constructors are
// stand-in extras for making messages in the app or in tests.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;
    private final Notification notification;

    /** Stand-in constructor: a data message. */
    public RemoteMessage(Map<String, String> data) {
        this.data = data == null ? Collections.<String, String>emptyMap()
                : Collections.unmodifiableMap(new LinkedHashMap<>(data));
        this.notification = null;
    }

    /** Stand-in constructor: a notification-only message. */
    public RemoteMessage(String title, String body) {
        this.data = Collections.emptyMap();
        this.notification = new Notification(title, body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        private Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
