/*
 * Starts the app as the host here, Robolectric, would: MyApplication, then SplashActivity from the
 * launcher, following each screen the app opens until one waits for the user. The backend and
 * realtime stand-ins run on free loopback ports for it. Run it with the README's start command.
 */
package stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.brisatra.mtc.ui.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.backend.BackendServer;
import stub.realtime.RealtimeServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
    static {
        System.setProperty("mtc.api.url", BackendServer.start(0).baseUrl());
        System.setProperty("mtc.realtime.url", RealtimeServer.start(0).url());
    }

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        Intent next;
        do {
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                        .setup().get();
            }
        } while (next != null);
    }
}
