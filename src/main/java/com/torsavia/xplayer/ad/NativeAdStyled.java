/*
 * Native ad built by a MusicListAdManager, whose title, body, ctaView background and label switch
 * between two themes.
 */
package com.torsavia.xplayer.ad;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import unnamed.BaseAd;

import video.player.videoplayes.R;

public class NativeAdStyled extends BaseAd<NativeAdStyled> {
  private static final int[] titleColors = {R.color.gh, R.color.d4};
  private static final int[] subtitleColors = {R.color.gg, R.color.d3};
  private static final int[] ctaBackgrounds = {R.drawable.dw, R.drawable.co};
  private static final int[] labelBackgrounds = {R.drawable.cn, R.drawable.dv};
  private static final int[] labelTextColors = {R.color.b_, R.color.jn};

  public NativeAdStyled(@NonNull MusicListAdManager adManager) {
    super(adManager, false, R.layout.gi, 2);
  }

  public static void applyTheme(View view, boolean dayMode) {
    Boolean flag = (Boolean) view.getTag(R.id.a4l);
    // Every array uses index 0 for false and index 1 for true. The stored tag skips repainting
    // when the mode is unchanged, and an untagged view counts as false, so the first repaint
    // happens only on a switch to true. Unlike NativeAdPlain.applyTheme, this also swaps the
    // ctaView background.
    if (dayMode != (flag == null ? Boolean.FALSE : flag).booleanValue()) {
      TextView titleView = view.findViewById(R.id.de);
      titleView.setTextColor(view.getResources().getColor(titleColors[dayMode ? 1 : 0]));
      TextView bodyView = view.findViewById(R.id.db);
      bodyView.setTextColor(view.getResources().getColor(subtitleColors[dayMode ? 1 : 0]));
      View ctaView = view.findViewById(R.id.cs);
      ctaView.setBackgroundResource(ctaBackgrounds[dayMode ? 1 : 0]);
      TextView adView = view.findViewById(R.id.d_);
      adView.setTextColor(view.getResources().getColorStateList(labelTextColors[dayMode ? 1 : 0]));
      adView.setBackgroundResource(labelBackgrounds[dayMode ? 1 : 0]);
      view.setTag(R.id.a4l, dayMode);
    }
  }
}
