/*
 * Holds the app's ad timing and ad switch settings as one process-wide instance. init builds it
 * from FetchOptions defaults, restores or records the first-open time in the default
 * SharedPreferences, then loads the intervals. Most getters read the remote policy provider first
 * and fall back to the FetchOptions value when the key is absent. Before init runs, getInstance
 * returns null.
 */
package unnamed;

import com.torsavia.adcool.AdManager;
import com.torsavia.adcool.gdpr.ConsentStatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AdSettings {
    /**
     * Set only by init; calling init again replaces it.
     */
    private static AdSettings instance;
    private final FetchOptions config;

    private long firstOpenTime;
    /**
     * Stored as the policy value times 1000, so a policy value of 30 becomes 30000.
     */
    private long fullInterval;
    private long splashInterval;
    /**
     * Unlike the two intervals, stored as read, without the times-1000 scaling.
     */
    private long splashTime;
    /**
     * True only in the run that first wrote FirstOpenTime; the flag itself is not persisted.
     */
    private boolean isFirstLaunch;

    public static AdSettings getInstance() {
        return instance;
    }

    // 0: off, 1: on, 2: on only when the app was first opened after the configured date
    private boolean readAdSwitch(String key, boolean defValue) {
        // -1 marks a missing key, which the default branch turns into defValue. For example,
        // "ADMute" set to 2 reads its date from "ADMuteAfter".
        int value = AdManager.getPolicyProvider().getInt(key, -1);
        switch (value) {
            case 0: {
                return false;
            }

            case 1: {
                return true;
            }

            case 2: {
                String date = AdManager.getPolicyProvider().getString(key + "After", null);
                return isAfterDate(firstOpenTime, date, defValue);
            }

            default:
                return defValue;
        }
    }

    private void loadFirstOpenTime(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        firstOpenTime = prefs.getLong("FirstOpenTime", -1);
        // -1 means no time is stored yet, so this launch counts as the first open and its time is
        // saved for later runs.
        if (firstOpenTime == -1) {
            firstOpenTime = System.currentTimeMillis();
            prefs.edit().putLong("FirstOpenTime", firstOpenTime).apply();
            isFirstLaunch = true;
        }

        // Runs here so the interval fields are set as soon as init returns; it is public so the
        // policy can be read again later.
        loadAdTimes();
    }

    public static void init(Context context, FetchOptions options) {
        instance = new AdSettings(options);
        instance.loadFirstOpenTime(context);
    }

    private AdSettings(FetchOptions options) {
        config = options;
    }

    /**
     * The date string is parsed as yyyy-MM-dd HH:mm in the device's default time zone, and first
     * opens from that minute on give true. A null or malformed string throws inside the try and
     * yields defValue.
     */
    private static boolean isAfterDate(long firstOpenTime, String dateStr, boolean defValue) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Date time = format.parse(dateStr);
            return firstOpenTime >= time.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }

    public long getFirstOpenTime() {
        return firstOpenTime;
    }

    public long getFullInterval() {
        return fullInterval;
    }

    public long getNoAdTime(boolean splash) {
        String key = splash ? "ADNoSplashAdTime" : "ADNoFullAdTime";
        // The policy int is widened to long, and the same splash flag picks the FetchOptions
        // fallback.
        return AdManager.getPolicyProvider().getInt(key, splash ? config.noSplashAdTime : config.noFullAdTime);
    }

    public long getSplashInterval() {
        return splashInterval;
    }

    public long getSplashTime() {
        return splashTime;
    }

    public boolean isAdMuted() {
        return readAdSwitch("ADMute", config.adMute);
    }

    public boolean isLazyInitAdmob() {
        return readAdSwitch("ADLazyInitAdmob", config.lazyInitAdmob);
    }

    /**
     * True while no consent choice is stored: the first run then shows the policy window, whose
     * Continue stores the default consent (GdprConsent.setDefaultConsent).
     */
    public boolean isConsentRequired() {
        return ConsentManager.getConsentStatus(AdManager.getContext()) == ConsentStatus.UNKNOWN;
    }

    public boolean isFirstLaunch() {
        return isFirstLaunch;
    }

    public void loadAdTimes() {
        splashTime = AdManager.getPolicyProvider().getInt("splashTime", config.splashTime);
        // The 1000L operand makes the multiplication happen in long, so large second counts cannot
        // overflow int.
        fullInterval = AdManager.getPolicyProvider().getInt("ADTimeSpaceFull", config.fullAdInterval) * 1000L;
        splashInterval = AdManager.getPolicyProvider().getInt("ADTimeSpaceSplash", config.splashAdInterval) * 1000L;
    }
}
