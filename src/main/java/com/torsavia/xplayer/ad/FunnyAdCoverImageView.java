/*
 * Image view that sizes itself from each bitmap it receives: once the static maxWidth is positive,
 * it fills in a missing width and derives the height from the bitmap's aspect ratio.
 */
package com.torsavia.xplayer.ad;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.torsavia.xplayer.application.AppContext;

public class FunnyAdCoverImageView extends AppCompatImageView {
    /**
     * Shared by every instance; a value of 0 or less turns resizing off.
     */
    public static int maxWidth;

    public FunnyAdCoverImageView(Context context) {
        super(context);
    }

    public FunnyAdCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunnyAdCoverImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (maxWidth <= 0) {
            super.setImageBitmap(bm);
            return;
        }

        int srcWidth = 0;
        int srcHeight = 0;

        if (bm != null) {
            srcWidth = bm.getWidth();
            srcHeight = bm.getHeight();
        }

        ViewGroup.LayoutParams lp = getLayoutParams();
        // Non-positive widths, including MATCH_PARENT (-1) and WRAP_CONTENT (-2), become maxWidth
        // minus 16 dp; this needs layout params to be set, so the view must already be inflated
        // into a parent.
        if (lp.width <= 0) {
            lp.width = maxWidth - unnamed.DensityUtil.dpToPx(AppContext.getAppContext(), 16);
        }
        if (srcWidth > 0) {
            // height is capped at 0.7 of the width
            float ratio = Math.min(0.7f, srcHeight / (float) srcWidth);
            lp.height = (int) (lp.width * ratio);
        } else {
            // A null bitmap, or one with zero width, collapses the view's height to 0.
            lp.height = 0;
        }

        super.setImageBitmap(bm);
    }
}
