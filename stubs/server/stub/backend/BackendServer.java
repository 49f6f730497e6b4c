/*
 * Stand-in for the app's REST backend, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers every call of com.brisatra.mtc.data.api.ApiService with JSON computed
 * from in-memory state (BackendState), built on the JDK's com.sun.net.httpserver and Gson only.
 *
 * Every endpoint except auth/login needs "Authorization: Bearer <api_token>" (the token a login
 * returned); without a known token the answer is status -1. A refused request is status 0 with
 * a human message, a success status 1. All answers are HTTP 200 JSON; an unknown path is 404.
 * Besides the API it serves GET /pages/about.html (the about page) and GET /images/user<id>.png
 * (the staff's profile pictures).
 *
 * Seeded logins (password "123456"): supervisor (id 2), driver (id 3), rider (id 4), rider2 (id 5,
 * automatic check-in only), rider3 (id 6), rider_nobus (id 7, no bus). See BackendState.
 */
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern USER_IMAGE = Pattern.compile("images/user(\\d+)\\.png");

    private final HttpServer http;
    private final ExecutorService pool;
    private final String baseUrl;
    private final List<String> log = new ArrayList<>();
    private BackendState state;
    private Map<String, Api.Endpoint> routes;

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        reset();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>/", the Retrofit base URL. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Re-seeds all state (users, passwords, tokens, trips, chats, notifications) and clears the request log. */
    public synchronized void reset() {
        state = new BackendState(baseUrl);
        routes = new Api(state, baseUrl).routes();
        log.clear();
    }

    /** Test hook: users/current_status answers force_logout 1 for this user while on. */
    public synchronized void setForceLogout(int userId, boolean on) {
        user(userId).forceLogout = on ? 1 : 0;
    }

    /** Test hook: whether this user may check in and out by hand (TripStatus.can_check_manually). */
    public synchronized void setCanCheckManually(int userId, boolean on) {
        user(userId).canCheckManually = on;
    }

    /** Test hook: drops every notification of this user. */
    public synchronized void clearNotifications(int userId) {
        state.notices.removeIf(n -> n.userId == user(userId).id);
    }

    /** Test hook: the support messages stored so far, oldest first, as "userId/support_type: message". */
    public synchronized List<String> supportMessages() {
        List<String> out = new ArrayList<>();
        for (BackendState.Note n : state.supportMessages) out.add(n.userId + "/" + n.type + ": " + n.text);
        return out;
    }

    /** Every request received since start or reset, oldest first, as "METHOD /path?query body" (query decoded, body only if any). */
    public synchronized List<String> requestLog() {
        return new ArrayList<>(log);
    }

    private BackendState.User user(int id) {
        BackendState.User u = state.users.get(id);
        if (u == null) throw new IllegalArgumentException("No user with id " + id);
        return u;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = uri.getPath().startsWith("/") ? uri.getPath().substring(1) : uri.getPath();
            String json = null;
            synchronized (this) {
                log.add(method + " " + uri.getPath() + (uri.getQuery() != null ? "?" + uri.getQuery() : "")
                        + (body.isEmpty() ? "" : " " + body));
                Api.Endpoint endpoint = routes.get(method + " " + path);
                if (endpoint != null) json = GSON.toJson(answer(endpoint, path, ex, uri.getRawQuery(), body));
            }
            if (json != null) {
                send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && path.equals("pages/about.html")) {
                send(ex, 200, "text/html; charset=utf-8", aboutPage().getBytes(StandardCharsets.UTF_8));
            } else if (method.equals("GET") && USER_IMAGE.matcher(path).matches()) {
                byte[] png = userImage(path);
                if (png == null) send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "image/png", png);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private Map<String, Object> answer(Api.Endpoint endpoint, String path, HttpExchange ex, String rawQuery, String body) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
        BackendState.User user = null;
        if (!path.equals("auth/login")) {
            Integer id = token == null ? null : state.tokens.get(token);
            if (id == null) return Api.envelope(-1, "Your session has expired, please log in again");
            user = state.users.get(id);
        }
        try {
            return endpoint.answer(new Api.Call(user, token, query(rawQuery), jsonBody(body)));
        } catch (Api.Refused r) {
            return Api.envelope(0, r.getMessage());
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static JsonObject jsonBody(String body) {
        if (body.trim().isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException ignored) {
            // answered below
        }
        throw new Api.Refused("The request body is not a JSON object");
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized String aboutPage() {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>About us</title></head><body>\n"
                + "<h1>" + state.organizationName + "</h1>\n"
                + "<p>School bus service of " + state.organizationName + ": follow your bus live, check in and out, "
                + "and talk to your supervisor and driver.</p>\n"
                + "<p>Phone: " + state.organizationPhone + "</p>\n</body></html>\n";
    }

    /** A plain square in a colour of its own for each user who has this picture, else null. */
    private synchronized byte[] userImage(String path) throws IOException {
        Matcher m = USER_IMAGE.matcher(path);
        BackendState.User u = m.matches() ? state.users.get(Integer.parseInt(m.group(1))) : null;
        if (u == null || !u.image.endsWith(path)) return null;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((u.id * 0.17f) % 1f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Runs the stand-in on 127.0.0.1:args[0] (default 8080) until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("Backend stand-in on " + server.baseUrl()
                + " (logins supervisor, driver, rider, rider2, rider3, rider_nobus; password 123456)");
    }
}
