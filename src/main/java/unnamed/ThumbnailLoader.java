package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Thumbnails of downloads: a local file (a video's frame, an image) or a link, cropped to the
 * view, which is shown when the load starts.
 */
public class ThumbnailLoader {

    public static void load(Context context, ImageView imageView, Object model) {
        if (context == null || imageView == null || model == null) {
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        Glide.with(context).load(model).centerCrop().into(imageView);
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
