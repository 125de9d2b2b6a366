// Stand-in for com.github.chrisbanes.photoview.OnMatrixChangedListener (PhotoView 2.x, not
// served): told the rectangle the image is drawn in whenever it moves or scales.
package com.github.chrisbanes.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {
    void onMatrixChanged(RectF rect);
}
