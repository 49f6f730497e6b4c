/*
 * Helpers for messaging tests: logging in through the app, opening screens from the drawer as the
 * system would, and making backend calls as another user's device. They also hand pushes to the
 * app's messaging service, make the app's calls fail, and read RecyclerView rows. Failing calls
 * rely on swapping the JVM-wide default ProxySelector and clearing ApiClient's singleton. online()
 * undoes both after every test, while the helpers' own calls use NO_PROXY so they still reach the
 * backend.
 */
package com.brisatra.mtc;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.services.notifications.MyFirebaseMessagingService;
import com.brisatra.mtc.ui.login.LoginActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Log in through the app, act as another user of the stand-in, receive pushes, lose the network. */
abstract class MessagingBase extends AppTest {
    /**
     * Captured once at class load, before any test swaps in the failing selector.
     */
    private static final ProxySelector SYSTEM_PROXIES = ProxySelector.getDefault();

    @After
    public void online() throws Exception {
        idle(0); // ButterKnife takes clicks again only once its posted reset has run
        ProxySelector.setDefault(SYSTEM_PROXIES);
        // Cleared so the next test's calls do not go through an instance made while the failing
        // selector was in place.
        setStatic(ApiClient.class, "instance", null);
    }

    static <T extends Activity> T login(String user, Class<T> home) {
        // Granted before login so the home already holds both location permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_userName)).setText(user);
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // Waits until the login has started its next screen, which open then builds.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return open(login, home);
    }

    static <T extends Activity> T drawer(Activity home, int item, Class<T> screen) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return open(home, screen);
    }

    /** Opens the screen the activity started, pausing the one it covers as the system does. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Only paused, not stopped or destroyed, so the screen below stays in place.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(from);
        return next(from, screen);
    }

    /** Logs in to the stand-in as another user's device would and makes one call; answers its JSON. */
    static JsonObject api(String user, String method, String path, String body) throws IOException {
        // The login answer carries user.api_token, which is sent as the Bearer token for the real
        // call.
        String token = call(null, "POST", "auth/login", "{\"username\":\"" + user + "\",\"password\":\"123456\"}")
                .getAsJsonObject("user").get("api_token").getAsString();
        return call(token, method, path, body);
    }

    private static JsonObject call(String token, String method, String path, String body) throws IOException {
        // NO_PROXY keeps these calls working while callsFail has the default selector pointing at
        // a dead proxy.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.baseUrl() + path).openConnection(Proxy.NO_PROXY);
        c.setRequestMethod(method);
        // A null token sends no Authorization header, as for the login itself.
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        // A null body writes nothing and leaves output off.
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws IOException on an HTTP error status, so a rejected call fails the
        // test here.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The app's calls fail from now on; with connected false the device has no network either. */
    static void callsFail(boolean connected) throws Exception {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI goes to an HTTP proxy on local port 1, so the app's connections are
                // expected to fail.
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        // Cleared so the app's next call comes from a new instance built after the swap.
        setStatic(ApiClient.class, "instance", null);
        if (!connected) {
            // Without an active network the device reports no connection, on top of the failing
            // calls.
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
    }

    /** A data push, handed to the app's messaging service as the push host does. */
    static void push(String... pairs) {
        Map<String, String> data = new LinkedHashMap<>();
        // Arguments alternate key and value: push("notification_type", "8", "body", "Bus news")
        // gives {notification_type=8, body=Bus news}, and an odd count throws on the missing
        // value.
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        // A fresh service is set up for each push and receives the message the way the push host
        // delivers it.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    static RecyclerView.ViewHolder row(Activity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Robolectric draws nothing, so the list is measured and laid out at 1080 by 1920 to
        // create its view holders; without this the lookup returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    static int rows(Activity screen) {
        // Counts the adapter's items, not the rows that are laid out.
        return screen.<RecyclerView>findViewById(R.id.recycler_view).getAdapter().getItemCount();
    }

    static String text(RecyclerView.ViewHolder row, int id) {
        return ((TextView) row.itemView.findViewById(id)).getText().toString();
    }

    static int shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }
}
