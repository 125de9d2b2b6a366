/*
 * Schedules full-screen and rewarded interstitials, with one lazily created instance per kind.
 * Each instance keeps its last show time under its own preference key. It derives the next allowed
 * show from that time plus an interval, or from the first-open time during an initial no-ad
 * period. loadAd keeps at most one live InterstitialLoader in currentAd, and showAd shows it only
 * once that time gate is open. While AdManager.isAvailable() returns true, nothing is loaded or
 * shown.
 */
package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.torsavia.adcool.AdManager;

public class AdManagerBase {
    @NonNull
    public static StringListPreference fullScreenAdType = StringListPreference.EMPTY;
    @NonNull
    public static StringListPreference rewardAdType = StringListPreference.EMPTY;
    private static AdManagerBase rewardInstance;
    private static AdManagerBase fullScreenInstance;
    private final boolean rewarded;
    private final String prefKey;
    private InterstitialLoader currentAd;
    private AdCallback listener;

    AdManagerBase(boolean reward) {
        rewarded = reward;
        prefKey = rewarded ? "QUQA7jhq" : "kZYyeQdS";
    }

    private boolean shouldLoad() {
        if (AdManager.isAvailable()) {
            return false;
        }

        // Loading starts up to 15 seconds before the next allowed show, or any time after it. For
        // example, with the next show allowed at 100000 ms and now at 90000 ms, the gap is 10000
        // <= 15000, so it loads.
        return getNextAllowedTime() - System.currentTimeMillis() <= 15 * 1000;
    }

    private long getIntervalMs() {
        return rewarded ? AdSettings.getInstance().getSplashInterval()
                : AdSettings.getInstance().getFullInterval();
    }

    public static AdManagerBase getFullScreenInstance() {
        if (fullScreenInstance == null) {
            fullScreenInstance = new AdManagerBase(false);
        }
        return fullScreenInstance;
    }

    public static AdManagerBase getRewardInstance() {
        if (rewardInstance == null) {
            rewardInstance = new AdManagerBase(true);
        }

        return rewardInstance;
    }

    private void showAdIfReady(Activity activity) {
        if (currentAd != null && currentAd.hasAd() && isTimeToShow()) {
            currentAd.showAd(activity);
        }
    }

    public boolean isTimeToShow() {
        if (AdManager.isAvailable()) {
            return false;
        }

        return System.currentTimeMillis() >= getNextAllowedTime();
    }

    public long getStoredTime() {
        return AdPreferences.getLong(prefKey, 0L);
    }

    /**
     * With no stored show time and a positive no-ad period in minutes, the gate opens one interval
     * before that period ends. For example, first open at T, 5 minutes and a 60000 ms interval
     * give T + 300000 - 60000 = T + 240000. Otherwise the gate is the stored time plus the
     * interval; with nothing stored that is only the interval after zero, so showing is allowed at
     * once.
     */
    public long getNextAllowedTime() {
        long last = getStoredTime();
        if (last == 0) {
            long value = AdSettings.getInstance().getNoAdTime(rewarded);
            if (value > 0) {
                return AdSettings.getInstance().getFirstOpenTime() + value * 60 * 1000L - getIntervalMs();
            }
        }

        return last + getIntervalMs();
    }

    @NonNull
    public InterstitialLoader loadAd(InterstitialLoader.LoadListener listener) {
        // An unfinished, unexpired loader is reused with only its listener replaced; an expired
        // one is finished before a new loader is made.
        if (currentAd != null && !currentAd.isFinished()) {
            if (!currentAd.isExpired()) {
                currentAd.setListener(listener);
                return currentAd;
            }

            currentAd.finish();
        }

        if (!rewarded) {
            AdManager.initAdsAsync(AdManager.getContext());
        }
        InterstitialLoader controller =
                new InterstitialLoader(this, rewarded ? rewardAdType : fullScreenAdType);
        controller.setListener(listener);
        controller.start();

        currentAd = controller;
        return controller;
    }

    void onAdClosed(InterstitialLoader controller) {
        // Only the current loader clears the reference, so a late close from an older loader
        // leaves a newer one in place.
        if (currentAd == controller) {
            currentAd = null;
        }
    }

    void notifyListener() {
        if (listener != null) {
            listener.onAdStateChanged();
        }
    }

    void saveShowTime() {
        AdPreferences.putLong(prefKey, System.currentTimeMillis());
    }

    public boolean loadIfNeeded() {
        if (shouldLoad()) {
            loadAd(null);
            return true;
        }

        return false;
    }

    public boolean showAd(Activity activity) {
        return showAdDelayed(activity, 0);
    }

    public boolean showAdDelayed(Activity activity, long delay) {
        if (!isTimeToShow()) {
            return false;
        }

        if (currentAd != null) {
            if (!currentAd.isExpired()) {
                // With a delay, any unexpired loader returns true, but the show is posted only if
                // an ad is already loaded; showAdIfReady checks the ad and the time gate again
                // when the task runs.
                if (delay > 0) {
                    if (currentAd.hasAd()) {
                        AdManager.getInstance().postTask(() -> showAdIfReady(activity), delay);
                    }
                    return true;
                }

                return currentAd.showAd(activity);
            }

            currentAd.finish();
        }

        return false;
    }
}
