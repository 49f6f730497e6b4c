// Stand-in for the Google Maps Android SDK, which is not served here: an icon reference that only
// holds the drawable resource id it was made from; nothing is decoded or drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
