/*
 * Holds message text, latitude, longitude and an is_location int set by the constructor; with no
 * getters, these fields are reachable only through reflection.
 */
package com.brisatra.mtc.data.request;

public class GeneralMessageRequest extends BaseRequest {

    private String message;
    private double lat;
    private double lng;
    private int is_location;

    public GeneralMessageRequest(String message, double lat, double lng, int is_location) {
        this.message = message;
        this.lat = lat;
        this.lng = lng;
        this.is_location = is_location;
    }
}
