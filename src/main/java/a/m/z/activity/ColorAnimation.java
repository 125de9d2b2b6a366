/*
 * Animates the activity's theme color from its current value toward a target color, one frame at a
 * time. Each frame blends the two colors and stores the result back into the activity's
 * currentColor, so the next frame starts from the color already shown. In night mode it recolors
 * the status bar drawable and posts a window update to the main thread; otherwise it tints the
 * listener's fallback drawable.
 */
package a.m.z.activity;

import android.graphics.PorterDuff;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import unnamed.MainThreadHandler;
import unnamed.ViewUtils;

/**
 * Frame callback created by PaletteListener, which also supplies the activity whose color state it
 * reads and writes.
 */
class ColorAnimation extends Animation {

    final PaletteListener listener;
    final Window window;
    /**
     * Target color that the animation reaches at its end.
     */
    final int color;

    ColorAnimation(PaletteListener listener, int color, Window window) {
        this.listener = listener;
        this.color = color;
        this.window = window;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Local color shadows the field: this is the blended frame color, while this.color is the
        // fixed target.
        int color = ViewUtils.blendColors(
                interpolatedTime,
                listener.activity.currentColor,
                this.color
        );
        if (listener.activity.isNightMode) {
            listener.activity.statusBarDrawable.setColor(color);
            // The window background is reset through the main-thread handler instead of directly
            // inside the frame callback.
            MainThreadHandler.handler.post(new ColorSetRunnable(this));
        } else {
            // The fallback drawable may be null, and then day-mode frames change only
            // currentColor.
            if (listener.fallbackDrawable != null) {
                listener.fallbackDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        listener.activity.currentColor = color;
    }

}
