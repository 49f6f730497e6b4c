/*
 * Base activity that applies the stored language before any screen attaches its context, and
 * offers language lookup, long toasts and focus clearing.
 */
package com.brisatra.mtc.util.core;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.brisatra.mtc.util.helper.LocaleHelper;

/**
 * Root of every screen: applies the chosen language and offers small helpers.
 */
public abstract class CoreActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Applying the language before super attaches the context means resources the screen loads
        // later already use it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Language code of the chosen locale, for example "en" or "ar".
     */
    public String getCurrentLanguage() {
        return LocaleHelper.getLocale(this).getLanguage();
    }

    public void displayMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Takes the focus from the focused field; BaseActivity also closes the soft keyboard.
     */
    public void hideKeyboard() {
        // Nothing happens when no view has focus.
        View focus = getCurrentFocus();
        if (focus != null) {
            focus.clearFocus();
        }
    }
}
