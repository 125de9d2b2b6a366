package unnamed;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.torsavia.adcool.AdManager;

/**
 * Times the ad layer keeps between runs (last full-screen and reward ad shown), in the app's
 * default preferences.
 */
public class AdPreferences {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AdManager.getContext());
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
