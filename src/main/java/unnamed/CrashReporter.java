package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's own log file: lines and caught exceptions are appended to a file in the folder that
 * FeedbackSender zips and attaches to a feedback mail. Exceptions also go to ErrorReporter.
 */
public class CrashReporter {

    private static final String LOG_FILE = "log.txt";

    private static CrashReporter instance;

    private static Context appContext;

    private CrashReporter() {
    }

    public static synchronized CrashReporter getInstance() {
        if (instance == null) {
            instance = new CrashReporter();
        }
        return instance;
    }

    /** Appends the message with the time it was logged. */
    public static void log(Context context, String message) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        writeLine(context, time + " " + message);
    }

    /** Appends the text as one line. */
    public static synchronized void writeLine(Context context, String line) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File dir = StorageDirs2.getInstance().getPlaylistDir(appContext);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try (FileWriter writer = new FileWriter(new File(dir, LOG_FILE), true)) {
            writer.write(line + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void report(Context context, Throwable throwable) {
        ErrorReporter.getInstance().report(context, throwable);
        if (throwable != null) {
            log(context, Log.getStackTraceString(throwable));
        }
    }

    /** For callers without a context: the file is the one of the last context seen. */
    public void reportException(Throwable throwable) {
        report(appContext, throwable);
    }

    public void logThrowable(Throwable throwable) {
        report(appContext, throwable);
    }
}
