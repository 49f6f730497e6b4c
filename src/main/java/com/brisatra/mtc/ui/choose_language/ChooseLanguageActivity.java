/*
 * First-launch screen where the user picks English or Arabic. The locale is changed through
 * LocaleHelper only when the chosen one differs from the current one. The screen then clears the
 * first-time flag, opens login and finishes itself, so Back does not return here. The presenter
 * adds no behaviour.
 */
package com.brisatra.mtc.ui.choose_language;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brisatra.mtc.R;
import com.brisatra.mtc.ui.base.BaseActivity;
import com.brisatra.mtc.ui.login.LoginActivity;
import com.brisatra.mtc.util.helper.LocaleHelper;

import java.util.Locale;

public class ChooseLanguageActivity extends BaseActivity<ChooseLanguageContract.ChooseLanguagePresenterContract> implements ChooseLanguageContract.ChooseLanguageView {

    @OnClick(R.id.btn_english)
    void onBtnEnglishClick() {
        Locale locale = new Locale("en");
        if (!isCurrentLocale(getActivity(), locale)) {
            LocaleHelper.setLocale(getActivity(), locale);
        }
        openLoginScreen();
    }

    @OnClick(R.id.btn_arabic)
    void onBtnArabicClick() {
        Locale locale = new Locale("ar");
        if (!isCurrentLocale(getActivity(), locale)) {
            LocaleHelper.setLocale(getActivity(), locale);
        }
        openLoginScreen();
    }

    private boolean isCurrentLocale(Context context, Locale locale) {
        // The locales are compared by toString. Locale("en") gives "en", so a stored "en_US"
        // counts as different and gets replaced.
        Locale currentLocal = LocaleHelper.getLocale(context);
        return locale.toString().equals(currentLocal.toString());
    }

    void openLoginScreen() {
        // The flag is cleared before the login screen opens, for either language button.
        getDataManager().setFirstTime(false);
        startActivity(new Intent(getActivity(), LoginActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        setUnbinder(ButterKnife.bind(this));
        new ChooseLanguagePresenter(this);
    }
}
