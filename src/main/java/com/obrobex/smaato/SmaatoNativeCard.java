/*
 * Loads one Smaato native ad and turns it into an inflated card view for a BaseTask load listener.
 * loadAd reads publisher_id, space_id and an optional layout_id from the config extras. It
 * initializes the Smaato adapter with the publisher id, and only on success calls requestAd2,
 * which builds a SomaNative for the space id. When the SDK returns a response, createAdView fills
 * the layout, starts the icon and main image loads, and calls onAdLoaded from whichever image
 * callback decides completion. The nativeAd field is shared by the click and attach handlers,
 * which report clicks and impressions through it, and by destroy, which releases it.
 */
package com.obrobex.smaato;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.smaato.ad.api.listener.NativeAdListener;
import net.smaato.ad.api.nativead.SomaNative;
import net.smaato.ad.api.nativead.SomaNativeResponse;

import unnamed.AdLoadError;
import unnamed.AdNetworkRequest;
import unnamed.AdUnit;
import unnamed.BaseTask;
import unnamed.ErrorReporter;
import unnamed.ImageLoader;

public class SmaatoNativeCard extends BaseTask {
    /**
     * Copied from spaceId only after validation passes, so describe names the space that was
     * actually requested.
     */
    String loadedSpaceId = "";
    String publisherId = "";
    String spaceId = "";
    /**
     * Default layout; a layout_id extra replaces it on each load that carries extras.
     */
    int layoutId = R.layout.c;

    AdNetworkRequest params;

    /**
     * Set by requestAd2 and cleared by destroy; the click and attach handlers check it for null
     * because they can run after destroy.
     */
    SomaNative nativeAd;

