package com.brisatra.mtc;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brisatra.mtc.data.api.SocketManager;
import com.brisatra.mtc.data.services.location.LocationTracker;
import com.brisatra.mtc.ui.home.HomeActivityBase;
import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.login.LoginActivity;
import com.google.gson.JsonParser;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import io.socket.client.IO;
import io.socket.client.Socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the home screens: login through LoginActivity, locations, another bus device. */
abstract class HomeTestBase extends AppTest {
    static final double ORG_LAT = 23.5880, ORG_LNG = 58.3829;
    private static Socket device;
    long clock = 1_000_000;

    /** Library singletons outlive Robolectric's application too: a fresh process starts without them. */
    @Before
    public void freshProcess() throws Exception {
        HomeActivityBase.insideGeofence = false;
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        setStatic(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void closeSockets() throws Exception {
        LocationTracker.getInstance().onDestroy();
        Field field = MyApplication.class.getDeclaredField("socketManager");
        field.setAccessible(true);
        SocketManager manager = (SocketManager) field.get(null);
        Field socket = SocketManager.class.getDeclaredField("mSocket");
        socket.setAccessible(true);
        if (manager != null && socket.get(manager) != null) ((Socket) socket.get(manager)).close();
        field.set(null, null);
        if (device != null) device.close();
        device = null;
    }

    static <T extends HomeActivityBase> ActivityController<T> login(String user, Class<T> home) {
        return login(Robolectric.buildActivity(LoginActivity.class).setup(), user, home);
    }

    /** Logs in through the login screen and opens the home it starts, once its first calls are answered. */
    static <T extends HomeActivityBase> ActivityController<T> login(ActivityController<LoginActivity> login, String user, Class<T> home) {
        int before = backend.requestLog().size();
        ((EditText) login.get().findViewById(R.id.et_userName)).setText(user);
        ((EditText) login.get().findViewById(R.id.et_password)).setText("123456");
        tap(login.get().findViewById(R.id.btn_login));
        ActivityController<T> controller = open(login, home);
        waitFor(() -> String.join("\n", backend.requestLog().subList(before, backend.requestLog().size()))
                .contains("users/change_lang") && !loading());
        return controller;
    }

    /** A checked-in supervisor at the given place who has started a trip in the given direction. */
    ActivityController<SupervisorHomeActivity> supervisorOnTrip(int direction, double lat, double lng) {
        ActivityController<SupervisorHomeActivity> controller = login("supervisor", SupervisorHomeActivity.class);
        SupervisorHomeActivity home = controller.get();
        allowLocation(home);
        locate(lat, lng, 1);
        tap(home.findViewById(R.id.btn_checkIn_checkOut));
        shows(home.findViewById(R.id.btn_checkIn_checkOut), "Check out");
        tap(home.findViewById(R.id.btn_start_end_trip));
        tap(ShadowDialog.getLatestDialog().findViewById(direction == 1 ? R.id.btn_start_going_trip : R.id.btn_start_back_trip));
        shows(home.findViewById(R.id.btn_start_end_trip), "End trip");
        return controller;
    }

    static boolean loading() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof ProgressDialog && dialog.isShowing();
    }

    /** Runs the looper until the request started last is answered. */
    static void answered() {
        waitFor(() -> !loading());
    }

    /** A tap, after which the screen gets a frame before the next one. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void shows(TextView view, String text) {
        waitFor(() -> view.getText().toString().equals(text));
    }

    /** The next screen the app started, past the system's permission screens; null if none. */
    static Intent peekScreen(Activity from) {
        ShadowActivity shadow = shadowOf(from);
        while (shadow.peekNextStartedActivity() != null && shadow.peekNextStartedActivity().getComponent() == null) {
            shadow.getNextStartedActivity();
        }
        return shadow.peekNextStartedActivity();
    }

    /** The next screen started, taken off the queue after checking it is of this type. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = peekScreen(from);
        shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Waits for the next screen, checks it and builds it as the system would: the screen it covers
     * is paused and stopped, and destroyed if it finished.
     */
    static <T extends Activity> ActivityController<T> open(ActivityController<?> from, Class<T> type) {
        waitFor(() -> peekScreen(from.get()) != null);
        Intent intent = shadowOf(from.get()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        from.pause();
        ActivityController<T> next = Robolectric.buildActivity(type, intent).setup();
        from.stop();
        if (from.get().isFinishing()) from.destroy();
        return next;
    }

    static String last(String path) {
        String found = null;
        for (String line : backend.requestLog()) if (line.contains(path)) found = line;
        return found;
    }

    static int count(String path) {
        return (int) backend.requestLog().stream().filter(line -> line.contains(path)).count();
    }

    /** Answers the location permission request as a user who allows it. */
    static void allowLocation(Activity home) {
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(LocationTracker.REQUEST_LOCATION_PERMISSION, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"},
                request.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
    }

    /** The device reports a fix, the given seconds after the previous one. */
    Location locate(double lat, double lng, int seconds) {
        idle(seconds * 1000L);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(clock += seconds * 1000L);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        idle(0);
        return location;
    }

    /** A push as MyFirebaseMessagingService hands it to the screen in front. */
    static void push(int type) {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent(".broadcast").putExtra(".notification", type));
        idle(0);
    }

    /** Another user's call to the backend, e.g. the supervisor's phone starting a trip. */
    static String call(String user, String path) throws Exception {
        HttpClient http = HttpClient.newHttpClient();
        String body = "{\"username\":\"" + user + "\",\"password\":\"123456\"}";
        String login = http.send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + "auth/login"))
                .POST(HttpRequest.BodyPublishers.ofString(body)).build(), HttpResponse.BodyHandlers.ofString()).body();
        String token = JsonParser.parseString(login).getAsJsonObject().getAsJsonObject("user").get("api_token").getAsString();
        return http.send(HttpRequest.newBuilder(URI.create(backend.baseUrl() + path)).header("Authorization", "Bearer " + token)
                .build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    /** The supervisor's phone on bus 1 sends its position through the realtime server. */
    static void busAt(double lat, double lng) throws Exception {
        if (device == null) {
            IO.Options options = new IO.Options();
            options.transports = new String[]{"websocket"};
            device = IO.socket(realtime.url() + "?user_id=2", options).connect();
        }
        waitFor(device::connected);
        int before = realtime.count("send_bus_location");
        device.emit("send_bus_location", "{\"lat\":" + lat + ",\"lng\":" + lng + ",\"bus_id\":\"1\"}");
        waitFor(() -> realtime.count("send_bus_location") > before);
    }
}
