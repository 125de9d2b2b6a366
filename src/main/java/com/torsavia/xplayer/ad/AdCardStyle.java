/*
 * Defines an ad card type tied to AdCardStyleManager, plus a static helper that switches one
 * inflated card between an unselected and a selected look. Each style array holds two resources:
 * index 1 is read when selected and index 0 otherwise. The current state is cached as a view tag,
 * so repeated calls with the same state do nothing.
 */
package com.torsavia.xplayer.ad;

import android.view.View;
import android.widget.TextView;

import unnamed.BaseAd;

import video.player.videoplayes.R;

public class AdCardStyle extends BaseAd<AdCardStyle> {
	private static final int[] TITLE_COLORS = new int[] { R.color.gh, R.color.d4 };
	private static final int[] SUBTITLE_COLORS = new int[] { R.color.gg, R.color.d3 };
	private static final int[] CONTAINER_BACKGROUNDS = new int[] { R.drawable.dw, R.drawable.co };
	private static final int[] ACTION_BACKGROUNDS = new int[] { R.drawable.cn, R.drawable.dv };
	private static final int[] ACTION_TEXT_COLORS = new int[] { R.color.b_, R.color.jn };
	public AdCardStyle() {
		super(AdCardStyleManager.getInstance(), false, R.layout.db, 2);
	}
	public static void applySelection(View rootView, boolean select) {
		Boolean selected = (Boolean) rootView.getTag(R.id.a4l);
		// A missing tag counts as unselected, so a first call with false returns without touching
		// any view.
		if (select == (selected == null ? false : selected)) return;

		((TextView) rootView.findViewById(R.id.de)).setTextColor(rootView.getResources().getColor(TITLE_COLORS[select ? 1 : 0]));
		((TextView) rootView.findViewById(R.id.db)).setTextColor(rootView.getResources().getColor(SUBTITLE_COLORS[select ? 1 : 0]));
		rootView.findViewById(R.id.cs).setBackgroundResource(CONTAINER_BACKGROUNDS[select ? 1 : 0]);
		TextView action = rootView.findViewById(R.id.d_);
		action.setTextColor(rootView.getResources().getColorStateList(ACTION_TEXT_COLORS[select ? 1 : 0]));
		action.setBackgroundResource(ACTION_BACKGROUNDS[select ? 1 : 0]);
		// Stored last, so the early-return check above sees the state that was just applied.
		rootView.setTag(R.id.a4l, select);
	}
}
