/*
 * Common MVP contract: every view can take a presenter and show errors, loading, retry and token
 * expiry, and every presenter can be disposed.
 */
package com.brisatra.mtc.ui.base;

@SuppressWarnings("unused")
public interface BaseContract {

    interface BaseView<P extends Presenter> {
        void setPresenter(P presenter);

        void showError(String error);

        void showLoading();

        void hideLoading();

        void handleTokenExpired();

        void showRetry();
    }

    interface Presenter {
        void dispose();
    }
}
