/*
 * Loads and shows a single waterfall ad, gated by an interval and by the player volume being 0.
 * loadAd builds an ADRequestList whose callbacks release the loader on load failure or close,
 * which lets the next loadAd create a fresh one. showAd throttles repeated calls, shows the loaded
 * ad and records the show time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.ads.ADRequestList;

import java.util.ArrayList;

public class AdShowManager extends AdManager2 {

    private static AdShowManager instance;

    private WaterfallAdLoader adLoader;
    private long lastShowTime;

    public static synchronized AdShowManager getInstance() {
        if (instance == null) {
            instance = new AdShowManager();
        }
        return instance;
    }

    private boolean isIntervalPassed(Context context) {
        int playtime = RemoteConfigCache.getIdleTimeout(context);
        // The interval is a fixed 5000 ms when the player has extended info, otherwise the remote
        // idle timeout. It is measured from the value of getTotalPlayTime, which is read here as a
        // timestamp.
        int intervalTime = PlayerSettings.getInstance(context).getHasExtendedInfo() ? 5000 : playtime;
        return System.currentTimeMillis() - PlayerSettings.getInstance(context).getTotalPlayTime()
                > intervalTime;
    }

    public void releaseAd(Activity activity) {
        if (adLoader != null) {
            adLoader.destroy(activity);
            adLoader = null;
        }
    }

    public boolean isAdReady() {
        return adLoader != null && adLoader.isLoaded();
    }

    public void loadAd(final Activity activity, ArrayList<AdUnit> adRequestList) {
        // Loading is skipped while the interval is still running, while a loader exists or is
        // loaded, or while the volume is not 0.
        if (!isIntervalPassed(activity) || adLoader != null || isAdReady()
                || PlayerSettings.getInstance(activity).getVolume() != 0) {
            return;
        }
        start(activity);

        ADRequestList requestList = new ADRequestList(new ContextInitializer() {
            @Override
            public void onAdClicked(Context context) {
                DebounceFlag.suppressBriefly();
            }

            @Override
            public void onAdLoadFailed(Context context, AdLoadError ADNetworkError) {
                AdShowManager.this.releaseAd(activity);
            }

            @Override
            public void onAdLoaded(Context context) {
            }

            @Override
            public void onAdClosed(Context context) {
                AdShowManager.this.releaseAd(activity);
                AdShowManager.this.stop();
            }
        });
        requestList.addAll(adRequestList);
        adLoader = new WaterfallAdLoader(activity, requestList, true);

    }

    public void showAd(final Activity activity, ShowCallback callback) {
        // lastShowTime is set before the remaining checks, so a call rejected by them still starts
        // a new 500 ms window.
        if (System.currentTimeMillis() - lastShowTime < 500) {
            if (callback != null) callback.isShow(false);
            return;
        }
        lastShowTime = System.currentTimeMillis();
        if (activity == null || !isIntervalPassed(activity)
                || PlayerSettings.getInstance(activity).getVolume() != 0) {
            if (callback != null) callback.isShow(false);
            return;
        }
        try {
            if (isAdReady()) {
                adLoader.show(activity, new AdPresenter.ShowResultCallback() {
                    @Override
                    public void onShowResult(boolean isShow) {
                        if (isShow) {
                            AdShowManager.this.start(activity);
                            if (callback != null) callback.isShow(true);
                        } else {
                            if (callback != null) callback.isShow(false);
                        }
                    }
                }, false, 3000);
                // The show time is saved right after the show request, without waiting for
                // onShowResult.
                saveShowTime(activity, System.currentTimeMillis());
            } else {
                if (callback != null) {
                    callback.isShow(false);
                }
            }
        } catch (Exception mE) {
            mE.printStackTrace();
            if (callback != null) {
                callback.isShow(false);
            }
        }
    }
}
