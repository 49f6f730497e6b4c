// Stand-in for the Google Maps Android SDK, which is not served here: a marker kept as a plain
// object by GoogleMap; showInfoWindow asks the map's InfoWindowAdapter for a View and keeps it.
// Nothing is drawn.
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.function.Consumer;
import java.util.function.Function;

public final class Marker {
    private final Function<Marker, View> infoWindowSource;
    private final Consumer<Marker> onRemove;
    private LatLng position;
    private final String title;
    private final String snippet;
    private Object tag;
    private View infoWindow;
    private boolean infoWindowShown;
    private boolean removed;

    /**
     * Stand-in constructor, used by GoogleMap.addMarker: infoWindowSource renders the info window
     * through the map's adapter, onRemove takes the marker off the map.
     */
    public Marker(MarkerOptions options, Function<Marker, View> infoWindowSource,
            Consumer<Marker> onRemove) {
        this.infoWindowSource = infoWindowSource;
        this.onRemove = onRemove;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        infoWindowShown = false;
        infoWindow = null;
        onRemove.accept(this);
    }

    public void showInfoWindow() {
        if (removed) {
            return;
        }
        infoWindow = infoWindowSource.apply(this);
        // Other markers keep their shown flag, whereas the SDK shows one info window at a time and
        // hides the one shown before.
        infoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
