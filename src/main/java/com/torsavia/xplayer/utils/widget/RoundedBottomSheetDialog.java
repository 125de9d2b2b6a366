/*
 * Bottom-sheet dialog that, in onCreate, replaces its window background with a two-layer drawable:
 * an empty first layer, then a theme-colored rectangle pushed down from the top by the display
 * height. The styling runs after the superclass onCreate so the dialog's window is already set up.
 * Below API 23, or when there is no window, the default background is kept.
 */
package com.torsavia.xplayer.utils.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import unnamed.ThemeUtils;

import video.player.videoplayes.R;

public class RoundedBottomSheetDialog extends BottomSheetDialog {
    public RoundedBottomSheetDialog(@NonNull Context context) {
        super(context);
    }

    private static void applyRoundedBackground(@NonNull Dialog dialog) {
        // setLayerInsetTop, used below, only exists from API 23.
        if (Build.VERSION.SDK_INT < 23) return;
        Window window = dialog.getWindow();
        if (window == null) return;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = window.getWindowManager();
        Display display = wm.getDefaultDisplay();
        // The display height read here becomes the top inset of the colored layer.
        display.getMetrics(displayMetrics);

        GradientDrawable shadowDrawable = new GradientDrawable();

        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);

        Context c = dialog.getContext();
        if (c instanceof ContextWrapper) {
            // The color is resolved against the context one wrapper level down, not against the
            // dialog's own context.
            c = ((ContextWrapper) c).getBaseContext();
        }
        background.setColor(ThemeUtils.getAttrColor(c, R.attr.be));

        // the colored layer starts one screen height below the top
        Drawable[] layers = {shadowDrawable, background};
        LayerDrawable windowBackground = new LayerDrawable(layers);
        windowBackground.setLayerInsetTop(1, displayMetrics.heightPixels);

        window.setBackgroundDrawable(windowBackground);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyRoundedBackground(this);
    }
}
