/*
 * Builds and filters lists of audio entries. queryAudioFiles and queryAudioFile read MediaStore
 * rows into MediaFileInfo objects with an attached ExMusicInfo, and fromFile builds one from the
 * file alone. toPlayListBean, toPlayListBeans and buildRecentPlayList turn these into
 * VideoPlayListBean lists. Several fields carry other meanings: MediaFileInfo.dateAdded holds the
 * file size in bytes and ExMusicInfo's sample rate holds a computed bitrate. Bean fields are
 * filled crosswise, so size gets the duration and dateModified gets the byte size. Any code
 * reading these objects must follow the same mapping.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.ExMusicInfo;
import com.torsavia.xplayer.content.MediaFileInfo;
import com.torsavia.xplayer.content.PlayListManager;
import com.torsavia.xplayer.content.RecentMediaStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import video.player.videoplayes.R;

/**
 * Collection of helper methods for building, querying, validating
 * and formatting audio-related {@link MediaFileInfo} entries and
 * playlists within the application.
 */
public class MediaListHelper {

    /**
     * Supported audio file extensions.
     */
    private static final HashSet<String> AUDIO_EXTENSIONS = new HashSet<>();
    static {
        // Entries are lowercase, and isAudioPath lowercases the extension before the lookup, so
        // "/music/Track.MP3" matches "mp3".
        AUDIO_EXTENSIONS.add("mp3");
        AUDIO_EXTENSIONS.add("ogg");
        AUDIO_EXTENSIONS.add("wav");
        AUDIO_EXTENSIONS.add("flac");
        AUDIO_EXTENSIONS.add("mid");
        AUDIO_EXTENSIONS.add("aac");
        AUDIO_EXTENSIONS.add("ape");
        AUDIO_EXTENSIONS.add("m4a");
        AUDIO_EXTENSIONS.add("ac3");
        AUDIO_EXTENSIONS.add("mp2");
        AUDIO_EXTENSIONS.add("3gpp");
        AUDIO_EXTENSIONS.add("wma");
        AUDIO_EXTENSIONS.add("m4r");
        AUDIO_EXTENSIONS.add("mmf");
        AUDIO_EXTENSIONS.add("midi");
        AUDIO_EXTENSIONS.add("ota");
        AUDIO_EXTENSIONS.add("rtx");
    }

    public static boolean isAudioFile(File f) {
        return isAudioPath(f.getAbsolutePath());
    }

