// Stand-in for the Google Maps Android SDK, which is not served here: a polyline kept as a plain
// list of points by GoogleMap; nothing is drawn.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

public final class Polyline {
    private final List<LatLng> points;
    private final Consumer<Polyline> onRemove;
    private boolean removed;

    /** Stand-in constructor, used by GoogleMap.addPolyline: onRemove takes it off the map. */
    public Polyline(PolylineOptions options, Consumer<Polyline> onRemove) {
        this.points = Collections.unmodifiableList(new ArrayList<>(options.getPoints()));
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        onRemove.accept(this);
    }
}
