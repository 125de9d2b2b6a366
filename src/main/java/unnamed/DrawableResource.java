package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;

import java.util.Objects;

public class DrawableResource implements Resource<ImagePair> {
    private final ImagePair data;

    public DrawableResource(ImagePair data) {
        this.data = Objects.requireNonNull(data, "Data must not be null");
    }

    @Override
    public ImagePair get() {
        return data;
    }

    @Override
    public void recycle() {
        Resource<Bitmap> bmp = data.getBitmapResource();
        if (bmp != null) {
            bmp.recycle();
        }
        Resource<GifData> gif = data.getGifResource();
        if (gif != null) {
            gif.recycle();
        }
    }

    @Override
    public int getSize() {
        return data.getSize();
    }
}
