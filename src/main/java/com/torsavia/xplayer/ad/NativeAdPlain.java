/*
 * Native ad whose title, body and label colors switch between two themes. It is bound to the
 * NativeAdPlainManager singleton.
 */
package com.torsavia.xplayer.ad;

import android.view.View;
import android.widget.TextView;

import unnamed.BaseAd;

import video.player.videoplayes.R;

public class NativeAdPlain extends BaseAd<NativeAdPlain> {
  private static final int[] titleColors = {R.color.gh, R.color.d4};
  private static final int[] subtitleColors = {R.color.gg, R.color.d3};
  private static final int[] backgrounds = {R.drawable.cn, R.drawable.dv};
  private static final int[] labelTextColors = {R.color.b_, R.color.jn};

  public NativeAdPlain() {
    super(NativeAdPlainManager.getInstance(), false, R.layout.ir, 2);
  }

  public static void applyTheme(View view, boolean dayMode) {
    Boolean flag = (Boolean) view.getTag(R.id.a4l);
    // The tag under R.id.a4l stores the last mode applied, and a view without the tag counts as
    // false. So a first call with false changes nothing. A call with true takes index 1 of every
    // array and stores true, which makes a repeat call a no-op.
    if (dayMode != (flag == null ? Boolean.FALSE : flag).booleanValue()) {
      TextView titleView = view.findViewById(R.id.de);
      titleView.setTextColor(view.getResources().getColor(titleColors[dayMode ? 1 : 0]));
      TextView bodyView = view.findViewById(R.id.db);
      bodyView.setTextColor(view.getResources().getColor(subtitleColors[dayMode ? 1 : 0]));

      TextView adView = view.findViewById(R.id.d_);
      adView.setTextColor(view.getResources().getColorStateList(labelTextColors[dayMode ? 1 : 0]));
      adView.setBackgroundResource(backgrounds[dayMode ? 1 : 0]);
      view.setTag(R.id.a4l, dayMode);
    }
  }
}
