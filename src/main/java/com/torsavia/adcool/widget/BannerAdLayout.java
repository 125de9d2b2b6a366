/*
 * Frame that holds a banner ad: it replaces a wrap-content height with the provider's ad height,
 * and can draw thin divider lines along its top and bottom edges. Both constructors read the XML
 * attributes that switch the dividers on and set their colour, and draw paints the lines over the
 * children.
 */
package com.torsavia.adcool.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torsavia.adcool.R;

import unnamed.AdSizeProvider;

public class BannerAdLayout extends FrameLayout {

    /**
     * Read in both constructors, even when no attributes are given.
     */
    private int defaultHeight;
    private boolean showTopDivider;
    private boolean showBottomDivider;

    private Paint dividerPaint;
    private float dividerY;

    public BannerAdLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public BannerAdLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        defaultHeight = AdSizeProvider.getInstance().getHeight(context);
        // Without attributes both dividers stay off and no paint is created.
        if (attrs == null) {
            return;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BannerAdLayout);
        showTopDivider = array.getBoolean(R.styleable.BannerAdLayout_topDivider, false);
        showBottomDivider = array.getBoolean(R.styleable.BannerAdLayout_bottomDivider, false);
        int dividerColor = array.getColor(R.styleable.BannerAdLayout_dividerColor, 0xFFCCCCCC);
        array.recycle();

        // The paint is made only when a divider is on, so draw never reaches a null paint.
        if (showTopDivider || showBottomDivider) {
            dividerPaint = new Paint();
            dividerPaint.setAntiAlias(true);
            dividerPaint.setColor(dividerColor);
            dividerPaint.setStrokeWidth(1f);
            // A ViewGroup skips draw by default, so without this the override would not run and no
            // line would appear.
            setWillNotDraw(false);
            // Half of the 1-pixel stroke, so the top line is centred on the first pixel row
            // instead of being half clipped; the bottom line uses getHeight() - 0.5 the same way.
            dividerY = 0.5f;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Lines are drawn after the children so they sit on top of the ad.
        super.draw(canvas);
        if (showTopDivider) {
            canvas.drawLine(0, dividerY, getWidth(), dividerY, dividerPaint);
        }
        if (showBottomDivider) {
            canvas.drawLine(0, getHeight() - dividerY, getWidth(), getHeight() - dividerY, dividerPaint);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Changes the caller's params object in place; fixed heights and MATCH_PARENT pass through
        // unchanged.
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = defaultHeight;
        }
        super.setLayoutParams(params);
    }

}
