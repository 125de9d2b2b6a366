package unnamed;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.util.Pair;
import android.widget.TextView;

import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaFileInfo;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import video.player.videoplayes.R;

/**
 * Media files seen from the player: which files count as media, hidden, system sounds or
 * excluded; their duration and details; their MediaStore rows; shuffle order; and the mapping of
 * a scanned file to a playlist entry.
 */
public class MediaFileMapper {

    /**
     * The primary shared storage, scanned as a whole; other volumes are added on their own.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();

    private static final Set<String> MEDIA_EXTENSIONS = new HashSet<>(Arrays.asList(
            "3gp", "3g2", "asf", "avi", "divx", "f4v", "flv", "m2ts", "m4v", "mkv", "mov", "mp4",
            "mpeg", "mpg", "mts", "ogv", "rm", "rmvb", "ts", "vob", "webm", "wmv",
            "aac", "ac3", "aiff", "amr", "ape", "flac", "m4a", "mid", "mka", "mp2", "mp3", "ogg",
            "opus", "wav", "wma"));

    /**
     * Folders of the system sounds (ringtones, notifications, alarms, UI sounds).
     */
    private static final String[] SYSTEM_SOUND_DIRS = {
            "/" + Environment.DIRECTORY_RINGTONES + "/",
            "/" + Environment.DIRECTORY_NOTIFICATIONS + "/",
            "/" + Environment.DIRECTORY_ALARMS + "/",
            "/system/media/audio/",
            "/ui/"};

    private static final Random random = new Random();

    /**
     * A playlist entry for a scanned video, filled the way the player and the info dialog read
     * it: size holds the duration, duration the saved position, dateModified the byte size and
     * position the date.
     */
    public static VideoPlayListBean toPlayListBean(MediaFileInfo info) {
        VideoPlayListBean bean = new VideoPlayListBean();
        bean.uri = info.getFilePath();
        bean.displayName = info.getFileName();
        bean.size = info.getDuration();
        bean.duration = info.getSavedPosition();
        bean.position = info.getPosition();
        if (info.getFilePath() != null) {
            bean.dateModified = new File(info.getFilePath()).length();
        }
        if (info.getRecentRecord() != null) {
            bean.audioTrackIndex = info.getRecentRecord().audioTrackIndex;
            bean.extraInfo = info.getRecentRecord().extraInfo;
        }
        return bean;
    }

    /**
     * The next item in shuffle mode: a random index other than the current one. direction is
     * the way the user moved; shuffle order has none, so it only matters for a one-item list.
     */
    public static int nextIndex(List<?> list, int current, int direction) {
        int size = list == null ? 0 : list.size();
        if (size <= 1) {
            return current + direction;
        }
        int next = random.nextInt(size - 1);
        return next >= current ? next + 1 : next;
    }

    /**
     * The first item in shuffle mode.
     */
    public static int pickStartIndex(List<?> list) {
        return list == null || list.isEmpty() ? 0 : random.nextInt(list.size());
    }

    public static boolean isMediaFile(String name) {
        return MEDIA_EXTENSIONS.contains(FileTypeUtils.getExtension(name).toLowerCase(Locale.ENGLISH));
    }

    /**
     * True when the file or one of its folders is hidden (its name starts with a dot).
     */
    public static boolean isHiddenFile(String path) {
        return path != null && (path.startsWith(".") || path.contains("/."));
    }

    public static boolean isHiddenFile(File file) {
        return file != null && isHiddenFile(file.getAbsolutePath());
    }

    public static boolean isHidden(String path) {
        return isHiddenFile(path);
    }

    /**
     * Ringtones, notification and alarm sounds and other system sounds.
     */
    public static boolean isRingtoneFile(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ENGLISH);
        for (String dir : SYSTEM_SOUND_DIRS) {
            if (lower.contains(dir.toLowerCase(Locale.ENGLISH))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSystemFile(String path) {
        return isRingtoneFile(path);
    }

    /**
     * A folder, or a file in a folder, that holds a ".nomedia" marker.
     */
    public static boolean isExcludedPath(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        File dir = file.isDirectory() ? file : file.getParentFile();
        return dir != null && new File(dir, ".nomedia").exists();
    }

    /**
     * Duration in milliseconds read from the file, 0 when it cannot be read.
     */
    public static long readDuration(String path) {
        return readDuration(retriever -> retriever.setDataSource(path));
    }

    /**
     * Duration in milliseconds of a document or media uri, 0 when it cannot be read.
     */
    public static long getDuration(Uri uri) {
        return readDuration(retriever -> retriever.setDataSource(AppContext.getAppContext(), uri));
    }

    private interface DataSource {
        void setOn(MediaMetadataRetriever retriever);
    }

    private static long readDuration(DataSource source) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            source.setOn(retriever);
            return parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (RuntimeException e) {
            return 0;
        } finally {
            release(retriever);
        }
    }

    /**
     * The language of a track's ISO 639 code in the user's language, e.g. "eng" as "English";
     * the code itself when Java does not know it, "und" when there is none.
     */
    public static String languageName(String code) {
        if (TextUtils.isEmpty(code)) {
            return "und";
        }
        String name = new Locale(code).getDisplayLanguage();
        return TextUtils.isEmpty(name) ? code : name;
    }

    public static String mapName(String code) {
        return languageName(code);
    }

    /**
     * bytes received over intervalMs as a rate, e.g. "512 KB/s" or "1.5 MB/s".
     */
    public static String formatSpeed(long bytes, long intervalMs) {
        double perSecond = intervalMs > 0 ? bytes * 1000.0 / intervalMs : bytes;
        if (perSecond >= 1024 * 1024) {
            return String.format(Locale.ENGLISH, "%.1f MB/s", perSecond / (1024 * 1024));
        }
        return String.format(Locale.ENGLISH, "%d KB/s", (long) (perSecond / 1024));
    }

    /**
     * The scheme and host of a stream address, for failure reports without the full url.
     */
    public static String describeUri(String path) {
        if (path == null) {
            return "";
        }
        Uri uri = Uri.parse(path);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null) {
            return "file";
        }
        return host == null ? scheme : scheme + "://" + host;
    }

