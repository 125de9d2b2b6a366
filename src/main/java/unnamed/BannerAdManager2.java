package unnamed;

import a.m.z.R;

import android.app.Activity;

import com.obrobex.config.AdListFactory;

import java.util.ArrayList;

/**
 * The banner of the downloads screen: shown in the pages' ad slot when no native ad is ready.
 * Loads, shows and releases as NativeAdManager does, from the banner sources.
 */
public class BannerAdManager2 extends NativeAdManager {
    private static BannerAdManager2 instance;

    public static synchronized BannerAdManager2 getInstance() {
        if (instance == null) {
            instance = new BannerAdManager2();
        }
        return instance;
    }

    @Override
    ArrayList<AdUnit> getAdUnits(Activity activity) {
        return AdListFactory.getBannerAds(activity, R.layout.h, true,
                BaseLinkHandler.getPreferredValue(activity, 1), 44, 2);
    }
}
