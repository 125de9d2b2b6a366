package com.torsavia.xplayer.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import unnamed.AppUtils;
import unnamed.LanguageList;
import unnamed.PreferenceUtils;

/**
 * The player's part of the Application: the language picked in the settings. The manifest names
 * browser.app.ChromeApp, which extends this through CommonApp; instance is that one object.
 */
public abstract class XPlayerApplication extends Application {
    public static XPlayerApplication instance;
    private Locale locale;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
    }

    /**
     * The locale of the stored language index, read on first use and again by updateContext.
     */
    public Locale getLocale() {
        if (locale == null) {
            loadLocale(this);
        }
        return locale;
    }

    /**
     * Re-reads the language index (the settings screen calls this after storing a new one) and
     * applies its locale to the context's resources.
     */
    public void updateContext(Context context) {
        loadLocale(context);
        updateLocale(context.getResources(), locale);
    }

    private void loadLocale(Context context) {
        locale = AppUtils.getLocale(context, PreferenceUtils.getLanguageIndex(context));
        LanguageList.current = locale.getLanguage();
        LanguageList.supported = LanguageList.hasTranslation(LanguageList.current);
    }

    /**
     * Does nothing when the resources already use the locale.
     */
    public static void updateLocale(Resources resources, Locale locale) {
        if (resources == null || locale == null) {
            return;
        }
        Configuration config = resources.getConfiguration();
        if (!locale.equals(config.locale)) {
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
