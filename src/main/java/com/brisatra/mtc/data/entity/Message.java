/*
 * Chat message carrying the sender's id, name and photo, a text, a time, a sent flag and optional
 * coordinates, with is_location recording which constructor built it. The fields are
 * package-private so Message$$Parcelable can read and write them directly.
 */
package com.brisatra.mtc.data.entity;

import org.parceler.Parcel;

@Parcel
public class Message {
    int id;
    int is_location;
    int user_id;

    String user_name;
    String message;
    String user_photo;
    String time;
    double lat;
    double lng;
    boolean isSent;

    /**
     * Text form: is_location is 0 and lat and lng keep their 0.0 default. Neither constructor sets
     * id, user_name or user_photo.
     */
    public Message(int user_id,String message,String time){
        this.message=message;
        this.time = time;
        this.user_id=user_id;
        isSent = false;
        is_location = 0;
    }
    /**
     * Location form: like the text form, but it stores the coordinates and sets is_location to 1.
     */
    public Message(int user_id,String message,String time,double lat,double lng){
        this.message=message;
        this.time = time;
        this.user_id=user_id;
        isSent = false;
        this.lat = lat;
        this.lng = lng;
        is_location = 1;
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

    public String getTime() {
        return time;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_photo() {
        return user_photo;
    }

    /**
     * Returns the int flag, which the constructors set to 1 or 0, not a boolean.
     */
    public int isLocation() {
        return is_location;
    }
    public boolean isSent(){
        return isSent;
    }

    public void setSent(boolean sent) {
        isSent = sent;
    }
}
