/*
 * Loads a myTarget native ad and delivers it as a banner: the ad's content view is built inside an
 * outer root layout. loadAd validates input, applies consent and reads optional layout_id and
 * root_layout_id extras. It then builds a NativeAd from the numeric config id and starts the load.
 * On onLoad, createBannerView fills the content layout, adds the SDK icon view, registers the
 * views with the ad and wraps the result; a null result becomes onAdFailed. destroy unregisters
 * the views and drops the ad, and is synchronized with createBannerView on the same instance.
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

import java.util.ArrayList;

import unnamed.AdLoadError;
import unnamed.AdNetworkRequest;
import unnamed.AdUnit;
import unnamed.AdUtils;
import unnamed.BaseTask;
import unnamed.BaseTask2;
import unnamed.ErrorReporter;

public class VKNativeBanner extends BaseTask2 {
    String adId;
    /**
     * Both layouts are replaced only when the config carries extras; otherwise the previous load's
     * values or these defaults stay.
     */
    int layoutId = R.layout.a;
    int rootLayoutId = R.layout.b;

    AdNetworkRequest params;
    NativeAd nativeAd;


    /**
     * Returns null when the ad is gone, when AdUtils filters it, or on any exception; synchronized
     * with destroy, so nativeAd cannot be cleared mid-build.
     */
    private synchronized View createBannerView(Context context) {
        if (nativeAd == null) {
            return null;
        }

        View adView = null;
        try {
            NativePromoBanner nativePromoBanner = nativeAd.getBanner();
            // The filter sees title and description joined without a separator, so title "Win" and
            // description "Big prizes" are checked as "WinBig prizes".
            if (AdUtils.isAdFiltered(context,nativePromoBanner.getTitle()+nativePromoBanner.getDescription())){
                return null;
            }
            //初始化真实的View
            View contentView = LayoutInflater.from(context).inflate(layoutId, null);

            TextView title = contentView.findViewById(R.id.h);
            TextView description = contentView.findViewById(R.id.d);
            Button actionBtn = contentView.findViewById(R.id.a);
            ImageView iconImageView = contentView.findViewById(R.id.f);
            // The plain ImageView is hidden and its container shown instead, because the icon
            // comes from the SDK IconAdView added below.
            iconImageView.setVisibility(View.GONE);
            LinearLayout iconAdContainer = contentView.findViewById(R.id.e);
            iconAdContainer.setVisibility(View.VISIBLE);

            title.setText(nativePromoBanner.getTitle());
            description.setText(nativePromoBanner.getDescription());
            actionBtn.setText(nativePromoBanner.getCtaText());


            //添加icon
            IconAdView iconView = NativeViewsFactory.getIconAdView(context);
            // The icon is a square whose side, in pixels, comes from the dimension resource.
            int iconSize = context.getResources().getDimensionPixelSize(R.dimen.a);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            iconAdContainer.addView(iconView, iconParams);


            // These views go to registerView along with the content view; a view left out of this
            // list is not registered.
            ArrayList<View> views = new ArrayList<>();
            views.add(title);
            views.add(description);
            views.add(actionBtn);
            views.add(iconView);

            //注册view
            nativeAd.registerView(contentView, views);

            //构造广告展示的View
            adView = LayoutInflater.from(context).inflate(rootLayoutId, null);
            // Only the content view was registered; the root layout just hosts it in this
            // container.
            LinearLayout containerView = adView.findViewById(R.id.g);
            containerView.addView(contentView);

        } catch (Throwable throwable) {
            ErrorReporter.getInstance().logException(context, throwable);
            // A partly built view is discarded, so the result is a plain null.
            adView = null;
        }

        return adView;
    }

    @Override
    public synchronized void destroy(Activity activity) {
        try{
            if(nativeAd!=null){
                // Views are unregistered and the listener cleared before the reference is dropped,
                // so this ad stops reaching the load listener.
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
        return "VKNativeBanner@" + formatId(adId);
    }

    @Override
    public void execute() {

    }

    @Override
    public void loadAd(final Activity activity, AdUnit request, final BaseTask.LoadListener listener) {
        ErrorReporter.getInstance().log(activity,"VKNativeBanner:load");
        // A missing listener throws since no one can be notified; other bad input reports
        // onAdFailed and returns.
        if (activity == null || request == null
                || request.getConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("VKNativeBanner:Please check MediationListener is right.");
            } else {
                listener.onAdFailed(activity,new AdLoadError("VKNativeBanner:Please check params is right."));
            }
            return;
        }

        VkPrivacyHelper.applyUserConsent(activity);

        try{
            params = request.getConfig();

            if (params.getExtras() != null) {
                layoutId = params.getExtras().getInt("layout_id", R.layout.a);
                rootLayoutId = params.getExtras().getInt("root_layout_id", R.layout.b);
            }

            adId = params.getId();
            // The config id must parse as an integer. A non-numeric id throws, and the catch below
            // logs it and reports the failed load.
            nativeAd = new NativeAd(Integer.parseInt(params.getId()),activity.getApplicationContext());
            // Cache policy 1 here, while VKNativeCard passes 0 to the same call.
            nativeAd.setCachePolicy(1);
            nativeAd.setListener(new NativeAd.NativeAdListener() {
                @Override
                public void onLoad(@NonNull NativePromoBanner nativePromoBanner, @NonNull NativeAd nativeAd) {
                    //容错处理
                    View adView = createBannerView(activity);
                    // The view is built inside the load callback, so a filtered or broken ad
                    // surfaces as onAdFailed even though the SDK reported a load.
                    if (listener != null) {
                        if (adView != null) {
                            listener.onAdLoaded(activity,adView);
                            ErrorReporter.getInstance().log(activity,"VKNativeBanner:onLoad");
                        } else {
                            listener.onAdFailed(activity,new AdLoadError("VKNativeBanner:getAdView failed"));
                        }
                    }
                }

                @Override
                public void onNoAd(@NonNull String s, NativeAd nativeAd) {
                    // The SDK's reason string is carried into both the log and the error.
                    ErrorReporter.getInstance().log(activity,"VKNativeBanner:onError " + s);
                    if (listener != null) {
                        listener.onAdFailed(activity,new AdLoadError("VKNativeBanner:onError " + s));
                    }
                }

                @Override
                public void onClick(NativeAd nativeAd) {
                    ErrorReporter.getInstance().log(activity,"VKNativeBanner:onClick");
                    if (listener != null) {
                        listener.onAdClicked(activity);
                    }
                }

                @Override
                public void onShow(NativeAd nativeAd) {
                    ErrorReporter.getInstance().log(activity,"VKNativeBanner:onShow");
                    if (listener != null) {
                        listener.onAdShown(activity);
                    }
                }

                @Override
                public void onVideoPlay(NativeAd nativeAd) {
                    ErrorReporter.getInstance().log(activity,"VKNativeBanner:onVideoPlay");
                }

                @Override
                public void onVideoPause(NativeAd nativeAd) {
                    ErrorReporter.getInstance().log(activity,"VKNativeBanner:onVideoPause");
                }

                @Override
                public void onVideoComplete(NativeAd nativeAd) {
                    ErrorReporter.getInstance().log(activity,"VKNativeBanner:onVideoComplete");
                }
            });
            nativeAd.load();

        }catch (Throwable e){
            // listener is non-null here, because the checks at the top throw or return first.
            listener.onAdFailed(activity, new AdLoadError("VKNativeBanner:load exception, please check log"));
            ErrorReporter.getInstance().logException(activity,e);
        }
    }
}
