/*
 * Reads an APK file's package metadata without installing it and loads its application icon. It
 * returns null when the archive cannot be parsed or loading throws; thrown failures are printed
 * and passed to the error reporter.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class ApkIconLoader {

    public static Drawable loadApkIcon(Context context, PackageManager packageManager, String apkPath) {
        Drawable draw = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
            if (packageInfo != null) {
                final ApplicationInfo appInfo = packageInfo.applicationInfo;
                // loadIcon resolves the icon from these paths, so both are pointed at the archive
                // file itself.
                appInfo.sourceDir = apkPath;
                appInfo.publicSourceDir = apkPath;
                draw = appInfo.loadIcon(packageManager);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ErrorReporter.getInstance().report(context, ex);
        }
        return draw;
    }
}
