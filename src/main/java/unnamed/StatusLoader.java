package unnamed;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Lists the statuses WhatsApp keeps on shared storage: the pictures and videos of its status
 * folder (the older folder under WhatsApp/ and the one under Android/media/ from Android 11),
 * newest first.
 */
public class StatusLoader {

    private static final String[] STATUS_DIRS = {
            "WhatsApp/Media/.Statuses",
            "Android/media/com.whatsapp/WhatsApp/Media/.Statuses",
    };

    public static List<MediaItem> getAllStatuses() {
        List<File> files = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        for (String dir : STATUS_DIRS) {
            File[] list = new File(root, dir).listFiles();
            if (list != null) {
                files.addAll(Arrays.asList(list));
            }
        }
        files.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        List<MediaItem> statuses = new ArrayList<>();
        for (File file : files) {
            String mimeType = getMimeType(file.getName());
            if (!file.isFile() || mimeType == null) {
                continue;
            }
            MediaItem item = new MediaItem();
            item.setUri(file.getAbsolutePath());
            item.setDisplayName(file.getName());
            item.setMimeType(mimeType);
            statuses.add(item);
        }
        return statuses;
    }

    /** The types StatusAdapter tells apart; null for any other file (e.g. ".nomedia"). */
    private static String getMimeType(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        return null;
    }
}
