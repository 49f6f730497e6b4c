package com.brisatra.mtc;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.ui.messages.chat.ChatActivity;
import com.brisatra.mtc.ui.user_list.UserListActivity;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserListTest extends HomeTestBase {
    static final double DEPOT_LAT = 23.6160, DEPOT_LNG = 58.4320;

    /** The list the supervisor opens from the users icon. */
    UserListActivity allStations(ActivityController<SupervisorHomeActivity> home) {
        tap(home.get().findViewById(R.id.iv_users));
        UserListActivity list = open(home, UserListActivity.class).get();
        waitFor(() -> !rows(list).isEmpty());
        return list;
    }

    /** The rows on screen: headers (view type -2) as "# Station(id)", users by name and status label. */
    static List<String> rows(UserListActivity list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1000, 10000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            if (recycler.getChildViewHolder(row).getItemViewType() == -2) {
                rows.add("# " + text(row, R.id.tv_station));
            } else {
                CheckBox box = row.findViewById(R.id.cb_attend);
                rows.add(text(row, R.id.tv_user_name) + (row.findViewById(R.id.ll_attend).getVisibility() != View.VISIBLE ? ""
                        : " " + text(row, R.id.tv_user_trip_status) + (box.isChecked() ? " [x]" : " [ ]") + (box.isEnabled() ? "" : " off")));
            }
        }
        return rows;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static View row(UserListActivity list, int position) {
        rows(list);
        return ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(position);
    }

    /** Taps the row's box and answers the popup that asks; returns the popup's message. */
    static String confirm(UserListActivity list, int position, String answer) {
        tap(row(list, position).findViewById(R.id.cb_attend));
        Dialog popup = ShadowDialog.getLatestDialog();
        String message = text(popup.findViewById(R.id.tv_title).getRootView(), R.id.tv_title) + ": " + text(popup.getWindow().getDecorView(), R.id.tv_msg);
        tap(popup.findViewById(R.id.btn_confirm));
        waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
        return message;
    }

    @Test
    public void theSupervisorListsAllStationsOrOneGroupedByStation() {
        ActivityController<SupervisorHomeActivity> home = supervisorOnTrip(1, DEPOT_LAT, DEPOT_LNG);
        UserListActivity list = allStations(home);
        assertEquals("GET /routes/get_all_stations?direction=1", last("routes/get_all_stations"));
        assertEquals(List.of("# Station(1)", "Aisha Al Said Attended [ ]", "# Station(2)", "Omar Al Rawahi Attended [ ]",
                "# Station(3)", "Maryam Al Hinai Attended [ ]"), rows(list));

        list.finish();
        home.restart().resume();
        Marker station = home.get().map.getMarkers().stream().filter(m -> "2".equals(m.getTitle())).findFirst().get();
        station.showInfoWindow();
        home.get().map.performInfoWindowClick(station);
        UserListActivity one = open(home, UserListActivity.class).get();
        waitFor(() -> !rows(one).isEmpty());
        assertEquals("GET /routes/get_station_by_id?station_id=2", last("routes/get_station_by_id"));
        assertEquals(List.of("# Station(2)", "Omar Al Rawahi Attended [ ]"), rows(one));
    }

    @Test
    public void theSupervisorMarksAttendanceThroughTheConfirmPopup() {
        UserListActivity list = allStations(supervisorOnTrip(1, DEPOT_LAT, DEPOT_LNG));
        assertEquals("Confirm attendance: Are you sure Aisha Al Said has attended?",
                confirm(list, 1, "Aisha Al Said is marked as attending"));
        assertEquals("GET /trips/attend?user_id=4&unattend=0", last("trips/attend"));
        assertEquals("Aisha Al Said Attended [x]", rows(list).get(1));

        // Closing the popup sends nothing and leaves the row as it was.
        tap(row(list, 3).findViewById(R.id.cb_attend));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
        assertEquals("Omar Al Rawahi Attended [ ]", rows(list).get(3));
        assertEquals(1, count("trips/attend"));

        assertEquals("Confirm attendance: Are you sure Aisha Al Said has not attended?",
                confirm(list, 1, "Aisha Al Said is no longer marked as attending"));
        assertEquals("GET /trips/attend?user_id=4&unattend=1", last("trips/attend"));
        assertEquals("Aisha Al Said Attended [ ]", rows(list).get(1));
    }

    @Test
    public void onTheWayBackOutsideTheOrganizationTheSupervisorMarksArrival() {
        UserListActivity list = allStations(supervisorOnTrip(2, ORG_LAT, ORG_LNG));
        assertEquals(List.of("# Station(4)", "Omar Al Rawahi Attended [ ]", "Maryam Al Hinai Attended [ ]",
                "# Station(5)", "Aisha Al Said Attended [ ]"), rows(list));
        confirm(list, 4, "Aisha Al Said is marked as attending");

        locate(23.5930, 58.3960, 120); // the bus leaves the organization
        assertEquals(List.of("# Station(4)", "Omar Al Rawahi Arrived [ ] off", "Maryam Al Hinai Arrived [ ] off",
                "# Station(5)", "Aisha Al Said Arrived [ ]"), rows(list));
        assertEquals("Confirm arrival: Are you sure Aisha Al Said has arrived?", confirm(list, 4, "Aisha Al Said is marked as arrived"));
        assertEquals("GET /trips/arrive?user_id=4&unarrive=0", last("trips/arrive"));
        assertEquals("Aisha Al Said Arrived [x]", rows(list).get(4));
    }

    @Test
    public void theSupervisorChatsWithOnlineRidersAndBroadcastsToAllOrAStation() throws Exception {
        call("rider", "users/current_status"); // the rider's phone is online
        ActivityController<SupervisorHomeActivity> home = supervisorOnTrip(1, DEPOT_LAT, DEPOT_LNG);
        UserListActivity list = allStations(home);
        tap(row(list, 1).findViewById(R.id.iv_chat));
        Intent chat = started(list, ChatActivity.class);
        assertEquals("Aisha Al Said", chat.getStringExtra("receiverName"));
        assertEquals(4, chat.getIntExtra("receiverID", 0));
        assertFalse(chat.getBooleanExtra("isBroadCast", true));
        tap(row(list, 3).findViewById(R.id.iv_chat));
        assertEquals("Omar Al Rawahi is offline", ShadowToast.getTextOfLatestToast());
        assertNull(peekScreen(list));

        shadowOf(list).clickMenuItem(R.id.action_broadcast);
        chat = started(list, ChatActivity.class);
        assertEquals("All users", chat.getStringExtra("receiverName"));
        assertEquals(-1, chat.getIntExtra("receiverID", 0));
        assertTrue(chat.getBooleanExtra("isBroadCast", false));

        list.finish();
        home.restart().resume();
        Marker station = home.get().map.getMarkers().stream().filter(m -> "1".equals(m.getTitle())).findFirst().get();
        station.showInfoWindow();
        home.get().map.performInfoWindowClick(station);
        UserListActivity one = open(home, UserListActivity.class).get();
        shadowOf(one).clickMenuItem(R.id.action_broadcast);
        chat = started(one, ChatActivity.class);
        assertEquals("Station(1)", chat.getStringExtra("receiverName"));
        assertEquals(1, chat.getIntExtra("receiverID", 0));
        assertTrue(chat.getBooleanExtra("isBroadCast", false));
    }

    @Test
    public void aRiderListsTheOwnStationWithoutAttendanceOrBroadcast() throws Exception {
        call("supervisor", "trips/start_trip?direction=1");
        ActivityController<UserHomeActivity> home = login("rider", UserHomeActivity.class);
        tap(home.get().findViewById(R.id.iv_users));
        UserListActivity list = open(home, UserListActivity.class).get();
        waitFor(() -> !rows(list).isEmpty());
        assertEquals("GET /routes/get_station_by_id?station_id=1", last("routes/get_station_by_id"));
        assertEquals(List.of("# Station(1)", "Aisha Al Said"), rows(list));
        assertFalse(((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_broadcast).isVisible());
    }
}
