package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Reports what the app catches: exceptions and messages go to the log under one tag, so a
 * report can be read back from the log.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";

    private static ErrorReporter instance;

    private ErrorReporter() {
    }

    public static synchronized ErrorReporter getInstance() {
        if (instance == null) {
            instance = new ErrorReporter();
        }
        return instance;
    }

    public void report(Context context, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.e(TAG, where(context) + throwable, throwable);
    }

    public void report(Context context, String message) {
        log(context, message);
    }

    public void log(Context context, String message) {
        Log.i(TAG, where(context) + message);
    }

    public void logException(Context context, Throwable throwable) {
        report(context, throwable);
    }

    public void reportError(Context context, Throwable throwable) {
        report(context, throwable);
    }

    private static String where(Context context) {
        return context == null ? "" : context.getClass().getSimpleName() + ": ";
    }
}
