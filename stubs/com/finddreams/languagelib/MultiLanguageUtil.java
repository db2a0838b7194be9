// Stand-in for the finddreams MultiLanguage library (com.finddreams.languagelib), which no registry serves.
package com.finddreams.languagelib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Keeps the chosen language type in SharedPreferences and wraps base contexts in a configuration
 * with its locale. Types as the app passes them (SettingFragment: list index + 1): 1 = English,
 * 2 = simplified Chinese; anything else follows the system.
 */
public final class MultiLanguageUtil {
    private static final String PREFS = "multi_language";
    private static final String KEY_TYPE = "language_type";

    private static MultiLanguageUtil instance;
    private static Context appContext;

    private MultiLanguageUtil() {
    }

    public static synchronized MultiLanguageUtil getInstance() {
        if (instance == null) instance = new MultiLanguageUtil();
        return instance;
    }

    /** {@code context} with the stored language's locale, or {@code context} itself when following the system. */
    public static Context attachBaseContext(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
        Locale locale = localeOf(prefs(context).getInt(KEY_TYPE, 0));
        if (locale == null) return context;
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }

    /** Stores the language type; contexts wrapped from now on (e.g. after a recreate) use it. */
    public void updateLanguage(int languageType) {
        if (appContext == null) return;
        prefs(appContext).edit().putInt(KEY_TYPE, languageType).commit();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Locale localeOf(int type) {
        switch (type) {
            case 1:
                return Locale.ENGLISH;
            case 2:
                return Locale.SIMPLIFIED_CHINESE;
            default:
                return null;
        }
    }
}
