package com.brisatra.mtc.ui.choose_language;

import com.brisatra.mtc.ui.base.AbstractPresenter;

/**
 * Presenter with no behaviour, registering itself with the view on construction.
 */
public class ChooseLanguagePresenter extends AbstractPresenter<ChooseLanguageContract.ChooseLanguageView> implements ChooseLanguageContract.ChooseLanguagePresenterContract {

    public ChooseLanguagePresenter(ChooseLanguageContract.ChooseLanguageView view) {
        super(view);
        view.setPresenter(this);
    }
}
