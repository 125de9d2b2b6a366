package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Glide target for the artwork of one media path: keeps the loaded bitmap and tells its callback
 * once it has arrived.
 */
public class ArtworkTarget extends SimpleTarget<Bitmap> {

    public interface ArtworkCallback {
        void onArtworkLoaded(ArtworkTarget target);
    }

    public final Context context;
    public final String path;
    public Bitmap bitmap;
    private final ArtworkCallback callback;

    public ArtworkTarget(Context context, String path, int width, int height, ArtworkCallback callback) {
        super(width, height);
        this.context = context;
        this.path = path;
        this.callback = callback;
    }

    @Override
    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
        bitmap = resource;
        if (callback != null) {
            callback.onArtworkLoaded(this);
        }
    }
}
