/*
 * Splash presenter with no logic of its own; building it hands the view its presenter through
 * setPresenter.
 */
package com.brisatra.mtc.ui.splash;

import com.brisatra.mtc.ui.base.AbstractPresenter;

public class SplashPresenterImpl extends AbstractPresenter<SplashContract.SplashView> implements SplashContract.SplashPresenter {
    public SplashPresenterImpl(SplashContract.SplashView view) {
        super(view);
        view.setPresenter(this);
    }
}
