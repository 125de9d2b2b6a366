package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ViewUtils {

    /**
     * Interpolates each ARGB channel linearly: ratio 0 gives color and 1 gives target. Red 0x00 to
     * 0xFF at 0.5 gives 127, truncated toward zero. A ratio outside 0..1 can spill into
     * neighbouring channels.
     */
    public static int blendColors(float ratio, int color, int target) {
        int aColor = (color >> 24) & 0xff;
        int aTarget = (target >> 24) & 0xff;
        int rColor = (color >> 16) & 0xff;
        int rTarget = (target >> 16) & 0xff;
        int gColor = (color >> 8) & 0xff;
        int gTarget = (target >> 8) & 0xff;
        int bColor = color & 0xff;
        int bTarget = target & 0xff;
        int a = aColor + (int)(((aTarget - aColor) * ratio));
        int r = rColor + (int)(((rTarget - rColor) * ratio));
        int g = gColor + (int)(((gTarget - gColor) * ratio));
        int b = bColor + (int)(((bTarget - bColor) * ratio));
        int result = (a << 24) | (r << 16) | (g << 8) | b;
        return result;
    }

    public static void setBackgroundCompat(@NonNull View view, @Nullable Drawable drawable) {
        // setBackground exists from API 16. Older versions need setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
