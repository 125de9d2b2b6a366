/*
 * Image view that carries an entry bean and two flags for its callers, plus a static helper that
 * builds a round entry icon from any bitmap. makeEntryIcon scales the source into a circle placed
 * near the top of a larger transparent square, then draws the ad_entry_bg drawable over it.
 */
package com.torsavia.xplayer.ad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.torsavia.xplayer.R;
import com.torsavia.xplayer.application.AppContext;

import unnamed.DensityUtil;

public class FunnyAdEntryImageView extends AppCompatImageView {
    private FunnyAdEntryHelper.EntryBean entryBean;
    private boolean entryVisible;
    private boolean forbiddenOutShowIcon;

    public FunnyAdEntryImageView(Context context) {
        super(context);
    }

    public FunnyAdEntryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FunnyAdEntryImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindEntry(FunnyAdEntryHelper.EntryBean entryBean, boolean entryVisible) {
        this.entryBean = entryBean;
        this.entryVisible = entryVisible;
    }

    public FunnyAdEntryHelper.EntryBean getEntryBean() {
        return entryBean;
    }

    public void setForbiddenOutShowIcon(boolean forbidden) {
        forbiddenOutShowIcon = forbidden;
    }

    public boolean isForbiddenOutShowIcon() {
        return forbiddenOutShowIcon;
    }

    /**
     * Returns null for a null or recycled input and on OutOfMemoryError; the caller's bitmap is
     * never recycled here.
     */
    public static Bitmap makeEntryIcon(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // Example at density 2: the circle is 96 px, the canvas 120 px and the top offset 6 px, so
        // left is (120-96)/2 = 12 and the circle is centred at (60, 54).
        int circleW = DensityUtil.dpToPx(AppContext.getAppContext(), 48);
        int bmpW = DensityUtil.dpToPx(AppContext.getAppContext(), 60);
        int paddingB = DensityUtil.dpToPx(AppContext.getAppContext(), 3);
        Bitmap out = null, scaled = null;
        try {
            // Passing false turns off filtering, so scaling is nearest-neighbour.
            scaled = Bitmap.createScaledBitmap(bitmap, circleW, circleW, false);
            out = Bitmap.createBitmap(bmpW, bmpW, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            final float left = (bmpW - circleW) / 2f;
            final float top = paddingB;

            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(Color.WHITE);
            // The white circle is drawn first; SRC_ATOP then keeps the scaled bitmap's pixels only
            // where the circle is opaque, which crops it round with an antialiased edge.
            canvas.drawCircle(bmpW / 2f, top + circleW / 2f, circleW / 2f, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(scaled, left, top, paint);

            // createScaledBitmap can return the source itself when the size already matches, so
            // the scaled != bitmap check keeps the caller's bitmap from being recycled.
            if (out != scaled && scaled != bitmap && !scaled.isRecycled()) {
                scaled.recycle();
            }

            Resources res = AppContext.getAppContext().getResources();
            Bitmap bg = BitmapFactory.decodeResource(res, R.drawable.ad_entry_bg);
            if (bg != null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                // The background is drawn unscaled at 0,0 on top of the circle, so its size in
                // pixels depends on which density resource is decoded.
                canvas.drawBitmap(bg, 0, 0, paint);

                if (out != bg && !bg.isRecycled()) {
                    bg.recycle();
                }
            }
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            return null;
        }

        return out;
    }
}
