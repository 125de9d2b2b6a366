/*
 * Image view that draws one bitmap subtitle over a video, sized and placed in proportion to the
 * view that holds the video. showSubtitle checks the subtitle's bitmap, lays the view out from the
 * subtitle's bounds and the video size, then sets the bitmap; clearSubtitle removes it.
 */
package com.torsavia.xplayer.subtitle;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.torsavia.inplayer.BitmapSubtitle;

public class SubtitleImageView extends AppCompatImageView {
    public SubtitleImageView(Context context) {
        super(context);
    }

    public SubtitleImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Scales the subtitle bounds, given in video pixels, by the container-to-video ratio on each
     * axis. Example: a 1920x1080 container at top 0 showing 1280x720 video gives a ratio of 1.5,
     * so 400x60 bounds become 600x90, and topMargin is 1080 - 54 - 90 = 936.
     */
    private void layoutSubtitle(Rect bitmapRect, int videoWidth, int videoHeight, View container) {
        // Zero or negative sizes, here and after the container rect is built, would give infinite
        // or meaningless ratios, so layout is skipped and the previous layout params stay in
        // place.
        if (bitmapRect == null  || videoWidth <= 0 ||
                videoHeight <= 0 || container == null) return;
        // getLeft, getTop, getRight and getBottom are relative to the container's parent, so
        // rect.bottom and the resulting topMargin are in that parent's coordinates.
        Rect rect = new Rect(container.getLeft(), container.getTop(),
                container.getRight(), container.getBottom());
        if (rect.width() <= 0 || rect.height() <= 0) return;
        float x_ratio = (float) rect.width() / (float) videoWidth;
        float y_ratio = (float) rect.height() / (float) videoHeight;

        // Adding 0.5f before the int cast rounds to the nearest pixel instead of truncating.
        int width = (int) (x_ratio * bitmapRect.width() + 0.5f);
        int height = (int) (y_ratio * bitmapRect.height() + 0.5f);
        // The cast requires layout params that extend MarginLayoutParams; only size and top margin
        // are set, never a horizontal position.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        // bottom of the subtitle sits 5% of the container height above its bottom edge
        layoutParams.topMargin = (int) (rect.bottom - rect.height() * 0.05f - height);

    }

    public void clearSubtitle() {
        setImageBitmap(null);
    }

    public void showSubtitle(BitmapSubtitle subtitle, int width, int height, View container) {
        // A missing or recycled bitmap clears the view instead, since a recycled bitmap cannot be
        // drawn.
        if (subtitle == null || subtitle.getBitmap() == null || subtitle.getBitmap().isRecycled()) {
            setImageBitmap(null);
            return;
        }
        // Layout params are updated before the bitmap is set, so the new image is shown at the new
        // size.
        layoutSubtitle(subtitle.getBounds(), width, height, container);
        setImageBitmap(subtitle.getBitmap());
    }
}
