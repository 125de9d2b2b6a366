package unnamed;

import android.content.Context;

/** Remote switches of the rate prompt and the browser's splash; their defaults until a config is fetched. */
public class ConfigUtils {
    public static boolean isRateEnabled(Context context) {
        return RemoteConfig.getInstance().readBoolean("rateEnable", true);
    }

    /** How many times the rate prompt may show; an accepted rating sets the stage to it. */
    public static int getMaxShowCount(Context context) {
        return RemoteConfig.getInstance().getInt("rateMaxShow", 3);
    }

    public static boolean isSplashEnabled(Context context) {
        return RemoteConfig.getInstance().readBoolean("splashEnable", true);
    }
}
