/*
 * Loads a myTarget native ad and delivers it as a card holding title, description, call-to-action,
 * an SDK icon view and an SDK media view. loadAd validates input, applies consent and reads an
 * optional layout_id extra. It then builds a NativeAd from the numeric config id with cache policy
 * 0 and starts the load. When the SDK reports a load, createCardView fills the layout and
 * registers its views with the ad; a null view turns into onAdFailed. Unlike VKNativeBanner, the
 * registered content view itself is delivered, with no outer root layout. destroy unregisters and
 * drops the ad under the same lock as createCardView.
 */
package com.obrobex.vk;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.my.target.nativeads.NativeAd;
import com.my.target.nativeads.banners.NativePromoBanner;
import com.my.target.nativeads.factories.NativeViewsFactory;
import com.my.target.nativeads.views.IconAdView;
import com.my.target.nativeads.views.MediaAdView;

import java.util.ArrayList;

import unnamed.AdLoadError;
import unnamed.AdNetworkRequest;
import unnamed.AdUnit;
import unnamed.AdUtils;
import unnamed.BaseTask;
import unnamed.ErrorReporter;

public class VKNativeCard extends BaseTask {
    String adId;
    /**
     * Replaced by a layout_id extra; without extras the last used value stays.
     */
    int layoutId = R.layout.c;

    AdNetworkRequest params;
    NativeAd nativeAd;


    /**
     * Returns null when there is no ad, when AdUtils filters its joined title and description, or
     * when building throws. It is synchronized with destroy, so nativeAd stays set while the view
     * is built.
     */
    private synchronized View createCardView(Context context) {
        if (nativeAd == null) {
            return null;
        }

        View contentView = null;
        try {
            NativePromoBanner nativePromoBanner = nativeAd.getBanner();
            // Title and description are joined directly before filtering, so "Sale" and "Today"
            // are checked as "SaleToday".
            if (AdUtils.isAdFiltered(context,nativePromoBanner.getTitle()+nativePromoBanner.getDescription())){
                return null;
            }
            contentView = LayoutInflater.from(context).inflate(layoutId, null);

            TextView title = contentView.findViewById(R.id.h);
            TextView description = contentView.findViewById(R.id.d);
            Button actionBtn = contentView.findViewById(R.id.a);
            // The static ImageViews for icon and main image are hidden and their containers shown,
            // because the SDK icon and media views are added into those containers instead.
            ImageView iconImageView = contentView.findViewById(R.id.f);
            iconImageView.setVisibility(View.GONE);
            LinearLayout iconAdContainer = contentView.findViewById(R.id.e);
            iconAdContainer.setVisibility(View.VISIBLE);

            ImageView mainImageView = contentView.findViewById(R.id.b);
            mainImageView.setVisibility(View.GONE);
            LinearLayout mainAdContainer = contentView.findViewById(R.id.c);
            mainAdContainer.setVisibility(View.VISIBLE);


            title.setText(nativePromoBanner.getTitle());
            description.setText(nativePromoBanner.getDescription());
            actionBtn.setText(nativePromoBanner.getCtaText());


            //add icon
            IconAdView iconView = NativeViewsFactory.getIconAdView(context);
            // Icon side length in pixels from the dimension resource; width and height are equal.
            int iconSize = context.getResources().getDimensionPixelSize(R.dimen.a);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconAdContainer.addView(iconView, iconParams);


            //add main video
            MediaAdView mediaAdView = NativeViewsFactory.getMediaAdView(context);
            // Added without explicit layout params, so the container's defaults size the media
            // view, unlike the icon's fixed square.
            mainAdContainer.addView(mediaAdView);


            // Title, description, button, icon and media views are registered with the content
            // view; a view in the layout but not in this list is not registered.
            ArrayList<View> views = new ArrayList<>();
            views.add(title);
            views.add(description);
            views.add(actionBtn);
            views.add(iconView);
            views.add(mediaAdView);
            //register view
            nativeAd.registerView(contentView, views);

        } catch (Throwable throwable) {
            ErrorReporter.getInstance().logException(context, throwable);
            // A partly built view is dropped, so the load callback gets null and reports a
            // failure.
            contentView = null;
        }

        return contentView;
    }

