// Stand-in for the Google Maps Android SDK, which is not served here: makes BitmapDescriptors that
// hold a resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        // No maps initialisation is needed first, unlike the SDK's factory.
        return new BitmapDescriptor(resourceId);
    }
}
