package unnamed;

import com.torsavia.adcool.AdManager;

/**
 * Loads one native ad view for a BaseAd: each load walks the unit list once through a fresh
 * NativeAdLoader and reports the view or the failure to the attached listener.
 */
class AdLoader {
    private final StringListPreference adUnit;
    private final boolean mediaAspectWide;
    private final int layoutResId;
    private final int adChoicesPlacement;
    private AdViewListener listener;
    private NativeAdLoader current;

    AdLoader(StringListPreference adUnit, boolean mediaAspectWide, int layoutResId, int adChoicesPlacement) {
        this.adUnit = adUnit;
        this.mediaAspectWide = mediaAspectWide;
        this.layoutResId = layoutResId;
        this.adChoicesPlacement = adChoicesPlacement;
    }

    void attach(AdViewListener listener) {
        this.listener = listener;
    }

    void load() {
        if (current != null) {
            current.release();
        }
        current = new NativeAdLoader(adUnit, AdManager.getContext(), layoutResId, adChoicesPlacement,
                mediaAspectWide, new AdViewListener() {
            @Override
            public void onAdLoaded(android.view.View ad) {
                if (listener != null) listener.onAdLoaded(ad);
            }

            @Override
            public void onAdFailed(int reason) {
                if (listener != null) listener.onAdFailed(reason);
            }

            @Override
            public void onAdClicked() {
                if (listener != null) listener.onAdClicked();
            }
        });
        current.startLoading();
    }

    /**
     * Stops the running load; with keepListener false no later callback reaches the listener.
     */
    void cancel(boolean keepListener) {
        if (current != null) {
            current.release();
            current = null;
        }
        if (!keepListener) {
            listener = null;
        }
    }
}
