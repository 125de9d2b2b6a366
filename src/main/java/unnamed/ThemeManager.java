package unnamed;

import android.content.SharedPreferences;

import com.torsavia.xplayer.application.AppContext;

/**
 * The app's colour theme: its index is kept in the settings; ThemeUtils2 holds the style of each
 * index and applies it to every screen before its layout is inflated.
 */
public class ThemeManager {
    public static int getTheme() {
        return ThemeUtils2.getThemeIndex(AppContext.getAppContext());
    }

    public static void setTheme(int index) {
        prefs().edit().putInt(ThemeUtils2.KEY_THEME, index).apply();
    }

    /**
     * True while the dark theme is in use.
     */
    public static boolean isThemeSet() {
        return getTheme() == 1;
    }

    /**
     * True for a light ("day") theme, the mode the ad cards are drawn in.
     */
    public static boolean getThemeMode() {
        return !isThemeSet();
    }

    private static SharedPreferences prefs() {
        return PreferenceUtils.getPreferences(AppContext.getAppContext());
    }
}
