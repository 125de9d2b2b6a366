package com.obrobex.zjad;

import android.app.Activity;
import android.view.View;

import unnamed.AdLoadError;
import unnamed.AdUnit;
import unnamed.BaseTask;
import unnamed.NativeCardFactory;

/**
 * The app's own ad source (key "s"): a promo card of a companion app in the request's
 * "layout_id" layout. It fails when no promo app is left to show.
 */
public class ZjadAdapter extends BaseTask {
    public static final String bannerClassName = ZjadAdapter.class.getName();
    public static final String nativeClassName = ZjadAdapter.class.getName();

    @Override
    public void loadAd(Activity activity, AdUnit request, LoadListener listener) {
        int layoutId = request.getConfig().getExtras().getInt("layout_id", 0);
        View card = layoutId == 0 ? null : NativeCardFactory.createCardView(activity, layoutId);
        if (card != null) {
            listener.onAdLoaded(activity, card);
        } else {
            listener.onAdFailed(activity, new AdLoadError("ZjadAdapter: no promo app"));
        }
    }

    @Override
    public void destroy(Activity activity) {
    }

    @Override
    public String describe() {
        return "ZjadAdapter";
    }
}
