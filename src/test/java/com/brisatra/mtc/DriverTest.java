package com.brisatra.mtc;

import android.view.View;
import android.widget.TextView;

import com.brisatra.mtc.ui.home.driverHome.DriverHomeActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DriverTest extends HomeTestBase {

    @Test
    public void theDriverFollowsTheBusWhileATripRunsAndTheMapClearsWithout() throws Exception {
        call("supervisor", "trips/start_trip?direction=1");
        DriverHomeActivity home = login("driver", DriverHomeActivity.class).get();
        assertEquals(1, home.map.getPolylines().size());
        assertEquals(5, home.map.getMarkers().size());
        waitFor(() -> realtime.connectedUserIds().contains("3"));

        TextView timer = home.findViewById(R.id.tv_timer);
        busAt(23.6160, 58.4320);
        waitFor(() -> home.busMarker != null);
        assertEquals("", timer.getText().toString());
        busAt(23.6135, 58.4275);
        waitFor(() -> timer.getText().length() > 0);
        assertEquals(new LatLng(23.6135, 58.4275), home.busMarker.getPosition());
        assertTrue(timer.getText().toString().matches("\\d\\d:\\d\\d"));

        // The trip ends; checking in fetches the status again, and no trip runs now.
        call("supervisor", "trips/end_trip?trip_id=1");
        allowLocation(home);
        locate(23.6160, 58.4320, 1);
        int statuses = count("users/current_status");
        tap(home.findViewById(R.id.btn_checkIn_checkOut));
        waitFor(() -> home.map.getMarkers().isEmpty());
        assertEquals(statuses + 1, count("users/current_status"));
        assertEquals(0, home.map.getPolylines().size());
        assertEquals(View.GONE, timer.getVisibility());
        waitFor(() -> !realtime.connectedUserIds().contains("3"));
    }
}
