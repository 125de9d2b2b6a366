/*
 * Wraps a non-null GifBitmapWrapper as a Glide resource. get returns it, getSize reports its size,
 * and recycle releases whichever of its bitmap and GIF resources are present.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

import java.util.Objects;

public class DrawableResource implements Resource<GifBitmapWrapper> {
    private final GifBitmapWrapper data;

    public DrawableResource(GifBitmapWrapper data) {
        this.data = Objects.requireNonNull(data, "Data must not be null");
    }

    @Override
    public GifBitmapWrapper get() {
        return data;
    }

    @Override
    public void recycle() {
        // Either part may be null, so each is checked before it is recycled.
        Resource<Bitmap> bmp = data.getBitmapResource();
        if (bmp != null) {
            bmp.recycle();
        }
        Resource<GifDrawable> gif = data.getGifResource();
        if (gif != null) {
            gif.recycle();
        }
    }

    @Override
    public int getSize() {
        return data.getSize();
    }
}
