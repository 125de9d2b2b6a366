/*
 * Loads one interstitial ad through a WaterfallAdLoader and shows it with a caller-supplied
 * ShowCallback. loadAd builds a loader only when canShow allows it, no loader exists yet and the
 * PlayerSettings volume reads 0. The load callbacks drop the loader on failure or close, so the
 * next loadAd can build a fresh one. show runs a chain of guards, each of which reports
 * isShow(false) and clears the stored listener, before it hands the ad to the loader. The stored
 * listener is shared between show and the close callback, which is how closeAd reaches the caller
 * who showed the ad.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.ads.ADRequestList;

import java.util.ArrayList;

public abstract class AbstractInterstitialAd extends AdManager2 {
    /**
     * Non-null from the end of loadAd until releaseLoader runs; while it is set, loadAd returns
     * early, so only one loader exists at a time.
     */
    private WaterfallAdLoader adLoader;
    /**
     * Set by show and read by onAdClosed; it is cleared on every failed show path and by
     * releaseLoader.
     */
    private ShowCallback interstitialListener;

    /**
     * Time in ms of the last show attempt that passed the 500 ms debounce, whether or not the ad
     * then appeared.
     */
    private long lastShowTime;

    /**
     * Destroys the loader before nulling it, and also forgets the listener, so a closeAd still
     * owed to that listener is lost if this runs first.
     */
    public void releaseLoader(Activity activity) {
        if (adLoader != null) {
            adLoader.destroy(activity);
            adLoader = null;
        }
        this.interstitialListener = null;
    }

    public boolean isAdReady() {
        return adLoader != null && adLoader.isLoaded();
    }

    public abstract boolean canShow(Context activity);

    public void loadAd(Activity activity, ArrayList<AdUnit> adUnits) {
        if (!canShow(activity)) {
            return;
        }
        if (adLoader != null) {
            return;
        }
        if (isAdReady()) {
            return;
        }
        if (PlayerSettings.getInstance(activity).getVolume() != 0) {
            return;
        }
        start(activity);
        // The callbacks capture activity, so releaseLoader later destroys the loader with the same
        // activity it was built from.
        ADRequestList requestList = new ADRequestList(new ContextInitializer() {
            @Override
            public void onAdClicked(Context context) {
                DebounceFlag.suppressBriefly();
            }

            @Override
            public void onAdLoadFailed(Context context, AdLoadError error) {
                // Dropping the loader lets a later loadAd retry, because loadAd returns early
                // while a loader exists.
                releaseLoader(activity);
            }

            @Override
            public void onAdLoaded(Context context) {
            }

            @Override
            public void onAdClosed(Context context) {
                // closeAd is sent before releaseLoader runs, because releaseLoader would otherwise
                // null the listener first.
                if (interstitialListener != null) {
                    interstitialListener.closeAd();
                    interstitialListener = null;
                }
                releaseLoader(activity);
                stop();
            }
        });
        requestList.addAll(adUnits);
        adLoader = new WaterfallAdLoader(activity, requestList, true);
    }

    public void show(final Activity activity, final ShowCallback interstitialListener) {
        this.interstitialListener = interstitialListener;

        // A call within 500 ms of the last accepted one fails at once; for example, a second tap
        // 200 ms after the first gets isShow(false).
        if ((System.currentTimeMillis() - lastShowTime) < 500) {
            if (interstitialListener != null) {
                interstitialListener.isShow(false);
            }
            this.interstitialListener = null;
            return;
        }
        // The time is stamped before the remaining checks, so even an attempt that then fails for
        // a null activity starts a new 500 ms window.
        lastShowTime = System.currentTimeMillis();

        if (activity == null) {
            if (interstitialListener != null) {
                interstitialListener.isShow(false);
            }
            this.interstitialListener = null;
            return;
        }
        if (PlayerSettings.getInstance(activity).getVolume() != 0) {
            if (interstitialListener != null) {
                interstitialListener.isShow(false);
            }
            this.interstitialListener = null;
            return;
        }
        try {
            if (!isAdReady()) {
                if (interstitialListener != null) {
                    interstitialListener.isShow(false);
                    this.interstitialListener = null;
                }
                return;
            }
            // Inside this callback, interstitialListener is the show parameter, so the field has
            // to be cleared through AbstractInterstitialAd.this.
            adLoader.show(activity, new AdPresenter.ShowResultCallback() {
                @Override
                public void onShowResult(boolean success) {
                    if (success) {
                        start(activity);
                        if (interstitialListener != null) {
                            interstitialListener.isShow(true);
                        }
                    } else {
                        if (interstitialListener != null) {
                            interstitialListener.isShow(false);
                        }
                        AbstractInterstitialAd.this.interstitialListener = null;
                    }
                }
            }, false, 3000);

            // Runs as soon as adLoader.show returns, before onShowResult reports whether the ad
            // actually appeared.
            saveShowTime(activity, System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
            if (interstitialListener != null) {
                interstitialListener.isShow(false);
                AbstractInterstitialAd.this.interstitialListener = null;
            }
        }
    }
}
