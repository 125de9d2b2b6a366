package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;

/**
 * Colours taken from the current theme's attributes.
 */
public class ThemeUtils2 {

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
     * Puts the theme's navigation bar colour back after full screen painted it black.
     */
    public static void restoreNavigationBar(Activity activity) {
        activity.getWindow().setNavigationBarColor(getAttrColor(activity, android.R.attr.navigationBarColor));
    }
}
