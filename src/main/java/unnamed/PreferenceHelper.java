package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values of the remote hosting config's keys kept on the device (the preferences RemoteHostingConfig
 * caches its config in), which RemoteHostingConfig answers when its JSON lacks a key.
 */
public class PreferenceHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hosting_config", Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static int getIntPref(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static String getStringPref(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getTextPref(Context context, String key, String defValue) {
        return getStringPref(context, key, defValue);
    }
}
