package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

import java.io.OutputStream;

public class DrawableEncoder implements ResourceEncoder<GifBitmapWrapper> {

  private final ResourceEncoder<Bitmap> bitmapEncoder;
  private final ResourceEncoder<GifDrawable> gifEncoder;
  private String cachedId;

  public DrawableEncoder(ResourceEncoder<Bitmap> bitmapEncoder, ResourceEncoder<GifDrawable> gifEncoder) {
    this.bitmapEncoder = bitmapEncoder;
    this.gifEncoder = gifEncoder;
  }

  @Override
  public boolean encode(Resource<GifBitmapWrapper> data, OutputStream os) {
    GifBitmapWrapper wrapper = data.get();
    Resource<Bitmap> bitmapResource = wrapper.getBitmapResource();
    if (bitmapResource != null) {
      return bitmapEncoder.encode(bitmapResource, os);
    } else {
      return gifEncoder.encode(wrapper.getGifResource(), os);
    }
  }

  @Override
  public String getId() {
    if (cachedId == null) {
      cachedId = bitmapEncoder.getId() + gifEncoder.getId();
    }
    return cachedId;
  }
}
