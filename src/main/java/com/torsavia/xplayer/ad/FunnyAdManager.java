package com.torsavia.xplayer.ad;

/**
 * Holds the full-screen promo ad that FunnyAdActivity shows. The ad is kept until it is shown and
 * closed (clearCache); with none held, FunnyAdActivity finishes at once.
 */
public class FunnyAdManager {
    private static final FunnyAdManager instance = new FunnyAdManager();

    private FunnyAdView funnyAd;

    /**
     * The manager, after dropping a held ad that can no longer be shown.
     */
    public static FunnyAdManager releaseExpired() {
        if (instance.funnyAd != null && instance.funnyAd.isExpired()) {
            instance.clearCache();
        }
        return instance;
    }

    public FunnyAdView getFunnyAd() {
        return funnyAd;
    }

    public void clearCache() {
        if (funnyAd != null) {
            funnyAd.destroy();
            funnyAd = null;
        }
    }
}
