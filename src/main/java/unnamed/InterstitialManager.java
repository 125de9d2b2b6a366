/*
 * Process-wide interstitial ad manager. preload builds a WaterfallAdLoader from a list of ad units
 * once the display interval has passed, and showAd shows that loader when it is loaded. Both paths
 * go ahead only while PlayerSettings reports a volume of zero. The loader, the show callback and
 * the load listener are shared fields: load events reach the listener, and closing the ad runs the
 * callback, destroys the loader and calls stop.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.ads.ADRequestList;
import com.torsavia.xplayer.StringCipher;

import java.util.ArrayList;

public class InterstitialManager extends AdManager2 {
    /**
     * Created lazily by getInstance, which is synchronized so that concurrent first calls share
     * one object.
     */
    private static InterstitialManager intertitialAdsManager;
    private AdLoadListener listener;
    private ShowCallback callback;

    public interface AdLoadListener {
        void onAdLoaded();
    }


    public static synchronized InterstitialManager getInstance() {
        if (intertitialAdsManager == null) {
            intertitialAdsManager = new InterstitialManager();
        }
        return intertitialAdsManager;
    }

    private WaterfallAdLoader ad;

    /**
     * The request listener forwards events: a click calls DebounceFlag.suppressBriefly, a load
     * failure destroys the loader, a load notifies the AdLoadListener, and a close runs the show
     * callback, then destroys the loader and calls stop.
     */
    private void loadAd(final Activity activity, ArrayList<AdUnit> ids) {
        ADRequestList requests = new ADRequestList(new ContextInitializer() {
            @Override
            public void onAdClicked(Context context) {
                DebounceFlag.suppressBriefly();
            }

            @Override
            public void onAdLoadFailed(Context context, AdLoadError error2) {
                destroyAd(activity);
            }

            @Override
            public void onAdLoaded(Context context) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClosed(Context context) {
                // The callback has to run before destroyAd, which clears it.
                if (callback != null) {
                    callback.closeAd();
                }
                destroyAd(activity);
                InterstitialManager.this.stop();
            }
        });
        requests.addAll(ids);
        // Once assigned, isAdLoaded and showAd both act on this loader.
        ad = new WaterfallAdLoader(activity, requests, true);
    }

    /**
     * Destroys and drops the current loader if there is one, and always clears the pending show
     * callback.
     */
    public void destroyAd(Activity activity) {
        if (ad != null) {
            ad.destroy(activity);
            ad = null;
        }
        callback = null;
    }

    public boolean isAdLoaded() {
        return ad != null && ad.isLoaded();
    }

    /**
     * Passes when more than timeout milliseconds separate now from getTotalPlayTime, read as a
     * millisecond timestamp. With extended info the limit is 5000, so a value 6000 ms old passes
     * and one 4000 ms old does not.
     */
    public boolean isIntervalPassed(Context context) {
        int timeout = RemoteConfigCache.getTimeoutLong(context);
        if (PlayerSettings.getInstance(context).getHasExtendedInfo()) {
            timeout = 5000;
        }

        return System.currentTimeMillis() - PlayerSettings.getInstance(context).getTotalPlayTime() > timeout;
    }

    /**
     * Does nothing unless isUpdateAvailable is true. Otherwise it loads only when the interval has
     * passed, no ad is loaded and the volume is zero, and it calls start before building the
     * loader.
     */
    public void preload(Activity context, ArrayList<AdUnit> ids) {
        if (!RemoteConfigCache.isUpdateAvailable(context))
            return;

        if (isIntervalPassed(context) && !isAdLoaded()) {
            int mediaVolume = PlayerSettings.getInstance(context).getVolume();
            if (mediaVolume != 0) {
                return;
            }
            start(context);
            loadAd(context, ids);
        }
    }

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void showAd(final Activity activity, final ShowCallback callback) {
        // Stored before any check, so even a rejected call replaces the previous callback.
        this.callback = callback;
        // Each rejection below answers isShow(false) when a callback is given.
        if (activity == null || !isIntervalPassed(activity)) {
            if (callback != null)
                callback.isShow(false);
            return;
        }

        int mediaVolume = PlayerSettings.getInstance(activity).getVolume();
        if (mediaVolume != 0) {
            if (callback != null)
                callback.isShow(false);
            return;
        }
        try {
            if (ad != null && ad.isLoaded()) {
                // The result tells whether the ad actually appeared; on success start runs before
                // isShow(true).
                ad.show(activity, new AdPresenter.ShowResultCallback() {
                    @Override
                    public void onShowResult(boolean isShow) {
                        if (isShow) {
                            InterstitialManager.this.start(activity);
                            com.orhanobut.logger.Logger.d(StringCipher.decrypt(""));
                            if (callback != null) {
                                callback.isShow(true);
                            }
                        } else {
                            if (callback != null)
                                callback.isShow(false);
                        }
                    }
                }, false, 3000);

                // The show time is saved as soon as the show is requested, before its result
                // arrives.
                saveShowTime(activity, System.currentTimeMillis());
            } else {
                if (callback != null)
                    callback.isShow(false);
            }
        } catch (Exception ex) {
            // Any exception while showing is printed and reported as not shown.
            ex.printStackTrace();
            if (callback != null)
                callback.isShow(false);
        }
    }
}
