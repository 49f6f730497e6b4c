/*
 * Loads the notification list from the API for the given token and maps each outcome to a view
 * call. A non-empty list is passed to showNotifications. An API error, an empty list or an expired
 * token all show the empty state, type 0. A failed call shows type 1 when there is no network and
 * type 2 otherwise.
 */
package com.brisatra.mtc.ui.notifications;

import com.brisatra.mtc.MyApplication;
import com.brisatra.mtc.data.api.ApiCall;
import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.response.NotificationsResponse;
import com.brisatra.mtc.ui.base.AbstractPresenter;
import com.brisatra.mtc.util.NetworkUtils;

public class NotificationsPresenter extends AbstractPresenter<NotificationsContract.View> implements NotificationsContract.Presenter {

    NotificationsPresenter(NotificationsContract.View view) {
        super(view);
        // The presenter registers itself with the view, which is how the activity reaches it for
        // later loads.
        view.setPresenter(this);
    }

    @Override
    public void loadNotifications(String token) {
        // Each call replaces the stored request with a new one built for the given token.
        request = new ApiCall.Builder<NotificationsResponse>()
                .setApiCall(ApiClient.getInstance().getApiService().getNotifications(token))
                .create();

        ApiCall.NetworkListener listener = new ApiCall.NetworkListener() {

            @Override
            public void onApiError(String error) {
                view.showError(0, error);
            }

            @Override
            public <V> void onApiSuccess(V response, String message) {
                NotificationsResponse result = (NotificationsResponse) response;
                // An empty list is reported as "no results" rather than shown as an empty list.
                if(result.getNotifications().size()!=0){
                    view.showNotifications(result.getNotifications());
                }else {
                    view.showError(0, "");
                }
            }

            @Override
            public void onCallFail() {
                // 1 when there is no connection, 2 for any other failure
                view.showError(NetworkUtils.isNetworkAvailable(MyApplication.getInstance()) ? 2 : 1, null);
            }

            @Override
            public void onTokenExpired() {
                view.showError(0, "");
                // The empty state is set before the view's token-expired handling runs.
                view.handleTokenExpired();
            }
        };

        request.setNetworkListener(listener);
    }

}
