/*
 * Stand-in for the app's REST backend, which can't be had here: its endpoints, one method per
 * ApiService call. Each takes the parsed request (Call) and answers the envelope
 * {"status": 1, "message": ..., <payload field>: ...}; a refusal throws Refused (status 0).
 * Everything is computed from BackendState.
 */
package stub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stub.backend.BackendState.Chat;
import stub.backend.BackendState.Notice;
import stub.backend.BackendState.Note;
import stub.backend.BackendState.Stop;
import stub.backend.BackendState.Trip;
import stub.backend.BackendState.User;

import static stub.backend.BackendState.BACK;
import static stub.backend.BackendState.GOING;
import static stub.backend.BackendState.RIDER;
import static stub.backend.BackendState.SUPERVISOR;

/**
 * Maps each "METHOD path" key to one private handler. Each handler reads its inputs through Call,
 * reads or changes the shared BackendState, and builds its answer with ok(), so status and message
 * always come before any payload field. A handler refuses a request by throwing Refused instead of
 * returning a status-0 map.
 */
final class Api {
    /** A request refused by the backend: answered with status 0 and this message. */
    static final class Refused extends RuntimeException {
        private static final long serialVersionUID = 1L;

        Refused(String message) {
            super(message);
        }
    }

    /** One request: the caller (null for auth/login), its token, the query and the JSON body. */
    static final class Call {
        final User user;
        final String token;
        final Map<String, String> query;
        final JsonObject body;

        Call(User user, String token, Map<String, String> query, JsonObject body) {
            this.user = user;
            this.token = token;
            this.query = query;
            this.body = body;
        }

        /**
         * Gives null for a parameter that is absent; an empty value is returned as an empty
         * string, and callers that need a value check for that themselves.
         */
        String q(String name) {
            return query.get(name);
        }

