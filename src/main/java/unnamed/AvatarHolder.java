/*
 * Holds a display name and a bitmap for one avatar, and falls back to a themed default icon when
 * no custom bitmap is set. The two default icons live in static fields, one per flag value, and
 * are built lazily, so every instance shares them.
 */
package unnamed;

import a.m.z.R;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class AvatarHolder {
    @NonNull
    private final Context context;
    @Nullable
    private Bitmap customBitmap = null;
    @Nullable
    private static Bitmap plainDefaultIcon;
    @Nullable
    private static Bitmap flaggedDefaultIcon;
    @NonNull
    private String name;

    /**
     * Builds the icon for the given flag on first request through TintHelper.getThemedBitmap, then
     * returns the cached copy; only the context passed on that first call is used for that flag.
     */
    @NonNull
    private static Bitmap a(@NonNull Context context, boolean z) {
        if (z) {
            if (flaggedDefaultIcon == null) {
                flaggedDefaultIcon = TintHelper.getThemedBitmap(context, R.drawable.K, true);
            }
            return flaggedDefaultIcon;
        }
        if (plainDefaultIcon == null) {
            plainDefaultIcon = TintHelper.getThemedBitmap(context, R.drawable.K, false);
        }
        return plainDefaultIcon;
    }

    public AvatarHolder(@NonNull Context context) {
        this.context = context;
        this.name = context.getString(R.string.g);
    }

    /**
     * The flag matters only while no custom bitmap is set; with one set, it is returned for both
     * true and false.
     */
    @NonNull
    public Bitmap getBitmap(boolean z) {
        Bitmap bitmap = this.customBitmap;
        return bitmap == null ? a(this.context, z) : bitmap;
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    /**
     * Null clears the custom bitmap so getBitmap returns the shared default again; a non-null
     * bitmap is stored as the result of CurrentPageHelper.convertBitmap.
     */
    public void setBitmap(@Nullable Bitmap bitmap) {
        if (bitmap == null) {
            this.customBitmap = null;
        } else {
            this.customBitmap = CurrentPageHelper.convertBitmap(bitmap);
        }
    }

    /**
     * Null becomes the empty string, keeping getName non-null.
     */
    public void setName(@Nullable String name) {
        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }
}
