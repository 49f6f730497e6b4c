/*
 * Stand-in for the app's REST backend, which can't be had here: its data. The constructor seeds
 * one organization, one bus, its staff and riders, the stations of both directions and a few
 * notifications; the endpoints (Api) change this state and every answer is computed from it.
 * Not thread-safe: BackendServer serialises all access on the instance.
 *
 * Seed (password "123456" for all):
 *   id 2 supervisor  role 2 bus 1
 *   id 3 driver      role 3 bus 1
 *   id 4 rider       role 1 bus 1 going station 1, back station 5, may check in manually
 *   id 5 rider2      role 1 bus 1 going station 2, back station 4, checks in automatically only
 *   id 6 rider3      role 1 bus 1 going station 3, back station 4, may check in manually only
 *                    inside the organization
 *   id 7 rider_nobus role 1 bus 0 (no stations)
 * Stations: direction 1 (going, depot -> stations 1, 2, 3 -> organization),
 *           direction 2 (back, organization -> stations 4, 5 -> depot).
 */
package stub.backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BackendState {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int RIDER = 1, SUPERVISOR = 2, DRIVER = 3;
    static final int GOING = 1, BACK = 2;
    static final int CHECKED_IN = 1, CHECKED_OUT = 2;

    static final class User {
        final int id, role, busId, goingStationId, backStationId;
        final String username, name, image;
        String password = "123456";
        boolean canCheckManually = true, canCheckInOutOrg = true;
        int checkState = CHECKED_OUT;
        double lat, lng;
        boolean attendGoing, attendBack, arrived;
        int forceLogout;
        String lang = "0", pushToken = "", connectionId = "";
        int mobileType;

        User(int id, String username, String name, int role, int busId, int going, int back, String image) {
            this.id = id;
            this.username = username;
            this.name = name;
            this.role = role;
            this.busId = busId;
            this.goingStationId = going;
            this.backStationId = back;
            this.image = image;
        }
    }

    static final class Stop {
        final int id, busId, direction;
        final double lat, lng;

        Stop(int id, int busId, int direction, double lat, double lng) {
            this.id = id;
            this.busId = busId;
            this.direction = direction;
            this.lat = lat;
            this.lng = lng;
        }
    }

    static final class Trip {
        final int id, busId, direction;
        boolean running = true;
        final List<Integer> stationCheckIns = new ArrayList<>();

        Trip(int id, int busId, int direction) {
            this.id = id;
            this.busId = busId;
            this.direction = direction;
        }
    }

    static final class Chat {
        final int id, senderId, receiverId, isLocation;
        final String text, time;
        final double lat, lng;

        Chat(int id, int senderId, int receiverId, String text, int isLocation, double lat, double lng, String time) {
            this.id = id;
            this.senderId = senderId;
            this.receiverId = receiverId;
            this.text = text;
            this.isLocation = isLocation;
            this.lat = lat;
            this.lng = lng;
            this.time = time;
        }
    }

    static final class Notice {
        final int id, userId, type, senderId, isLocation;
        final String message, time;
        final double lat, lng;

        Notice(int id, int userId, int type, int senderId, String message, int isLocation, double lat, double lng, String time) {
            this.id = id;
            this.userId = userId;
            this.type = type;
            this.senderId = senderId;
            this.message = message;
            this.isLocation = isLocation;
            this.lat = lat;
            this.lng = lng;
            this.time = time;
        }
    }

    /** A stored feedback or support message: who sent it, its type, text and (feedback) rate. */
    static final class Note {
        final int userId, type;
        final String text;
        final double rate;

        Note(int userId, int type, String text, double rate) {
            this.userId = userId;
            this.type = type;
            this.text = text;
            this.rate = rate;
        }
    }

    final int organizationId = 1;
    final String organizationName = "Muscat Transport College";
    final String organizationPhone = "+968 2400 0000";
    final double orgLat = 23.5880, orgLng = 58.3829;
    final double depotLat = 23.6160, depotLng = 58.4320;
    final Map<Integer, String> busNumbers = new LinkedHashMap<>();
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Stop> stops = new LinkedHashMap<>();
    final Map<String, Integer> tokens = new LinkedHashMap<>();
    final List<Trip> trips = new ArrayList<>();
    final List<Chat> chats = new ArrayList<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Note> feedbacks = new ArrayList<>();
    final List<Note> supportMessages = new ArrayList<>();
    private int nextTripId = 1, nextChatId = 1, nextNoticeId = 1;

    BackendState(String baseUrl) {
        busNumbers.put(1, "BUS-12");
        String img = baseUrl + "images/user";
        add(new User(2, "supervisor", "Salim Al Harthy", SUPERVISOR, 1, 0, 0, img + "2.png"));
        add(new User(3, "driver", "Khalid Al Balushi", DRIVER, 1, 0, 0, img + "3.png"));
        add(new User(4, "rider", "Aisha Al Said", RIDER, 1, 1, 5, ""));
        add(new User(5, "rider2", "Omar Al Rawahi", RIDER, 1, 2, 4, ""));
        add(new User(6, "rider3", "Maryam Al Hinai", RIDER, 1, 3, 4, ""));
        add(new User(7, "rider_nobus", "Yousuf Al Amri", RIDER, 0, 0, 0, ""));
        users.get(5).canCheckManually = false;
        users.get(6).canCheckInOutOrg = false;

        addStop(new Stop(1, 1, GOING, 23.6110, 58.4230));
        addStop(new Stop(2, 1, GOING, 23.6040, 58.4120));
        addStop(new Stop(3, 1, GOING, 23.5960, 58.3990));
        addStop(new Stop(4, 1, BACK, 23.5930, 58.3960));
        addStop(new Stop(5, 1, BACK, 23.6080, 58.4190));

        LocalDateTime now = LocalDateTime.now();
        for (User u : users.values()) {
            User from = u.role == SUPERVISOR ? users.get(3) : users.get(2);
            Stop near = stops.get(u.goingStationId);
            double lat = near != null ? near.lat : orgLat, lng = near != null ? near.lng : orgLng;
            notify(u.id, 1, 0, "Welcome to the " + organizationName + " bus service", 0, 0, 0, now.minusDays(2));
            notify(u.id, 9, from.id, "The bus will leave 10 minutes late today", 0, 0, 0, now.minusDays(1));
            notify(u.id, 8, from.id, "The bus is waiting here", 1, lat, lng, now.minusHours(1));
        }
    }

    private void add(User u) {
        users.put(u.id, u);
    }

    private void addStop(Stop s) {
        stops.put(s.id, s);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    void notify(int userId, int type, int senderId, String message, int isLocation, double lat, double lng, LocalDateTime time) {
        notices.add(new Notice(nextNoticeId++, userId, type, senderId, message, isLocation, lat, lng, time.format(TIME)));
    }

    Chat addChat(int senderId, int receiverId, String text, int isLocation, double lat, double lng) {
        Chat c = new Chat(nextChatId++, senderId, receiverId, text, isLocation, lat, lng, now());
        chats.add(c);
        return c;
    }

    Trip addTrip(int busId, int direction) {
        Trip t = new Trip(nextTripId++, busId, direction);
        trips.add(t);
        return t;
    }

    User byUsername(String username) {
        for (User u : users.values()) if (u.username.equals(username)) return u;
        return null;
    }

    Trip runningTrip(int busId) {
        if (busId == 0) return null;
        for (Trip t : trips) if (t.running && t.busId == busId) return t;
        return null;
    }

    Trip trip(int tripId) {
        for (Trip t : trips) if (t.id == tripId) return t;
        return null;
    }

    List<Stop> stops(int busId, int direction) {
        List<Stop> out = new ArrayList<>();
        for (Stop s : stops.values()) if (s.busId == busId && s.direction == direction) out.add(s);
        return out;
    }

    /** The riders whose going (direction 1) or back (direction 2) station this is. */
    List<User> riders(Stop s) {
        List<User> out = new ArrayList<>();
        for (User u : users.values()) {
            int station = s.direction == GOING ? u.goingStationId : u.backStationId;
            if (u.role == RIDER && u.busId == s.busId && station == s.id) out.add(u);
        }
        return out;
    }

    User staff(int busId, int role) {
        for (User u : users.values()) if (u.busId == busId && u.role == role) return u;
        return null;
    }

    boolean connected(User u) {
        return tokens.containsValue(u.id);
    }

    // ---- views: the JSON shapes of Json, computed from the state ----

    Json.UserProfile profile(User u, String token) {
        Json.UserProfile p = new Json.UserProfile();
        p.id = u.id;
        p.name = u.name;
        p.image = u.image;
        p.api_token = token;
        p.connection_id = u.connectionId;
        p.status_attend_on_going = u.attendGoing;
        p.status_attend_back_trip = u.attendBack;
        p.status_arrived = u.arrived;
        p.status_connection = connected(u);
        p.role_id = u.role;
        p.bus_id = u.busId;
        p.organization_id = organizationId;
        p.going_trip_station_id = u.goingStationId;
        p.back_trip_station_id = u.backStationId;
        p.organization_lat = orgLat;
        p.organization_lng = orgLng;
        return p;
    }

    Json.Station station(Stop s) {
        Json.Station j = new Json.Station();
        j.id = s.id;
        j.lat = s.lat;
        j.lng = s.lng;
        j.users = new ArrayList<>();
        for (User u : riders(s)) j.users.add(profile(u, null));
        return j;
    }

    List<Json.Station> stations(int busId, int direction) {
        List<Json.Station> out = new ArrayList<>();
        for (Stop s : stops(busId, direction)) out.add(station(s));
        return out;
    }

    /** The way a bus drives: depot, the going stations, organization (and back again), with a midpoint between each pair. */
    List<Json.GeoPoint> routePath(int busId, int direction) {
        List<Json.GeoPoint> corners = new ArrayList<>();
        corners.add(direction == GOING ? new Json.GeoPoint(depotLat, depotLng) : new Json.GeoPoint(orgLat, orgLng));
        for (Stop s : stops(busId, direction)) corners.add(new Json.GeoPoint(s.lat, s.lng));
        corners.add(direction == GOING ? new Json.GeoPoint(orgLat, orgLng) : new Json.GeoPoint(depotLat, depotLng));
        List<Json.GeoPoint> path = new ArrayList<>();
        for (int i = 0; i < corners.size(); i++) {
            Json.GeoPoint p = corners.get(i);
            if (i > 0) {
                Json.GeoPoint q = corners.get(i - 1);
                path.add(new Json.GeoPoint(Math.round((p.lat + q.lat) * 5e5) / 1e6, Math.round((p.lng + q.lng) * 5e5) / 1e6));
            }
            path.add(p);
        }
        return path;
    }

    Json.Trip trip(Trip t) {
        Json.Trip j = new Json.Trip();
        j.trip_id = t.id;
        j.direction = t.direction;
        j.route_path = routePath(t.busId, t.direction);
        j.stations = stations(t.busId, t.direction);
        return j;
    }

    Json.TripStatus status(User u) {
        Json.TripStatus s = new Json.TripStatus();
        Trip running = runningTrip(u.busId);
        s.can_check_in_out_org = u.canCheckInOutOrg;
        s.status_check_in = u.checkState == CHECKED_IN;
        s.status_check_out = u.checkState == CHECKED_OUT;
        s.can_check_manually = u.canCheckManually;
        s.force_logout = u.forceLogout;
        s.status_attend_on_going = u.attendGoing;
        s.status_attend_back_trip = u.attendBack;
        s.status_arrived = u.arrived;
        s.is_trip_running = running != null;
        s.trip = running == null ? null : trip(running);
        List<Json.GeoPoint> going = routePath(u.busId, GOING), back = routePath(u.busId, BACK);
        s.start_point = going.get(0);
        s.end_point = going.get(going.size() - 1);
        s.back_start_point = back.get(0);
        s.back_end_point = back.get(back.size() - 1);
        return s;
    }

    Json.Message message(Chat c, User shown) {
        Json.Message m = new Json.Message();
        m.id = c.id;
        m.is_location = c.isLocation;
        m.user_id = shown.id;
        m.user_name = shown.name;
        m.message = c.text;
        m.user_photo = shown.image;
        m.time = c.time;
        m.lat = c.lat;
        m.lng = c.lng;
        return m;
    }

    Json.NotificationData notification(Notice n) {
        Json.NotificationData j = new Json.NotificationData();
        User sender = users.get(n.senderId);
        j.id = n.id;
        j.message = n.message;
        j.notification_type = n.type;
        j.is_location = n.isLocation;
        j.lat = n.lat;
        j.lng = n.lng;
        j.user_name = sender != null ? sender.name : organizationName;
        j.sender_id = n.senderId;
        j.user_photo = sender != null ? sender.image : "";
        j.time = n.time;
        return j;
    }

    Json.BusDriverInfo busInfo(int busId) {
        User driver = staff(busId, DRIVER), supervisor = staff(busId, SUPERVISOR);
        Json.BusDriverInfo b = new Json.BusDriverInfo();
        b.bus_number = busNumbers.get(busId);
        b.driver_name = driver != null ? driver.name : "";
        b.driver_image = driver != null ? driver.image : "";
        b.supervisor_name = supervisor != null ? supervisor.name : "";
        b.supervisor_image = supervisor != null ? supervisor.image : "";
        return b;
    }

    Json.Organization organization() {
        Json.Organization o = new Json.Organization();
        o.organization_id = organizationId;
        o.organization_name = organizationName;
        o.organization_phone = organizationPhone;
        return o;
    }

    static boolean in(int value, Integer... allowed) {
        return Arrays.asList(allowed).contains(value);
    }
}
