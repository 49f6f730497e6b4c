/*
 * Holds one stop's id, coordinates and the list of riders tied to it.
 */
package com.brisatra.mtc.data.entity;

import java.util.List;

/**
 * A stop of a trip with the riders who board or leave there, filled by reflection from the API.
 */
public class Station {
    private int id;
    private double lat;
    private double lng;
    private List<UserProfile> users;

    public int getId() {
        return id;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    /**
     * The list has no initializer, so it is null when it was never filled.
     */
    public List<UserProfile> getUsers() {
        return users;
    }
}
