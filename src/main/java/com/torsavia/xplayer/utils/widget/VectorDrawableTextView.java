/*
 * Text view that fills its start, top, end and bottom compound drawables from four styleable
 * attributes when inflated, and sends the int-resource overload through the same older-API lookup.
 * Both paths finish in the Drawable overload of setCompoundDrawablesRelativeWithIntrinsicBounds,
 * which sizes each drawable to its intrinsic bounds.
 */
package com.torsavia.xplayer.utils.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.appcompat.widget.AppCompatTextView;

import com.torsavia.xplayer.R;

/**
 * Loads compound drawables from attributes; below API 21 they are resolved through AppCompatDrawableManager
 * so that vector drawables can be used.
 */
public class VectorDrawableTextView extends AppCompatTextView {

    public VectorDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables(context, attrs);
    }

    public VectorDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawables(context,attrs);
    }

    void loadDrawables(Context context, AttributeSet attrs){
        // Without an attribute set, for example when built in code, no drawables are set.
        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VectorDrawableTextView);
            Drawable drawableBot = null, drawableTop = null, drawableEnd = null, drawableStart = null;
            if (Build.VERSION.SDK_INT >= 21) {
                // Styleable index 6 is start, 1 is end, 0 is bottom and 7 is top, in both
                // branches.
                drawableStart = a.getDrawable(6);
                drawableEnd = a.getDrawable(1);
                drawableBot = a.getDrawable(0);
                drawableTop = a.getDrawable(7);
            } else {
                // -1 marks an attribute that is not set, so that slot stays null.
                int drawableStartId = a.getResourceId(6, -1);
                int drawableEndId = a.getResourceId(1, -1);
                int drawableBotId = a.getResourceId(0, -1);
                int drawableTopId = a.getResourceId(7, -1);

                if (drawableStartId != -1)
                    drawableStart = AppCompatDrawableManager.get().getDrawable(context, drawableStartId);
                if (drawableEndId != -1)
                    drawableEnd = AppCompatDrawableManager.get().getDrawable(context, drawableEndId);
                if (drawableBotId != -1)
                    drawableBot = AppCompatDrawableManager.get().getDrawable(context, drawableBotId);
                if (drawableTopId != -1)
                    drawableTop = AppCompatDrawableManager.get().getDrawable(context, drawableTopId);
            }
            // Null slots leave that side without a drawable.
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, drawableTop, drawableEnd, drawableBot);
            // The typed array is recycled only after all four drawables have been read.
            a.recycle();
        }
    }


    @Override
    public void setCompoundDrawablesRelativeWithIntrinsicBounds(int start, int top, int end, int bottom) {
        // From API 21 resource ids go straight to the framework; below it, id 0 means no drawable
        // on that side and any other id is resolved as in loadDrawables.
        if (Build.VERSION.SDK_INT >= 21) {
            super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        } else {
            Drawable drawableLeft = null, drawableRight = null, drawableBottom = null, drawableTop = null;
            drawableLeft = start != 0 ? AppCompatDrawableManager.get().getDrawable(getContext(), start) : null;
            drawableRight = end != 0 ? AppCompatDrawableManager.get().getDrawable(getContext(), end) : null;
            drawableBottom = bottom != 0 ? AppCompatDrawableManager.get().getDrawable(getContext(), bottom) : null;
            drawableTop = top != 0 ? AppCompatDrawableManager.get().getDrawable(getContext(), top) : null;
            // The left and right variables hold start and end, and go to the relative Drawable
            // overload.
            setCompoundDrawablesRelativeWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
        }
    }
}
