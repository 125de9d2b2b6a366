package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings live in the default SharedPreferences: keys the settings screen writes
 * through getPreferences are read back through getPrefs, and PlayerControls writes "brightness"
 * there directly and reads it back through AppPrefs.
 */
public class PreferenceUtils {

    /**
     * Index into LanguageList.NAMES of the language picked in the settings; -1 (the default)
     * follows the system language.
     */
    private static final String KEY_LANGUAGE_INDEX = "languageIndex";

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getPrefs(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences getSharedPrefs(Context context) {
        return getPreferences(context);
    }

    public static SharedPreferences getDefaultPrefs(Context context) {
        return getPreferences(context);
    }

    public static int getLanguageIndex(Context context) {
        return getPreferences(context).getInt(KEY_LANGUAGE_INDEX, -1);
    }

    public static void setLanguageIndex(Context context, int index) {
        getPreferences(context).edit().putInt(KEY_LANGUAGE_INDEX, index).apply();
    }
}
