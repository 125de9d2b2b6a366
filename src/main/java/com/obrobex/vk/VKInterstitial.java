/*
 * Wraps a myTarget interstitial ad. loadAd validates input, refuses muted devices and applies user
 * consent. It then replaces any earlier ad with a new one built from the numeric config id and
 * starts loading. The SDK listener forwards load, failure, click, display and dismiss events to
 * the BaseTask listener, and sets the loaded flag on success. isReady and show both require that
 * flag and a live ad, and destroy detaches the listener and releases the ad.
 */
package com.obrobex.vk;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.my.target.ads.InterstitialAd;

import unnamed.AdLoadError;
import unnamed.AdPresenter;
import unnamed.AdNetworkRequest;
import unnamed.AdUnit;
import unnamed.AdUtils;
import unnamed.BaseTask;
import unnamed.ErrorReporter;

public class VKInterstitial extends AdPresenter {
    InterstitialAd ad;
    /**
     * Set by onLoad and reset at the start of each loadAd.
     */
    boolean loaded = false;
    AdNetworkRequest params;
    String slotId;

    @Override
    public synchronized void destroy(Activity activity) {
        try {
            if (ad != null) {
                // The listener is cleared before destroy so the released ad sends no further
                // events to the old load listener.
                ad.setListener(null);
                ad.destroy();
                ad = null;
            }
            ErrorReporter.getInstance().log(activity,"VKInterstitial:destroy");
        } catch (Throwable e) {
            ErrorReporter.getInstance().logException(activity,e);
        }
    }

    @Override
    public String describe() {
        return "VKInterstitial@" + formatId(slotId);
    }

    @Override
    public void loadAd(final Activity activity, AdUnit request, final BaseTask.LoadListener listener) {
        ErrorReporter.getInstance().log(activity,"VKInterstitial:load");
        if (activity == null || request == null
                || request.getConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("VKInterstitial:Please check MediationListener is right.");
            } else {
                listener.onAdFailed(activity,new AdLoadError("VKInterstitial:Please check params is right."));
                return;
            }
        }

        // Muted devices fail at once, before any ad object is built.
        if (AdUtils.isMuted(activity)) {
            listener.onAdFailed(activity,new AdLoadError("VKInterstitial:not support mute!"));
            return;
        }


        // Consent reaches the SDK before the ad is created; after the first call this does
        // nothing.
        VkPrivacyHelper.applyUserConsent(activity);

        params = request.getConfig();

        try{
            // Reset first so isReady stays false while the replacement ad loads.
            loaded = false;
            if (ad != null) {
                ad.setListener(null);
                ad.destroy();
                ad = null;
            }
            slotId = params.getId();
            // Integer.parseInt throws for a non-numeric id, and the catch below reports that as a
            // failed load.
            ad = new InterstitialAd(Integer.parseInt(params.getId()), activity.getApplicationContext());

            ad.setListener(new InterstitialAd.InterstitialAdListener() {
                @Override
                public void onLoad(@NonNull InterstitialAd ad) {
                    if (listener != null) {
                        loaded = true;
                        // An interstitial has no view to hand over, so onAdLoaded gets null.
                        listener.onAdLoaded(activity,null);
                    }
                    ErrorReporter.getInstance().log(activity,"VKInterstitial:onLoad");
                }

                @Override
                public void onNoAd(@NonNull String s, @NonNull InterstitialAd ad) {
                    if (listener != null) {
                        listener.onAdFailed(activity,new AdLoadError("VKInterstitial:onAdFailedToLoad errorCode:" + s));
                    }
                    ErrorReporter.getInstance().log(activity,"VKInterstitial:onNoAd");
                }

                @Override
                public void onClick(@NonNull InterstitialAd ad) {
                    if (listener != null) {
                        listener.onAdClicked(activity);
                    }
                    ErrorReporter.getInstance().log(activity,"VKInterstitial:onClick");
                }

                @Override
                public void onDismiss(@NonNull InterstitialAd ad) {
                    if (listener != null) {
                        listener.onAdDismissed(activity);
                    }
                    ErrorReporter.getInstance().log(activity,"VKInterstitial:onDismiss");
                }

                @Override
                public void onDisplay(@NonNull InterstitialAd ad) {
                    ErrorReporter.getInstance().log(activity,"VKInterstitial:onDisplay");
                    if (listener != null) {
                        listener.onAdShown(activity);
                    }
                }

                @Override
                public void onVideoCompleted(@NonNull InterstitialAd ad) {
                    ErrorReporter.getInstance().log(activity,"VKInterstitial:onVideoCompleted");
                }
            });
            ad.load();
        }catch (Throwable e){
            if (listener != null) {
                listener.onAdFailed(activity,new AdLoadError("VKInterstitial:load exception, please check log"));
            }
            ErrorReporter.getInstance().logException(activity,e);
        }
    }

    @Override
    public synchronized boolean isReady() {
        return ad != null && loaded;
    }

    @Override
    public synchronized void show(Activity activity, AdPresenter.ShowResultCallback callback) {
        boolean show = false;
        try {
            // Showing is skipped unless the ad is loaded, and an exception from show counts as not
            // shown.
            if (ad != null && loaded) {
                ad.show();
                show = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // The callback receives the outcome even when nothing was shown.
        if (callback != null) {
            callback.onShowResult(show);
        }
    }
}
