package unnamed;

import android.os.Build;

/**
 * Which system UI visibility flags the running platform understands, for SystemUiController.
 */
public class SystemUiSupport {

    /**
     * The layout flags (LAYOUT_STABLE, LAYOUT_FULLSCREEN, LAYOUT_HIDE_NAVIGATION) and
     * SYSTEM_UI_FLAG_FULLSCREEN came with Jelly Bean.
     */
    public static boolean supportsLayoutFlags() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * SYSTEM_UI_FLAG_IMMERSIVE came with KitKat.
     */
    public static boolean supportsImmersive() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Before Jelly Bean the status bar could not be hidden by a flag, so low profile is all that
     * dims it; it then goes with the navigation flags.
     */
    public static boolean prefersExtraLowProfile() {
        return !supportsLayoutFlags();
    }
}
