package unnamed;

import android.content.Context;

/**
 * Base of the browser's ad managers. While one of their full-screen ads is loading or on screen
 * (start .. stop), the browser keeps its WebView timers running when it pauses, since the ad's own
 * web content needs them. The time of the last shown ad is what their interval rules measure from.
 */
public class AdManager2 {
    public static boolean keepTimersRunning;

    public void start(Context context) {
        keepTimersRunning = true;
    }

    public void stop() {
        keepTimersRunning = false;
    }

    /** Records when an ad was shown; the managers' intervals count from it. */
    public void saveShowTime(Context context, long time) {
        PlayerSettings settings = PlayerSettings.getInstance(context);
        settings.setTotalPlayTime(time);
        settings.persist(context);
    }

    /** A click on a banner leaves the app for a moment: no interstitial right after it. */
    public void onBannerClicked(Context context) {
        DebounceFlag.suppressBriefly();
    }
}
