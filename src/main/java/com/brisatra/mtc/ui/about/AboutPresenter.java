/*
 * Fetches the about-page URL from the API and hands it to the view. Every outcome of the call
 * hides the loading dialog shown at the start.
 */
package com.brisatra.mtc.ui.about;

import com.brisatra.mtc.data.api.ApiCall;
import com.brisatra.mtc.data.api.ApiClient;
import com.brisatra.mtc.data.response.UrlResponse;
import com.brisatra.mtc.ui.base.AbstractPresenter;

public class AboutPresenter extends AbstractPresenter<AboutContract.AboutView> implements
        AboutContract.AboutPresenterContract {

    public AboutPresenter(AboutContract.AboutView view) {
        super(view);
        // Registers itself with the view, so constructing the presenter is enough to wire up the
        // screen.
        view.setPresenter(this);
    }

    @Override
    public void loadContent() {
        view.showLoading();
        // Kept in the inherited request field so dispose can release the call.
        request = new ApiCall.Builder()
                .setApiCall(ApiClient.getInstance().getApiService().getAboutUs())
                .create();
        request.setNetworkListener(new ApiCall.NetworkListener() {
            @Override
            public <V> void onApiSuccess(V data, String message) {
                // The success data is cast to UrlResponse, the type this code expects from
                // getAboutUs.
                view.loadUrl(((UrlResponse) data).getUrl());
                view.hideLoading();
            }

            @Override
            public void onApiError(String error) {
                view.showApiError(error);
                view.hideLoading();
            }

            @Override
            public void onTokenExpired() {
                view.handleTokenExpired();
                view.hideLoading();
            }

            @Override
            public void onCallFail() {
                // A failed call (as opposed to an API error) shows the retry message.
                view.showRetry();
                view.hideLoading();
            }
        });
    }
}
