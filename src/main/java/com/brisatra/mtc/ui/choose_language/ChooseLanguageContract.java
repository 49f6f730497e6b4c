package com.brisatra.mtc.ui.choose_language;

import com.brisatra.mtc.ui.base.BaseContract;

/**
 * Marker interfaces tying the language-choice view to its presenter; neither adds any methods.
 */
public interface ChooseLanguageContract {
    interface ChooseLanguagePresenterContract extends BaseContract.Presenter {
    }

    interface ChooseLanguageView extends BaseContract.BaseView<ChooseLanguagePresenterContract> {
    }
}
