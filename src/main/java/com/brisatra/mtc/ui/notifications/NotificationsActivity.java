/*
 * Shows the current user's notifications and switches between loading, empty, no-connection and
 * content states. onCreate binds the views and creates the presenter, which hands itself back to
 * this view through setPresenter. It then sets up the toolbar and list and asks the presenter to
 * load using the stored Firebase token. The presenter answers through showNotifications or
 * showError. The reload button and broadcast types 8 and 9 start a new load through
 * fetchNotifications. The activity and its adapter share one notifications list, which is refilled
 * in place rather than replaced.
 */
package com.brisatra.mtc.ui.notifications;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.NotificationData;
import com.brisatra.mtc.ui.base.BaseActivity;
import com.brisatra.mtc.util.AppUtils;
import com.brisatra.mtc.util.RecyclerUtils;

import java.util.ArrayList;
import java.util.List;

public class NotificationsActivity extends BaseActivity<NotificationsContract.Presenter> implements NotificationsContract.View {
    private NotificationsAdapter adapter;
    /**
     * This list is handed to the adapter by reference. showNotifications changes it in place, so
     * the adapter sees the new items without being rebuilt.
     */
    private List<NotificationData> notifications = new ArrayList<>();

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.empty_view_container)
    View emptyViewContainer;
    @BindView(R.id.internet_error_view_container)
    View internetErrorViewContainer;
    @BindView(R.id.reload_btn)
    View reloadBtn;
    @BindView(R.id.progress_bar)
    View progressBar;
    @BindView(R.id.no_internet_hint)
    TextView noInternetHint;
    @BindView(R.id.no_result_hint)
    TextView noResultHint;

    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;



    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, NotificationsActivity.class);
        // CLEAR_TOP brings an existing instance of this screen to the front and finishes the
        // activities above it, instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onReloadClicked(View view) {
        fetchNotifications();
    }

    private void openNavigation(Double lat, Double lng) {
        AppUtils.openMapNavigation(this, lat, lng);
    }

    private void setupToolbar() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_back_white);
        setTitle(R.string.notifications);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationOnClickListener(this::onBackClicked);
    }

    private void setupRecyclerView() {
        RecyclerUtils.setupRecyclerView(getApplicationContext(), recyclerView, true);
        // The adapter gets the shared list before any data arrives. The navigate listener forwards
        // a row's coordinates to the map navigation helper.
        adapter = new NotificationsAdapter(notifications, getApplicationContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnNavigateListener(this::openNavigation);

        reloadBtn.setOnClickListener(this::onReloadClicked);
    }

    /**
     * Each show method sets all five state views, so only one state is visible at a time. The
     * reload button appears only with the empty and no-connection states.
     */
    private void showContent() {
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(View.GONE);
        internetErrorViewContainer.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
    }

    private void showEmpty() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(View.VISIBLE);
        internetErrorViewContainer.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.VISIBLE);
    }

    private void showNoInternet() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyViewContainer.setVisibility(View.GONE);
        internetErrorViewContainer.setVisibility(View.VISIBLE);
        reloadBtn.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        emptyViewContainer.setVisibility(View.GONE);
        internetErrorViewContainer.setVisibility(View.GONE);
        reloadBtn.setVisibility(View.GONE);
    }

    // type 0: no results, 1: no internet connection, 2: other failure (shown as empty after a toast)
    @Override
    public void showError(int type, String message) {
        switch (type) {
            case 1:
                showNoInternet();
                break;
            case 2:
                // There is no break here, so type 2 shows the toast and then falls through into
                // the empty state. Any type other than 0, 1 or 2 changes nothing on screen.
                showToast(getResources().getString(R.string.some_error));
            case 0:
                showEmpty();
                break;
        }
    }

    @Override
    public void showNotifications(List<NotificationData> notifications) {
        showContent();
        // The incoming items are copied into the shared field rather than swapping the reference,
        // because the adapter reads that field. For example, a response of 3 items leaves exactly
        // those 3 in the list before the refresh.
        this.notifications.clear();
        this.notifications.addAll(notifications);
        adapter.notifyDataSetChanged();
    }

    // types 8 and 9 reload the list instead of the default handling
    @Override
    public void handleBroadcast(int type) {
        switch (type) {
            case 8:
            case 9:
                fetchNotifications();
                break;
            default:
                super.handleBroadcast(type);
                break;
        }
    }

    /**
     * The spinner is shown first, so a reload hides any earlier error or empty state while the
     * request runs.
     */
    void fetchNotifications() {
        showLoading();
        presenter.loadNotifications(getDataManager().getFirebaseToken());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        setUnbinder(ButterKnife.bind(this));
        // The presenter constructor calls setPresenter on this activity. The presenter calls below
        // depend on that having happened.
        new NotificationsPresenter(this);

        noInternetHint.setTextColor(getResources().getColor(R.color.white));
        noResultHint.setTextColor(getResources().getColor(R.color.white));

        setupToolbar();
        setupRecyclerView();
        presenter.loadNotifications(getDataManager().getFirebaseToken());
    }
}
