/*
 * Holds a latitude, a longitude and a check_in_out int, all set once in the constructor and read
 * through getters; the int is not checked.
 */
package com.brisatra.mtc.data.request;

public class CheckInRequest extends BaseRequest {

    private double lat;
    private double lng;
    private int check_in_out;

    public CheckInRequest(double lat, double lng, int checkInOrOut) {
        this.lat = lat;
        this.lng = lng;
        this.check_in_out = checkInOrOut;
    }

    public int getCheck_in_out() {
        return check_in_out;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
