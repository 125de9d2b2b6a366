/*
 * Routes analytics calls to FirebaseHelper and exceptions to Firebase Crashlytics. Many methods
 * pass an event name and one string value straight to FirebaseHelper.logEvent, and several have
 * empty bodies that do nothing. The two bucket methods turn a millisecond duration into a coarse
 * label before logging it. sourceLabel only maps a source byte to a label and logs nothing. Every
 * member is static, with no shared state and no required call order.
 */
package unnamed;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

public class EventLogger {

    public static void logSessionStart(String label) {
    }

    /**
     * Maps 4, 3 and 2 to fixed labels. Any other byte, including 0 and negative values, falls
     * through the switch to "Local".
     */
    public static String sourceLabel(byte source) {
        switch (source) {
            case 4:
                return "fromOTG";
            case 3:
                return "fromNS";
            case 2:
                return "fromOtherApp";
        }
        return "Local";
    }

    public static void logEventValue(String event, String value) {
        FirebaseHelper.logEvent(event, value);
    }

    /**
     * Only event and param are forwarded, so entries in map do not reach the logged event.
     */
    public static void logEventParams(String event, String param, Map<String, String> map) {
        FirebaseHelper.logEvent(event, param);
    }

    public static void logAction(String event, String action) {
        FirebaseHelper.logEvent(event, action);
    }

    public static void logScreen(String screen) {
    }

    public static void logProperty(String prop, String val) {
        FirebaseHelper.logEvent(prop, val);
    }

    public static void logUserProperties(String propName, Map<String, String> map) {
    }

    public static void logClick(String screen) {
    }


    public static void logPlayback(String event, String value) {
        FirebaseHelper.logEvent(event, value);
    }

    public static void logFlagged(String videoPath, String reason, boolean pinned) {
    }

    /**
     * Crashlytics records the throwable as a non-fatal exception, so the app keeps running.
     */
    public static void reportError(Throwable error) {
        FirebaseCrashlytics.getInstance().recordException(error);
    }

    public static void logMessage(String message) {
        // Goes through logPageEvent rather than logEvent, with the message as its only argument.
        FirebaseHelper.logPageEvent(message);
    }

    /**
     * Each label is the upper bound, in minutes, of the first range the duration fits, and the
     * bounds are inclusive. For example, 300000 ms (5 min) gives "5", 300001 ms gives "10", and
     * anything above 7200000 ms gives "120+".
     */
    public static void logVideoDurationBucket(int videoDurationMs) {
        String label;
        if (videoDurationMs <= 0) {
            label = "0"; // <= 0;
        } else if (videoDurationMs <= 60 * 1000) {
            label = "1"; // 0-1 min;
        } else if (videoDurationMs <= 5 * 60 * 1000) {
            label = "5"; // 1-5 min;
        } else if (videoDurationMs <= 10 * 60 * 1000) {
            label = "10"; // 5-10 min;
        } else if (videoDurationMs <= 20 * 60 * 1000) {
            label = "20"; // 10-20 min;
        } else if (videoDurationMs <= 30 * 60 * 1000) {
            label = "30"; // 20-30 min;
        } else if (videoDurationMs <= 60 * 60 * 1000) {
            label = "60"; // 30m-1h;
        } else if (videoDurationMs <= 120 * 60 * 1000) {
            label = "120"; // 1-2 h;
        } else {
            label = "120+"; //  > 2h;
        }
        FirebaseHelper.logEvent("VideoDuration", label);
    }

    /**
     * Uses one-minute steps up to 10 minutes, then coarser bounds of 20, 30 and 60 minutes. For
     * example, 150000 ms is above 120000 but not above 180000, so it logs "3", and 3600001 ms logs
     * "60+".
     */
    public static void logWatchTimeBucket(int watchTimeMs) {
        String label;
        if (watchTimeMs <= 0) {
            label = "0"; // <= 0;
        } else if (watchTimeMs <= 1 * 60 * 1000) {
            label = "1"; // 0-1 min;
        } else if (watchTimeMs <= 2 * 60 * 1000) {
            label = "2"; // 1-2 min;
        } else if (watchTimeMs <= 3 * 60 * 1000) {
            label = "3"; // 2-3 min;
        } else if (watchTimeMs <= 4 * 60 * 1000) {
            label = "4"; // 3-4 min;
        } else if (watchTimeMs <= 5 * 60 * 1000) {
            label = "5"; // 4-5 min;
        } else if (watchTimeMs <= 6 * 60 * 1000) {
            label = "6"; // 5-6 min;
        } else if (watchTimeMs <= 7 * 60 * 1000) {
            label = "7"; // 6-7 min;
        } else if (watchTimeMs <= 8 * 60 * 1000) {
            label = "8"; // 7-8 min;
        } else if (watchTimeMs <= 9 * 60 * 1000) {
            label = "9"; // 8-9 min;
        } else if (watchTimeMs <= 10 * 60 * 1000) {
            label = "10"; // 9-10 min;
        } else if (watchTimeMs <= 20 * 60 * 1000) {
            label = "20"; // 10-20 min;
        } else if (watchTimeMs <= 30 * 60 * 1000) {
            label = "30"; // 20-30 min;
        } else if (watchTimeMs <= 60 * 60 * 1000) {
            label = "60"; // 30m-1h;
        } else {
            label = "60+"; //  > 1h;
        }
        FirebaseHelper.logEvent("watchTime", label);
    }

    public static void logPair(String key, String value) {
        FirebaseHelper.logEvent(key, value);
    }

    public static void logParamEvent(String key, String action, Map<String, String> map) {
        FirebaseHelper.logEvent(key, action);
    }

    public static void logEventWithParams(String event, String action, Map<String, String> params) {
        FirebaseHelper.logEvent(event, action);
    }

    public static void logMapEvent(String event, Map<String, String> params) {
    }

    public static void logEventPair(String event, String key) {
        FirebaseHelper.logEvent(event, key);
    }

}
