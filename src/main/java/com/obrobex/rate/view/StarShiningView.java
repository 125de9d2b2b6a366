/*
 * Draws a shine image next to the top-right corner of where a centered unchecked star would sit.
 * The star image is decoded only for its size and is never drawn here.
 */
package com.obrobex.rate.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.obrobex.rate.R;

public class StarShiningView extends View {
    private Bitmap baseBitmap, shineBitmap;
    private Paint paint;

    public StarShiningView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StarShiningView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        baseBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.star_unchecked);

        shineBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.star_shine);

        paint = new Paint();
    }

    public void setRtl(boolean b) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        // The point starts at the star's top-right corner, and the shine is then kept inside the
        // view's right and top edges. Next, the point is moved onto the 45-degree line through the
        // view center, taking the smaller of its horizontal and vertical offsets. Example: a
        // 200x200 view, 80x80 star and 20x20 shine give x 140 and y 60.
        float x = (getWidth() / 2.f + baseBitmap.getWidth() / 2.f);
        float y = (getHeight() / 2.f - baseBitmap.getHeight() / 2.f);

        if ((x + shineBitmap.getWidth()) > getWidth()) {
            x = getWidth() - shineBitmap.getWidth();
        }

        if ((y - shineBitmap.getHeight()) < 0) {
            y = shineBitmap.getHeight();
        }

        if ((x - getWidth() / 2.f) > (getHeight() / 2.f - y)) {
            x = getWidth() / 2.f + getHeight() / 2.f - y;
        } else {
            y = getHeight() / 2.f - (x - getWidth() / 2.f);
        }


        // y marks the shine's bottom edge, so the shine's lower-left corner sits on the computed
        // point.
        canvas.drawBitmap(shineBitmap, x, y - shineBitmap.getHeight(), paint);

    }

}
