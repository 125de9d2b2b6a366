package unnamed;

import a.m.z.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Icons tinted for a light or dark screen, and the theme's colours.
 */
public final class TintHelper {

    public static int getIconDarkThemeColor(@NonNull Context context) {
        return ContextCompat.getColor(context, R.color.icon_dark_theme);
    }

    public static int getIconLightThemeColor(@NonNull Context context) {
        return ContextCompat.getColor(context, R.color.icon_light_theme);
    }

    public static int getAccentColor(@NonNull Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{androidx.appcompat.R.attr.colorAccent});
        int color = a.getColor(0, getIconLightThemeColor(context));
        a.recycle();
        return color;
    }

    public static void tint(@NonNull Context context, @NonNull Drawable drawable, @ColorRes int color) {
        DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(context, color));
    }

    /** The icon tinted for a dark (light icon) or light (dark icon) screen. */
    @NonNull
    public static Drawable getThemedDrawable(@NonNull Context context, @DrawableRes int res, boolean dark) {
        Drawable drawable = ContextCompat.getDrawable(context, res).mutate();
        DrawableCompat.setTint(drawable, dark ? getIconDarkThemeColor(context) : getIconLightThemeColor(context));
        return drawable;
    }

    @NonNull
    public static Bitmap getThemedBitmap(@NonNull Context context, @DrawableRes int res, boolean dark) {
        Drawable drawable = getThemedDrawable(context, res, dark);
        int size = CurrentPageHelper.dpToPx(24);
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
