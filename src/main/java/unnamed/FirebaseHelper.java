package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obrobex.firebase_analytics.PageViewLogger;

import org.json.JSONObject;

/**
 * The app's Firebase glue: analytics events and the remote-config values the app reads
 * (RemoteConfig, feature switches). No remote-config service is connected here, so the values
 * stay empty and every read answers its default.
 */
public class FirebaseHelper {
    private static Context appContext;
    private static final JSONObject cloudConfig = new JSONObject();

    public static void initFirebase(Context context) {
        appContext = context.getApplicationContext();
        FirebaseApp.initializeApp(appContext);
    }

    /** Logs an event with one "value" parameter; nothing is logged before initFirebase. */
    public static void logEvent(String event, String value) {
        if (appContext == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("value", value);
        FirebaseAnalytics.getInstance(appContext).logEvent(event, params);
    }

    /** Logs a page view (select_content "PV" with the page name). */
    public static void logPageEvent(String page) {
        if (appContext != null) {
            PageViewLogger.logPageView(appContext, page);
        }
    }

    public static JSONObject getCloudConfig() {
        return cloudConfig;
    }

    public static boolean getRemoteBoolean(String key) {
        return cloudConfig.optBoolean(key, false);
    }

    /** Applies the current remote values to the ad timing rules. */
    public static void ensureRemoteConfig() {
        if (AdSettings.getInstance() != null) {
            RemoteConfig.refreshConfig();
        }
    }
}
