package unnamed;

import android.content.SharedPreferences;

import com.torsavia.xplayer.application.AppContext;

/**
 * Key/value access to the app's default SharedPreferences (see PreferenceUtils) for callers that
 * have no Context at hand. Flags are ints: setFlag stores a value, hasFlag is true while a
 * non-zero value is stored, resetFlag removes it.
 */
public class AppPrefs {

    private static SharedPreferences prefs() {
        return PreferenceUtils.getPreferences(AppContext.getAppContext());
    }

    public static boolean contains(String key) {
        return prefs().contains(key);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static float getFloat(String key, float defValue) {
        return prefs().getFloat(key, defValue);
    }

    public static boolean hasFlag(String key) {
        return prefs().getInt(key, 0) != 0;
    }

    public static void setFlag(String key, int value) {
        putInt(key, value);
    }

    public static void resetFlag(String key) {
        prefs().edit().remove(key).apply();
    }
}
