/*
 * Shows the stations of one station id passed in the intent, or all stations of a trip direction,
 * through UserListAdapter, and lets a row confirm attendance or arrival for a user. Each row
 * action goes through a confirmation popup and then to the presenter. The presenter's success or
 * error callback reports back through the row's stored AttendResultCallback. The screen switches
 * between list, loading, empty and no-internet states. It redraws rows when an organization
 * geofence is entered or left, since the popup reads the shared HomeActivityBase.insideGeofence
 * flag.
 */
package com.brisatra.mtc.ui.user_list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.GeofenceObject;
import com.brisatra.mtc.data.entity.Station;
import com.brisatra.mtc.ui.base.BaseActivity;
import com.brisatra.mtc.ui.home.HomeActivityBase;
import com.brisatra.mtc.ui.messages.chat.ChatActivity;
import com.brisatra.mtc.util.ConfirmDialog;
import com.brisatra.mtc.util.RecyclerUtils;

import java.util.ArrayList;
import java.util.List;

public class UserListActivity extends BaseActivity<UserListContract.UserListPresenter> implements UserListActions, UserListContract.UserListView {

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.empty_view_container)
    View emptyViewContainer;
    @BindView(R.id.internet_error_view_container)
    View internetErrorViewContainer;
    @BindView(R.id.no_internet_hint)
    TextView noInternetHint;
    @BindView(R.id.no_result_hint)
    TextView noResultHint;
    @BindView(R.id.progress_bar)
    View progressBar;
    @BindView(R.id.reload_btn)
    View reloadBtn;

    /**
     * The adapter gets this same list object, so showStations refills it in place rather than
     * replacing it.
     */
    private List<Station> stations = new ArrayList<>();
    private UserListAdapter adapter;
    /**
     * -1 means no single station: loadUsers then loads all stations for tripDirection, and a
     * broadcast is addressed to all users.
     */
    int stationId = -1;
    /**
     * Passed to the adapter and the popup; a value of 2 while outside the organization geofence
     * switches the popup to arrival.
     */
    int tripDirection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        setUnbinder(ButterKnife.bind(this));
        new UserListPresenterImpl(this);

        // Extras are read before setupRecycler, because the adapter is built with tripDirection.
        stationId = getIntent().getIntExtra("stationId", -1);
        tripDirection = getIntent().getIntExtra("tripDirection", 0);
        noInternetHint.setTextColor(getResources().getColor(R.color.white));
        noResultHint.setTextColor(getResources().getColor(R.color.white));

        setupToolbar();
        setupRecycler();

        loadUsers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_user_list, menu);
        // The broadcast item stays visible only for supervisors.
        if (!getDataManager().isSupervisor()) {
            MenuItem item = menu.findItem(R.id.action_broadcast);
            item.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_broadcast) {
            // The receiver label names the station, so stationId 5 gives the station string then
            // (5); for -1 it is the all-users string.
            String receiverName;
            if (stationId == -1)
                receiverName = getString(R.string.all_users);
            else
                receiverName = getString(R.string.station) + "(" + stationId + ")";
            ChatActivity.start(getActivity(), receiverName, stationId, true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static void start(Context context, int stationId, int tripDirection) {
        Intent intent = new Intent(context, UserListActivity.class);
        intent.putExtra("stationId", stationId);
        intent.putExtra("tripDirection", tripDirection);
        context.startActivity(intent);
    }

    private void onReloadClick(View view) {
        // Shows the loading state first, so the empty or error view disappears while the new
        // request runs.
        showLoadingState();
        loadUsers();
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        setTitle(R.string.user_list_title);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));

        toolbar.setNavigationOnClickListener(this::onNavigationClick);
    }

    private void setupRecycler() {
        RecyclerUtils.setupRecyclerView(getApplicationContext(), recyclerView, true);
        adapter = new UserListAdapter(stations, this, tripDirection);
        recyclerView.setAdapter(adapter);

        // reload btn click
        reloadBtn.setOnClickListener(view -> onReloadClick(view));
    }

    /**
     * Each state helper sets all five views, so exactly one of list, progress, empty or internet
     * error is visible; reload shows only in the empty and error states.
     */
    private void showListState() {
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(View.GONE);
        internetErrorViewContainer.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
    }

    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(View.VISIBLE);
        internetErrorViewContainer.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.VISIBLE);
    }

    private void showInternetErrorState() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(View.GONE);
        internetErrorViewContainer.setVisibility(View.VISIBLE);
        reloadBtn.setVisibility(View.VISIBLE);
    }

    private void showLoadingState() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        emptyViewContainer.setVisibility(View.GONE);
        internetErrorViewContainer.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
    }


    /**
     * errorId 0 shows the empty state, 1 the no-internet state, and 2 a generic toast plus the
     * empty state; any other id changes nothing, and message is not used.
     */
    @Override
    public void showLoadError(int errorId, String message) {
        switch (errorId) {
            case 0:
                showEmptyState();
                break;
            case 1:
                showInternetErrorState();
                break;
            case 2:
                showToast(getResources().getString(R.string.some_error));
                showEmptyState();
                break;
        }
    }

    @Override
    public void showStations(List<Station> stationList) {
        // Refilled in place because the adapter holds this list; an empty result still shows the
        // list state, not the empty view.
        stations.clear();
        stations.addAll(stationList);
        adapter.notifyDataSetChanged();
        showListState();
    }

    @Override
    public void attend(int userId, String name, int attendStatus, UserListActions.AttendResultCallback callback) {
        // The callback is stored so the later success or error call, or a dismissal, can report to
        // the row; -1 for arrived marks this as an attendance request.
        actionListener = callback;
        showConfirmPopup(getActivity(), tripDirection, userId, name, -1, attendStatus, callback);
    }

    @Override
    public void arrive(int userId, String name, int arrived, AttendResultCallback callback) {
        // Same as attend, with attendStatus -1 marking an arrival request.
        actionListener = callback;
        showConfirmPopup(getActivity(), tripDirection, userId, name, arrived, -1, callback);
    }

    @Override
    public void showAttendError(String message) {
        showError(message);
        // onResult arguments as used in this class: the first is 1 on success and 0 otherwise; the
        // second is 1 for attendance, 2 for arrival and 0 for a dismissed popup; the third is the
        // new status, or -1.
        actionListener.onResult(0, 1, -1);
    }

    @Override
    public void showArriveError(String message) {
        showError(message);
        actionListener.onResult(0, 2, -1);
    }

    @Override
    public void showAttendSuccess(String message, int attendStatus) {
        showToast(message);
        actionListener.onResult(1, 1, attendStatus);
    }

    @Override
    public void showArriveSuccess(String message, int arrivedStatus) {
        showToast(message);
        actionListener.onResult(1, 2, arrivedStatus);
    }

    @Override
    public void handleGeofence(GeofenceObject geofenceObject) {
        // Only organization geofences count; transition 1 sets the shared flag and any other value
        // clears it.
        if (geofenceObject.isOrganization()) {
            if (geofenceObject.getGeofenceTransition() == 1)
                HomeActivityBase.insideGeofence = true;
            else
                HomeActivityBase.insideGeofence = false;
            // Redraws every row after the flag changes.
            adapter.notifyDataSetChanged();
        }
    }

    public void showConfirmPopup(Activity activity, int tripDirection, int userId, String name, int arrived, int attendStatus, AttendResultCallback callback) {
        // Built non-cancelable, so it closes through its buttons rather than an outside tap.
        confirmDialog = new ConfirmDialog.Builder(activity).setLayout(R.layout.pop_up_confirmation).setCancelable(false).build();

        ImageView ivClose = confirmDialog.getDialog().findViewById(R.id.iv_close);
        Button confirmButton = confirmDialog.getDialog().findViewById(R.id.btn_confirm);
        TextView tvTitle = confirmDialog.getDialog().findViewById(R.id.tv_title);
        TextView tvMessage = confirmDialog.getDialog().findViewById(R.id.tv_msg);

        // outside the organization's geofence a drop-off trip confirms arrival, otherwise attendance
        if (tripDirection == 2 && !HomeActivityBase.insideGeofence) {
            tvTitle.setText(activity.getString(R.string.confirm_arrival));
            // arrived 1 asks to undo an arrival and any other value asks to mark it; attendStatus
            // below works the same way.
            if (arrived == 1)
                tvMessage.setText(String.format(activity.getString(R.string.are_you_sure_not_arrived), name));
            else
                tvMessage.setText(String.format(activity.getString(R.string.are_you_sure_arrived), name));
        } else {
            tvTitle.setText(activity.getString(R.string.confirm_attendance));
            if (attendStatus == 1)
                tvMessage.setText(String.format(activity.getString(R.string.are_you_sure_not_attended), name));
            else
                tvMessage.setText(String.format(activity.getString(R.string.are_you_sure_attended), name));
        }
        confirmButton.setText(activity.getString(R.string.confirm));

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
                // Closing reports 0, 0, -1, so the row learns that nothing changed.
                callback.onResult(0, 0, -1);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reports nothing itself; the result arrives through showAttendSuccess,
                // showArriveSuccess or their error methods.
                confirmDialog.dismiss();
                // The row chose arrival or attendance when it asked, as the title shows; the other
                // value is -1.
                if (arrived != -1)
                    presenter.arrive(userId, arrived);
                else
                    presenter.attend(userId, attendStatus);
            }
        });
    }

    /**
     * Loads one station when an id was passed, otherwise all stations for the trip direction.
     */
    void loadUsers() {
        if (stationId != -1)
            presenter.loadStation(stationId);
        else
            presenter.loadAllStations(tripDirection);
    }

    /**
     * Set by attend or arrive before any popup shows, and read by the result methods and
     * onBackPressed.
     */
    private AttendResultCallback actionListener;
    /**
     * Null until the first popup, hence the null check in onBackPressed.
     */
    private ConfirmDialog confirmDialog;

    @Override
    public void onBackPressed() {
        // With the popup still showing, back closes it and reports a dismissal like the close icon
        // does; otherwise back works as normal.
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            actionListener.onResult(0, 0, -1);
        } else
            super.onBackPressed();
    }
}
