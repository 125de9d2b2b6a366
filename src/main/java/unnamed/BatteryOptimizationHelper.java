/*
 * Lazily created singleton that checks and opens the system's battery-optimization exemption for
 * the running app. isIgnoringBatteryOptimizations asks PowerManager on API 23 and later, and
 * reports true on older releases or when the check cannot run. openBatterySettings launches an
 * activity whose action and data URI prefix come from StringCipher, with the package name
 * appended. Failures in both methods are printed and passed to CrashReporter instead of being
 * thrown.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.torsavia.xplayer.StringCipher;

public class BatteryOptimizationHelper {
    private static BatteryOptimizationHelper instance;

    private BatteryOptimizationHelper() {
    }

    public static BatteryOptimizationHelper getInstance() {
        if (instance == null) {
            instance = new BatteryOptimizationHelper();
        }
        return instance;
    }

    public boolean isIgnoringBatteryOptimizations(Context context) {
        // Starts as true, so releases before API 23, a null PowerManager and any thrown exception
        // all report the app as exempt.
        boolean isIgnoring = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                String packageName = context.getPackageName();
                PowerManager pm = (PowerManager) context.getSystemService(StringCipher.decrypt(""));
                if (pm != null && !pm.isIgnoringBatteryOptimizations(packageName)) {
                    isIgnoring = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                CrashReporter.getInstance().report(context, e);
            }
        }
        return isIgnoring;
    }


    public void openBatterySettings(Context context) {
        try {
            String packageName = context.getPackageName();
            Intent intent = new Intent(StringCipher.decrypt(""));
            // The package name is appended directly to the decrypted prefix, with no separator
            // added between them.
            intent.setData(Uri.parse(StringCipher.decrypt("") + packageName));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        } catch (Error e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        }
    }

}
