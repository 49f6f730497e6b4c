/*
 * Drives the user home screen from two sources. A socket listener turns pushed bus-location JSON
 * into BusLocation objects for the logged-in user's bus. A one-shot API call loads a station by
 * id. Socket results pass through a main-looper Handler before they reach homeView, while API
 * outcomes call homeView directly. refreshStatus registers the listener, and dispose must run at
 * teardown so pending posts and the listener are gone before the base cleanup.
 */
package com.brisatra.mtc.ui.home.userHome;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Single;

import com.brisatra.mtc.MyApplication;
import com.brisatra.mtc.data.api.ApiCall;
import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.response.StationResponse;
import com.brisatra.mtc.data.entity.BusLocation;
import com.brisatra.mtc.data.entity.Station;
import com.brisatra.mtc.data.prefs.AppPreferences;
import com.brisatra.mtc.ui.home.HomePresenterBase;
import com.google.gson.Gson;

/**
 * Presenter for the user home screen. homeView and request come from HomePresenterBase.
 */
public class UserHomePresenter extends HomePresenterBase<UserHomeContract.UserHomeView> implements UserHomeContract.Presenter {

    /**
     * Bound to the main looper, so runnables posted from the socket callback run on the UI thread;
     * dispose empties its queue so no update reaches the view after teardown.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public UserHomePresenter(UserHomeContract.UserHomeView view) {
        // The presenter registers itself with the view, so each holds the other once construction
        // ends.
        super(view);
        view.setPresenter(this);
    }

    @Override
    public void refreshStatus() {
        // Forwards location pushes for the logged-in user's bus to the view on the main thread;
        // the listener of an earlier route load is removed first, so one listener stands.
        MyApplication.getInstance().getSocketManager().off("get_bus_location");
        MyApplication.getInstance().getSocketManager().on("get_bus_location", new io.socket.emitter.Emitter.Listener() {
            @Override
            public void call(Object... response) {
                timber.log.Timber.i("onBusLocation >> " + response[0].toString());
                // Only the first payload argument is read; it is logged and then parsed from its
                // string form with Gson.
                final BusLocation busLocation = new Gson().fromJson(response[0].toString(), BusLocation.class);
                // Pushes for every bus arrive on the same event; only those whose bus id matches
                // the stored user's bus id (for example 7 and 7) are forwarded, and the rest are
                // dropped.
                if (Integer.valueOf(busLocation.getBus_id()) == AppPreferences.getInstance().getLoggedInUser().getBus_id()) {
                    // Posting rather than calling the view directly keeps view work on the main
                    // thread, whatever thread the socket delivers on.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            homeView.onBusLocationUpdated(busLocation);
                        }
                    });
                }
            }
        });


    }

    @Override
    public void dispose() {
        // Queued updates and the socket listener are removed before the base dispose so teardown
        // happens last.
        handler.removeCallbacksAndMessages(null);
        MyApplication.getInstance().getSocketManager().off("get_bus_location");
        super.dispose();
    }

    @Override
    public void loadStation(int stationId) {
        // Loading is shown before the call, and each of the four callbacks below hides it again,
        // so the spinner ends with every outcome.
        homeView.showLoading();

        Single<StationResponse> apiCall = ApiClient.getInstance().getApiService().getStationById(stationId);
        // Stored in the inherited request field, replacing the reference to any earlier station
        // load.
        request = new ApiCall.Builder<StationResponse>()
                .setApiCall(apiCall)
                .create();

        // Error messages become a snackbar, transport failures offer retry, and an expired token
        // is handed to the view; success passes the response's Station to onStationUpdated.
        request.setNetworkListener(new ApiCall.NetworkListener() {
            @Override
            public void onApiError(String errorMsg) {
                homeView.showSnackbar(errorMsg);
                homeView.hideLoading();
            }

            @Override
            public <V> void onApiSuccess(V body, String msg) {
                Station station = ((StationResponse) body).getStation();
                homeView.onStationUpdated(station);
                homeView.hideLoading();
            }

            @Override
            public void onCallFail() {
                homeView.showRetry();
                homeView.hideLoading();
            }

            @Override
            public void onTokenExpired() {
                homeView.handleTokenExpired();
                homeView.hideLoading();
            }
        });
    }
}
