package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Prepares the ad layer's image cache folder under the app's cache directory.
 */
public class AdCacheHelper {
    public static void prepare(Context context, String folderName, String cacheRoot) {
        String name = folderName == null || folderName.isEmpty() ? "ad" : folderName;
        new File(cacheRoot, "adcache" + File.separator + name).mkdirs();
    }
}
