/*
 * Empty splash view and presenter contracts that add nothing to the base ones.
 */
package com.brisatra.mtc.ui.splash;

import com.brisatra.mtc.ui.base.BaseContract;

public interface SplashContract {
    interface SplashView extends BaseContract.BaseView<SplashPresenter> {
    }

    interface SplashPresenter extends BaseContract.Presenter {
    }
}
