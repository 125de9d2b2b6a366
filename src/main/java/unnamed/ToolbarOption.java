/*
 * Describes one toolbar entry by title, icon and key, along with whether it is enabled.
 */
package unnamed;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

public class ToolbarOption {
    boolean enabled;
    @DrawableRes
    public final int iconRes;
    public final String key;
    @StringRes
    public final int titleRes;

    ToolbarOption(@StringRes int titleRes, @ColorRes int color, @DrawableRes int iconRes, String key, boolean enabled) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.key = key;
        // Non-short-circuit &: the entry is enabled only if requested and ThemeManager holds no
        // pref for this key.
        this.enabled = enabled & (!ThemeManager.hasThemePref(key));
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
