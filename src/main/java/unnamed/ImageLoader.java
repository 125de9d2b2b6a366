package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Images from links with Glide: into a view (cropped to it or fitted), or as a bitmap handed to
 * a callback.
 */
public class ImageLoader {

    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);

        void onLoadFailed();
    }

    public static void loadImage(Context context, ImageView imageView, String url, boolean crop) {
        DrawableTypeRequest<String> request = Glide.with(context).load(url);
        if (crop) {
            request.centerCrop();
        } else {
            request.fitCenter();
        }
        request.into(imageView);
    }

    public static void loadImageWithPlaceholders(Context context, ImageView imageView, String url, int placeholder, int error) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView);
    }

    public static void loadImage(Context context, String url, final Callback callback, boolean crop) {
        BitmapTypeRequest<String> request = Glide.with(context).load(url).asBitmap();
        if (crop) {
            request.centerCrop();
        }
        request.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                if (callback != null) {
                    callback.onBitmapLoaded(bitmap);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        });
    }
}
