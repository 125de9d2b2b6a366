package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;

import video.player.videoplayes.R;

/**
 * Colours taken from the current theme's attributes.
 */
public class ThemeUtils {

    /**
     * The colour an attribute of the context's theme points at (a colour or a colour resource);
     * 0 when the theme does not set it.
     */
    public static int getAttrColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static int resolveColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    public static int resolveAttrColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    public static int getThemeColor(Context context, int attr) {
        return getAttrColor(context, attr);
    }

    /**
     * Settings key of the theme index that ThemeManager sets.
     */
    static final String KEY_THEME = "themeIndex";

    /**
     * Settings key of ThemeManager's "follow the system's dark mode" (Android 10 and later).
     */
    static final String KEY_AUTO = "themeAuto";

    /**
     * Style per theme index; index 1 is the dark theme.
     */
    static final int[] THEME_STYLES = {R.style.Main_Light, R.style.Main_Dark};

    static int getThemeIndex(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= 29 && PreferenceUtils.getPreferences(context).getBoolean(KEY_AUTO, false)) {
            int night = context.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK;
            return night == android.content.res.Configuration.UI_MODE_NIGHT_YES ? 1 : 0;
        }
        int index = PreferenceUtils.getPreferences(context).getInt(KEY_THEME, 0);
        return index >= 0 && index < THEME_STYLES.length ? index : 0;
    }

    /**
     * Sets the chosen theme (ThemeManager) on the activity; called before its layout is inflated.
     */
    public static void applyTheme(Activity activity) {
        activity.setTheme(THEME_STYLES[getThemeIndex(activity)]);
    }

    /**
     * Puts the theme's navigation bar colour back after full screen painted it black.
     */
    public static void restoreNavigationBar(Activity activity) {
        activity.getWindow().setNavigationBarColor(getAttrColor(activity, android.R.attr.navigationBarColor));
    }
}
