/*
 * Geofence record holding a request id, a transition code and an organization flag; its
 * package-private fields and no-arg constructor let GeofenceObject$$Parcelable in the same package
 * fill it field by field.
 */
package com.brisatra.mtc.data.entity;

import org.parceler.Parcel;

@Parcel
public class GeofenceObject {
    int geofenceTransition;
    String requestId;
    boolean isOrganization;

    public GeofenceObject(){}

    public GeofenceObject(String requestId, int geofenceTransition,boolean isOrganization) {
        this.requestId = requestId;
        this.geofenceTransition = geofenceTransition;
        this.isOrganization = isOrganization;
    }

    public int getGeofenceTransition() {
        return geofenceTransition;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isOrganization() {
        return isOrganization;
    }
}
