package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * Facts about the device the browser needs.
 */
public final class SystemUtils {

    public static boolean isTablet(@NonNull Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The package of the device's default web browser, "" when none is set. */
    @NonNull
    public static String getDefaultBrowserPackage(@NonNull Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info == null || info.activityInfo == null || "android".equals(info.activityInfo.packageName)) {
            return "";
        }
        return info.activityInfo.packageName;
    }

    /**
     * Whether the empty page (about:blank) shows the home page with its site grid and banner; the
     * browser has no setting that turns it off.
     */
    public static boolean isHomeAdEnabled(@NonNull Context context) {
        return true;
    }
}
