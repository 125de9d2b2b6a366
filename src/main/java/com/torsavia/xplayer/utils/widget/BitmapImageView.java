/*
 * Shows images but refuses bitmaps that are already recycled. setImageDrawable drops a
 * BitmapDrawable whose bitmap is null or recycled. onDraw checks again, because a bitmap can be
 * recycled after it was set, and in that case it logs and clears the image instead of drawing it.
 */
package com.torsavia.xplayer.utils.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import unnamed.EventLogger;

public class BitmapImageView extends AppCompatImageView {

    /**
     * Kept only while the current drawable is a BitmapDrawable; any other drawable resets it to
     * null.
     */
    private BitmapDrawable bitmapDrawable;

    public BitmapImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BitmapImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static boolean isRecycled(@NonNull BitmapDrawable drawable) {
        Bitmap bitmap = drawable.getBitmap();
        return bitmap == null || bitmap.isRecycled();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Android cannot draw a recycled bitmap, so this frame is skipped. Clearing goes back
        // through setImageDrawable, which resets the field.
        if (bitmapDrawable != null && isRecycled(bitmapDrawable)) {
            EventLogger.logFlagged("Bitmap", "Recycled on draw", false);
            setImageDrawable(null);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            bitmapDrawable = (BitmapDrawable) drawable;
            // A bitmap that is already recycled is replaced by no image at all.
            if (isRecycled(bitmapDrawable)) {
                bitmapDrawable = null;
                drawable = null;
            }
        } else {
            bitmapDrawable = null;
        }
        super.setImageDrawable(drawable);
    }
}
