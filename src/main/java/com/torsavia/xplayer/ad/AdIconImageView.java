/*
 * Image view that sets itself to GONE whenever it holds no image, so an empty ad icon takes up no
 * layout space; visibility is set from the inflated drawable and on each setImageBitmap call,
 * while other image setters leave it unchanged.
 */
package com.torsavia.xplayer.ad;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;

public class AdIconImageView extends AppCompatImageView {
    public AdIconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(getDrawable() == null ? GONE : VISIBLE);
    }

    public AdIconImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVisibility(getDrawable() == null ? GONE : VISIBLE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        setVisibility(bm == null ? GONE : VISIBLE);
    }
}
