// Stand-in for the Google Maps Android SDK, which is not served here: called with the GoogleMap
// once SupportMapFragment.getMapAsync has made it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
