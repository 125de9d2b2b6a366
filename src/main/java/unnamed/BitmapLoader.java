/*
 * Decodes a bitmap from a content URI through the context's content resolver and returns null when
 * opening or decoding hits one of the caught exceptions. loadBitmapWithRetry wraps loadBitmap, and
 * on OutOfMemoryError it doubles options.inSampleSize and tries again while the retry count lasts.
 * The options object is changed in place, so the caller sees the final sample size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

    public static Bitmap loadBitmap(Context context, Uri bitmapUri, BitmapFactory.Options options) {
        InputStream stream = null;
        try {
            stream = context.getContentResolver().openInputStream(bitmapUri);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after one of the caught exceptions, so null means the bitmap could not be
        // opened or decoded.
        return null;
    }

    // On OutOfMemoryError the sample size is doubled and loading is retried.
    public static Bitmap loadBitmapWithRetry(Context context, Uri bitmapUri,
                                             BitmapFactory.Options options, int retry) throws OutOfMemoryError {
        Bitmap fetched = null;
        do {
            try {
                fetched = loadBitmap(context, bitmapUri, options);
                // A null here means a failure other than running out of memory, so retrying with a
                // smaller sample size would not help.
                if (fetched == null)
                    return null;
            } catch (OutOfMemoryError error) {
                // Asks for garbage collection before the next attempt.
                System.gc();
                error.printStackTrace();
                // A sample size of 0 or less is treated as 1, so the sizes go 0→2, 2→4, 4→8, each
                // step quartering the decoded pixel count.
                options.inSampleSize = Math.max(options.inSampleSize, 1) << 1;
                --retry;
            } catch (NullPointerException e) {
                e.printStackTrace();
                return null;
            } catch (SecurityException e) {
                e.printStackTrace();
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } while (fetched == null && retry >= 0);
        return fetched;
    }
}
