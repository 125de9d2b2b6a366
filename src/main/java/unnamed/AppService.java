package unnamed;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The favicons of the sites visited, one PNG per host in the cache folder "favicon-cache".
 */
public class AppService {
    @NonNull private final File cacheDir;

    public AppService(@NonNull Application application) {
        this.cacheDir = new File(application.getCacheDir(), "favicon-cache");
    }

    @NonNull
    private File fileFor(@NonNull String url) {
        return new File(cacheDir, Integer.toHexString(CurrentPageHelper.getHost(url).hashCode()) + ".png");
    }

    /** The site's stored favicon; null when none was stored. */
    @NonNull
    public RequestBuilder<Bitmap> getFavicon(@NonNull final String url) {
        return RequestBuilder.create(new ResourceConverter<Bitmap>() {
            @Override
            public void convert(@NonNull ResourceHolder<Bitmap> holder) {
                File file = fileFor(url);
                holder.setResult(file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null);
                holder.complete();
            }
        });
    }

    /** Stores the favicon a page showed, for its host. */
    @NonNull
    public ClearDataTask cacheFavicon(@NonNull final String url, @Nullable final Bitmap favicon) {
        return ClearDataTask.create(new TaskOnSubscribe() {
            @Override
            public void subscribe(@NonNull TaskEmitter emitter) {
                if (favicon != null && !CurrentPageHelper.getHost(url).isEmpty() && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
                    try (FileOutputStream out = new FileOutputStream(fileFor(url))) {
                        favicon.compress(Bitmap.CompressFormat.PNG, 100, out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                emitter.onComplete();
            }
        });
    }
}
