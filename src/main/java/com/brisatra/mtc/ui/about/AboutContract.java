/*
 * Defines the about screen's contract: the view can show a URL or an API error, and the presenter
 * loads that content.
 */
package com.brisatra.mtc.ui.about;

import com.brisatra.mtc.ui.base.BaseContract;

public interface AboutContract {

    interface AboutView extends BaseContract.BaseView<AboutPresenterContract> {
        void loadUrl(String url);

        void showApiError(String error);
    }

    interface AboutPresenterContract extends BaseContract.Presenter {
        void loadContent();
    }
}
