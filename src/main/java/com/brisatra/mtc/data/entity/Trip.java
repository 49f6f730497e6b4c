/*
 * Trip record with an id, a direction code, a route path of GeoPoint values and a list of
 * stations, exposed through getters only.
 */
package com.brisatra.mtc.data.entity;

import java.util.List;

public class Trip {
    private int trip_id;
    private int direction;
    private List<GeoPoint> route_path;
    private List<Station> stations;

    public int getDirection() {
        return direction;
    }

    /**
     * Returns the stored list itself, so a change made by a caller also changes this Trip.
     */
    public List<GeoPoint> getRoute_path() {
        return route_path;
    }

    public List<Station> getStations() {
        return stations;
    }

    public int getTrip_id() {
        return trip_id;
    }
}
