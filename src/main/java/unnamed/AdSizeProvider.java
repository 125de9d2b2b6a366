package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Height of a banner ad on this screen (BannerAdLayout's height when its layout says
 * wrap_content): 32dp on screens up to 400dp high, 50dp up to 720dp, 90dp above.
 */
public class AdSizeProvider {
    private static final AdSizeProvider instance = new AdSizeProvider();

    public static AdSizeProvider getInstance() {
        return instance;
    }

    /** In pixels. */
    public int getHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float screenDp = metrics.heightPixels / metrics.density;
        int dp = screenDp <= 400 ? 32 : screenDp <= 720 ? 50 : 90;
        return Math.round(dp * metrics.density);
    }
}
