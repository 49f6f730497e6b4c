/*
 * Pairs a current and a previous android Location and exposes their coordinates, with getLatLng
 * turning the current one into a maps LatLng.
 */
package com.brisatra.mtc.data.entity;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

public class LocationData {
    private Location location;
    private Location lastLocation;

    /**
     * Leaves both locations null; the coordinate getters and getLatLng dereference them, so
     * setLocation and setLastLocation must run first or those calls throw NullPointerException.
     */
    public LocationData(){

    }
    public LocationData(Location location, Location lastLocation) {
        this.location = location;
        this.lastLocation = lastLocation;
    }

    public double getLastLat(){
       return  lastLocation.getLatitude();
    }

    public double getLastLng(){
        return  lastLocation.getLongitude();
    }
    public Location getLastLoc() {
        return lastLocation;
    }

    public double getLat(){
        return  location.getLatitude();
    }

    /**
     * Builds a new LatLng on each call, from the current location only.
     */
    public LatLng getLatLng(){
        return new LatLng(getLat(),getLng());
    }

    public double getLng(){
        return  location.getLongitude();
    }

    public Location getLoc() {
        return location;
    }

    public void setLastLocation(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    public void setLocation(Location location) {
        this.location = location;
    }
}
