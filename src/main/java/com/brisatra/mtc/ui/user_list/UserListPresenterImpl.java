/*
 * Turns each view request into a Single from the API service, wraps it in an ApiCall and routes
 * its four listener outcomes back to the view. Every method stores its call in the inherited
 * request field, replacing the reference to any earlier one. The two load methods end in
 * showStations or showLoadError. Attend and arrive show a loading indicator, hide it after every
 * outcome, and echo the unattend or unarrive flag back to the view on success. The constructor
 * registers this presenter with its view.
 */
package com.brisatra.mtc.ui.user_list;

import io.reactivex.Single;

import com.brisatra.mtc.MyApplication;
import com.brisatra.mtc.data.api.ApiCall;
import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.response.BaseResponse;
import com.brisatra.mtc.data.response.StationResponse;
import com.brisatra.mtc.data.response.StationsResponse;
import com.brisatra.mtc.data.entity.Station;
import com.brisatra.mtc.ui.base.AbstractPresenter;
import com.brisatra.mtc.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class UserListPresenterImpl extends AbstractPresenter<UserListContract.UserListView> implements UserListContract.UserListPresenter {
    public UserListPresenterImpl(UserListContract.UserListView uiView) {
        super(uiView);
        // The view gets this presenter once the superclass has been built with it.
        uiView.setPresenter(this);
    }

    @Override
    public void loadStation(int stationId) {
        Single<StationResponse> call = ApiClient.getInstance().getApiService().getStationById(stationId);
        request = new ApiCall.Builder().setApiCall(call).create();
        request.setNetworkListener(new ApiCall.NetworkListener() {
            @Override
            public void onApiError(String msg) {
                view.showLoadError(0, msg);
            }

            @Override
            public <V> void onApiSuccess(V response, String msg) {
                // The single station is wrapped in a list so showStations gets the same shape as
                // from loadAllStations.
                Station station = ((StationResponse) response).getStation();
                List<Station> list = new ArrayList<>();
                list.add(station);
                // A station with no users is reported as a load error with code 0 and an empty
                // message, not shown.
                if (station.getUsers().size() != 0)
                    view.showStations(list);
                else
                    view.showLoadError(0, "");
            }

            @Override
            public void onCallFail() {
                // 1: no connection, 2: request failed
                if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance()))
                    view.showLoadError(1, null);
                else
                    view.showLoadError(2, null);
            }

            @Override
            public void onTokenExpired() {
                // Reports the load as failed with code 0 before handing over to the view's
                // token-expiry handling.
                view.showLoadError(0, "");
                view.handleTokenExpired();
            }
        });
    }

    @Override
    public void attend(final int userId, final int unattend) {
        // Each of the four listener outcomes below hides this again, after its own message.
        view.showLoading();
        Single<BaseResponse> call = ApiClient.getInstance().getApiService().attend(userId, unattend);
        request = new ApiCall.Builder().setApiCall(call).create();
        request.setNetworkListener(new ApiCall.NetworkListener() {
            @Override
            public void onApiError(String msg) {
                view.showAttendError(msg);
                view.hideLoading();
            }

            @Override
            public <V> void onApiSuccess(V response, String msg) {
                // unattend is passed back so the view knows whether the user was marked or
                // unmarked; the response object is not read.
                view.showAttendSuccess(msg, unattend);
                view.hideLoading();
            }

            @Override
            public void onCallFail() {
                // A call failure offers a retry instead of an attend error, with no network check,
                // unlike the load methods.
                view.showRetry();
                view.hideLoading();
            }

            @Override
            public void onTokenExpired() {
                view.handleTokenExpired();
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadAllStations(int type) {
        Single<StationsResponse> call = ApiClient.getInstance().getApiService().getAllStations(type);
        request = new ApiCall.Builder().setApiCall(call).create();
        request.setNetworkListener(new ApiCall.NetworkListener() {
            @Override
            public void onApiError(String msg) {
                view.showLoadError(0, msg);
            }

            @Override
            public <V> void onApiSuccess(V response, String msg) {
                List<Station> list = ((StationsResponse) response).getStations();
                // An empty station list gives code 0 with an empty message, the same result as a
                // station without users.
                if (list.size() != 0)
                    view.showStations(list);
                else
                    view.showLoadError(0, "");
            }

            @Override
            public void onCallFail() {
                if (!NetworkUtils.isNetworkAvailable(MyApplication.getInstance()))
                    view.showLoadError(1, null);
                else
                    view.showLoadError(2, null);
            }

            @Override
            public void onTokenExpired() {
                view.showLoadError(0, "");
                view.handleTokenExpired();
            }
        });
    }

    /**
     * Same flow as attend but for arrival. On success unarrive is passed back so the view can
     * update that user.
     */
    @Override
    public void arrive(final int userId, final int unarrive) {
        view.showLoading();
        Single<BaseResponse> call = ApiClient.getInstance().getApiService().arrive(userId, unarrive);
        request = new ApiCall.Builder().setApiCall(call).create();
        request.setNetworkListener(new ApiCall.NetworkListener() {
            @Override
            public void onApiError(String msg) {
                view.showArriveError(msg);
                view.hideLoading();
            }

            @Override
            public <V> void onApiSuccess(V response, String msg) {
                view.showArriveSuccess(msg, unarrive);
                view.hideLoading();
            }

            @Override
            public void onCallFail() {
                view.showRetry();
                view.hideLoading();
            }

            @Override
            public void onTokenExpired() {
                // Token expiry shows no arrive error; it only hands over and hides loading.
                view.handleTokenExpired();
                view.hideLoading();
            }
        });
    }


}
