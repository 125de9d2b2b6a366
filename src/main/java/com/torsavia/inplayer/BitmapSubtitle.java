package com.torsavia.inplayer;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * One picture subtitle (PGS/VobSub): the bitmap and where it goes, in video pixels.
 */
public class BitmapSubtitle {
    private final Bitmap bitmap;
    private final Rect bounds;

    public BitmapSubtitle(Bitmap bitmap, Rect bounds) {
        this.bitmap = bitmap;
        this.bounds = bounds;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Rect getBounds() {
        return bounds;
    }
}
