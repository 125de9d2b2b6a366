/*
 * Logging helpers that each send a decrypted name plus their arguments to FileDownloadLog.d under
 * the LogUtil class. Each then returns a fixed value (false, 0 or true) or nothing. The returned
 * values depend neither on the arguments nor on the log call.
 */
package unnamed;

import android.app.Notification;

import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.torsavia.xplayer.StringCipher;

public class LogUtil {


    private static final String tag = StringCipher.decrypt("");

    private static final String suffix = StringCipher.decrypt("");

    public static boolean logInt(int msg) {
        logInternal(StringCipher.decrypt(""), msg);
        return false;
    }

    public static long logLong(int msg) {
        logInternal(StringCipher.decrypt(""), msg);
        return 0;
    }

    public static byte logByte(int msg) {
        logInternal(StringCipher.decrypt(""), msg);
        return 0;
    }

    public static long logDuration(int msg) {
        logInternal(StringCipher.decrypt(""), msg);
        return 0;
    }


    public static boolean logEvent() {
        logInternal(StringCipher.decrypt(""));
        return true;
    }

    private static void logInternal(String methodName, Object... subscriptKey) {
        // The message is the method name followed by the tag and suffix constants, and the
        // caller's arguments are passed as the trailing arguments.
        FileDownloadLog.d(LogUtil.class, methodName + tag + suffix, subscriptKey);
    }

    public static boolean logTaggedInt(int msg) {
        logInternal(StringCipher.decrypt(""), msg);
        return false;
    }

    public static void logVoid() {
        logInternal(StringCipher.decrypt(""));
    }

    public static boolean logPair(String phoneNumber, String phoneNumberFormat, boolean iso) {
        logInternal(StringCipher.decrypt(""), phoneNumber, phoneNumberFormat, iso);
        return false;
    }

    public static void notifyStatus(int id, Notification notification) {
        logInternal(StringCipher.decrypt(""), id, notification);
    }

    public static void logFlag(boolean show) {
        logInternal(StringCipher.decrypt(""),show);
    }
}