        /**
         * Trims before parsing, so " 7 " gives 7. A missing or empty value is refused as missing,
         * while "7.0" or "abc" is refused as invalid.
         */
        int qInt(String name) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) throw new Refused("Missing parameter " + name);
            try {
                return Integer.parseInt(v.trim());
            } catch (NumberFormatException e) {
                throw new Refused("Invalid parameter " + name);
            }
        }

        /**
         * A JSON object, array or null under the name counts as absent here, so str, num and
         * integer fall back to their defaults for it.
         */
        private JsonPrimitive field(String name) {
            JsonElement e = body.get(name);
            return e != null && e.isJsonPrimitive() ? e.getAsJsonPrimitive() : null;
        }

        /**
         * An absent field gives "" rather than null, and a JSON number such as 5 comes back as
         * "5"; surrounding spaces are always cut off.
         */
        String str(String name) {
            JsonPrimitive p = field(name);
            return p == null ? "" : p.getAsString().trim();
        }

        /**
         * An absent field counts as 0, so callers that need a non-zero value must check it. A
         * string that does not parse as a number, e.g. "abc", is refused.
         */
        double num(String name) {
            JsonPrimitive p = field(name);
            try {
                return p == null ? 0 : p.getAsDouble();
            } catch (NumberFormatException e) {
                throw new Refused("Invalid field " + name);
            }
        }

        /**
         * Refuses fractions, so 2.5 is refused and 2.0 gives 2; NaN is refused too because NaN
         * never equals itself. An absent field gives 0, and a value beyond int range is clamped by
         * the cast to Integer.MAX_VALUE or MIN_VALUE.
         */
        int integer(String name) {
            double d = num(name);
            if (d != Math.rint(d)) throw new Refused("Invalid field " + name);
            return (int) d;
        }
    }

    /**
     * Returns the whole answer map; a refusal is thrown as Refused rather than returned.
     */
    interface Endpoint {
        Map<String, Object> answer(Call call);
    }

    /**
     * The one state that every endpoint reads and changes.
     */
    private final BackendState s;
    private final String baseUrl;

    Api(BackendState state, String baseUrl) {
        this.s = state;
        this.baseUrl = baseUrl;
    }

    /** "METHOD path" (as in ApiService) to endpoint. */
    Map<String, Endpoint> routes() {
        Map<String, Endpoint> r = new LinkedHashMap<>();
        r.put("POST auth/login", this::login);
        r.put("GET users/logout", this::logout);
        r.put("POST users/change_password", this::changePassword);
        r.put("POST users/check_in_out", this::checkInOut);
        r.put("GET users/current_status", this::currentStatus);
        r.put("GET users/change_lang", this::changeLang);
        r.put("GET push_notifications/push_token", this::pushToken);
        r.put("GET push_notifications/notifications", this::notifications);
        r.put("GET trips/start_trip", this::startTrip);
        r.put("GET trips/end_trip", this::endTrip);
        r.put("GET trips/attend", this::attend);
        r.put("GET trips/arrive", this::arrive);
        r.put("GET trips/station_check_in", this::stationCheckIn);
        r.put("GET routes/get_all_stations", this::allStations);
        r.put("GET routes/get_station_by_id", this::stationById);
        r.put("POST chats/send_message", this::sendMessage);
        r.put("POST chats/send_station_broadcast_message", this::sendStationBroadcast);
        r.put("POST chats/send_broadcast_message", this::sendBroadcast);
        r.put("POST chats/view_user_messages", this::viewUserMessages);
        r.put("GET chats/view_all_chats", this::viewAllChats);
        r.put("GET feedbacks/info", this::feedbackInfo);
        r.put("POST feedbacks/feedback", this::feedback);
        r.put("GET support/info", this::supportInfo);
        r.put("POST support/sendSupportMessage", this::supportMessage);
        r.put("GET pages/aboutUs", c -> ok("About us", "url", baseUrl + "pages/about.html"));
        return r;
    }

    static Map<String, Object> envelope(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("message", message);
        return m;
    }

    static Map<String, Object> ok(String message) {
        return envelope(1, message);
    }

    /**
     * The payload goes in after status and message; a field named "status" or "message" would
     * replace those entries.
     */
    static Map<String, Object> ok(String message, String field, Object payload) {
        Map<String, Object> m = ok(message);
        m.put(field, payload);
        return m;
    }

    // ---- users ----

    private Map<String, Object> login(Call c) {
        // Both the username and the password are trimmed before use. Each login adds a fresh
        // random token and a new connectionId, and tokens from earlier logins stay in s.tokens.
        User u = s.byUsername(c.str("username"));
        if (u == null || !u.password.equals(c.str("password"))) throw new Refused("Wrong user name or password");
        String token = UUID.randomUUID().toString();
        s.tokens.put(token, u.id);
        u.connectionId = UUID.randomUUID().toString();
        return ok("Logged in successfully", "user", s.profile(u, token));
    }

    private Map<String, Object> logout(Call c) {
        // Drops only the token used for this call. The push token is cleared only when s.connected
        // reports the user as not connected.
        s.tokens.remove(c.token);
        if (!s.connected(c.user)) c.user.pushToken = "";
        return ok("Logged out successfully");
    }

    private Map<String, Object> changePassword(Call c) {
        // All three fields are trimmed. The current password is checked first, so a wrong current
        // password is reported even if the new one is also empty.
        String current = c.str("current_password"), next = c.str("new_password"), confirm = c.str("confirm_password");
        if (!c.user.password.equals(current)) throw new Refused("The current password is wrong");
        if (next.isEmpty()) throw new Refused("The new password must not be empty");
        if (!next.equals(confirm)) throw new Refused("The new password and its confirmation do not match");
        c.user.password = next;
        return ok("Password changed successfully");
    }

    private Map<String, Object> checkInOut(Call c) {
        // An absent check_in_out reads as 0 and is refused. An absent lat or lng is stored as 0.
        int state = c.integer("check_in_out");
        if (!BackendState.in(state, BackendState.CHECKED_IN, BackendState.CHECKED_OUT))
            throw new Refused("check_in_out must be 1 (check in) or 2 (check out)");
        c.user.checkState = state;
        c.user.lat = c.num("lat");
        c.user.lng = c.num("lng");
        return ok(state == BackendState.CHECKED_IN ? "Checked in successfully" : "Checked out successfully");
    }

    private Map<String, Object> currentStatus(Call c) {
        // A push_token that is present, even if empty, replaces the stored one; when it is absent,
        // the stored token is kept.
        if (c.q("push_token") != null) c.user.pushToken = c.q("push_token");
        return ok("Current status", "status_object", s.status(c.user));
    }

    private Map<String, Object> changeLang(Call c) {
        String lang = c.q("lang_id");
        if (lang == null || lang.isEmpty()) throw new Refused("Missing parameter lang_id");
        c.user.lang = lang;
        if (c.q("push_token") != null) c.user.pushToken = c.q("push_token");
        return ok("Language changed");
    }

    private Map<String, Object> pushToken(Call c) {
        // A missing push_token stores "" here, while a missing mobile_type_id is refused by qInt.
        c.user.pushToken = c.q("push_token") == null ? "" : c.q("push_token");
        c.user.mobileType = c.qInt("mobile_type_id");
        return ok("Push token saved");
    }

    private Map<String, Object> notifications(Call c) {
        List<Json.NotificationData> out = new ArrayList<>();
        // Walks s.notices from the end, so notices added later come first; only this user's
        // notices are kept.
        for (int i = s.notices.size() - 1; i >= 0; i--) {
            Notice n = s.notices.get(i);
            if (n.userId == c.user.id) out.add(s.notification(n));
        }
        return ok("Notifications", "notifications", out);
    }

    // ---- trips ----

    private User supervisorOnly(Call c) {
        // The role is checked before the bus, so a rider always gets the supervisor refusal.
        if (c.user.role != SUPERVISOR) throw new Refused("Only the bus supervisor can do this");
        if (c.user.busId == 0) throw new Refused("You are not assigned to a bus");
        return c.user;
    }

    private static int direction(Call c) {
        int d = c.qInt("direction");
        if (d != GOING && d != BACK) throw new Refused("direction must be 1 (going) or 2 (back)");
        return d;
    }

    private Map<String, Object> startTrip(Call c) {
        User sup = supervisorOnly(c);
        int direction = direction(c);
        // At most one running trip is allowed per bus. Starting a trip clears arrived for every
        // rider of the bus but resets only the attendance flag of the new trip's direction; the
        // other direction's flag is kept.
        if (s.runningTrip(sup.busId) != null) throw new Refused("A trip is already running for this bus");
        for (User u : s.users.values()) {
            if (u.role != RIDER || u.busId != sup.busId) continue;
            u.arrived = false;
            if (direction == GOING) u.attendGoing = false;
            else u.attendBack = false;
        }
        Trip t = s.addTrip(sup.busId, direction);
        return ok("Trip started", "trip", s.trip(t));
    }

    private Map<String, Object> endTrip(Call c) {
        User sup = supervisorOnly(c);
        // A missing trip, one already ended and one on another bus all get the same refusal.
        Trip t = s.trip(c.qInt("trip_id"));
        if (t == null || !t.running || t.busId != sup.busId) throw new Refused("This trip is not running");
        t.running = false;
        return ok("Trip ended");
    }

    private User riderOfBus(Call c) {
        User sup = supervisorOnly(c);
        // Refused unless user_id names a rider on the caller's own bus.
        User u = s.users.get(c.qInt("user_id"));
        if (u == null || u.role != RIDER || u.busId != sup.busId) throw new Refused("No such rider on your bus");
        return u;
    }

    /**
     * The flag is inverted: unattend=0 gives true (attending) and unattend=1 gives false. Any
     * value other than 0 or 1 is refused.
     */
    private static boolean flag(Call c, String name) {
        int v = c.qInt(name);
        if (v != 0 && v != 1) throw new Refused(name + " must be 0 or 1");
        return v == 0;
    }

    private Map<String, Object> attend(Call c) {
        User u = riderOfBus(c);
        boolean on = flag(c, "unattend");
        Trip t = s.runningTrip(u.busId);
        // The back flag is changed only while a back trip is running; with a going trip or no trip
        // running, the going flag is changed.
        if (t != null && t.direction == BACK) u.attendBack = on;
        else u.attendGoing = on;
        return ok(on ? u.name + " is marked as attending" : u.name + " is no longer marked as attending");
    }

    private Map<String, Object> arrive(Call c) {
        User u = riderOfBus(c);
        boolean on = flag(c, "unarrive");
        u.arrived = on;
        return ok(on ? u.name + " is marked as arrived" : u.name + " is no longer marked as arrived");
    }

    private Map<String, Object> stationCheckIn(Call c) {
        // Open to any logged-in user. The check-in is recorded only when the caller's bus has a
        // running trip, but the answer is the same success message either way.
        Stop stop = s.stops.get(c.qInt("station_id"));
        if (stop == null) throw new Refused("Station not found");
        Trip t = s.runningTrip(c.user.busId);
        if (t != null) t.stationCheckIns.add(stop.id);
        return ok("Station check in saved");
    }

    // ---- routes ----

    private Map<String, Object> allStations(Call c) {
        // direction is required, and the caller's busId is passed on as is, even when it is 0.
        return ok("Stations", "station", s.stations(c.user.busId, direction(c)));
    }

    private Map<String, Object> stationById(Call c) {
        Stop stop = s.stops.get(c.qInt("station_id"));
        if (stop == null) throw new Refused("Station not found");
        return ok("Station", "station", s.station(stop));
    }

    // ---- chats ----

    private static String text(Call c) {
        // An empty message is allowed only for a location message (is_location 1).
        String text = c.str("message");
        if (text.isEmpty() && c.integer("is_location") != 1) throw new Refused("The message is empty");
        return text;
    }

    private int send(Call c, List<User> to) {
        String text = text(c);
        // Any is_location other than 1 is stored as 0.
        int isLocation = c.integer("is_location") == 1 ? 1 : 0;
        double lat = c.num("lat"), lng = c.num("lng");
        int sent = 0;
        for (User u : to) {
            // The sender is skipped, so the count covers others only; a bus of three users that
            // includes the sender gives 2.
            if (u.id == c.user.id) continue;
            s.addChat(c.user.id, u.id, text, isLocation, lat, lng);
            sent++;
        }
        return sent;
    }

    private Map<String, Object> sendMessage(Call c) {
        // An absent receiver_id reads as 0 and is looked up like any other id.
        User to = s.users.get(c.integer("receiver_id"));
        if (to == null || to.id == c.user.id) throw new Refused("Unknown receiver");
        send(c, List.of(to));
        return ok("Message sent");
    }

    private Map<String, Object> sendStationBroadcast(Call c) {
        Stop stop = s.stops.get(c.integer("station_id"));
        if (stop == null) throw new Refused("Station not found");
        int n = send(c, s.riders(stop));
        return ok("Message sent to " + n + " rider(s)");
    }

    private Map<String, Object> sendBroadcast(Call c) {
        if (c.user.busId == 0) throw new Refused("You are not assigned to a bus");
        List<User> bus = new ArrayList<>();
        // Users of every role on the bus are collected, including the sender, whom send then
        // skips.
        for (User u : s.users.values()) if (u.busId == c.user.busId) bus.add(u);
        int n = send(c, bus);
        return ok("Message sent to " + n + " user(s)");
    }

    private Map<String, Object> viewUserMessages(Call c) {
        User other = s.users.get(c.integer("user_id"));
        if (other == null) throw new Refused("Unknown user");
        int me = c.user.id;
        List<Json.Message> out = new ArrayList<>();
        for (Chat m : s.chats) {
            // Keeps messages in both directions between the two users, in s.chats order, each
            // labelled with its sender.
            boolean mine = m.senderId == me && m.receiverId == other.id, theirs = m.senderId == other.id && m.receiverId == me;
            if (mine || theirs) out.add(s.message(m, s.users.get(m.senderId)));
        }
        return ok("Messages", "messages", out);
    }

    private Map<String, Object> viewAllChats(Call c) {
        int me = c.user.id;
        // Keyed by the other user's id, so a later chat overwrites an earlier one and each partner
        // keeps only their last chat in s.chats order.
        Map<Integer, Chat> latest = new LinkedHashMap<>();
        for (Chat m : s.chats) {
            if (m.senderId == me) latest.put(m.receiverId, m);
            else if (m.receiverId == me) latest.put(m.senderId, m);
        }
        List<Map.Entry<Integer, Chat>> entries = new ArrayList<>(latest.entrySet());
        // Newest chat id first. For example, chats 3 (me to A), 5 (B to me) and 7 (A to me) leave
        // A with 7 and B with 5, and the list comes out as A, then B.
        entries.sort(Comparator.comparingInt((Map.Entry<Integer, Chat> e) -> e.getValue().id).reversed());
        List<Json.Message> out = new ArrayList<>();
        // Unlike viewUserMessages, each entry is labelled with the chat partner rather than the
        // sender.
        for (Map.Entry<Integer, Chat> e : entries) out.add(s.message(e.getValue(), s.users.get(e.getKey())));
        return ok("Chats", "chats", out);
    }

    // ---- feedback, support ----

    private Map<String, Object> feedbackInfo(Call c) {
        // A user without a bus rates only the app: no bus fields
        return ok("Bus information", "feedback", c.user.busId == 0 ? new Json.BusDriverInfo() : s.busInfo(c.user.busId));
    }

    private Map<String, Object> feedback(Call c) {
        // Absent fields read as type 0, rate 0 and an empty review, so each is refused by the
        // checks below in that order.
        int type = c.integer("feedback_type");
        String review = c.str("review");
        double rate = c.num("rate");
        // feedback_type: 1 the bus, 2 the supervisor, 3 the driver, 4 the app
        if (type < 1 || type > 4) throw new Refused("Unknown feedback type");
        if (c.user.busId == 0 && type != 4) throw new Refused("You are not assigned to a bus");
        // Accepts any rate above 0 up to 5, fractions included, so 0.5 and 4.5 both pass.
        if (rate <= 0 || rate > 5) throw new Refused("Please rate from 1 to 5 stars");
        if (review.isEmpty()) throw new Refused("Please write a review");
        s.feedbacks.add(new Note(c.user.id, type, review, rate));
        return ok("Thank you for your feedback");
    }

    private Map<String, Object> supportInfo(Call c) {
        return ok("Support", "support", s.organization());
    }

    private Map<String, Object> supportMessage(Call c) {
        String message = c.str("message");
        if (message.isEmpty()) throw new Refused("Please write a message");
        // support_type is not range-checked, and an absent one is stored as 0. The rate is fixed
        // at 0 for support notes.
        s.supportMessages.add(new Note(c.user.id, c.integer("support_type"), message, 0));
        return ok("Your message has been sent to support");
    }
}
