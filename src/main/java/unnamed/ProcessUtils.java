/*
 * Finds the name of the running process by matching its own pid against ActivityManager's running
 * app processes, and reads the package name from a Context. If no process matches or the lookup
 * throws, the exception is printed and the name stays null. A null context yields an empty package
 * name.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import com.torsavia.xplayer.StringCipher;

public class ProcessUtils {

    public static String getCurrentProcessName(Context context) {
        String name = null;
        try {
            int pid = android.os.Process.myPid();
            ActivityManager manager = (ActivityManager) context.getSystemService(StringCipher.decrypt(""));
            for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    name = processInfo.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }

    public static String getAppPackageName(Context context) {
        if (context == null) return "";
        return context.getPackageName();
    }
}
