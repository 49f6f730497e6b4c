package com.brisatra.mtc;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.user_list.UserListActivity;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import com.brisatra.mtc.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SupervisorTest extends HomeTestBase {
    static final double DEPOT_LAT = 23.6160, DEPOT_LNG = 58.4320;

    @Test
    public void goingTripIsDrawnFollowedAndEnded() {
        SupervisorHomeActivity home = supervisorOnTrip(1, DEPOT_LAT, DEPOT_LNG).get();
        assertEquals("GET /trips/start_trip?direction=1", last("trips/start_trip"));
        assertEquals(1, home.map.getPolylines().size());
        assertEquals(9, home.map.getPolylines().get(0).getPoints().size());
        assertEquals("1,2,3", home.map.getMarkers().stream().map(Marker::getTitle).filter(t -> t != null).collect(Collectors.joining(",")));
        assertEquals(6, home.map.getMarkers().size());

        int sent = realtime.count("send_bus_location");
        locate(23.6135, 58.4275, 30);
        waitFor(() -> realtime.count("send_bus_location") > sent);
        assertTrue(realtime.events().contains("send_bus_location user_id=2 {\"lat\":23.6135,\"lng\":58.4275,\"bus_id\":\"1\"}"));
        assertEquals(new LatLng(23.6135, 58.4275), home.busMarker.getPosition());
        TextView timer = home.findViewById(R.id.tv_timer);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertTrue(timer.getText().toString().matches("\\d\\d:\\d\\d"));

        // Entering a station's circle opens its list.
        locate(23.6110, 58.4230, 30);
        assertEquals(1, started(home, UserListActivity.class).getIntExtra("stationId", 0));

        tap(home.findViewById(R.id.btn_start_end_trip));
        shows(home.findViewById(R.id.btn_start_end_trip), "Start trip");
        assertEquals("GET /trips/end_trip?trip_id=1", last("trips/end_trip"));
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(0, home.map.getPolylines().size());
        // The map shows the way back, and the station circles are gone.
        assertEquals(List.of(new LatLng(ORG_LAT, ORG_LNG), new LatLng(DEPOT_LAT, DEPOT_LNG)),
                home.map.getMarkers().stream().map(Marker::getPosition).collect(Collectors.toList()));
        locate(23.6040, 58.4120, 60);
        assertNull(peekScreen(home));
    }

    @Test
    public void offRouteAndSpeedingAreSentAsViolationsOnceTheirTimersConfirmThem() {
        supervisorOnTrip(1, DEPOT_LAT, DEPOT_LNG);
        locate(DEPOT_LAT + 0.003, DEPOT_LNG, 60); // 330 m off the route
        idle(4000);
        assertEquals(0, realtime.count("driver_violation"));
        idle(1500);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("The bus is out of its route by 33"));
        assertTrue(realtime.events().get(realtime.events().size() - 1).startsWith("driver_violation user_id=2 {\"type\":2,\"value\":33"));

        locate(DEPOT_LAT, DEPOT_LNG, 60);
        locate(23.6135, 58.4275, 5); // 530 m along the route in 5 s
        idle(29000);
        assertEquals(1, realtime.count("driver_violation"));
        idle(2000);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Speed is too high: 38"));
        assertTrue(realtime.events().get(realtime.events().size() - 1).startsWith("driver_violation user_id=2 {\"type\":1,\"value\":38"));

        // Once a speeding alert went out, a slow move is reported at once.
        locate(23.6130, 58.4266, 60);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Speed is too low: "));
    }

    @Test
    public void forcedLogoutByTheStatusOrByPushType10EndsTheSession() {
        ActivityController<SupervisorHomeActivity> home = login("supervisor", SupervisorHomeActivity.class);
        backend.setForceLogout(2, true);
        home.pause().stop().restart().resume(); // back on the home, the status is fetched again
        ActivityController<LoginActivity> login = open(home, LoginActivity.class);
        assertEquals(1, count("users/logout"));
        assertFalse(login.get().getDataManager().isLoggedIn());
        waitFor(() -> realtime.connectedUserIds().isEmpty());

        backend.setForceLogout(2, false);
        home = login(login, "supervisor", SupervisorHomeActivity.class);
        push(10);
        open(home, LoginActivity.class);
        assertEquals(2, count("users/logout"));
    }

    @Test
    public void stationInfoWindowOpensItsListAndTheUsersIconAllStations() {
        SupervisorHomeActivity home = supervisorOnTrip(1, DEPOT_LAT, DEPOT_LNG).get();
        Marker station = home.map.getMarkers().stream().filter(m -> "2".equals(m.getTitle())).findFirst().get();
        station.showInfoWindow();
        home.map.performInfoWindowClick(station);
        Intent list = started(home, UserListActivity.class);
        assertEquals(2, list.getIntExtra("stationId", 0));
        assertEquals(1, list.getIntExtra("tripDirection", 0));
        tap(home.findViewById(R.id.iv_users));
        list = started(home, UserListActivity.class);
        assertEquals(-1, list.getIntExtra("stationId", 0));
        assertEquals(1, list.getIntExtra("tripDirection", 0));

        tap(home.findViewById(R.id.btn_start_end_trip));
        shows(home.findViewById(R.id.btn_start_end_trip), "Start trip");
        tap(home.findViewById(R.id.iv_users));
        assertNull(peekScreen(home));
    }
}
