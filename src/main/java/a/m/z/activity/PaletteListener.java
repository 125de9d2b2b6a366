/*
 * Turns a generated Palette into a new theme color for the activity. It takes the vibrant color,
 * falling back to the base color, makes it opaque, and may mix it with the base color. It applies
 * the colors and starts a 300 ms ColorAnimation, which reads this listener's activity and fallback
 * drawable every frame.
 */
package a.m.z.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.view.animation.Animation;

import androidx.palette.graphics.Palette;

import unnamed.CurrentPageHelper;

class PaletteListener implements Palette.PaletteAsyncListener {

    final ChromeActivity activity;
    final int color;
    final Drawable fallbackDrawable;

    PaletteListener(ChromeActivity activity, int color, Drawable fallbackDrawable) {
        this.activity = activity;
        this.color = color;
        this.fallbackDrawable = fallbackDrawable;
    }

    @Override
    public void onGenerated(Palette palette) {
        // OR with 0xFF000000 forces full alpha, so 0x00336699 becomes 0xFF336699.
        int accentColor = palette.getVibrantColor(color) | 0xFF000000;
        // In day mode the accent is always mixed with the base color; in night mode it is mixed
        // only when it is dark.
        if (!activity.isNightMode || CurrentPageHelper.isDarkColor(accentColor)) {
            accentColor = CurrentPageHelper.mixColors(color, accentColor, 0.25f);
        }
        Window window = activity.getWindow();
        if (!activity.isNightMode) {
            window.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        }
        // Colors are applied first from the current color, then from the new accent, both with the
        // base color.
        activity.applyColors(activity.currentColor, color);
        activity.applyColors(accentColor, color);
        // The animation blends from activity.currentColor to the accent, updating currentColor on
        // each frame.
        Animation animation = new ColorAnimation(this, accentColor, window);
        animation.setDuration(300);
        activity.contentView.startAnimation(animation);
    }

}
