/*
 * Wraps an ad's content view in a container that has a close control, and tears that container
 * down on close or click. Ads are bound to the CloseableBannerAdManager singleton, which sets the
 * shown flag when it recycles an ad.
 */
package com.torsavia.xplayer.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import unnamed.BaseAd;
import unnamed.DensityUtil;

import video.player.videoplayes.R;

public class CloseableBannerAd extends BaseAd<CloseableBannerAd> {
  private ViewGroup container = null;
  boolean shown;

  public CloseableBannerAd() {
    super(CloseableBannerAdManager.getInstance(), true, R.layout.ha, 1);
  }

  @Override
  protected void invalidate() {
    if (container != null) {
      container.setVisibility(View.GONE);
      container.removeAllViews();
      // Clearing the reference makes the close listener's null check ignore any tap that arrives
      // after invalidation.
      container = null;
    }
    super.invalidate();
  }

  @Override
  protected View wrapView(View contentView) {
    Context ctx = contentView.getContext();
    container = (ViewGroup) LayoutInflater.from(ctx).inflate(R.layout.hb, null);
    View closeView = container.findViewById(R.id.id);
    closeView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (container != null) {
          container.setVisibility(View.GONE);
          release();
        }
      }
    });

    final int padding = DensityUtil.dpToPx(ctx, 12.0F);
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ctx.getResources()
        .getDimensionPixelOffset(R.dimen.up), ViewGroup.LayoutParams.WRAP_CONTENT);
    params.topMargin = padding;
    params.leftMargin = padding;

    // Index 0 puts the ad before the close control, so the close control draws on top of it. The
    // 12 dp margins offset the ad from the top-left corner.
    container.addView(contentView, 0, params);
    return container;
  }

  public boolean isShown() {
    return shown;
  }

  @Override
  public void onAdClicked() {
    // The container is torn down before the manager and the base class learn of the click.
    invalidate();
    ((CloseableBannerAdManager) host).handleAdClick();
    super.onAdClicked();
  }
}
