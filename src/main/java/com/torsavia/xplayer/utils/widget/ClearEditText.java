/*
 * Edit field whose right compound drawable works as a clear button. The drawable is captured once
 * at construction, shown only while there is text, and removed when the text is empty.
 * onTextChanged keeps it in sync, and a finger lifted inside its bounds empties the field.
 */
package com.torsavia.xplayer.utils.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class ClearEditText extends AppCompatEditText {

    private Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs){
        super(context, attrs);
        initClearIcon();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initClearIcon();
    }

    private void initClearIcon() {
        // Slot 2 is the right drawable. If the layout sets none, the clear feature stays off for
        // the whole life of the view.
        clearIcon = getCompoundDrawables()[2];
        updateClearButton(getText());
    }

    private void updateClearButton(CharSequence s) {

        if (clearIcon == null) {
            return;
        }

        boolean visible = s != null && s.length() > 0;

        Drawable[] drawables = getCompoundDrawables();
        // Re-applies the three other drawables unchanged and only adds or removes the right one,
        // using the bounds it already had.
        setCompoundDrawables(
                drawables[0],
                drawables[1],
                visible ? clearIcon : null,
                drawables[3]
        );
    }

    @Override
    protected void onTextChanged(
            CharSequence text,
            int start,
            int lengthBefore,
            int lengthAfter) {

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearButton(text);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && clearIcon != null) {

            float x = event.getX();
            float y = event.getY();

            // The icon's right edge sits at the inner edge of the right padding.
            int rightEdge = getWidth() - getPaddingRight();

            // Centers the icon in the padded height. For height 100, padding 10/10 and a 24px
            // icon: 10 + (100-20-24)/2 = 38.
            int iconTop = getPaddingTop() + ((getHeight()
                    - getPaddingTop()
                    - getPaddingBottom()
                    - clearIcon.getIntrinsicHeight()) >> 1);

            // Clamps to 0 when the icon is taller than the padded height.
            if (iconTop < 0) {
                iconTop = 0;
            }

            // Tests a box the icon's size, ending at the right padding edge, with strict bounds.
            // The test also runs while the icon is hidden, where it just sets empty text again.
            boolean touchOnIcon =
                    x < rightEdge &&
                            x > rightEdge - clearIcon.getIntrinsicWidth() &&
                            y > iconTop &&
                            y < iconTop + clearIcon.getIntrinsicHeight();

            if (touchOnIcon) {
                setText("");
            }
        }

        // The touch still reaches the superclass, so normal cursor and focus handling goes on.
        return super.onTouchEvent(event);
    }
}
