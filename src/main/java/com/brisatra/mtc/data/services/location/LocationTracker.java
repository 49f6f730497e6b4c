/*
 * A process-wide singleton that a home screen drives in order: create, onStart, forwarding of the
 * permission result, then onStop and onDestroy. Each location update passes through one listener.
 * The listener keeps the latest position, broadcasts it, and compares it with every fence. Fences
 * share one list: the organization's circle, added at create, and station circles that replace
 * each other. Each fence remembers whether the last position was inside it, so only changes are
 * reported.
 */
package com.brisatra.mtc.data.services.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.brisatra.mtc.data.entity.GeofenceObject;
import com.brisatra.mtc.data.entity.Station;
import com.brisatra.mtc.data.entity.UserProfile;
import com.brisatra.mtc.data.prefs.AppPreferences;
import com.google.android.gms.location.Geofence;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Follows the device's location for the home screens: asks for the permission, sends each fix to
 * the screen in front as a ".broadcast" with ".location", and watches circles around the
 * organization and the running trip's stations, sending each entry or exit as ".geofence".
 */
public class LocationTracker {
    /**
     * Public so the activity can match this code in its permission callback and pass the result
     * on.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 1001;
    /**
     * The minimum time between updates; the minimum distance passed with it is 0, so every change
     * counts.
     */
    private static final long UPDATE_INTERVAL_MS = 5000;
    private static final float STATION_RADIUS_M = 100;
    private static final float ORGANIZATION_RADIUS_M = 200;
    private static LocationTracker instance;

    private Activity activity;
    private Context context;
    private LocationManager locationManager;
    private boolean updating;
    private Location lastLocation;
    /**
     * Organization and station fences live in this one list; the organization flag on each entry
     * tells them apart.
     */
    private final List<Fence> fences = new ArrayList<>();

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Stored before the checks so that addGeofenceOnStations can test new stations against
            // it straight away.
            lastLocation = location;
            Intent intent = new Intent(".broadcast");
            intent.putExtra(".location", location);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            checkFences(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static synchronized LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    /**
     * Binds the tracker to a home screen and watches the logged-in user's organization.
     */
    public void create(Activity activity) {
        // Removes the listener from the previous screen's LocationManager before the manager and
        // activity are replaced, so updates are never registered twice.
        stopUpdates();
        this.activity = activity;
        context = activity.getApplicationContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        fences.clear();
        // Needs a logged-in user: a null user would throw on the next line.
        UserProfile user = AppPreferences.getInstance().getLoggedInUser();
        // The organization id, as text, becomes the request id sent with its entry and exit
        // events.
        fences.add(new Fence(String.valueOf(user.getOrganization_id()), user.getOrganization_lat(),
                user.getOrganization_lng(), ORGANIZATION_RADIUS_M, true));
    }

    public void onStart() {
        requestLocationUpdates();
    }

    /**
     * Fixes keep coming while the app's other screens are in front; they stop when the home
     * screen itself is closed.
     */
    public void onStop() {
        if (activity != null && activity.isFinishing()) {
            stopUpdates();
        }
    }

    public void onDestroy() {
        stopUpdates();
        fences.clear();
        activity = null;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result, the fine-location permission, decides whether updates start.
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocationUpdates();
        }
    }

    /**
     * Starts the updates, asking for the permission first when it is missing. The last known fix,
     * if any, is sent once the screen has resumed and listens.
     */
    public void requestLocationUpdates() {
        if (activity == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
            return;
        }
        Location last = null;
        for (String provider : locationManager.getProviders(true)) {
            // The passive provider repeats the other providers' fixes.
            if (provider.equals(LocationManager.PASSIVE_PROVIDER)) {
                continue;
            }
            // The flag keeps the listener from being registered again when this runs a second
            // time, for example after the permission is granted. The last known positions are
            // still collected on every run.
            if (!updating) {
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MS, 0, listener, Looper.getMainLooper());
            }
            Location known = locationManager.getLastKnownLocation(provider);
            // The newest of the providers' last known positions wins.
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
        }
        updating = true;
        if (last != null) {
            // Copied into a new variable because the lambda can only capture a variable that is
            // never reassigned, and last is.
            Location known = last;
            // Posting to the main looper delivers the position after the current call returns,
            // rather than inside it.
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(known));
        }
    }

    private void stopUpdates() {
        if (updating) {
            locationManager.removeUpdates(listener);
            updating = false;
        }
    }

    /**
     * Watches the stations of a trip, in place of the stations watched before.
     */
    public void addGeofenceOnStations(List<Station> stations) {
        // Only station fences are dropped, so the organization fence keeps its inside state and
        // does not report a second entry.
        removeGeofences();
        for (Station station : stations) {
            fences.add(new Fence(String.valueOf(station.getId()), station.getLat(), station.getLng(),
                    STATION_RADIUS_M, false));
        }
        // A device already standing at a station gets its entry event now, instead of waiting for
        // the next update.
        if (lastLocation != null) {
            checkFences(lastLocation);
        }
    }

    /**
     * Stops watching the stations; the organization stays watched while the home screen lives.
     */
    public void removeGeofences() {
        Iterator<Fence> iterator = fences.iterator();
        while (iterator.hasNext()) {
            // Removing through the iterator avoids ConcurrentModificationException while walking
            // the list.
            if (!iterator.next().organization) {
                iterator.remove();
            }
        }
    }

    /**
     * Reports a fence's first fix only when it is inside, and later fixes when they cross it.
     */
    private void checkFences(Location location) {
        // The loop walks a copy, so fences added or removed while it runs do not break it.
        for (Fence fence : new ArrayList<>(fences)) {
            float[] distance = new float[1];
            Location.distanceBetween(location.getLatitude(), location.getLongitude(), fence.lat, fence.lng, distance);
            // Example: a station fence has a radius of 100 m. A position 80 m away is inside, and
            // with inside still null this reports ENTER. A later position 90 m away reports
            // nothing. One 120 m away reports EXIT.
            boolean inside = distance[0] <= fence.radius;
            if (fence.inside == null ? inside : fence.inside != inside) {
                int transition = inside ? Geofence.GEOFENCE_TRANSITION_ENTER : Geofence.GEOFENCE_TRANSITION_EXIT;
                Intent intent = new Intent(".broadcast");
                intent.putExtra(".geofence", Parcels.wrap(new GeofenceObject(fence.requestId, transition, fence.organization)));
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
            // Updated on every check, whether or not a broadcast was sent.
            fence.inside = inside;
        }
    }

    private static class Fence {
        final String requestId;
        final double lat;
        final double lng;
        final float radius;
        final boolean organization;
        /**
         * Three states: null until the first position is checked, then whether the last position
         * was inside.
         */
        Boolean inside;

        Fence(String requestId, double lat, double lng, float radius, boolean organization) {
            this.requestId = requestId;
            this.lat = lat;
            this.lng = lng;
            this.radius = radius;
            this.organization = organization;
        }
    }
}
