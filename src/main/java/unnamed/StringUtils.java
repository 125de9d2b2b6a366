package unnamed;

import android.content.Context;

/**
 * Whether the services the banner ads and casting build on can run: Google Play services is
 * installed and enabled.
 */
public class StringUtils {

    private static final String PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    public static boolean isEnabled(Context context) {
        return AppUtils.isAppEnabled(context, PLAY_SERVICES_PACKAGE);
    }
}
