/*
 * Builds layered progress-bar drawables and a seek-bar thumb, but only below Lollipop; on Lollipop
 * and later every public method returns null or does nothing. The two factories stack background,
 * secondary-progress and progress layers tagged with the framework ids that ProgressBar looks up,
 * and clip the upper layers so that only the filled fraction shows. applyProgressDrawable takes
 * one of those results and installs it, while applyThumb builds its thumb internally. Sizes are
 * given in dp and converted to pixels, and colours come from theme attributes or fixed values.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;

import video.player.videoplayes.R;

public class ProgressDrawables {

    /**
     * Anchored left and clipping horizontally, the wrapped drawable shows only a left-hand share
     * matching its level, so the bar fills from left to right.
     */
    private static Drawable toClipDrawable(Drawable drawable) {
        return new ClipDrawable(drawable, Gravity.LEFT,ClipDrawable.HORIZONTAL);
    }


    public static Drawable createProgressDrawable(@NonNull Context context) {
        // The null returned here pairs with applyProgressDrawable, which also returns early on
        // these versions and ignores a null drawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        Drawable[] layers = new Drawable[3];
        int height = DensityUtil.dpToPx(context, 5.0F);
        final int backgroundColor = ThemeUtils.resolveAttrColor(context, R.attr.nt);
        final Drawable background = createSolidDrawable(backgroundColor,height);
        layers[0] = background;

        // The secondary layer is transparent and has zero height, so secondary progress never
        // shows even when ProgressBar sets its level.
        final Drawable secondary = toClipDrawable(createSolidDrawable(Color.TRANSPARENT,0));
        layers[1] = secondary;

        final int progressColor = ThemeUtils.resolveAttrColor(context, R.attr.nu);
        final Drawable progress = toClipDrawable(createSolidDrawable(progressColor,height));
        layers[2] =  progress;

        LayerDrawable drawable = new LayerDrawable(layers);
        // Layer order fixes the drawing order with the background at the bottom, and these ids let
        // ProgressBar find the layers whose levels it drives.
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);
        return drawable;
    }


    private static Drawable createThumbDrawable(@NonNull Context context) {
        Drawable[] layers = new Drawable[2];
        int thumbSize = DensityUtil.dpToPx(context, 20.0F);
        final int strokeSize = DensityUtil.dpToPx(context, 5.0F);
        // The accent shape is sized thumbSize square, and a white shape inset by strokeSize on
        // every side sits over it, leaving an accent ring. For example, a 20 dp thumb with a 5 dp
        // inset leaves a white centre 10 dp across. setSize requires a GradientDrawable, so the
        // cast throws if createStrokedShape returns any other type.
        layers[0] = AppUtils.createStrokedShape(ThemeUtils.resolveAttrColor(context, net.smaato.ad.api.R.attr.colorAccent) ,0 , 0);
        ((GradientDrawable)layers[0]).setSize(thumbSize,thumbSize);
        layers[1] = new InsetDrawable(AppUtils.createStrokedShape(Color.WHITE,0 , 0),strokeSize,strokeSize,strokeSize,strokeSize);

        return new LayerDrawable(layers);
    }


    public static void applyProgressDrawable(@NonNull ProgressBar progressBar, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (drawable != null) {
            // The same instance serves as both the indeterminate and the determinate drawable.
            progressBar.setIndeterminateDrawable(drawable);
            progressBar.setProgressDrawable(drawable);
        }
    }


    public static void applyThumb(@NonNull SeekBar seekBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Drawable thumb = createThumbDrawable(seekBar.getContext());
        seekBar.setThumb(thumb);
    }


    /**
     * Creates a solid paint drawable of the given colour and height, passing zero for the four
     * remaining arguments.
     */
    private static Drawable createSolidDrawable(int color,int height){
        return AppUtils.createPaintDrawable(color,height,0,0,0,0);
    }


    /**
     * Unlike createProgressDrawable, both upper layers clip vertically from the bottom, so they
     * fill upward. The secondary layer here has full height in the theme accent colour and is
     * therefore visible, while the progress layer uses a fixed colour.
     */
    public static Drawable createClippedProgressDrawable(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        Drawable[] layers = new Drawable[3];
        int height = DensityUtil.dpToPx(context, 5.0F);
        final Drawable background = createSolidDrawable(0x4D979797,height);
        layers[0] = background;

        final int accentColor = ThemeUtils.resolveAttrColor(context, net.smaato.ad.api.R.attr.colorAccent);
        final Drawable secondary = createSolidDrawable(accentColor,height);
        layers[1] = new ClipDrawable(secondary, Gravity.BOTTOM,
                ClipDrawable.VERTICAL);

        final Drawable progress = createSolidDrawable(0xFFFFAE00,height);
         layers[2] = new ClipDrawable(progress, Gravity.BOTTOM,
                 ClipDrawable.VERTICAL);

        LayerDrawable drawable = new LayerDrawable(layers);
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.secondaryProgress);
        drawable.setId(2, android.R.id.progress);
        return drawable;
    }

}
