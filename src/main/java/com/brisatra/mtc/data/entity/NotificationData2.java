package com.brisatra.mtc.data.entity;

/**
 * Has no constructor or setters, so fields stay null, 0 or 0.0 unless filled by reflection.
 * is_location is an int flag, as in Message.
 */
public class NotificationData2 {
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

    public int is_location() {
        return is_location;
    }
}
