package unnamed;

import a.m.z.R;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.ADRequestList;
import com.obrobex.config.AdListFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The native ad of the downloads screen (DownloadingActivity loads it, its pages put it into their
 * ad slot). A loaded ad is announced with IntHolder(0), on which the downloading page shows it.
 */
public class NativeAdManager extends AdManager2 {
    private static NativeAdManager instance;

    private WaterfallAdLoader loader;
    private Activity loaderActivity;
    private View adView;

    public static synchronized NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    /** The sources of this slot: the download progress page's native cards. */
    ArrayList<AdUnit> getAdUnits(Activity activity) {
        return AdListFactory.getNativeProgressAds(activity, R.layout.j, true,
                BaseLinkHandler.getPreferredValue(activity, 1), 33, 2);
    }

    /**
     * Starts one load unless one is running or an ad waits to be shown. Like the other managers,
     * ads load only while the player volume setting is 0.
     */
    public synchronized void loadAd(final Activity activity) {
        if (loader != null || adView != null || activity == null) {
            return;
        }
        if (PlayerSettings.getInstance(activity).getVolume() != 0) {
            return;
        }
        ADRequestList requests = new ADRequestList(new ViewBinder() {
            @Override
            public void bindView(Context context, View view) {
                if (view != null) {
                    adView = view;
                    EventBus.getDefault().post(new IntHolder(0));
                }
            }

            @Override
            public void onAdClicked(Context context) {
                AdClickTracker.onAdClicked();
                onBannerClicked(context);
            }

            @Override
            public void onAdLoadFailed(Context context, AdLoadError error) {
                // Every source said no: the next loadAd starts over.
                destroy();
            }
        });
        requests.addAll(getAdUnits(activity));
        loaderActivity = activity;
        loader = new WaterfallAdLoader(activity, requests, true);
    }

    public boolean isAdReady() {
        return adView != null;
    }

    /**
     * Puts the loaded ad into container; false when there is none to show.
     */
    public boolean showAd(Activity activity, ViewGroup container) {
        if (adView == null || container == null) {
            return false;
        }
        if (PlayerSettings.getInstance(activity).getVolume() != 0) {
            return false;
        }
        CardViewCleaner.detachFromParent(adView);
        container.removeAllViews();
        container.addView(adView);
        return true;
    }

    /**
     * When the screen comes back: a loaded ad is announced to the pages, otherwise a load starts.
     */
    public void show(Activity activity) {
        if (adView != null) {
            EventBus.getDefault().post(new IntHolder(0));
        } else {
            loadAd(activity);
        }
    }

    public void pause() {
        if (loader != null) {
            loader.pause();
        }
        stop();
    }

    /** Nothing to restart: a paused load tries no further source (WaterfallAdLoader.pause). */
    public void resume() {
    }

    public void destroy() {
        if (loader != null) {
            loader.destroy(loaderActivity);
            loader = null;
        }
        loaderActivity = null;
        CardViewCleaner.detachFromParent(adView);
        adView = null;
    }
}
