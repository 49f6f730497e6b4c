/*
 * Holds a station_id plus message text, latitude, longitude and is_location, all set by the
 * constructor; with no getters, only reflection reads them.
 */
package com.brisatra.mtc.data.request;

public class StationMessageRequest extends BaseRequest {

    private int station_id;
    private String message;
    private double lat;
    private double lng;
    private int is_location;

    public StationMessageRequest(int station_id, String message, double lat, double lng, int is_location) {
        this.station_id = station_id;
        this.message = message;
        this.lat = lat;
        this.lng = lng;
        this.is_location = is_location;
    }
}
