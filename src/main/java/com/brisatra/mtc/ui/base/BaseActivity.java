/*
 * Base class for MVP screens. It holds the presenter and provides loading dialogs, errors, toasts
 * and retry messages. The receiver is created in onCreate, registered for local ".broadcast"
 * events in onResume and unregistered in onPause, so only resumed screens handle location,
 * geofence or notification-type extras. onDestroy disposes the presenter, dismisses dialogs and
 * releases view bindings. Notification types other than 8 and 9 send the user to the home screen
 * for their role.
 */
package com.brisatra.mtc.ui.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Unbinder;

import com.brisatra.mtc.R;
import com.brisatra.mtc.data.entity.GeofenceObject;
import com.brisatra.mtc.data.prefs.AppPreferences;
import com.brisatra.mtc.ui.home.driverHome.DriverHomeActivity;
import com.brisatra.mtc.ui.home.supervisorHome.SupervisorHomeActivity;
import com.brisatra.mtc.ui.home.userHome.UserHomeActivity;
import com.brisatra.mtc.ui.user_list.UserListActivity;
import com.brisatra.mtc.util.AppUtils;
import com.brisatra.mtc.util.NetworkUtils;
import com.brisatra.mtc.util.core.CoreActivity;
import com.google.android.gms.location.Geofence;

import org.parceler.Parcels;

import timber.log.Timber;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

@SuppressWarnings("unchecked")
public abstract class BaseActivity<P extends BaseContract.Presenter> extends
        CoreActivity implements BaseContract.BaseView<P> {

    /**
     * The dialog currently shown; each showLoading replaces it.
     */
    ProgressDialog progressDialog;
    protected P presenter;
    /**
     * Created in onCreate; registered only between onResume and onPause.
     */
    private BaseActivity<P>.EventReceiver receiver;
    private Unbinder unbinder;

    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        // Forces the snackbar text to white.
        textView.setTextColor(ContextCompat.getColor(BaseActivity.this, android.R.color.white));
        snackbar.show();
    }

    /**
     * Hook for subclasses; does nothing here.
     */
    @SuppressWarnings("WeakerAccess")
    public void handleLocation(Location location) {

    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    /**
     * The geofence request id must be a numeric string, or Integer.valueOf throws. Only entering a
     * geofence that is not an organization opens the user list.
     */
    public void handleGeofence(GeofenceObject object) {
        int locationId = Integer.valueOf(object.getRequestId());
        if (object.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER
                && !object.isOrganization())
            UserListActivity.start(getActivity(), locationId, 0);
    }

    @Override
    public void setPresenter(P presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Types 8 and 9 (the notifications list) are ignored here; any other type, including chat type
     * 7, navigates home. Subclasses may override this.
     */
    @SuppressWarnings("WeakerAccess")
    public void handleBroadcast(int notificationType) {
        if (notificationType != 8
                && notificationType != 9) {
            navigateToHome();
        }
    }

    @Override
    public void showError(String error) {
        // A null error falls back to the generic error text.
        if (error != null) {
            showSnackbar(error);
        } else {
            showSnackbar(getString(R.string.some_error));
        }
        Timber.d(error);
        AppUtils.dismissDialogs(this);
    }

    public void showToast(String message) {
        int duration;
        // A null message shows the generic error for the longer duration.
        if (message != null) {
            duration = Toast.LENGTH_SHORT;
        } else {
            duration = Toast.LENGTH_LONG;
            message = getString(R.string.some_error);
        }
        Toast.makeText(this, message, duration).show();
        AppUtils.dismissDialogs(this);
    }

    public void showMessage(String message) {
        displayMessage(message);
    }


    @Override
    public void showLoading() {
        // Hiding first means a repeated call never leaves an earlier dialog open without a
        // reference to it.
        hideLoading();
        progressDialog = AppUtils.showProgressDialog(this);
    }

    @Override
    public void hideLoading() {
        AppUtils.hideProgressDialog(progressDialog, this);
    }

    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void handleTokenExpired() {
        AppUtils.logout(getActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onResume registers it.
        receiver = new EventReceiver();
    }

    @Override
    protected void onDestroy() {
        // The presenter is disposed and nulled before the views are unbound.
        if (presenter != null) {
            presenter.dispose();
        }
        presenter = null;
        AppUtils.dismissDialogs(getActivity());
        hideLoading();
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Paired with the registration in onResume; broadcasts sent while paused are not received.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The action must match the one sent by MyFirebaseMessagingService.broadcastNotification.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter(".broadcast"));
    }

    @Override
    protected void onStop() {
        AppUtils.dismissDialogs(this);
        super.onStop();
    }

    @Override
    public void showRetry() {
        // When a network is available a "try again" toast is shown; when offline, an Alerter
        // banner says there is no internet.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            showToast(getResources().getString(R.string.try_again));
        } else {
            com.tapadoo.alerter.Alerter.create(this)
                    .setText(getApplicationContext().getResources().getString(R.string.no_internet))
                    .show();
        }
    }

    public String getLanguageCode() {
        // "en" maps to "0" and any other language to "1".
        return getCurrentLanguage().equals("en") ? "0" : "1";
    }

    @Override
    public void hideKeyboard() {
        super.hideKeyboard();
        AppUtils.hideKeyboard(getActivity());
    }

    public AppPreferences getDataManager() {
        return AppPreferences.getInstance();
    }

    void navigateToHome() {
        // Role 1 opens the user home, 2 the supervisor home and 3 the driver home; any other role
        // stays on the current screen.
        switch (getDataManager().getLoggedInUser().getRole_id()) {
            case 1:
                UserHomeActivity.start(getActivity());
                break;
            case 2:
                SupervisorHomeActivity.start(getActivity());
                break;
            case 3:
                DriverHomeActivity.launch(getActivity());
                break;
            default:
                break;
        }
    }

    /**
     * Each of the three extras is checked on its own, so one intent can trigger more than one
     * handler.
     */
    private class EventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra(".location");
            GeofenceObject geofenceObject = Parcels.unwrap(intent.getParcelableExtra(".geofence"));
            // A missing extra reads as -1, the same value that notification-only pushes send, so
            // those are skipped.
            int notificationType = intent.getIntExtra(".notification", -1);

            if (location != null) {
                handleLocation(location);
            }
            if (geofenceObject != null) {
                handleGeofence(geofenceObject);
            }
            if (notificationType != -1) {
                handleBroadcast(notificationType);
            }
        }
    }
}