    @Override
    public synchronized void destroy(Activity activity) {
        try{
            if(nativeAd!=null){
                // Unregistering comes first, then the listener is cleared so no further callbacks
                // reach the load listener, and the null field makes later createCardView calls
                // return null.
                nativeAd.unregisterView();
                nativeAd.setListener(null);
                nativeAd = null;
            }
        }catch (Throwable e){
            ErrorReporter.getInstance().logException(activity,e);
        }

    }

    @Override
    public String describe() {
        return "VKNativeCard@" + formatId(adId);
    }


    @Override
    public void loadAd(final Activity activity, AdUnit request, final BaseTask.LoadListener listener) {
        ErrorReporter.getInstance().log(activity,"VKNativeCard:load");
        if (activity == null || request == null
                || request.getConfig() == null || listener == null) {
            // No listener means nowhere to report, so it throws; otherwise the failure is reported
            // and the load stops.
            if (listener == null) {
                throw new IllegalArgumentException("VKNativeCard:Please check MediationListener is right.");
            } else {
                listener.onAdFailed(activity,new AdLoadError("VKNativeCard:Please check params is right."));
            }
            return;
        }

        VkPrivacyHelper.applyUserConsent(activity);

        try {

            params = request.getConfig();

            if (params.getExtras() != null) {
                layoutId = params.getExtras().getInt("layout_id", R.layout.c);
            }

            adId = params.getId();

            // The config id must parse as an integer. A non-numeric id throws, and the catch below
            // logs it and reports the failed load.
            nativeAd = new NativeAd(Integer.parseInt(params.getId()),activity.getApplicationContext());
            nativeAd.setCachePolicy(0);
            nativeAd.setListener(new NativeAd.NativeAdListener() {
                @Override
                public void onLoad(@NonNull NativePromoBanner nativePromoBanner, @NonNull NativeAd nativeAd) {
                    //容错处理
                    View adView = createCardView(activity);
                    // Delivery depends on the built view: filtering or an exception in
                    // createCardView yields onAdFailed despite the SDK's successful load.
                    if (listener != null) {
                        if (adView != null) {
                            listener.onAdLoaded(activity,adView);
                            ErrorReporter.getInstance().log(activity,"VKNativeCard:onLoad");
                        } else {
                            listener.onAdFailed(activity,new AdLoadError("VKNativeCard:getAdView failed"));
                        }
                    }
                }

                @Override
                public void onNoAd(@NonNull String s, NativeAd nativeAd) {
                    // The SDK's reason string is carried into both the error and the log.
                    ErrorReporter.getInstance().log(activity,"VKNativeCard:onError " + s);
                    if (listener != null) {
                        listener.onAdFailed(activity,new AdLoadError("VKNativeCard:onError " + s));
                    }
                }

                @Override
                public void onClick(NativeAd nativeAd) {
                    ErrorReporter.getInstance().log(activity,"VKNativeCard:onClick");
                    if (listener != null) {
                        listener.onAdClicked(activity);
                    }
                }

                @Override
                public void onShow(NativeAd nativeAd) {
                    ErrorReporter.getInstance().log(activity,"VKNativeCard:onShow");
                    if (listener != null) {
                        listener.onAdShown(activity);
                    }
                }

                @Override
                public void onVideoPlay(NativeAd nativeAd) {
                    ErrorReporter.getInstance().log(activity,"VKNativeCard:onVideoPlay");
                }

                @Override
                public void onVideoPause(NativeAd nativeAd) {
                    ErrorReporter.getInstance().log(activity,"VKNativeCard:onVideoPause");
                }

                @Override
                public void onVideoComplete(NativeAd nativeAd) {
                    ErrorReporter.getInstance().log(activity,"VKNativeCard:onVideoComplete");
                }
            });
            nativeAd.load();

        } catch (Throwable throwable) {
            // Reached for a non-numeric id or any SDK exception; listener is non-null after the
            // checks at the top.
            listener.onAdFailed(activity, new AdLoadError("VKNativeCard:load exception, please check log"));
            ErrorReporter.getInstance().logException(activity, throwable);
        }

    }
}
