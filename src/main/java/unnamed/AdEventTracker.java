package unnamed;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image loading for promo cards, installed by AppBootstrap (Glide).
 */
public interface AdEventTracker {
    void loadImage(Context context, ImageView imageView, String url);
}
