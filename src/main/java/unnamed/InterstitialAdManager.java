/*
 * Loads and shows one interstitial ad at a time, behind a chain of gates: first run done, a load
 * throttle, a non-empty unit id, the volume setting being 0, BaseLinkHandler approval, a
 * downloadable current URL and a minimum time since the last ad opened. loadAd creates the ad and
 * its listener, and showAd shows it once it is loaded and sets adShowing. The listener clears the
 * ad on close and records the open time that isTimeToShow reads. State lives in a lazily created
 * singleton plus static fields.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;

public class InterstitialAdManager extends AdManager2 {
    private static InterstitialAdManager instance;

    private PublisherInterstitialAd interstitialAd;

    /**
     * Minimum gap between load attempts, in seconds. loadAd multiplies it by 1000 to compare it
     * with milliseconds, and showAd sets it back to 1.
     */
    private static int intervalSeconds = 1;

    /**
     * Set right after each load request is issued, whether or not the load later succeeds, so even
     * a failed request blocks another one for the interval.
     */
    private static long lastLoadTime;

    /**
     * Set by showAd and cleared only by release(). Closing an ad does not clear it, so loadAd
     * stays blocked after a shown ad until release() runs.
     */
    public static boolean adShowing;

    private InterstitialAdManager() {

    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    private boolean isTimeToShow(Context context) {
        // onAdOpened overwrites the stored total play time with the current time, so this measures
        // time since the last ad opened. For example, if an ad opened at t and getTimeoutShort
        // returns T, showing is allowed again only once more than T has passed since t, with T
        // compared directly against elapsed milliseconds.
        long timeSpent = System.currentTimeMillis() - PlayerSettings.getInstance(context).getTotalPlayTime();
        return timeSpent > RemoteConfigCache.getTimeoutShort(context);
    }

    public void release() {
        try {
            if (interstitialAd != null) {
                interstitialAd = null;
            }
            adShowing = false;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public boolean isAdReady(Context context, String currentPlayUrl) {
        // If CoreService does not accept the URL as downloadable, the ad counts as not ready even
        // when one is loaded.
        if (!CoreService.isDownloadableUrl(context, currentPlayUrl)) {
            return false;
        }
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void loadAd(Context context, String currentPlayUrl, String interstitialAdUnitId) {
        if (!RemoteConfigCache.isFirstRunDone(context)
                || System.currentTimeMillis() - lastLoadTime < intervalSeconds * 1000
                || TextUtils.isEmpty(interstitialAdUnitId)
                || PlayerSettings.getInstance(context).getVolume() != 0) {
            return;
        }
        if (!BaseLinkHandler.shouldShowInterstitial(context)) {
            return;
        }
        if (!CoreService.isDownloadableUrl(context, currentPlayUrl)) {
            return;
        }
        if (!isTimeToShow(context)) {
            return;
        }
        // Skips while a previous ad is still loading, while one is showing, or when a loaded ad is
        // already waiting, so at most one ad object is kept.
        if (interstitialAd != null && interstitialAd.isLoading()) {
            return;
        }
        if (adShowing) {
            return;
        }
        if (isAdReady(context, currentPlayUrl)) {
            return;
        }

        interstitialAd = new PublisherInterstitialAd(context);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                AdClickTracker.onAdClicked();
                MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
            }

            @Override
            public void onAdClosed() {
                com.orhanobut.logger.Logger.d(StringCipher.decrypt(""));
                try {
                    if (InterstitialAdManager.this.interstitialAd != null) {
                        InterstitialAdManager.this.interstitialAd = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                InterstitialAdManager.this.stop();
                com.torsavia.adcool.AdManager.getInstance().notifyShown();
            }

            @Override
            public void onAdImpression() {
                MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
            }

            @Override
            public void onAdLoaded() {
                com.orhanobut.logger.Logger.d(StringCipher.decrypt(""));
                MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
            }

            @Override
            public void onAdOpened() {
                com.orhanobut.logger.Logger.d(StringCipher.decrypt(""));
                PlayerSettings.getInstance(context).setTotalPlayTime(System.currentTimeMillis());
                PlayerSettings.getInstance(context).persist(context);
            }
        });
        PublisherInterstitialAd pendingAd = interstitialAd;
        pendingAd.loadAd(new PublisherAdRequest.Builder().build());
        lastLoadTime = System.currentTimeMillis();
        com.orhanobut.logger.Logger.d(StringCipher.decrypt(""));
        MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
    }

    public void showAd(Context context, String currentPlayUrl) {
        if (!RemoteConfigCache.isFirstRunDone(context)) {
            return;
        }
        if (!CoreService.isDownloadableUrl(context, currentPlayUrl)) {
            return;
        }

        if (!isTimeToShow(context)) {
            return;
        }

        if (isAdReady(context, currentPlayUrl)) {
            // start(context) runs before show(). After showing, the shared ad manager is told via
            // notifyHidden, and onAdClosed later calls stop() and notifyShown.
            start(context);
            interstitialAd.show();
            adShowing = true;
            intervalSeconds = 1;
            com.orhanobut.logger.Logger.d(StringCipher.decrypt(""));
            MediaReporter.logEvent(context, StringCipher.decrypt(""), StringCipher.decrypt(""));
            com.torsavia.adcool.AdManager.getInstance().notifyHidden();
        }
    }

}
