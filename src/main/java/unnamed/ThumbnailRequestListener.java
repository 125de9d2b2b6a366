package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.util.HashMap;

/**
 * Glide decoder for media thumbnails: reads the media itself (a file path, a content uri or an
 * http url) with MediaMetadataRetriever instead of the stream Glide opened. Audio gets its
 * embedded cover picture; otherwise, or without one, a video frame is taken: at a third of the
 * given duration, or at the exact position for seek previews.
 */
public class ThumbnailRequestListener implements ResourceDecoder<ImageVideoWrapper, Bitmap> {

    private final String path;
    private final Uri uri;
    private final Context context;
    /**
     * Milliseconds into the media of the wanted frame; negative for the frame the retriever picks.
     */
    private final long frameTimeMs;
    private final boolean preferCover;

    /**
     * A video thumbnail; duration in milliseconds (0 or less when unknown).
     */
    public ThumbnailRequestListener(String path, Context context, long duration) {
        this(path, context, duration, true);
    }

    /**
     * With fromDuration false the third value is the exact position of the frame (seek preview).
     */
    public ThumbnailRequestListener(String path, Context context, long time, boolean fromDuration) {
        this(false, path, null, context, fromDuration ? thirdOf(time) : time);
    }

    /**
     * With cover set, an embedded cover picture (audio) is tried before a video frame.
     */
    public ThumbnailRequestListener(boolean cover, String path, Context context, long duration) {
        this(cover, path, null, context, thirdOf(duration));
    }

    public ThumbnailRequestListener(boolean cover, Uri uri, Context context, long duration) {
        this(cover, uri == null ? null : uri.toString(), uri, context, thirdOf(duration));
    }

    private ThumbnailRequestListener(boolean cover, String path, Uri uri, Context context, long frameTimeMs) {
        this.preferCover = cover;
        this.path = path;
        this.uri = uri;
        this.context = context.getApplicationContext();
        this.frameTimeMs = frameTimeMs;
    }

    private static long thirdOf(long duration) {
        return duration > 0 ? duration / 3 : -1;
    }

    @Override
    public Resource<Bitmap> decode(ImageVideoWrapper source, int width, int height) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            if (uri != null || path.startsWith("content://")) {
                retriever.setDataSource(context, uri != null ? uri : Uri.parse(path));
            } else if (path.startsWith("http://") || path.startsWith("https://")) {
                retriever.setDataSource(path, new HashMap<>());
            } else {
                retriever.setDataSource(path);
            }
            if (preferCover) {
                bitmap = decodeCover(retriever.getEmbeddedPicture(), width, height);
            }
            if (bitmap == null) {
                bitmap = frameTimeMs >= 0
                        ? retriever.getFrameAtTime(frameTimeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
                        : retriever.getFrameAtTime();
            }
        } catch (RuntimeException e) {
            // Unreadable or unsupported media: no thumbnail, Glide shows the error drawable.
            bitmap = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return bitmap == null ? null : BitmapResource.obtain(bitmap, Glide.get(context).getBitmapPool());
    }

    private static Bitmap decodeCover(byte[] data, int width, int height) {
        if (data == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    @Override
    public String getId() {
        return "ThumbnailRequestListener:" + path + "@" + frameTimeMs + (preferCover ? ":cover" : "");
    }
}
