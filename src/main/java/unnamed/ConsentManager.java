package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.torsavia.adcool.gdpr.ConsentStatus;

/**
 * The ad layer's own store: the GDPR choice saved from the consent page (GdprConsent) and the
 * promo-app list JSON that PromoAppRepository reads.
 */
public class ConsentManager {
    private static final String PREFS = "adcool_consent";
    private static final String KEY_STATUS = "consent_status";
    private static final String KEY_APPS = "promote_apps";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ConsentStatus getConsentStatus(Context context) {
        String name = prefs(context).getString(KEY_STATUS, ConsentStatus.UNKNOWN.name());
        try {
            return ConsentStatus.valueOf(name);
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    public static void setStatus(Context context, ConsentStatus status) {
        prefs(context).edit().putString(KEY_STATUS, status.name()).apply();
    }

    public static String getAppsJson(Context context) {
        return prefs(context).getString(KEY_APPS, "");
    }

    public static void setAppsJson(Context context, String json) {
        prefs(context).edit().putString(KEY_APPS, json).apply();
    }
}
