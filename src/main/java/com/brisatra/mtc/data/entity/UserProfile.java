/*
 * User profile holding an id, name, image, API token and connection id, a role, bus and
 * organization ids with the organization's coordinates, station ids for both trip directions, and
 * attendance, arrival and connection flags. The constructor sets only name and image, three status
 * flags have setters, and nothing else here assigns the fields.
 */
package com.brisatra.mtc.data.entity;

public class UserProfile {
    private int id;
    private String name;
    private String image;
    private String api_token;
    private String connection_id;
    private boolean status_attend_on_going;
    private boolean status_attend_back_trip;
    private boolean status_arrived;
    private boolean status_connection;
    private int role_id;
    private int bus_id;
    private int organization_id;
    private int going_trip_station_id;
    private int back_trip_station_id;
    private double organization_lat;
    private double organization_lng;

    /**
     * Until filled from outside this class, the ids read 0, the coordinates 0.0, the flags false,
     * and api_token and connection_id null.
     */
    public UserProfile(String name, String image) {
        this.name = name;
        this.image = image;
    }

    public String getApi_token() {
        return api_token;
    }

    public int getBack_trip_station_id() {
        return back_trip_station_id;
    }

    public int getBus_id() {
        return bus_id;
    }

    public String getConnection_id() {
        return connection_id;
    }

    public int getGoing_trip_station_id() {
        return going_trip_station_id;
    }

    public int getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public int getOrganization_id() {
        return organization_id;
    }

    public double getOrganization_lat() {
        return organization_lat;
    }

    public double getOrganization_lng() {
        return organization_lng;
    }

    public int getRole_id() {
        return role_id;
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

    public boolean isStatus_connection() {
        return status_connection;
    }

    /**
     * These three setters are the only way this class changes a field after construction;
     * status_connection has a getter but no setter.
     */
    public void setStatus_arrived(boolean status_arrived) {
        this.status_arrived = status_arrived;
    }

    public void setStatus_attend_back_trip(boolean status_attend_back_trip) {
        this.status_attend_back_trip = status_attend_back_trip;
    }

    public void setStatus_attend_on_going(boolean status_attend_on_going) {
        this.status_attend_on_going = status_attend_on_going;
    }
}
