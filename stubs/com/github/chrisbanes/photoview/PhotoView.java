// Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView 2.x, not served; the served
// com.github.chrisbanes.photoview:library 1.2.x has another package and API): an ImageView that
// fits its image to the view and zooms by matrix, with a pinch, a double tap (1x <-> 3x) and a
// drag while zoomed, telling an OnMatrixChangedListener where the image is drawn.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;

    private final Matrix zoom = new Matrix();
    private final Matrix drawn = new Matrix();
    private final RectF displayRect = new RectF();
    private OnMatrixChangedListener matrixChangeListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                update();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (getScale() > 1f) {
                    zoom.reset();
                } else {
                    zoom.setScale(MAX_SCALE, MAX_SCALE, e.getX(), e.getY());
                }
                update();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                zoom.postTranslate(-dx, -dy);
                update();
                return true;
            }
        });
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoom != null) { // null while the ImageView constructor sets an android:src image
            zoom.reset();
            update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private float getScale() {
        float[] values = new float[9];
        zoom.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Fits the image centred in the view, applies the zoom, keeps the image over the view. */
    private void update() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF view = new RectF(0, 0, getWidth(), getHeight());
        drawn.setRectToRect(image, view, Matrix.ScaleToFit.CENTER);
        drawn.postConcat(zoom);
        drawn.mapRect(displayRect, image);
        float dx = displayRect.width() <= view.width() ? view.centerX() - displayRect.centerX()
                : Math.max(view.right - displayRect.right, Math.min(0, view.left - displayRect.left));
        float dy = displayRect.height() <= view.height() ? view.centerY() - displayRect.centerY()
                : Math.max(view.bottom - displayRect.bottom, Math.min(0, view.top - displayRect.top));
        zoom.postTranslate(dx, dy);
        drawn.postTranslate(dx, dy);
        displayRect.offset(dx, dy);
        setImageMatrix(drawn);
        if (matrixChangeListener != null) {
            matrixChangeListener.onMatrixChanged(new RectF(displayRect));
        }
    }
}
