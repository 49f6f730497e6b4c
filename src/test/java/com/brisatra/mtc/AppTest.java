/*
 * Base for the app's Robolectric tests. A stub backend and a stub realtime server start once for
 * the whole JVM, and the app finds them through system properties set before any test runs. Before
 * each test the backend and the static state are reset; after it, the default locale and the app's
 * socket are. The helpers drive the main looper: idle moves the fake clock, waitFor polls in real
 * time while server answers arrive, and next opens the screen an activity started.
 */
package com.brisatra.mtc;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.content.LocalBroadcastManager;

import com.brisatra.mtc.data.api.SocketManager;
import com.brisatra.mtc.data.prefs.AppPreferences;
import com.brisatra.mtc.data.services.location.LocationTracker;
import com.brisatra.mtc.ui.home.HomeActivityBase;
import com.brisatra.mtc.ui.messages.chat.ChatActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stub.backend.BackendServer;
import stub.realtime.RealtimeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test on a fresh app: the app's singletons and the JVM's default locale outlive
 * Robolectric's application, so they are reset around every test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Port 0 lets each server take a free port; the URLs are read back from the running servers.
     */
    static final BackendServer backend = BackendServer.start(0);
    static final RealtimeServer realtime = RealtimeServer.start(0);

    static {
        System.setProperty("mtc.api.url", backend.baseUrl());
        System.setProperty("mtc.realtime.url", realtime.url());
    }

    @Before
    public void freshSingletons() throws Exception {
        backend.reset();
        // Cleared by reflection, so the next test's code finds no instance left from this one.
        setStatic(AppPreferences.class, "instance", null);
        setStatic(LocationTracker.class, "instance", null);
        // ButterKnife's click debounce is re-enabled by a post that a test's end can drop.
        setStatic(DebouncingOnClickListener.class, "enabled", true);
        // Library and screen statics outlive Robolectric's application too: earlier tests'
        // screens would still receive broadcasts.
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        // Screen flags kept in static fields, set back to their starting values.
        HomeActivityBase.insideGeofence = false;
        ChatActivity.isInForeground = false;
    }

    @After
    public void endProcess() throws Exception {
        // LocaleHelper changes the JVM default locale, which would otherwise carry into the next
        // test.
        Locale.setDefault(Locale.US);
        LocationTracker.getInstance().onDestroy();
        Field socketManager = MyApplication.class.getDeclaredField("socketManager");
        socketManager.setAccessible(true);
        Field socket = SocketManager.class.getDeclaredField("mSocket");
        socket.setAccessible(true);
        // Disconnects only when the app made a manager and that manager opened a socket; the field
        // is cleared either way.
        if (socketManager.get(null) != null && socket.get(socketManager.get(null)) != null) {
            ((SocketManager) socketManager.get(null)).disconnect();
        }
        socketManager.set(null, null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** How many requests the backend received whose line contains the text. */
    static int count(String request) {
        // Counts every line that contains the text, so a shorter text also matches longer
        // requests: "chats/" counts both loads and sends.
        return (int) backend.requestLog().stream().filter(line -> line.contains(request)).count();
    }

    static void idle(long millis) {
        // Advances the main looper's fake clock by the amount, running every task that falls due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, while answers from the servers arrive on
     * other threads.
     */
    static void waitFor(BooleanSupplier condition) {
        // Ten seconds of real time.
        long end = System.nanoTime() + 10_000_000_000L;
        while (true) {
            // Runs only the tasks due now; the clock does not move, so delayed posts still wait
            // for idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // Gives the servers' threads time to answer before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Opens the screen that the activity started last, as the system would.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Creates, starts and resumes the expected screen with the intent that was started.
        return (T) Robolectric.buildActivity(expected, intent).setup().get();
    }
}