    /**
     * Lets MediaStore pick up a new or changed file.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }

    public static void notifyFileChanged(Context context, String path) {
        scanFile(context, path);
    }

    /**
     * Drops the MediaStore row of a deleted file.
     */
    public static void removeFromMediaStore(Context context, String path) {
        FileTypeUtils.deleteMediaEntry(context, path);
    }

    public static void notifyFileDeleted(Context context, String path) {
        removeFromMediaStore(context, path);
    }

    /**
     * Reads the stream details of the file off the main thread, adds them to the table as
     * label/value rows, then runs onLoaded on the main thread.
     */
    public static void loadMediaInfo(final TableLayout table, final String path, final Runnable onLoaded) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String width = null, height = null, bitrate = null, mime = null;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (path.startsWith("content://")) {
                    retriever.setDataSource(table.getContext(), Uri.parse(path));
                } else {
                    retriever.setDataSource(path);
                }
                width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException ignored) {
                // Unreadable file: the dialog shows without stream rows.
            } finally {
                release(retriever);
            }
            final String resolution = width != null && height != null ? width + " x " + height : null;
            final String rate = bitrate != null ? parseLong(bitrate) / 1000 + " kbps" : null;
            final String format = mime;
            main.post(() -> {
                addRow(table, R.string.h4_media_info_resolution, resolution);
                addRow(table, R.string.h4_media_info_bitrate, rate);
                addRow(table, R.string.h4_media_info_format, format);
                if (onLoaded != null) {
                    onLoaded.run();
                }
            });
        }).start();
    }

    private static void addRow(TableLayout table, int labelRes, String value) {
        if (value == null) {
            return;
        }
        Context context = table.getContext();
        TableRow row = new TableRow(context);
        TextView label = new TextView(context);
        label.setText(labelRes);
        int pad = DensityUtil.dpToPx(context, 8);
        label.setPadding(0, 0, pad, pad);
        TextView text = new TextView(context);
        text.setText(value);
        text.setTextIsSelectable(true);
        row.addView(label);
        row.addView(text);
        table.addView(row);
        table.setVisibility(View.VISIBLE);
    }

    private static long parseLong(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
        }
    }

    /**
     * Video codecs that many devices have no hardware decoder for; the player then suggests the
     * software decoder.
     */
    private static final Set<String> SOFTWARE_DECODED_CODECS = new HashSet<>(Arrays.asList(
            "hevc", "h265", "vp9", "av1"));

    public static boolean matchesCodec(String codecName) {
        return SOFTWARE_DECODED_CODECS.contains(codecName.toLowerCase(Locale.ENGLISH));
    }

    /**
     * The request headers a stream address carries: the part after "|" as "name=value&..."
     * pairs, and a Referer of its own site when none is given. Returns the address without that
     * part and the headers; null headers for anything that is not http(s).
     */
    public static Pair<String, HashMap<String, String>> resolveHeaders(String path) {
        if (path == null || !(path.startsWith("http://") || path.startsWith("https://"))) {
            return new Pair<>(path, null);
        }
        HashMap<String, String> headers = new HashMap<>();
        String url = path;
        int bar = path.indexOf('|');
        if (bar >= 0) {
            url = path.substring(0, bar);
            for (String pair : path.substring(bar + 1).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    headers.put(pair.substring(0, eq), Uri.decode(pair.substring(eq + 1)));
                }
            }
        }
        Uri uri = Uri.parse(url);
        if (!headers.containsKey("Referer") && uri.getHost() != null) {
            headers.put("Referer", uri.getScheme() + "://" + uri.getHost() + "/");
        }
        return new Pair<>(url, headers);
    }

    /**
     * Logs how far a playback got when it stops (EventLogger.logWatchTimeBucket).
     */
    public static void recordPlaybackStop(MediaPlayerBase player, String path, boolean video) {
        if (player == null || path == null) {
            return;
        }
        EventLogger.logWatchTimeBucket((int) player.getCurrentPosition());
    }
}
