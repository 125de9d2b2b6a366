/*
 * Text view whose two constructors OR the underline flag into its text paint, keeping the paint's
 * other flags, and turn anti-aliasing on, so its text is drawn underlined.
 */
package com.torsavia.xplayer.utils.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class UnderLineTextView extends AppCompatTextView {

    public UnderLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyUnderlineFlag();
    }

    public UnderLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyUnderlineFlag();
    }

    private void applyUnderlineFlag() {
        //设置下划线
        TextPaint cp = getPaint();
        if (cp != null) {
            cp.setFlags(cp.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            cp.setAntiAlias(true);
        }
    }
}
