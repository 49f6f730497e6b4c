/*
 * Holds a latitude, a longitude and a bus id, set once by the constructor and afterwards only read
 * through getters.
 */
package com.brisatra.mtc.data.entity;

public class BusLocation {
    private double lat;
    private double lng;
    private String bus_id;

    public BusLocation(double lat, double lng, String bus_id) {
        this.lat = lat;
        this.lng = lng;
        this.bus_id = bus_id;
    }

    public String getBus_id() {
        return bus_id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
