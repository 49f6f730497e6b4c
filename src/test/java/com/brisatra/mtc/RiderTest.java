package com.brisatra.mtc;

import android.view.View;
import android.widget.TextView;

import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RiderTest extends HomeTestBase {

    @Test
    public void busPositionsFromTheRealtimeServerMoveTheBusAndSetTheArrivalTime() throws Exception {
        call("supervisor", "trips/start_trip?direction=1");
        UserHomeActivity home = login("rider", UserHomeActivity.class).get();
        assertEquals("The trip is running", ((TextView) home.findViewById(R.id.tv_user_status)).getText().toString());
        assertEquals(1, home.map.getPolylines().size());
        assertEquals(5, home.map.getMarkers().size());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_users).getVisibility());
        waitFor(() -> realtime.connectedUserIds().contains("4"));

        TextView timer = home.findViewById(R.id.tv_timer);
        busAt(23.6160, 58.4320);
        waitFor(() -> home.busMarker != null);
        assertEquals("", timer.getText().toString());
        busAt(23.6135, 58.4275);
        waitFor(() -> timer.getText().length() > 0);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(new LatLng(23.6135, 58.4275), home.busMarker.getPosition());
        assertEquals("GET /routes/get_station_by_id?station_id=1", last("routes/get_station_by_id"));
        assertTrue(timer.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void withoutManualCheckTheRiderIsCheckedInAndOutAtTheOrganizationCircle() {
        UserHomeActivity home = login("rider2", UserHomeActivity.class).get();
        TextView button = home.findViewById(R.id.btn_checkIn_checkOut);
        assertEquals(View.GONE, button.getVisibility());
        allowLocation(home);
        locate(23.6040, 58.4120, 1);
        assertEquals(0, count("users/check_in_out"));
        locate(23.589, ORG_LNG, 600);
        shows(button, "Check out");
        assertTrue(last("users/check_in_out").endsWith("{\"lat\":23.589,\"lng\":58.3829,\"check_in_out\":1}"));
        locate(23.6040, 58.4120, 600);
        shows(button, "Check in");
        assertTrue(last("users/check_in_out").endsWith("{\"lat\":23.604,\"lng\":58.412,\"check_in_out\":2}"));
        assertEquals(2, count("users/check_in_out"));
        assertEquals(View.GONE, button.getVisibility());
    }

    @Test
    public void pushesChangeTheTripStatus() throws Exception {
        call("supervisor", "trips/start_trip?direction=1");
        UserHomeActivity home = login("rider", UserHomeActivity.class).get();
        TextView status = home.findViewById(R.id.tv_user_status);
        push(3);
        assertEquals("On trip", status.getText().toString());
        push(11);
        assertEquals("The trip is running", status.getText().toString());
        push(2); // the trip ended without the rider
        assertEquals("Status", status.getText().toString());
        assertEquals(0, home.map.getPolylines().size());
        assertEquals(View.GONE, home.findViewById(R.id.iv_users).getVisibility());

        push(1); // a trip started: the status is fetched and the route drawn again
        assertEquals("The trip is running", status.getText().toString());
        waitFor(() -> home.map.getPolylines().size() == 1);
        call("supervisor", "trips/attend?user_id=4&unattend=0");
        int statuses = count("users/current_status");
        push(12);
        assertEquals("On trip", status.getText().toString());
        waitFor(() -> count("users/current_status") > statuses && !loading());
        assertEquals("On trip", status.getText().toString());
        push(4);
        assertEquals("Arrived", status.getText().toString());
        assertEquals(0, home.map.getMarkers().size());
    }
}
