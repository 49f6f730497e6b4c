/*
 * Geometry helpers working on plain doubles and Location objects. distanceFromRoute projects the
 * route into a flat metre grid centred on the current position. It then measures the distance to
 * each segment. estimateArrivalTime takes the speed of the last move from calculateSpeed and turns
 * the remaining straight-line distance into hours and minutes.
 */
package com.brisatra.mtc.util;

import android.location.Location;

import com.brisatra.mtc.data.entity.GeoPoint;
import com.brisatra.mtc.data.entity.LocationData;

import java.util.List;
import java.util.Locale;

/**
 * Distances in metres, speeds in km/h.
 */
public class LocationUtils {
    /**
     * Used for the estimate while the bus stands still.
     */
    private static final double DEFAULT_SPEED_KMH = 30;

    /**
     * A position at the given point, taken now.
     */
    public static Location toLocation(double lat, double lng) {
        // The empty provider name marks a position built in code rather than one from a location
        // provider.
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Distance from the location to the nearest segment of the route.
     */
    public static double distanceFromRoute(Location location, List<GeoPoint> route) {
        // The cosine of this latitude scales longitude differences, since degrees of longitude
        // shrink away from the equator.
        double lat0 = Math.toRadians(location.getLatitude());
        // An empty route skips the loop and returns Double.MAX_VALUE.
        double best = Double.MAX_VALUE;
        for (int i = 0; i < route.size(); i++) {
            // Local flat coordinates in metres around the location.
            double[] a = toMetres(route.get(i), location, lat0);
            // The last point is paired with itself, which gives a zero-length segment measured as
            // a single point.
            double[] b = i + 1 < route.size() ? toMetres(route.get(i + 1), location, lat0) : a;
            double dx = b[0] - a[0], dy = b[1] - a[1];
            double lengthSquared = dx * dx + dy * dy;
            // With the location at the origin, t is where the closest point falls along the
            // segment, clamped to [0,1]. Example: a=(-100,50) and b=(100,50) give d=(200,0) and
            // lengthSquared 40000. Then t = 20000/40000 = 0.5, the closest point is (0,50), and
            // the distance is 50 m.
            double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, -(a[0] * dx + a[1] * dy) / lengthSquared));
            best = Math.min(best, Math.hypot(a[0] + t * dx, a[1] + t * dy));
        }
        return best;
    }

    private static double[] toMetres(GeoPoint point, Location origin, double lat0) {
        // About 111320 m per degree of latitude; the flat approximation is meant for short
        // distances.
        double metresPerDegree = 111320;
        return new double[]{(point.getLng() - origin.getLongitude()) * metresPerDegree * Math.cos(lat0),
                (point.getLat() - origin.getLatitude()) * metresPerDegree};
    }

    /**
     * Speed in km/h between two fixes, 0 when no time passed between them.
     */
    public static double calculateSpeed(double lat1, double lat2, double lng1, double lng2, long time1, long time2) {
        // The arguments run lat1, lat2, lng1, lng2, which is not the order distanceBetween takes
        // them in.
        float[] distance = new float[1];
        Location.distanceBetween(lat1, lng1, lat2, lng2, distance);
        double seconds = (time2 - time1) / 1000.0;
        // Metres per second times 3.6 gives km/h. Example: 100 m in 10 s is 10 m/s, which is 36
        // km/h.
        return seconds <= 0 ? 0 : distance[0] / seconds * 3.6;
    }

    /**
     * Time left to reach the destination from the current position at the speed of the last
     * move, as hours:minutes, for example "00:12".
     */
    public static String estimateArrivalTime(LocationData locationData, Location current, Location destination) {
        // The speed comes from the last two stored positions, the previous one (getLastLat,
        // getLastLng, getLastLoc) and the current one.
        double speed = calculateSpeed(locationData.getLastLat(), locationData.getLat(), locationData.getLastLng(),
                locationData.getLng(), locationData.getLastLoc().getTime(), locationData.getLoc().getTime());
        if (speed <= 0) {
            speed = DEFAULT_SPEED_KMH;
        }
        // Straight-line distance, not along the route. Example: 6000 m at 30 km/h is 6 / 30 * 60 =
        // 12 minutes, formatted as "00:12".
        long minutes = Math.round(current.distanceTo(destination) / 1000 / speed * 60);
        // The hours field only pads to two digits; 100 hours or more prints three.
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
