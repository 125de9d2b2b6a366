package com.obrobex.smaato;

import android.content.Context;
import android.text.TextUtils;

/**
 * The Smaato adapters of the mediation layer (the source lists name them by these class names)
 * and the one-time SDK start for a publisher id. Only the native adapter is in the app; units
 * naming the others are skipped by the loader.
 */
public class SmaatoAdapter {
    public static final String nativeCardClassName = SmaatoNativeCard.class.getName();
    public static final String nativeBannerClassName = SmaatoNativeCard.class.getName();
    public static final String bannerClassName = "com.obrobex.smaato.SmaatoBanner";
    public static final String interstitialClassName = "com.obrobex.smaato.SmaatoInterstitial";

    private static String initializedPublisher;

    public static void initialize(Context context, String publisherId, SmaatoInitListener listener) {
        if (initializedPublisher == null && !TextUtils.isEmpty(publisherId)) {
            initializedPublisher = publisherId;
        }
        listener.onInitResult(initializedPublisher != null);
    }
}
