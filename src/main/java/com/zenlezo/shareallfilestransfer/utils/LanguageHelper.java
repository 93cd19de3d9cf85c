package com.zenlezo.shareallfilestransfer.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The language the user chose for the app, saved in the preferences and applied to its resources.
 */
public class LanguageHelper {

    private static final String KEY_LANGUAGE = "LANGUAGE";

    /**
     * The saved language code, or the device's language when none is saved.
     */
    public static String getLanguage(Context context) {
        return PreferenceHelper.getString(context, KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }

    public static void setLanguage(Context context, String language) {
        PreferenceHelper.putString(context, KEY_LANGUAGE, language);
        apply(context, language);
    }

    /**
     * Applies the saved language, if the user chose one; otherwise the device's stays.
     */
    public static void applySavedLanguage(Context context) {
        String language = PreferenceHelper.getString(context, KEY_LANGUAGE, null);
        if (language != null) {
            apply(context, language);
        }
    }

    private static void apply(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        update(context.getResources(), locale);
        update(context.getApplicationContext().getResources(), locale);
    }

    private static void update(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
