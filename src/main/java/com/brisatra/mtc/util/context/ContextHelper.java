/*
 * Wraps contexts by applying the stored language to their resources through LocaleHelper; all
 * three methods do the same work.
 */
package com.brisatra.mtc.util.context;

import android.app.Application;
import android.content.Context;

import com.brisatra.mtc.util.helper.LocaleHelper;

/**
 * Gives the application's contexts the language the user chose.
 */
public class ContextHelper {
    /**
     * The application whose contexts are wrapped; the helper keeps no state of its own.
     */
    public ContextHelper(Application application) {
    }

    public Context wrap(Context base) {
        return LocaleHelper.onAttach(base);
    }

    public Context wrapApplicationContext(Context context) {
        return LocaleHelper.onAttach(context);
    }

    /**
     * Same work as wrap, for callers that only need the resources changed in place, since the
     * context passed in is the one that changes.
     */
    public void updateConfiguration(Context context) {
        LocaleHelper.onAttach(context);
    }
}
