/*
 * Exposes a sender's id, name and photo read-only. The package-private fields are filled only from
 * inside the package or by reflection.
 */
package com.brisatra.mtc.data.response.push;

/**
 * The sender of a chat push (type 7). These fields have no setters.
 */
public class NotificationUser {

    int user_id;
    String user_name;
    String user_photo;

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }
}
