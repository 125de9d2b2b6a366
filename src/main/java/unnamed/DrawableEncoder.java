package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.OutputStream;

public class DrawableEncoder implements ResourceEncoder<ImagePair> {

  private final ResourceEncoder<Bitmap> bitmapEncoder;
  private final ResourceEncoder<GifData> gifEncoder;
  private String cachedId;

  public DrawableEncoder(ResourceEncoder<Bitmap> bitmapEncoder, ResourceEncoder<GifData> gifEncoder) {
    this.bitmapEncoder = bitmapEncoder;
    this.gifEncoder = gifEncoder;
  }

  @Override
  public boolean encode(Resource<ImagePair> data, OutputStream os) {
    ImagePair wrapper = data.get();
    Resource<Bitmap> bitmapResource = wrapper.getBitmapResource();
    if (bitmapResource != null) {
      return bitmapEncoder.encode(bitmapResource, os);
    } else {
      return gifEncoder.encode(wrapper.getGifData(), os);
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
