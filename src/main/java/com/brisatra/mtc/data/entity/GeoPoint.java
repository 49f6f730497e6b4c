/*
 * Holds one coordinate pair and turns it into the maps LatLng type for drawing.
 */
package com.brisatra.mtc.data.entity;

import com.google.android.gms.maps.model.LatLng;

/**
 * A point of a route, filled by reflection from the API.
 */
public class GeoPoint {
    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * A new LatLng is built on each call.
     */
    public LatLng getLocationLatLng() {
        return new LatLng(lat, lng);
    }
}
