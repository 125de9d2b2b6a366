package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

public class ResourceTransformation implements Transformation<ImagePair> {
    private final Transformation<Bitmap> bitmapTransformation;
    private final Transformation<GifData> gifTransformation;

    ResourceTransformation(Transformation<Bitmap> bitmapTransformation,
                           Transformation<GifData> gifTransformation) {
        this.bitmapTransformation = bitmapTransformation;
        this.gifTransformation = gifTransformation;
    }

    public ResourceTransformation(BitmapPool bitmapPool, Transformation<Bitmap> bitmapTransformation) {
        this(bitmapTransformation, new BitmapTransformation(bitmapTransformation, bitmapPool));
    }

    @Override
    public Resource<ImagePair> transform(Resource<ImagePair> resource, int outWidth, int outHeight) {
        ImagePair data = resource.get();
        Resource<Bitmap> bitmapResource = data.getBitmap();
        Resource<GifData> gifDataJ = data.getGifData();

        Resource<Bitmap> transformed;

        if (bitmapResource != null && bitmapTransformation != null) {
            transformed = bitmapTransformation.transform(bitmapResource, outWidth, outHeight);
            if (!bitmapResource.equals(transformed)) {
                // bitmap transformed
                data = new ImagePair(transformed, resource.get().getGifData());
                return new DrawableResource(data);
            }
            return resource;
        }

        if (gifDataJ != null && gifTransformation != null) {
            Resource<GifData> gifTransformed = gifTransformation.transform(gifDataJ, outWidth, outHeight);
            if (!gifDataJ.equals(gifTransformed)) {
                // gifData transformed
                data =  new ImagePair(resource.get().getBitmap(), gifTransformed);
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
