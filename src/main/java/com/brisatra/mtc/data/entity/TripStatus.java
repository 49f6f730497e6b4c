/*
 * Read-only snapshot of a trip's state: check-in, check-out, attendance and arrival flags,
 * permission flags, a force_logout code, outbound and return start and end points, and the Trip
 * itself. Nothing in this class assigns the fields, so unset booleans read false, force_logout
 * reads 0 and the object fields read null.
 */
package com.brisatra.mtc.data.entity;

public class TripStatus {
    private boolean can_check_in_out_org;
    private boolean status_check_in;
    private boolean status_check_out;

    private boolean status_attend_on_going;
    private boolean status_attend_back_trip;

    private boolean status_arrived;
    private boolean is_trip_running;
    private boolean can_check_manually;
    private int force_logout;

    /**
     * start_point and end_point pair with back_start_point and back_end_point, which each have
     * their own getter.
     */
    private GeoPoint start_point;
    private GeoPoint end_point;

    private GeoPoint back_start_point;
    private GeoPoint back_end_point;

    private Trip  trip;

    public GeoPoint getBack_end_point() {
        return back_end_point;
    }

    public GeoPoint getBack_start_point() {
        return back_start_point;
    }

    public GeoPoint getEnd_point() {
        return end_point;
    }

    /**
     * force_logout is an int rather than a boolean, and this class gives its values no meaning.
     */
    public int getForce_logout() {
        return force_logout;
    }

    public GeoPoint getStart_point() {
        return start_point;
    }

    public Trip getTrip() {
        return trip;
    }

    public boolean isCan_check_in_out_org() {
        return can_check_in_out_org;
    }

    public boolean isCan_check_manually() {
        return can_check_manually;
    }

    public boolean isIs_trip_running() {
        return is_trip_running;
    }

    public boolean isStatus_arrived() {
        return status_arrived;
    }

    public boolean isStatus_attend_back_trip() {
        return status_attend_back_trip;
    }

    public boolean isStatus_attend_on_going() {
        return status_attend_on_going;
    }

    public boolean isStatus_check_in() {
        return status_check_in;
    }

    public boolean isStatus_check_out() {
        return status_check_out;
    }
}
