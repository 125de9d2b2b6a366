/*
 * Manages one interstitial ad through an app-wide singleton. preloadAd builds a waterfall loader
 * for the given ad units and tryShowAd displays it, each only for URLs that isFileDownloadActive
 * accepts. Both are also gated on the time elapsed since the stored play-time value and on volume
 * being zero, and loading needs a remote-config check as well. The loader field is the shared
 * state: it stays set while an ad is pending, and destroyAd clears it on load failure or close so
 * a later preload can build a new one.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.ads.ADRequestList;
import com.torsavia.xplayer.StringCipher;
import com.liulishuo.filedownloader.services.CoreService;

import java.util.ArrayList;

public class InterstitialManager2 extends AdManager2 {

    /**
     * One-shot flag that any code can set; tryShowAd consumes it and reports not shown.
     */
    public static boolean skipNextAd = false;
    private static InterstitialManager2 instance;
    private WaterfallAdLoader interstitialAd;


    public static synchronized InterstitialManager2 getInstance() {
        if (instance == null) {
            instance = new InterstitialManager2();
        }
        return instance;
    }


    /**
     * Treats the stored total-play-time value as a timestamp and compares the elapsed time with
     * the remote read timeout, or with 5000 ms when extended info is present. For example, a value
     * stored 4000 ms ago with extended info set gives 4000 > 5000, which is false, so no ad.
     */
    private boolean shouldShowAd(Context context) {
        int readTimeout = RemoteConfigCache.getReadTimeout(context);
        if (PlayerSettings.getInstance(context).getHasExtendedInfo()) {
            readTimeout = 5000;
        }
        return System.currentTimeMillis() - PlayerSettings.getInstance(context).getTotalPlayTime() > readTimeout;
    }

    /**
     * Builds a loader only when none exists, so repeated preloads do not start parallel requests.
     */
    private void requestAd(Activity activity, ArrayList<AdUnit> adRequests) {
        if (interstitialAd == null
                && shouldShowAd(activity)
                && !isAdLoaded()
                && RemoteConfigCache.isRemoteDisabled(activity)
                && PlayerSettings.getInstance(activity).getVolume() == 0
        ) {
            start(activity);
            ADRequestList list = new ADRequestList(new ContextInitializer() {
                @Override
                public void onAdClicked(Context context) {
                    DebounceFlag.suppressBriefly();
                }

                @Override
                public void onAdLoadFailed(Context context, AdLoadError adError2) {
                    // Clearing the loader on failure lets a later preloadAd retry.
                    destroyAd(activity);
                }

                @Override
                public void onAdLoaded(Context context) {

                }


                @Override
                public void onAdClosed(Context context) {

                    /* 释放广告资源 */
                    destroyAd(activity);

                    stop();
                }
            });
            list.addAll(adRequests);
            interstitialAd = new WaterfallAdLoader(activity, list, true);
        }
    }


    /**
     * Reports false to the callback when a gating check fails, when no loaded ad exists or when an
     * exception is thrown; otherwise the loader's show result is passed on.
     */
    private void showAd(Activity activity, ShowCallback callback) {


        if (activity == null
                || !shouldShowAd(activity)
                || PlayerSettings.getInstance(activity).getVolume() != 0) {
            if (callback != null) {
                callback.isShow(false);
            }
            return;
        }

        try {

            if (interstitialAd != null && interstitialAd.isLoaded()) {

                interstitialAd.show(activity, new AdPresenter.ShowResultCallback() {
                    @Override
                    public void onShowResult(boolean isShow) {

                        if (isShow) {

                            start(activity);

                            com.orhanobut.logger.Logger.d(StringCipher.decrypt(""));

                            if (callback != null) {
                                callback.isShow(true);
                            }
                        } else {
                            if (callback != null) {
                                callback.isShow(false);
                            }
                        }

                    }
                }, false, 3000
                );

                // Saved as soon as show is called, before the result callback confirms display.
                saveShowTime(activity, System.currentTimeMillis());
            } else {
                if (callback != null) {
                    callback.isShow(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) {
                callback.isShow(false);
            }
        }
    }

    public void destroyAd(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.destroy(activity);
            interstitialAd = null;
        }
    }

    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    /**
     * In review mode the disabled-URL check alone decides; otherwise any one of the CoreService
     * URL category checks is enough.
     */
    public boolean isFileDownloadActive(
            Context context,
            String url
    ) {
        if (RemoteConfigCache.isReviewMode(context)) {
            return CoreService.isDisabledUrl(context, url);
        }

        return
                CoreService.isCollectionUrl(context, url)
                        || CoreService.isVideoSiteUrl(context, url)
                        || CoreService.isFileUrl(context, url)
                        || CoreService.isChannelUrl(context, url)
                        || CoreService.isMangaUrl(context, url)
                        || CoreService.isXmlUrl(context, url)
                        || CoreService.isCollectionUrl(context, url)
                        || CoreService.isAudioUrl(context, url)
                        || CoreService.isSeriesUrl(context, url)
                        || CoreService.isAttachmentUrl(context, url)
                        || CoreService.isCoverUrl(context, url)
                ;

    }


    /**
     * Only the URL check happens here; all other load conditions are in requestAd.
     */
    public void preloadAd(
            Activity activity,
            String url,
            ArrayList<AdUnit> adRequests
    ) {

        if (
                isFileDownloadActive(activity, url)
        ) {
            requestAd(activity, adRequests);

        }
    }


    public void tryShowAd(
            Activity activity,
            String url,
            ShowCallback callback
    ) {


        // a set flag skips exactly one show attempt
        if (skipNextAd) {
            // Cleared before the URL check, so the skip is used up even for a URL that would not
            // have shown an ad.
            skipNextAd = false;

            if (callback != null) {
                callback.isShow(false);
            }
            return;
        }


        if (
                isFileDownloadActive(activity, url)
        ) {
            showAd(activity, callback);

        } else {

            if (callback != null) {
                callback.isShow(false);
            }
        }

    }


}
