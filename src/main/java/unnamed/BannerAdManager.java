/*
 * Keeps one banner view on display and a second one preloading, and moves the preloaded banner
 * into place when showAd runs after a configured interval. loadTopAd fills adView through topAd,
 * preloadAd fills pendingView through bottomAd, and showAd promotes the bottom pair to the top
 * before adding adView to the given container. Loading and showing go ahead only while
 * PlayerSettings reports a volume of 0. Clicks are counted in failCount, and reaching the
 * RemoteConfigCache threshold detaches the banner and tears down the whole singleton.
 */
package unnamed;

import a.m.z.R;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.ads.ADRequestList;
import com.obrobex.config.AdListFactory;

public class BannerAdManager extends AdManager2 {

    /**
     * Shared instance; destroyAds sets it back to null, so the next getInstance call builds a new
     * manager.
     */
    private static BannerAdManager instance;

    /**
     * The banner currently meant for display; pendingView below holds the preloaded banner until
     * showAd promotes it.
     */
    private View adView;

    /**
     * Stamped whenever either loader is created; preloadAd uses it to space preloads by
     * getTimeoutMillis.
     */
    private long lastLoadTime;
    private WaterfallAdLoader topAd;
    private WaterfallAdLoader bottomAd;
    private View pendingView;

    /**
     * lastShowTime marks the last promotion or first display; shown records whether any banner has
     * been displayed, so only the first display stamps the time.
     */
    private long lastShowTime;
    private boolean shown;

    /**
     * Counts clicks since a banner last bound and is compared against getConnectTimeout in the
     * click callbacks.
     */
    private int failCount;

    public static synchronized BannerAdManager getInstance() {
        if (instance == null) {
            instance = new BannerAdManager();
        }
        return instance;
    }

    /**
     * Destroys both loaders, drops both views and clears the singleton reference, so later
     * getInstance calls return a new manager.
     */
    public void destroyAds(Activity activity) {

        if (topAd != null) {
            topAd.destroy(activity);
            topAd = null;
        }

        if (bottomAd != null) {
            bottomAd.destroy(activity);
            bottomAd = null;
        }

        adView = null;
        pendingView = null;

        instance = null;
    }

    /**
     * Removes every child of adView's current parent, not only adView, so the banner can then be
     * added to another container.
     */
    public void detachAdView() {
        if (adView != null) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
    }

    public boolean hasAdView() {
        return adView != null;
    }

    public void pause() {
        if (topAd != null) topAd.pause();
        if (bottomAd != null) bottomAd.pause();

        stop();
    }

    public void resume() {

    }

    public synchronized void loadTopAd(final Activity activity) {
        // At most one top loader exists; a second call does nothing until destroyAds clears it.
        if (topAd != null || activity == null) {
            return;
        }

        if (PlayerSettings.getInstance(activity).getVolume() != 0) {
            return;
        }

        ADRequestList requestList = new ADRequestList(new ViewBinder() {

            @Override
            public void bindView(Context context, View view) {

                // A bound view becomes the displayed banner, an IntHolder(2) event goes to the
                // default EventBus and the click counter restarts.
                if (view != null) {
                    adView = view;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(2));
                    failCount = 0;
                }
            }

            @Override
            public void onAdClicked(Context context) {
                AdClickTracker.onAdClicked();

                onBannerClicked(context);

                // For example, with a threshold of 3 the third click after a bind detaches the
                // banner and destroys both loaders.
                failCount += 1;
                if (failCount >= RemoteConfigCache.getConnectTimeout(context)) {
                    detachAdView();

                    destroyAds(activity);
                }
            }

            @Override
            public void onAdLoadFailed(Context context, AdLoadError error) {

            }
        });

        requestList.addAll(AdListFactory.getBannerAds(activity, R.layout.h,
                true, BaseLinkHandler.getPreferredValue(activity, 1), 44, 2));
        topAd = new WaterfallAdLoader(activity, requestList, true);
        lastLoadTime = System.currentTimeMillis();
    }

    public synchronized void preloadAd(final Activity activity) {
        if (activity == null) return;
        if (PlayerSettings.getInstance(activity).getVolume() != 0) {
            return;
        }

        // Only one preloaded view is held at a time; a new preload waits until showAd consumes it.
        if (pendingView != null) return;

        // For example, with a 30000 ms timeout, a last load at 100000 and now at 120000, the gap
        // of 20000 is below 30000, so no preload starts.
        if (System.currentTimeMillis() - lastLoadTime < RemoteConfigCache.getTimeoutMillis(activity)) {
            return;
        }

        ADRequestList requestList = new ADRequestList(new ViewBinder() {

            @Override
            public void bindView(Context context, View view) {
                if (view != null) {
                    pendingView = view;
                    org.greenrobot.eventbus.EventBus.getDefault().post(new IntHolder(2));
                    failCount = 0;
                }
            }

            @Override
            public void onAdClicked(Context context) {
                AdClickTracker.onAdClicked();

                onBannerClicked(context);

                failCount += 1;
                if (failCount >= RemoteConfigCache.getConnectTimeout(context)) {
                    detachAdView();

                    destroyAds(activity);
                }
            }

            @Override
            public void onAdLoadFailed(Context context, AdLoadError error) {

            }
        });

        requestList.addAll(AdListFactory.getBannerAds(activity, R.layout.h,
                true, BaseLinkHandler.getPreferredValue(activity, 1), 44, 2));
        // Any earlier bottom loader is destroyed before it is replaced.
        if (bottomAd != null) {
            bottomAd.destroy(activity);
        }
        bottomAd = new WaterfallAdLoader(activity, requestList, true);
        lastLoadTime = System.currentTimeMillis();
    }

    public boolean showAd(Activity activity, ViewGroup container) {
        try {
            if (PlayerSettings.getInstance(activity).getVolume() != 0) {
                return false;
            }

            detachAdView();

            // Promotion needs both a gap since lastShowTime longer than the timeout and a ready
            // preloaded view; the old top loader is destroyed and the bottom loader and its view
            // move up.
            if (System.currentTimeMillis() - lastShowTime > RemoteConfigCache.getTimeoutMillis(activity)) {
                if (pendingView != null) {
                    if (topAd != null) {
                        topAd.destroy(activity);
                        topAd = null;
                    }

                    topAd = bottomAd;
                    bottomAd = null;

                    adView = pendingView;
                    pendingView = null;

                    lastShowTime = System.currentTimeMillis();
                }
            }

            if (adView != null) {
                // The first display stamps lastShowTime, so the interval counts from when a banner
                // first appears.
                if (!shown) {
                    lastShowTime = System.currentTimeMillis();
                }
                shown = true;

                // Clears the target container, then detaches again because a promoted view may
                // still sit in another parent.
                container.removeAllViews();
                detachAdView();

                container.addView(adView);
                com.orhanobut.logger.Logger.d("ad_log " +
                        "show");
                // The button text size in sp comes from getMaxRetries; a failure here is logged
                // and the method still returns true.
                try {
                    Button button = adView.findViewById(R.id.r);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, RemoteConfigCache.getMaxRetries(activity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Calls showAd only when a banner is already set; a preloaded view alone does not trigger it.
     */
    public void showAdIfReady(Activity activity, ViewGroup container) {
        if (hasAdView()) {
            showAd(activity, container);
        }
    }
}
