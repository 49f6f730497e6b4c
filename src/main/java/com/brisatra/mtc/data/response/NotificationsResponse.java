/*
 * Adds a list of NotificationData in the field notifications to the base message and status; it is
 * null until set.
 */
package com.brisatra.mtc.data.response;

import com.brisatra.mtc.data.entity.NotificationData;

import java.util.List;

public class NotificationsResponse extends BaseResponse {

    private List<NotificationData> notifications;

    public List<NotificationData> getNotifications() {
        return notifications;
    }
}