    private View createAdView(Activity activity, SomaNativeResponse adbean, final BaseTask.LoadListener listener) {
        try {
            // Inflated without a parent, so the receiver of onAdLoaded decides where the card
            // goes.
            View adView = LayoutInflater.from(activity).inflate(layoutId, null);
            TextView tvTitle = adView.findViewById(R.id.f);
            TextView tvDes = adView.findViewById(R.id.c);
            Button btnAction = adView.findViewById(R.id.a);
            // The button does not consume taps, so they reach the whole card's click listener
            // below, the one place a click is reported.
            btnAction.setClickable(false);

            final ImageView ivIcon = adView.findViewById(R.id.d);
            final ImageView ivMainImage = adView.findViewById(R.id.b);
            tvTitle.setText(adbean.getTitle());
            tvDes.setText(adbean.getDesc());
            btnAction.setText(adbean.getClickActionText());

            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (nativeAd != null) {
                        nativeAd.reportClick();
                    }
                }
            });

            // A missing icon or image info becomes an empty string, which the checks below treat
            // the same as an absent URL.
            String iconUrl = adbean.getIconInfo() == null ? "" : adbean.getIconInfo().getUrl();
            final String mainImageUrl = adbean.getImageInfo() == null ? "" : adbean.getImageInfo().getUrl();

            // Which callback calls onAdLoaded depends on the URLs. With a main image URL, only the
            // main image callbacks report, on success or failure. With an icon URL alone, the icon
            // callbacks report. For example, with the icon set and the main image empty, the icon
            // load reports and the main image failure path stays silent.
            if (!TextUtils.isEmpty(iconUrl) || !TextUtils.isEmpty(mainImageUrl)) {
                ImageLoader.loadImage(activity, iconUrl, new ImageLoader.Callback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        // Synchronizes on the inherited lock so setting a bitmap and reporting do
                        // not interleave with the other image callback.
                        synchronized (lock) {
                            if (ivIcon != null) {
                                ivIcon.setImageBitmap(bitmap);
                            }
                            // Reports here only when there is no main image to wait for, so the
                            // card is not delivered twice.
                            if (TextUtils.isEmpty(mainImageUrl) && listener != null) {
                                listener.onAdLoaded(activity, adView);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        synchronized (lock) {
                            if (ivIcon != null) {
                                // A failed icon is hidden rather than left blank, and the card is
                                // still delivered when there is no main image.
                                ivIcon.setVisibility(View.GONE);
                            }
                            if (TextUtils.isEmpty(mainImageUrl) && listener != null) {
                                listener.onAdLoaded(activity, adView);
                            }
                        }
                    }
                }, true);
                ImageLoader.loadImage(activity, mainImageUrl, new ImageLoader.Callback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        synchronized (lock) {
                            if (ivMainImage != null) {
                                ivMainImage.setImageBitmap(bitmap);
                            }
                            // The main image decides completion whenever its URL is set.
                            if (listener != null) {
                                listener.onAdLoaded(activity, adView);
                            }
                        }
                    }

                    @Override
                    public void onLoadFailed() {
                        // A failed main image still delivers the card, just without its image.
                        if (!TextUtils.isEmpty(mainImageUrl) && listener != null) {
                            listener.onAdLoaded(activity, adView);
                        }
                    }
                }, false);

            } else {
                // With neither URL, the card is delivered at once, before createAdView returns,
                // with the icon hidden.
                if (ivIcon != null) {
                    ivIcon.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onAdLoaded(activity, adView);
                }
            }

            return adView;
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdFailed(activity, new AdLoadError("SmaatoNativeCard:onAdFailedToLoad, exception"));
            }
            ErrorReporter.getInstance().logException(activity, e);
        }
        return null;
    }

    final private void requestAd2(final Activity activity, final BaseTask.LoadListener listener) {
        try {
            // The SDK object gets the application context; the activity is still captured by the
            // callbacks below.
            nativeAd = new SomaNative(activity.getApplicationContext(), spaceId, new NativeAdListener() {
                @Override
                public void onNativeAdLoaded(SomaNativeResponse adbean) {
                    // A null response counts as a failed load.
                    if (adbean == null) {
                        if (listener != null) {
                            listener.onAdFailed(activity, new AdLoadError("SmaatoNativeCard:onAdFailedToLoad, adbean == null"));
                        }
                        ErrorReporter.getInstance().log(activity, "SmaatoNativeCard:onAdFailedToLoad, adbean == null");
                    } else {
                        View adView = createAdView(activity, adbean, listener);
                        if (adView != null) {
                            // An impression is reported each time the card is attached to a
                            // window, through nativeAd, which may already be null after destroy.
                            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                                @Override
                                public void onViewAttachedToWindow(View v) {
                                    if (nativeAd != null) {
                                        nativeAd.reportImpression();
                                    }
                                }

                                @Override
                                public void onViewDetachedFromWindow(View v) {

                                }
                            });

                        } else {
                            ErrorReporter.getInstance().log(activity, "SmaatoNativeCard:onAdFailedToLoad, getView == null");
                        }
                    }
                }

                @Override
                public void onNativeAdFailed(String message) {
                    if (listener != null) {
                        listener.onAdFailed(activity, new AdLoadError("SmaatoNativeCard:onAdFailedToLoad," + message));
                    }
                    ErrorReporter.getInstance().log(activity, "SmaatoNativeCard:onAdFailedToLoad," + message);
                }

                @Override
                public void onAdShown() {
                    if (listener != null) {
                        listener.onAdShown(activity);
                    }
                    ErrorReporter.getInstance().log(activity, "SmaatoNativeCard:onAdShown");
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked(activity);
                    }
                    ErrorReporter.getInstance().log(activity, "SmaatoNativeCard:onAdClicked");
                }
            });
            // An exception from construction or requestAd is reported below as a single failed
            // load.
            nativeAd.requestAd();
        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdFailed(activity, new AdLoadError("SmaatoNativeCard:load exception, please check log"));
            }
            ErrorReporter.getInstance().logException(activity, e);
        }
    }

    @Override
    public void destroy(Activity activity) {
        try {
            // Calling destroy again does nothing, because the field is already null.
            if(nativeAd!=null){
                nativeAd.destroy();
                nativeAd = null;
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public String describe() {
        return "SmaatoNativeCard@" + formatId(loadedSpaceId);
    }

    @Override
    public void loadAd(final Activity activity, final AdUnit adRequest, final BaseTask.LoadListener listener) {
        ErrorReporter.getInstance().log(activity, "SmaatoNativeCard:load");

        // Without a listener there is nowhere to report, so bad input throws; with one, it gets
        // onAdFailed and the load stops.
        if (activity == null || adRequest == null
                || adRequest.getConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("SmaatoNativeCard:Please check MediationListener is right.");
            } else {
                listener.onAdFailed(activity, new AdLoadError("SmaatoNativeCard:Please check params is right."));
                return;
            }
        }

        params = adRequest.getConfig();

        // Without extras the ids keep whatever an earlier load stored, starting from empty
        // strings.
        if (params.getExtras() != null) {
            publisherId = params.getExtras().getString("publisher_id", "");
            spaceId = params.getExtras().getString("space_id", "");
            layoutId = params.getExtras().getInt("layout_id",R.layout.c);
        }

        // Both ids are required; a missing extra yields an empty value and ends the load here.
        if (TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(spaceId)) {
            if (listener == null) {
                throw new IllegalArgumentException("SmaatoNativeCard:Please check publisher_id and space_id are right.");
            } else {
                listener.onAdFailed(activity, new AdLoadError("SmaatoNativeCard:please check publisher_id and space_id"));
                return;
            }
        }

        loadedSpaceId = spaceId;

        // The request waits for the adapter's init result; false means init failed or is still
        // running, and the load fails instead of retrying.
        SmaatoAdapter.initialize(activity, publisherId, new SmaatoInitListener() {
            @Override
            public void onInitResult(boolean init) {
                if (init){
                    requestAd2(activity,listener);
                }else {
                    if (listener != null) {
                        listener.onAdFailed(activity, new AdLoadError("SmaatoNativeCard:Smaato has not been inited or is initing"));
                    }
                }
            }
        });
    }
}