    public static boolean isAudioPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // With no dot, lastIndexOf gives -1 and substring(0) yields the whole path, which then has
        // to equal an extension itself to match.
        String name = path.substring(path.lastIndexOf(".") + 1);
        return AUDIO_EXTENSIONS.contains(name.toLowerCase());
    }

    /**
     * Returns "" when there is no dot, so callers comparing against "ape" or "mid" get false; case
     * is kept and callers lowercase it.
     */
    private static String getExtension(String path) {
        if (!TextUtils.isEmpty(path) && path.contains(".")) {
            return path.substring(path.lastIndexOf(".") + 1);
        }
        return "";
    }

    /**
     * Returns true if the media item is considered a lossless audio file.
     */
    public static boolean isLossless(String path) {
        if (TextUtils.isEmpty(path)) return false;

        // The comparison is case-sensitive, so "a.FLAC" gives false. pos > 0 also rejects a name
        // whose only dot is its first character, such as ".wav".
        int pos = path.lastIndexOf(".");
        if (pos > 0) {
            String e = path.substring(pos + 1);
            if (e.equals("flac") || e.equals("wav") || e.equals("ape")) return true;
        }

        return false;
    }

    public static String formatDurationText(long played, long duration, String bitrate, boolean hasBanner) {
        StringBuilder sb = new StringBuilder();

        // The time part appears when there is no banner or at least 600000 ms (10 minutes) have
        // played. A positive duration is capped at played: played 90000 and duration 120000 print
        // formatDuration(90000) twice, around the slash.
        if (!hasBanner || played >= 10 * 60000) {
            if (duration > 0) {
                if (duration > played) duration = played;
                sb.append(TimeFormatter.formatDuration(duration));
                sb.append("/");
            }
            sb.append(TimeFormatter.formatDuration(played));

            // The separator is added only when a bitrate follows; with a banner and under ten
            // minutes played, only the bitrate or an empty string is returned.
            if (bitrate != null) {
                sb.append(" · ");
            }
        }

        if (bitrate != null) {
            sb.append(bitrate);
        }

        return sb.toString();
    }

    private static int computeBitrate(MediaFileInfo f) {
        long duration = f.getDuration();
        long size = f.dateAdded;
        // dateAdded holds the byte size, so this is kilobits per second, with the duration cut to
        // whole seconds by long division. For 4,800,000 bytes over 240,000 ms: 4,800,000 × 8 /
        // 1024 = 37500, divided by 240 gives 156.25, which the cast truncates to 156.
        return (int) ((size * 8f) / 1024f / (duration / 1000));
    }

    @NonNull
    public static VideoPlayListBean toPlayListBean(MediaFileInfo info, String unknown) {
        VideoPlayListBean b = new VideoPlayListBean();
        // getMusicInfo() is dereferenced without a null check; every builder in this file attaches
        // one. The bean's position gets the entry's date, width the computed bitrate and height
        // the channel count, which the queries fill with the MediaStore _ID.
        b.size = info.getDuration();
        b.displayName = info.getFileName();
        b.uri = info.getFilePath();
        // A null title falls back to the unknown text passed in by the caller.
        b.thumbnailPath = info.getMusicInfo().getTitle() == null ? unknown : info.getMusicInfo().getTitle();
        b.selected = true;

        b.dateModified = info.dateAdded;
        b.position = info.getPosition();
        b.subtitlePath = info.getMusicInfo().getArtist();

        b.width = info.getMusicInfo().getSampleRate();
        b.height = info.getMusicInfo().getChannelCount();

        // Track index and extra info are copied only when a recent record exists; otherwise the
        // bean keeps its defaults.
        if (info.getRecentRecord() != null) {
            b.audioTrackIndex = info.getRecentRecord().audioTrackIndex;
            b.extraInfo = info.getRecentRecord().extraInfo;
        }

        // The bean's duration field receives the saved playback position, the point playback
        // resumes from.
        b.duration = info.getSavedPosition();

        return b;
    }

    @NonNull
    public static ArrayList<VideoPlayListBean> toPlayListBeans(ArrayList<MediaFileInfo> infos) {
        // Never returns null, matching @NonNull; a null input gives an empty list.
        if (infos == null) {
            return new ArrayList<>();
        }
        ArrayList<VideoPlayListBean> books = new ArrayList<>(infos.size());
        // The fallback text is looked up once and shared by all beans.
        String unknown = AppContext.getAppContext().getString(R.string.a5v);
        for (int i = 0; i < infos.size(); i++) {
            books.add(toPlayListBean(infos.get(i), unknown));
        }
        return books;
    }

    private interface MediaFilter {
        boolean matches(MediaFileInfo info);
    }

    // Build a filter based on the current list type and the file path.
    // Returns a pair containing the filter and the resolved title.
    private static Pair<MediaFilter, String> buildFilter(String currentPath, int listType, ArrayList<MediaFileInfo> li) {

        // Only list sources -5 (same musicInfo title), -4 (same musicInfo artist) and -3 (same
        // folder) build a filter. A null result makes buildRecentPlayList keep every item.
        if (listType != -4 && listType != -5 && listType != -3) {
            return null;
        }

        // Only the first item whose path equals currentPath decides the filter. If none matches,
        // or that item lacks the compared value, null is returned and no filtering happens.
        for (MediaFileInfo item : li) {
            if (!currentPath.equals(item.getFilePath())) continue;

            switch (listType) {
                case -5: {
                    String album = item.getMusicInfo() == null ? null : item.getMusicInfo().getTitle();
                    if (album == null) {
                        return null;
                    }
                    // The lambda captures the value; items without musicInfo yield null, which
                    // album.equals rejects, so they are dropped.
                    return new Pair<>((MediaFilter) i -> album.equals(i.getMusicInfo() == null ? null : i.getMusicInfo().getTitle()), album);
                }

                case -4: {
                    String artist = item.getMusicInfo() == null ? null : item.getMusicInfo().getArtist();
                    if (artist == null) {
                        return null;
                    }
                    return new Pair<>((MediaFilter) i -> artist.equals(i.getMusicInfo() == null ? null : i.getMusicInfo().getArtist()), artist);
                }

                case -3: {
                    String folderPath = item.getFolderPath();
                    if (folderPath == null) {
                        return null;
                    }
                    // The folder case uses TimeFormatter.getFileName(folderPath) as the list title
                    // instead of the raw path.
                    return new Pair<>((MediaFilter) i -> folderPath.equals(i.getFolderPath()), TimeFormatter.getFileName(folderPath));
                }
            }

            return null;
        }

        return null;
    }

    /**
     * Returns the beans, a title and the index of b.path in the filtered list. Example: li holds
     * A, B and C in folder X plus D elsewhere, b.path is B and the source is -3. The list becomes
     * A, B, C with index 1, titled getFileName(X).
     */
    public static AppUtils.Triplet<ArrayList<VideoPlayListBean>, String, Integer> buildRecentPlayList(ArrayList<MediaFileInfo> li, @NonNull RecentMediaStorage.DBBean b) {
        String unknown = AppContext.getAppContext().getString(R.string.a5v);
        if (li != null && b.extraInfo != null) {
            Pair<MediaFilter, String> filterPair = buildFilter(b.path, b.extraInfo.listSource, li);
            ArrayList<VideoPlayListBean> books = new ArrayList<>();
            String liTitle = null;
            int selectIndex = 0;
            for (MediaFileInfo item : li) {
                if (filterPair != null && (filterPair.first == null || !filterPair.first.matches(item))) {
                    continue;
                }

                // selectIndex counts within the kept items, not within li; if b.path occurs twice,
                // the later occurrence wins.
                if (b.path.equals(item.getFilePath())) {
                    selectIndex = books.size();
                    liTitle = filterPair == null ? null : filterPair.second;
                }

                books.add(toPlayListBean(item, unknown));
            }

            // R.string.vp is the title when there is no filter or the current path was not among
            // the kept items.
            if (liTitle == null) liTitle = AppContext.getAppContext().getString(R.string.vp);

            // An empty filtered list falls through to the single-entry fallback built from b.
            if (!books.isEmpty()) {
                return new AppUtils.Triplet<>(books, liTitle, selectIndex);
            }
        }

        // Builds one bean from the record and the file on disk. dateModified gets the file length
        // and position gets lastModified, mirroring toPlayListBean's mapping. The title and artist
        // slots get the unknown text.
        File f = new File(b.path);
        VideoPlayListBean bean = new VideoPlayListBean();
        bean.size = b.duration;
        bean.displayName = f.getName();
        bean.uri = b.path;
        bean.thumbnailPath = unknown;
        bean.selected = true;

        bean.dateModified = f.length();
        bean.position = f.lastModified();
        bean.subtitlePath = unknown;

        // Only height comes from extraInfo here; width keeps the bean default.
        bean.height = b.extraInfo == null ? 0 : b.extraInfo.height;

        bean.audioTrackIndex = b.audioTrackIndex;
        bean.extraInfo = b.extraInfo;

        // The record's position goes into duration, as the saved position does in toPlayListBean.
        bean.duration = b.position;

        ArrayList<VideoPlayListBean> books = new ArrayList<>(1);
        books.add(bean);
        return new AppUtils.Triplet<>(books, AppContext.getAppContext().getString(R.string.vp), 0);
    }

    /**
     * A track is considered long if its duration is greater than 60&nbsp;seconds
     * or it is an APE file.
     */
    public static boolean isLongTrack(MediaFileInfo v) {
        if (v == null) return false;
        // The limit is strict, so exactly 60000 ms is not long unless the extension is "ape" in
        // any letter case.
        return v.getDuration() > 60 * 1000 || getExtension(v.getFilePath()).toLowerCase().equals("ape");
    }

    public static CharSequence buildCountLabel(Context context, int count, int longCnt) {
        if (count <= 0 && longCnt <= 0) {
            // Zero or negative values on both sides still give a label, formatted with 0.
            return context.getString(R.string.gx, 0);
        } else {
            StringBuilder sb = new StringBuilder();
            if (count > 0) {
                // R.string.gy is used for more than one item and R.string.gx for exactly one;
                // count 3 with longCnt 1 gives getString(gy, 3) + ", " + getString(s5, 1).
                sb.append(context.getString(count > 1 ? R.string.gy : R.string.gx, count));
            }
            if (longCnt > 0) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(context.getString(longCnt > 1 ? R.string.s6 : R.string.s5, longCnt));
            }

            return sb;
        }
    }

    public static ArrayList<MediaFileInfo> queryAudioFiles(Context context) {
        // Defaults differ: the first flag is false unless set and the second is true unless set;
        // hidden files are skipped while the first is false.
        boolean showMusicOnly = PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("lH9wboin", false);
        boolean showRing = PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("ml5vN2yI", true);

        ArrayList<MediaFileInfo> items = new ArrayList<>();
        Cursor c = null;
        try {
            // All columns are read, with no selection, ordered by TITLE_KEY; every filter runs in
            // the loop below.
            c = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Audio.Media.TITLE_KEY);
            if (c != null) {
                while (c.moveToNext()) {
                    // Local names don't match their columns: title reads ARTIST, artists reads
                    // ALBUM, time reads ALBUM_ID, counts reads ARTIST_ID and dep reads _ID; they
                    // are stored under those names below.
                    String title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    long duration = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION));
                    long size = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.SIZE));
                    String path = c.getString(c.getColumnIndex(MediaStore.Audio.Media.DATA));
                    String artists = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    int time = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                    int isMusic = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                    int counts = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                    long created = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));
                    int dep = c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID));
                    // A row survives only if IS_MUSIC is non-zero, the extension is known, the
                    // file exists, the hidden and ringtone checks pass and isPlayable holds.
                    if (isMusic != 0 && isAudioPath(path)) {
                        File file = new File(path);
                        if (!file.exists()) {
                            continue;
                        }

                        if (!showMusicOnly) {
                            if (MediaFileMapper.isHiddenFile(path)) {
                                continue;
                            }
                        }

                        if (!showRing) {
                            if (MediaFileMapper.isRingtoneFile(path)) {
                                continue;
                            }
                        }

                        MediaFileInfo info = new MediaFileInfo();
                        info.dateAdded = size;
                        info.setDuration(duration);
                        info.setFilePath(path);

                        // isPlayable reads size, duration and path, which is why those three are
                        // assigned before this check and the rest after it.
                        if (!isPlayable(info)) continue;

                        info.setFileName(file.getName());
                        // DATE_ADDED is in seconds, so it is scaled to milliseconds.
                        info.setPosition(created * 1000);

                        ExMusicInfo musicInfo = new ExMusicInfo();
                        musicInfo.setTitle(title);
                        musicInfo.setDuration(counts);
                        musicInfo.setBitrate(time);// album id
                        musicInfo.setArtist(artists);
                        // Must run after dateAdded and duration are set, since computeBitrate
                        // reads both.
                        musicInfo.setSampleRate(computeBitrate(info));
                        musicInfo.setChannelCount(dep);// media database id
                        info.setMusicInfo(musicInfo);

                        items.add(info);

                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the scan, but items collected so far are still returned.
            e.printStackTrace();
        } finally {
            // Runs on every path, including when query returned null.
            FileTypeUtils.closeQuietly(c);
        }

        return items;
    }

    /**
     * Looks up a single existing path by exact DATA match and takes the first row with IS_MUSIC
     * non-zero. Unlike queryAudioFiles it applies no extension, hidden, ringtone or isPlayable
     * checks.
     */
    public static MediaFileInfo queryAudioFile(String path) {
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Cursor c = null;
            MediaFileInfo info = null;
            try {
                c = AppContext.getAppContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.Media.DATA + "=?", new String[]{path}, MediaStore.Audio.Media.TITLE_KEY);
                if (c != null) {
                    while (c.moveToNext()) {
                        String title = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        long duration = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        long size = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.SIZE));
                        String artists = c.getString(c.getColumnIndex(MediaStore.Audio.Media.ALBUM));
                        int time = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        int isMusic = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                        int counts = c.getInt(c.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                        long created = c.getLong(c.getColumnIndex(MediaStore.Audio.Media.DATE_ADDED));
                        int dep = c.getInt(c.getColumnIndex(MediaStore.Audio.Media._ID));

                        if (isMusic == 0) continue;
                        info = new MediaFileInfo();
                        // A stored duration of 0 is replaced by reading the duration from the
                        // file.
                        info.setDuration(duration == 0 ? MediaFileMapper.readDuration(path) : duration);
                        info.setFilePath(path);
                        info.setFileName(TimeFormatter.getFileName(path));
                        info.dateAdded = size;
                        info.setPosition(created * 1000);

                        ExMusicInfo musicInfo = new ExMusicInfo();
                        musicInfo.setTitle(title);
                        musicInfo.setDuration(counts);
                        musicInfo.setBitrate(time);// album id
                        musicInfo.setArtist(artists);
                        musicInfo.setSampleRate(computeBitrate(info));
                        musicInfo.setChannelCount(dep);// media database id
                        info.setMusicInfo(musicInfo);

                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure discards a partly filled entry and returns null.
                info = null;
            } finally {
                FileTypeUtils.closeQuietly(c);
            }

            // Still null when no row matched or every matching row had IS_MUSIC 0.
            return info;
        }

        return null;
    }

    /**
     * Uses only the file, with no MediaStore lookup and no extension or isPlayable check.
     * lastModified is already in milliseconds, so position needs no scaling.
     */
    public static MediaFileInfo fromFile(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        File file = new File(path);
        MediaFileInfo info = new MediaFileInfo();
        info.dateAdded = file.length();
        info.setDuration(MediaFileMapper.readDuration(path));
        info.setFilePath(path);
        info.setFileName(file.getName());
        info.setPosition(file.lastModified());

        ExMusicInfo musicInfo = new ExMusicInfo();
        musicInfo.setSampleRate(computeBitrate(info));
        musicInfo.setTitle(AppContext.getAppContext().getString(R.string.a5v));
        musicInfo.setArtist(AppContext.getAppContext().getString(R.string.a5v));
        info.setMusicInfo(musicInfo);

        return info;
    }

    /**
     * Check whether a {@link MediaFileInfo} is eligible.
     */
    public static boolean isPlayable(MediaFileInfo info) {
        // Both tests must pass: duration over 60 s or an ape file, and size over 51200 bytes or a
        // mid file. A 30 s mp3 of 2 MB fails; a 90 s mid of 10 KB passes.
        return isLongTrack(info) && isLargeOrMidi(info);
    }

    /**
     * A null pair shows nothing. Two positive counts show one tip with their sum, so (2, 3)
     * formats R.string.tg with 5. A single positive count picks its plural or singular text by
     * whether it exceeds 1.
     */
    public static void bindCountLabel(View fragmentView, Pair<Integer, Integer> cnt) {
        if (cnt == null) {
        } else if (cnt.first > 0 && cnt.second > 0) {
            DialogHelper2.showPopupTip(fragmentView, 0, 0, fragmentView.getResources()
                    .getString(R.string.tg, cnt.first + cnt.second));
        } else if (cnt.first > 0) {
            DialogHelper2.showPopupTip(fragmentView, 0, 0, fragmentView.getResources().getString(cnt.first > 1 ? R.string.tl : R.string.tj, cnt.first));
        } else if (cnt.second > 0) {
            DialogHelper2.showPopupTip(fragmentView, 0, 0, fragmentView.getResources().getString(cnt.second > 1 ? R.string.tq : R.string.tn, cnt.second));
        }
    }

    public static void loadListIcon(Context context, PlayListManager.PlayListBean listBean, ImageView imageView) {
        String coverPath = listBean.getCoverPath();
        // A cover path starting with "/" is loaded as a bitmap through ThumbnailRequestListener.
        // Any other value, including null, goes through a plain request whose placeholder depends
        // on firstIsLong.
        boolean urlPath = coverPath != null && coverPath.startsWith("/");

        if (urlPath) {
            com.bumptech.glide.BitmapTypeRequest bitmapRequest = com.bumptech.glide.Glide.with(context).load(coverPath).asBitmap();
            bitmapRequest.centerCrop();
            bitmapRequest.decoder(new ThumbnailRequestListener(coverPath, context, 0L));
            bitmapRequest.placeholder(R.drawable.he);
            bitmapRequest.into(imageView);
        } else {
            com.bumptech.glide.DrawableTypeRequest rb = com.bumptech.glide.Glide.with(context).load(coverPath);
            rb.centerCrop();
            rb.placeholder(listBean.firstIsLong ? R.drawable.h9 : R.drawable.hb);
            rb.into(imageView);
        }
    }

    public static boolean isLargeOrMidi(MediaFileInfo v) {
        if (v == null) return false;
        // dateAdded holds the byte size, so the limit is strictly above 51200 bytes; only the
        // exact "mid" extension passes the second test.
        return v.dateAdded > 50 * 1024 || getExtension(v.getFilePath()).toLowerCase().equals("mid");
    }
}
