/*
 * Stores the chosen language code in its own shared preferences file and applies it to a context's
 * resource configuration and to the JVM default locale. setLocale saves the code, then applies it.
 * onAttach and getLocale read the saved value, falling back to the device's default language when
 * none is saved.
 */
package com.brisatra.mtc.util.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Keeps the chosen language and applies it to a context's resources, so it holds for every later
 * screen and start. Arabic also turns the layout direction to right-to-left.
 */
public class LocaleHelper {
    /**
     * Name of the preferences file, and the key under which the language code is stored in it.
     */
    private static final String PREF_LOCALE = "PREF_LOCALE";
    private static final String KEY_LANGUAGE = "KEY_LANGUAGE";

    public static Locale getLocale(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_LOCALE, Context.MODE_PRIVATE);
        // Only the language code is kept, so a country or variant in the chosen locale is lost on
        // reading it back.
        return new Locale(prefs.getString(KEY_LANGUAGE, Locale.getDefault().getLanguage()));
    }

    public static void setLocale(Context context, Locale locale) {
        context.getSharedPreferences(PREF_LOCALE, Context.MODE_PRIVATE).edit()
                .putString(KEY_LANGUAGE, locale.getLanguage()).apply();
        apply(context, locale);
    }

    /**
     * Applies the kept language to the context's resources and returns the same context.
     */
    public static Context onAttach(Context context) {
        apply(context, getLocale(context));
        return context;
    }

    @SuppressWarnings("deprecation")
    private static void apply(Context context, Locale locale) {
        // Changes the default for the whole process, not just this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if (!locale.equals(configuration.locale)) {
            // Works on a copy that is then handed to updateConfiguration; when the locale already
            // matches, nothing is updated.
            configuration = new Configuration(configuration);
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
