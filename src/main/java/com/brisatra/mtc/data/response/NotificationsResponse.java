package com.brisatra.mtc.data.response;

import com.brisatra.mtc.data.entity.NotificationData2;

import java.util.List;

public class NotificationsResponse extends BaseResponse {

    /**
     * Holds NotificationData2 items, not the NotificationData that AppPreferences stores.
     */
    private List<NotificationData2> notifications;

    public List<NotificationData2> getNotifications() {
        return notifications;
    }
}
