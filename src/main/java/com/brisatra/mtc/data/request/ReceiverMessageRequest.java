/*
 * Holds a receiver_id plus message text, latitude, longitude and is_location, all set once in the
 * constructor; there are no getters.
 */
package com.brisatra.mtc.data.request;

public class ReceiverMessageRequest extends BaseRequest {

    private int receiver_id;
    private String message;
    private double lat;
    private double lng;
    private int is_location;

    public ReceiverMessageRequest(int receiverId, String message, double lat, double lng, int is_location) {
        this.receiver_id = receiverId;
        this.message = message;
        this.lat = lat;
        this.lng = lng;
        this.is_location = is_location;
    }
}
