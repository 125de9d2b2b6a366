/*
 * A FrameLayout that measures normally, then only shrinks its height to at most three quarters of
 * its measured width and never enlarges it.
 */
package com.torsavia.xplayer.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AdCoverLayout extends FrameLayout {
	public AdCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
	public AdCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		// A zero width would give a zero cap, so no limit is applied until a real width is known.
		if (width <= 0) return;
		
		// Caps the height at three quarters of the width.
		int height = getMeasuredHeight();
		// For example, width 400 gives 300, so a measured height of 500 becomes 300 while 200 is
		// kept.
		int paddedHeight = (int) (width * 0.75f);
		if (height > paddedHeight) {
			setMeasuredDimension(width, paddedHeight);
		}
	}
}
