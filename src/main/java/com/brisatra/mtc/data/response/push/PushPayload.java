/*
 * Plain holder of body, message and notification_type; the fields are package-private, so classes
 * in this package can set them directly.
 */
package com.brisatra.mtc.data.response.push;

public class PushPayload {

    String body;
    String message;
    int notification_type;

    public String getBody() {
        return body;
    }

    public String getMessage() {
        return message;
    }

    public int getNotification_type() {
        return notification_type;
    }
}
