package unnamed;

import a.m.z.R;

import android.app.Activity;

import com.obrobex.config.AdListFactory;

import java.util.ArrayList;

/**
 * The banner of the downloads screen: shown in the pages' ad slot when no native ad is ready.
 * Loads, shows and releases as NativeAdManager does, from the banner sources.
 */
public class DownloadsBannerAdManager extends NativeAdManager {
    private static DownloadsBannerAdManager instance;

    public static synchronized DownloadsBannerAdManager getInstance() {
        if (instance == null) {
            instance = new DownloadsBannerAdManager();
        }
        return instance;
    }

    @Override
    ArrayList<AdUnit> getAdUnits(Activity activity) {
        return AdListFactory.getBannerAds(activity, R.layout.h, true,
                BaseLinkHandler.getPreferredValue(activity, 1), 44, 2);
    }
}
