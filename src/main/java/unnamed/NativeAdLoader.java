/*
 * Loads one native ad by trying the ad unit IDs of a queue in order, and turns the first ad that
 * loads into a finished view for the listener. startLoading polls the first unit. Each failure
 * records an error code and moves on to the next unit: an exception while requesting, an SDK load
 * error, or a view that cannot be built. When the queue runs out, the last recorded code goes to
 * onAdFailed and the loader releases itself. The inner listener shares the nativeAd, errorCode and
 * context fields with the loader. A null context after release makes a late ad be destroyed
 * instead of shown.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.torsavia.adcool.AdManager;
import com.torsavia.adcool.R;
import com.torsavia.adcool.gdpr.ConsentStatus;

import java.util.Queue;

class NativeAdLoader 
{
	private NativeAd nativeAd;
	@NonNull
	private final Queue<String> adUnitQueue;
	private Context context;
	private final AdViewListener listener;
	/**
	 * Reported as is only when the queue yields nothing at all; otherwise it holds the last
	 * failure, which is 10087 for a request exception, 10088 for a view that could not be built,
	 * or the SDK's own code.
	 */
	private int errorCode = -1000;
	private final int layoutResId;
	private final boolean mediaAspectWide;
	private final int adChoicesPlacement;
	
	public NativeAdLoader(StringListPreference sp , Context context, int layoutResId, int adChoicesPlacement, boolean mediaAspectWide, AdViewListener adListener) 
	{
		// The queue is read once; each attempt consumes its entry through poll, so no unit is
		// tried twice by the same loader.
		this.adUnitQueue = sp.loadQueue();
		this.context = context;
		this.listener = adListener;
		this.layoutResId = layoutResId;
		this.mediaAspectWide = mediaAspectWide;
		this.adChoicesPlacement = adChoicesPlacement;
	}
	
	private void destroyAd() 
	{
		if (nativeAd != null) 
		{
			nativeAd.destroy();
		}
		nativeAd = null;
	}
	
	/**
	 * Release runs after notifying, so the context is null from then on and any ad that still
	 * arrives is discarded.
	 */
	private void notifyFailure(int errorCode) 
	{
		if (listener != null) 
		{
			listener.onAdFailed(errorCode);
		}
		
		release();
	}
	
	private void loadAd(String adUnit) 
	{
		AdManager.initAdsAsync(AdManager.getContext());
		
		// Any ad kept from an earlier attempt is destroyed before the next request replaces it.
		if (nativeAd != null) 
		{
			destroyAd();
		}
		
		try 
		{
			// One object is both the native-ad callback and the AdListener, so load success, load
			// failure and clicks all come back through it.
			AdLoadListener listener = new AdLoadListener();
			
			AdLoader adLoader = new AdLoader.Builder(context, adUnit)
					.forNativeAd(listener)
					.withAdListener(listener)
					.withNativeAdOptions(new NativeAdOptions.Builder()
						.setReturnUrlsForImageAssets(false)
						.setRequestMultipleImages(false)
						.setAdChoicesPlacement(adChoicesPlacement)
						.setMediaAspectRatio(mediaAspectWide ? NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE : NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_ANY)
						.build()).build();
			
			AdRequest.Builder builder = new AdRequest.Builder();
			
			// With explicit refusal of consent, the AdMob adapter gets the "npa" extra set to "1",
			// which asks for non-personalized ads.
			if (ConsentManager.getConsentStatus(context) == ConsentStatus.EXPLICIT_NO) 
			{
				Bundle extras = new Bundle();
				extras.putString("npa", "1");
				
				builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
			}
			
			adLoader.loadAd(builder.build());
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			
			// A setup or request exception moves straight to the next unit, in the same call
			// chain.
			errorCode = 10087;
			loadNextAd();
		}
	}
	
	
	/**
	 * A null from poll means the queue is exhausted and ends in failure. Empty strings are skipped
	 * by recursing, so the queue ["", "u1"] loads "u1".
	 */
	private void loadNextAd() 
	{
		String adUnit = adUnitQueue.poll();
		
		if (adUnit == null) 
		{
			notifyFailure(errorCode);
		} 
		else if (!TextUtils.isEmpty(adUnit)) 
		{
			loadAd(adUnit);
		} 
		else 
		{
			loadNextAd();
		}
	}
	
	/**
	 * Returns null when there is no ad, inflation fails, wide media has no container, or binding
	 * throws; the caller treats null as failure 10088.
	 */
	@Nullable
	private View buildNativeView() 
	{
		if (nativeAd == null) return null;
		
		NativeAdView nativeAdView = new NativeAdView(context);
		View lis;
		
		try 
		{
			// The nativeAdView is passed only for layout parameters and the layout is not attached
			// yet; it is added last, after all binding.
			lis = LayoutInflater.from(context.getApplicationContext()).inflate(layoutResId, nativeAdView, false);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			return null;
		}
		
		if (lis == null) return null;
		
		TextView titleText = (TextView) lis.findViewById(R.id.h);
		TextView descriptionText = (TextView) lis.findViewById(R.id.f);
		View callToActionButton = lis.findViewById(R.id.d);
		ImageView iconView = (ImageView) lis.findViewById(R.id.g);
		ImageView secondaryView = (ImageView) lis.findViewById(R.id.e);
		ImageView adChoicesIcon = (ImageView)lis.findViewById(R.id.c);
		FrameLayout mediaContainer = (FrameLayout) lis.findViewById(R.id.a);
		
		//adChoices
		if (adChoicesIcon != null) 
		{
			adChoicesIcon.setVisibility(View.VISIBLE);
		}
		
		if (titleText != null) 
		{
			titleText.setText(nativeAd.getHeadline());
		}
		
		if (descriptionText != null) 
		{
			descriptionText.setText(nativeAd.getBody());
		}
		
		// Only the text is set here; the whole layout is registered as the call-to-action view
		// below.
		if (callToActionButton instanceof TextView) 
		{
			((TextView) callToActionButton).setText(nativeAd.getCallToAction());
		}
		
		try 
		{
			// A MediaView is created only for the landscape aspect; without a container for it the
			// build fails.
			if (mediaAspectWide) 
			{
				if (mediaContainer == null) {
					return null;
				}
				
				MediaView mediaView = new MediaView(context);
				mediaView.setVisibility(View.VISIBLE);
				
				mediaContainer.addView(mediaView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
				
				// Images added by the MediaView adjust their bounds, so with WRAP_CONTENT height
				// they keep the image's aspect ratio.
				mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
					@Override
					public void onChildViewAdded(View parent, View child) {
						if (child instanceof ImageView) {
							ImageView imageView = (ImageView) child;
							imageView.setAdjustViewBounds(true);
						}
					}
					
					@Override
					public void onChildViewRemoved(View parent, View child) {
					
					}
				});
				
				nativeAdView.setMediaView(mediaView);
			}
			
			if (secondaryView != null && secondaryView.getVisibility() == View.VISIBLE) {
				secondaryView.setVisibility(View.GONE);
			}
			
			//headline
			if (titleText != null) 
			{
				nativeAdView.setHeadlineView(titleText);
			}
			
			//Description
			if (descriptionText != null) 
			{
				nativeAdView.setBodyView(descriptionText);
			}
			
			//icon
			if (iconView != null) 
			{
				nativeAdView.setIconView(iconView);
				NativeAd.Image iconImage = nativeAd.getIcon();
				
				
				// With no icon drawable the icon view is hidden rather than left empty.
				if (iconImage != null && iconImage.getDrawable() != null) 
				{
					iconView.setImageDrawable(iconImage.getDrawable());
				} 
				else 
				{
					iconView.setVisibility(View.GONE);
				}
			}
			
			//the whole layout acts as the call to action
			nativeAdView.setCallToActionView(lis);
			
			// Every asset view is registered before the ad is set on the view.
			nativeAdView.setNativeAd(nativeAd);
			
			nativeAdView.addView(lis, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			return nativeAdView;
		}
		catch (Exception e) 
		{
			return null;
		}
	}
	
	void release() 
	{
		destroyAd();
		
		context = null;
	}
	
	void startLoading() 
	{
		loadNextAd();
	}
	
	private class AdLoadListener extends com.google.android.gms.ads.AdListener implements NativeAd.OnNativeAdLoadedListener
	{
		@Override
		public void onAdClicked() 
		{
			if (listener != null) 
			{
				listener.onAdClicked();
			}
		}
		
		/**
		 * Any ad left over is destroyed, the SDK's code is stored, and the next unit is tried.
		 */
		@Override
		public void onAdFailedToLoad(@NonNull LoadAdError adError) 
		{
			super.onAdFailedToLoad(adError);
			
			destroyAd();
			errorCode = adError.getCode();
			
			loadNextAd();
		}
		
		@Override
		public void onAdLoaded() 
		{
		
		}
		
		@Override
		public void onNativeAdLoaded(@NonNull NativeAd nativeAd) 
		{
			// Once released, the loader does not keep a late ad; the ad is destroyed
			// here.
			if (context == null) 
			{
				nativeAd.destroy();
				return;
			}
			
			// Stored in the outer field so buildNativeView reads it and destroyAd or release can
			// free it later.
			NativeAdLoader.this.nativeAd = nativeAd;
			
			View adView = buildNativeView();
			
			if (adView != null) 
			{
				if (listener != null) 
				{
					listener.onAdLoaded(adView);
				}
			} 
			else 
			{
				// The failed ad stays in the field until the next loadAd or the final release
				// destroys it.
				errorCode = 10088;
				loadNextAd();
			}
		}
	}
	
}
