/*
 * Carries the details of a push notification, with a sender, an optional location and a time, and
 * exposes them through read-only getters.
 */
package com.brisatra.mtc.data.entity;

/**
 * Has no setters: a push's sender is set by the constructor, other fields stay null, 0 or 0.0
 * unless filled by reflection. is_location is an int flag, as in Message.
 */
public class NotificationData {
    private String message;

    private int notification_type;
    private int is_location;
    private int id;
    private double lng;
    private String user_name;
    private int sender_id;
    private String user_photo;
    private double lat;
    private String time;

    /**
     * Only the sender's id and name are set here; message, time, location and type keep their
     * defaults.
     */
    public NotificationData(int userId, String userName) {
        this.sender_id = userId;
        this.user_name = userName;
    }

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getMessage() {
        return message;
    }

    public int getNotification_type() {
        return notification_type;
    }

    public int getSender_id() {
        return sender_id;
    }

    public String getTime() {
        return time;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    /**
     * Returns the raw int flag, not a boolean, so callers compare it with a number.
     */
    public int is_location() {
        return is_location;
    }

    /**
     * Returns the same value as getSender_id.
     */
    public int getUserID() {
        return sender_id;
    }

    /**
     * Returns the same value as getUser_name.
     */
    public String getUserName() {
        return user_name;
    }
}
