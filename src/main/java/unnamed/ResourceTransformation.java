package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.gif.GifDrawableTransformation;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

public class ResourceTransformation implements Transformation<GifBitmapWrapper> {
    private final Transformation<Bitmap> bitmapTransformation;
    private final Transformation<GifDrawable> gifTransformation;

    ResourceTransformation(Transformation<Bitmap> bitmapTransformation,
                           Transformation<GifDrawable> gifTransformation) {
        this.bitmapTransformation = bitmapTransformation;
        this.gifTransformation = gifTransformation;
    }

    public ResourceTransformation(BitmapPool bitmapPool, Transformation<Bitmap> bitmapTransformation) {
        this(bitmapTransformation, new GifDrawableTransformation(bitmapTransformation, bitmapPool));
    }

    @Override
    public Resource<GifBitmapWrapper> transform(Resource<GifBitmapWrapper> resource, int outWidth, int outHeight) {
        GifBitmapWrapper data = resource.get();
        Resource<Bitmap> bitmapResource = data.getBitmapResource();
        Resource<GifDrawable> gifDataJ = data.getGifResource();

        Resource<Bitmap> transformed;

        if (bitmapResource != null && bitmapTransformation != null) {
            transformed = bitmapTransformation.transform(bitmapResource, outWidth, outHeight);
            if (!bitmapResource.equals(transformed)) {
                // bitmap transformed
                data = new GifBitmapWrapper(transformed, resource.get().getGifResource());
                return new DrawableResource(data);
            }
            return resource;
        }

        if (gifDataJ != null && gifTransformation != null) {
            Resource<GifDrawable> gifTransformed = gifTransformation.transform(gifDataJ, outWidth, outHeight);
            if (!gifDataJ.equals(gifTransformed)) {
                // gifData transformed
                data =  new GifBitmapWrapper(resource.get().getBitmapResource(), gifTransformed);
                resource = new DrawableResource(data);
            }
        }

        return resource;
    }

    @Override
    public String getId() {
        return bitmapTransformation.getId();
    }
}
