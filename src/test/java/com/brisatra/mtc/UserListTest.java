/*
 * Checks the user list that the home's users icon or a station's info window opens: rows grouped
 * under station headers, chat and broadcast intents, and the attendance and arrival popups. rows
 * lays the RecyclerView out at 1000 by 9000 pixels so that every row is bound, and turns each row
 * into a string for the tests to compare. row and confirm use rows to reach a row's views and to
 * answer its popup. The last test binds rows to each other's positions, to check that a row's
 * state and a late server answer follow the user and not the reused view.
 */
package com.brisatra.mtc;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.brisatra.mtc.ui.home.HomeActivityBase;
import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.user_list.UserListActivity;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.util.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class UserListTest extends HomeTestBase {

  /** The list that the users icon opens. */
  static UserListActivity users(ActivityController<? extends HomeActivityBase> home) {
    // The rows come from the backend, so the list is returned only once the first rows are bound.
    tap(home.get().findViewById(R.id.iv_users));
    UserListActivity list = open(home, UserListActivity.class).get();
    waitFor(() -> !rows(list).isEmpty());
    return list;
  }

  /** Headers (view type -2) as "# Station(id)"; users by name, label, box, and "off" if disabled. */
  static List<String> rows(UserListActivity list) {
    RecyclerView recycler = list.findViewById(R.id.recycler_view);
    // The list is measured and laid out 9000 px tall, so all rows of these short lists are bound
    // at once; rows laid out beyond that height would not be children and would not be listed.
    recycler.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
    recycler.layout(0, 0, 1000, 9000);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < recycler.getChildCount(); i++) {
      View row = recycler.getChildAt(i);
      // The header's text is read from its station view, so a header reads "# Station(2)".
      rows.add(recycler.getChildViewHolder(row).getItemViewType() == -2 ? "# " + text(row, R.id.tv_station) : user(row));
    }
    return rows;
  }

  static String user(View row) {
    CheckBox box = row.findViewById(R.id.cb_attend);
    // The label, the box and "off" are added only while the attendance area is visible, so a
    // rider's list shows names only. A supervisor's disabled row reads, for example, "Omar Al
    // Rawahi Arrived [ ] off".
    return text(row, R.id.tv_user_name) + (row.findViewById(R.id.ll_attend).getVisibility() != View.VISIBLE ? ""
        : " " + text(row, R.id.tv_user_trip_status) + (box.isChecked() ? " [x]" : " [ ]") + (box.isEnabled() ? "" : " off"));
  }

  static View row(UserListActivity list, int position, int id) {
    // rows is called for its layout, so the child at the given position exists and is bound.
    rows(list);
    return ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(position).findViewById(id);
  }

  /** Taps the row's box and confirms; gives the popup's title and message. */
  static String confirm(UserListActivity list, int position, String answer) {
    tap(row(list, position, R.id.cb_attend));
    // The popup is the latest dialog shown, and its texts are read before confirming closes it.
    View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    String asked = text(popup, R.id.tv_title) + ": " + text(popup, R.id.tv_msg);
    tap(popup.findViewById(R.id.btn_confirm));
    // Waits for the exact toast that the server's answer brings, so the request has completed when
    // confirm returns.
    waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    return asked;
  }

  static void chat(Intent chat, String name, int id, boolean broadcast) {
    // isBroadCast defaults to the opposite of the expected value, so a missing extra fails the
    // check; a missing receiverID reads as 0.
    assertEquals(List.of(name, id, broadcast), List.of(chat.getStringExtra("receiverName"),
        chat.getIntExtra("receiverID", 0), chat.getBooleanExtra("isBroadCast", !broadcast)));
  }

  @Test
  public void theSupervisorListsAllStationsOrOneGroupedByStationAndChatsOrBroadcastsFromThem() throws Exception {
    // The rider asking for its status counts as online; Omar, who never calls, is reported offline
    // below.
    call("rider", "users/current_status"); // the rider's phone is online
    ActivityController<SupervisorHomeActivity> home = supervisorOnTrip(1, DEPOT_LAT, DEPOT_LNG);
    UserListActivity list = users(home);
    assertEquals("GET /routes/get_all_stations?direction=1", last("routes/get_all_stations"));
    assertEquals(List.of("# Station(1)", "Aisha Al Said Attended [ ]", "# Station(2)", "Omar Al Rawahi Attended [ ]",
        "# Station(3)", "Maryam Al Hinai Attended [ ]"), rows(list));
    // Position 1 is the first user under station 1's header, and position 3 is the user under
    // station 2's header.
    tap(row(list, 1, R.id.iv_chat));
    chat(started(list, "ChatActivity"), "Aisha Al Said", 4, false);
    tap(row(list, 3, R.id.iv_chat));
    assertEquals("Omar Al Rawahi is offline", ShadowToast.getTextOfLatestToast());
    assertNull(peekScreen(list));
    shadowOf(list).clickMenuItem(R.id.action_broadcast);
    // A broadcast from the list of all stations goes to receiver -1, named "All users".
    chat(started(list, "ChatActivity"), "All users", -1, true);

    list.finish(); // back home, a station's info window opens its list
    // restart and resume bring the home back to the front, so its marker's info window can be
    // clicked.
    home.restart().resume();
    Marker station = home.get().map.getMarkers().stream().filter(m -> "2".equals(m.getTitle())).findFirst().get();
    station.showInfoWindow();
    home.get().map.performInfoWindowClick(station);
    UserListActivity one = open(home, UserListActivity.class).get();
    waitFor(() -> !rows(one).isEmpty());
    assertEquals("GET /routes/get_station_by_id?station_id=2", last("routes/get_station_by_id"));
    assertEquals(List.of("# Station(2)", "Omar Al Rawahi Attended [ ]"), rows(one));
    assertEquals("Confirm attendance: Are you sure Omar Al Rawahi has attended?",
        confirm(one, 1, "Omar Al Rawahi is marked as attending"));
    assertEquals("GET /trips/attend?user_id=5&unattend=0", last("trips/attend"));
    assertEquals("Omar Al Rawahi Attended [x]", rows(one).get(1));
    shadowOf(one).clickMenuItem(R.id.action_broadcast);
    // From one station's list, the broadcast goes to that station's id and name.
    chat(started(one, "ChatActivity"), "Station(2)", 2, true);
  }

  @Test
  public void onTheWayBackTheSupervisorMarksAttendanceInsideTheOrganizationAndArrivalOutside() {
    // Direction 2 starts at the organization, and its list holds stations 4 and 5.
    UserListActivity list = users(supervisorOnTrip(2, ORG_LAT, ORG_LNG));
    assertEquals(List.of("# Station(4)", "Omar Al Rawahi Attended [ ]", "Maryam Al Hinai Attended [ ]",
        "# Station(5)", "Aisha Al Said Attended [ ]"), rows(list));
    confirm(list, 1, "Omar Al Rawahi is marked as attending");
    assertEquals("Confirm attendance: Are you sure Omar Al Rawahi has not attended?",
        confirm(list, 1, "Omar Al Rawahi is no longer marked as attending"));
    assertEquals("GET /trips/attend?user_id=5&unattend=1", last("trips/attend"));
    tap(row(list, 2, R.id.cb_attend)); // closing the popup sends nothing
    tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
    // Only the two confirmed changes were sent.
    assertEquals(2, count("trips/attend"));
    confirm(list, 4, "Aisha Al Said is marked as attending");
    assertEquals("[# Station(4), Omar Al Rawahi Attended [ ], Maryam Al Hinai Attended [ ], # Station(5), Aisha Al Said Attended [x]]",
        rows(list).toString());

    locate(23.5930, 58.3960, 120); // the bus leaves the organization's circle
    assertEquals(List.of("# Station(4)", "Omar Al Rawahi Arrived [ ] off", "Maryam Al Hinai Arrived [ ] off",
        "# Station(5)", "Aisha Al Said Arrived [ ]"), rows(list));
    assertEquals("Confirm arrival: Are you sure Aisha Al Said has arrived?", confirm(list, 4, "Aisha Al Said is marked as arrived"));
    assertEquals("GET /trips/arrive?user_id=4&unarrive=0", last("trips/arrive"));
    assertEquals("Aisha Al Said Arrived [x]", rows(list).get(4));

    RecyclerView recycler = list.findViewById(R.id.recycler_view);
    RecyclerView.ViewHolder omar = recycler.findViewHolderForAdapterPosition(1), aisha = recycler.findViewHolderForAdapterPosition(4);
    recycler.getAdapter().bindViewHolder(omar, 4); // the rows are reused for each other, as on a scroll
    recycler.getAdapter().bindViewHolder(aisha, 1);
    // After the swap, each holder shows the user it is now bound to, with that user's box and
    // enabled state.
    assertEquals(List.of("Aisha Al Said Arrived [x]", "Omar Al Rawahi Arrived [ ] off"), List.of(user(omar.itemView), user(aisha.itemView)));
    // Omar's old holder now shows Aisha and is fully opaque, so the faded look of a disabled row
    // does not carry over.
    assertEquals(1f, omar.itemView.getAlpha(), 0f);
    tap(omar.itemView.findViewById(R.id.cb_attend)); // Aisha has not arrived after all
    synchronized (backend) { // her row is reused for Omar before the answer comes
      tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
      // Omar is bound back to the holder while the answer for Aisha is still pending.
      recycler.getAdapter().bindViewHolder(omar, 1);
    }
    waitFor(() -> "Aisha Al Said is no longer marked as arrived".equals(ShadowToast.getTextOfLatestToast()));
    // The late answer unchecks Aisha at position 4, and Omar's row is unchanged even though it
    // used her holder when the answer arrived.
    assertEquals(List.of("# Station(4)", "Omar Al Rawahi Arrived [ ] off", "Maryam Al Hinai Arrived [ ] off",
        "# Station(5)", "Aisha Al Said Arrived [ ]"), rows(list));
  }
}
