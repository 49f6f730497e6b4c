/*
 * Stand-in for the app's REST backend, which can't be had here: the JSON shapes it answers with.
 * Each class mirrors an app class in com.brisatra.mtc.data.entity; the field names are the JSON
 * names (Gson default naming), so they must match the app's fields exactly. Null fields are left
 * out of the JSON, which the app reads as null.
 */
package stub.backend;

import java.util.List;

final class Json {
    private Json() {
    }

    /** data.entity.UserProfile (login answer, and the riders listed in a station). */
    static final class UserProfile {
        int id;
        String name;
        String image;
        String api_token;
        String connection_id;
        boolean status_attend_on_going;
        boolean status_attend_back_trip;
        boolean status_arrived;
        boolean status_connection;
        int role_id;
        int bus_id;
        int organization_id;
        int going_trip_station_id;
        int back_trip_station_id;
        double organization_lat;
        double organization_lng;
    }

    /** data.entity.GeoPoint. */
    static final class GeoPoint {
        final double lat;
        final double lng;

        GeoPoint(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    /** data.entity.Station. */
    static final class Station {
        int id;
        double lat;
        double lng;
        List<UserProfile> users;
    }

    /** data.entity.Trip. */
    static final class Trip {
        int trip_id;
        int direction;
        List<GeoPoint> route_path;
        List<Station> stations;
    }

    /** data.entity.TripStatus. */
    static final class TripStatus {
        boolean can_check_in_out_org;
        boolean status_check_in;
        boolean status_check_out;
        boolean status_attend_on_going;
        boolean status_attend_back_trip;
        boolean status_arrived;
        boolean is_trip_running;
        boolean can_check_manually;
        int force_logout;
        GeoPoint start_point;
        GeoPoint end_point;
        GeoPoint back_start_point;
        GeoPoint back_end_point;
        Trip trip;
    }

    /** data.entity.Message (chat lines and the chat list). */
    static final class Message {
        int id;
        int is_location;
        int user_id;
        String user_name;
        String message;
        String user_photo;
        String time;
        double lat;
        double lng;
    }

    /** data.entity.NotificationData. */
    static final class NotificationData {
        int id;
        String message;
        int notification_type;
        int is_location;
        double lat;
        double lng;
        String user_name;
        int sender_id;
        String user_photo;
        String time;
    }

    /** data.entity.BusDriverInfo (FeedbackResponse.feedback). */
    static final class BusDriverInfo {
        String driver_name;
        String driver_image;
        String bus_number;
        String supervisor_name;
        String supervisor_image;
    }

    /** data.entity.Organization (SupportResponse.support). */
    static final class Organization {
        int organization_id;
        String organization_name;
        String organization_phone;
    }
}
