package unnamed;

import android.content.SharedPreferences;
import android.os.Build;

import com.torsavia.xplayer.application.AppContext;

import video.player.videoplayes.R;

/**
 * The app's colour theme: its index is kept in the settings; ThemeUtils holds the style of each
 * index and applies it to every screen before its layout is inflated. From Android 10 the theme
 * can follow the system's dark mode instead ("auto").
 */
public class ThemeManager {
    private static final String KEY_SEEN = "themeSeen_";

    public static final boolean SUPPORTS_DYNAMIC = Build.VERSION.SDK_INT >= 29;

    /** The "follow system" entry of the theme chooser. */
    public static final ToolbarOption SYSTEM_THEME = new ToolbarOption(R.string.ls, 0, 0, "system", false);

    /** One entry per ThemeUtils style, in its order; the last argument: unlocked by a reward only. */
    public static final ToolbarOption[] THEMES = {
            new ToolbarOption(R.string.theme_light, 0, R.drawable.theme_light, "light", false),
            new ToolbarOption(R.string.theme_dark, 0, R.drawable.theme_dark, "dark", true),
    };

    public static int getTheme() {
        return ThemeUtils.getThemeIndex(AppContext.getAppContext());
    }

    public static void setTheme(int index) {
        prefs().edit().putInt(ThemeUtils.KEY_THEME, index).putBoolean(ThemeUtils.KEY_AUTO, false).apply();
    }

    public static boolean isAutoTheme() {
        return SUPPORTS_DYNAMIC && prefs().getBoolean(ThemeUtils.KEY_AUTO, false);
    }

    /** Follows the system's dark mode from now on. */
    public static void resetTheme() {
        prefs().edit().putBoolean(ThemeUtils.KEY_AUTO, true).apply();
    }

    /** A locked theme the user was let into once stays open. */
    public static void markThemeSeen(ToolbarOption theme) {
        prefs().edit().putBoolean(KEY_SEEN + theme.key, true).apply();
        theme.enabled = false;
    }

    public static boolean hasThemePref(String key) {
        return AppContext.getAppContext() != null && prefs().getBoolean(KEY_SEEN + key, false);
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
