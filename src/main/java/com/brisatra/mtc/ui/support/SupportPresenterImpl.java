/*
 * Presenter for the support screen that turns its two requests into API calls and maps each
 * outcome onto the view. Both methods show the loading indicator, wrap an ApiService Single in an
 * ApiCall stored in the inherited request field, and register a listener. Each of the listener's
 * four branches hides the indicator again. Error messages go to showSupportError, a connection
 * failure to showRetry, and an expired token to handleTokenExpired.
 */
package com.brisatra.mtc.ui.support;

import io.reactivex.Single;

import com.brisatra.mtc.data.api.ApiCall;
import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.request.SupportRequest;
import com.brisatra.mtc.data.response.BaseResponse;
import com.brisatra.mtc.data.response.SupportResponse;
import com.brisatra.mtc.ui.base.AbstractPresenter;

public class SupportPresenterImpl extends AbstractPresenter<SupportContract.SupportView> implements SupportContract.SupportPresenter {

    public SupportPresenterImpl(SupportContract.SupportView view) {
        super(view);
        view.setPresenter(this);
    }

    @Override
    public void loadSupportInfo() {
        view.showLoading();
        Single<SupportResponse> api = ApiClient.getInstance().getApiService().getSupportInfo();
        // Reassigning request replaces any call made earlier by this presenter, so only the latest
        // one is held in the field.
        request = new ApiCall.Builder<SupportResponse>()
                .setApiCall(api)
                .create();

        request.setNetworkListener(new ApiCall.NetworkListener() {
            @Override
            public void onApiError(String messages) {
                view.showSupportError(messages);
                view.hideLoading();
            }

            @Override
            public <V> void onApiSuccess(V response, String messages) {
                // The generic response is cast back to SupportResponse, whose support object holds
                // the organization name and phone the view shows.
                view.showOrganizationInfo(((SupportResponse) response).getSupport());
                view.hideLoading();
            }

            @Override
            public void onCallFail() {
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
    public void sendSupportMessage(int supportType, String message) {
        view.showLoading();
        // The type and text are wrapped in a SupportRequest exactly as given, with no check on
        // either.
        Single<BaseResponse> api = ApiClient.getInstance().getApiService()
                .sendSupportMessage(new SupportRequest(supportType, message));
        request = new ApiCall.Builder<BaseResponse>()
                .setApiCall(api)
                .create();

        request.setNetworkListener(new ApiCall.NetworkListener() {
            @Override
            public void onApiError(String messages) {
                view.showSupportError(messages);
                view.hideLoading();
            }

            @Override
            public <V> void onApiSuccess(V response, String messages) {
                // Success passes on the server's message text, not the response body, and the
                // activity shows it as a toast.
                view.onSupportMessageSent(messages);
                view.hideLoading();
            }

            @Override
            public void onCallFail() {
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
}
