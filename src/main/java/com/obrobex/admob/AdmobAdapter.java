package com.obrobex.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.torsavia.adcool.gdpr.ConsentStatus;

import unnamed.AdLoadError;
import unnamed.AdPresenter;
import unnamed.AdUnit;
import unnamed.BaseTask;
import unnamed.ConsentManager;

/**
 * The AdMob adapters of the mediation layer; the source lists name them by these class names.
 */
public class AdmobAdapter {
    public static final String interstitialClassName = Interstitial.class.getName();
    public static final String nativeCardClassName = Native.class.getName();
    public static final String nativeBannerClassName = Native.class.getName();
    public static final String bannerClassName = Banner.class.getName();

    // Without consent the request asks for non-personalized ads.
    static AdRequest buildRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        if (ConsentManager.getConsentStatus(context) == ConsentStatus.EXPLICIT_NO) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }

    public static class Interstitial extends AdPresenter {
        private InterstitialAd ad;
        private String unitId;

        @Override
        public void loadAd(final Activity activity, AdUnit request, final LoadListener listener) {
            unitId = request.getConfig().getId();
            InterstitialAd.load(activity, unitId, buildRequest(activity), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                    ad = interstitialAd;
                    ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            listener.onAdShown(activity);
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            listener.onAdDismissed(activity);
                        }
                    });
                    listener.onAdLoaded(activity, null);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    listener.onAdFailed(activity, new AdLoadError(describe() + ": " + error));
                }
            });
        }

        @Override
        public boolean isReady() {
            return ad != null;
        }

        @Override
        public void show(Activity activity, ShowResultCallback callback) {
            boolean shown = ad != null;
            if (shown) {
                ad.show(activity);
            }
            if (callback != null) {
                callback.onShowResult(shown);
            }
        }

        @Override
        public void destroy(Activity activity) {
            ad = null;
        }

        @Override
        public String describe() {
            return "AdmobInterstitial@" + formatId(unitId);
        }
    }

    /**
     * A native ad put into the request's "layout_id" layout (title, body, call to action by the
     * ids the ad layouts use).
     */
    public static class Native extends BaseTask {
        private NativeAd nativeAd;
        private String unitId;

        @Override
        public void loadAd(final Activity activity, AdUnit request, final LoadListener listener) {
            unitId = request.getConfig().getId();
            final int layoutId = request.getConfig().getExtras().getInt("layout_id", 0);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError error) {
                    listener.onAdFailed(activity, new AdLoadError(describe() + ": " + error));
                }

                @Override
                public void onAdClicked() {
                    listener.onAdClicked(activity);
                }
            };
            new AdLoader.Builder(activity, unitId)
                    .forNativeAd(ad -> {
                        nativeAd = ad;
                        View view = layoutId == 0 ? null : buildView(activity, ad, layoutId);
                        if (view != null) {
                            listener.onAdLoaded(activity, view);
                        } else {
                            listener.onAdFailed(activity, new AdLoadError(describe() + ": no view"));
                        }
                    })
                    .withAdListener(adListener)
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(request.getConfig().getExtras().getInt("ad_choices_position", 1))
                            .build())
                    .build()
                    .loadAd(buildRequest(activity));
        }

        private View buildView(Context context, NativeAd ad, int layoutId) {
            NativeAdView adView = new NativeAdView(context);
            View content = LayoutInflater.from(context).inflate(layoutId, adView, false);
            TextView title = content.findViewById(com.torsavia.adcool.R.id.h);
            TextView body = content.findViewById(com.torsavia.adcool.R.id.f);
            if (title != null) {
                title.setText(ad.getHeadline());
                adView.setHeadlineView(title);
            }
            if (body != null) {
                body.setText(ad.getBody());
                adView.setBodyView(body);
            }
            adView.setCallToActionView(content);
            adView.setNativeAd(ad);
            adView.addView(content);
            return adView;
        }

        @Override
        public void destroy(Activity activity) {
            if (nativeAd != null) {
                nativeAd.destroy();
                nativeAd = null;
            }
        }

        @Override
        public String describe() {
            return getClass().getSimpleName() + "@" + formatId(unitId);
        }
    }

    /** The banner placement's AdMob unit, served as a native ad in the banner layout. */
    public static class Banner extends Native {
    }
}
