/*
 * Keeps one language code in a private preferences file and builds a context whose configuration
 * carries that code's locale. getLanguage falls back to DEFAULT_LANGUAGE when nothing was saved,
 * and apply reads the code afresh on each call, so a code saved before apply shows in the context
 * it returns.
 */
package com.valvafen.orcatv.presentation.base;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * The language the user chose, saved in the app's preferences, and the context that shows it.
 */
public class LanguageManager {
    public static final String DEFAULT_LANGUAGE = "en";
    private static final String PREFERENCES = "language";
    private static final String KEY = "code";

    private final Context context;

    public LanguageManager(Context context) {
        this.context = context;
    }

    public String getLanguage() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY, DEFAULT_LANGUAGE);
    }

    public void setLanguage(Context context, String code) {
        // Writes through the preferences of the context passed in, not the one held in the field;
        // both name the same file, so getLanguage on either reads the new code.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY, code).commit();
    }

    /**
     * The context whose resources are in the saved language.
     */
    public Context apply(Context base) {
        Locale locale = new Locale(getLanguage());
        // Also changes the process-wide default locale, so default-locale formatting follows the
        // saved code, not only this context's resources.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
