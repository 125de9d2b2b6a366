package com.torsavia.xplayer.subtitle;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A subtitle file read by the app: parses SubRip (.srt) and WebVTT (.vtt) files into cues and
 * hands out the cues shown at a playback position. Other subtitle files (.ass, .ssa) go to the
 * player's own renderer.
 */
public class SubtitleManager extends SubtitleTrack {

    /**
     * Subtitle files the player takes, in the order findSubtitle prefers them.
     */
    private static final List<String> FORMATS = Arrays.asList("srt", "vtt", "ass", "ssa");
    private static final List<String> PARSABLE = Arrays.asList("srt", "vtt");

    /**
     * A timing line, "00:00:01,000 --> 00:00:04,000" (SubRip) or "00:01.000 --> 00:04.000 ..."
     * (WebVTT: hours optional, a dot before the milliseconds, cue settings after).
     */
    private static final String TIME = "(?:(\\d+):)?(\\d{1,2}):(\\d{1,2})[,.](\\d{1,3})";
    private static final Pattern TIMING = Pattern.compile(TIME + "\\s*-->\\s*" + TIME);

    private static final ExecutorService PARSER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final List<Cue> cues;
    /**
     * The longest cue, which bounds how far back a lookup has to look for cues still showing.
     */
    private final long longestCue;
    private long timeOffset;
    /**
     * Index of the first cue that starts after the time of the last lookup.
     */
    private int next;
    private long lastTime;

    /**
     * A parsed text file holds one stream, so streamIndex (the stream asked for) picks nothing.
     */
    public SubtitleManager(SubtitleListWrapper list, boolean enabled, int streamIndex) {
        super(list.filePath, enabled);
        this.cues = list.cues;
        long longest = 0;
        for (Cue cue : cues) {
            longest = Math.max(longest, cue.end - cue.start);
        }
        this.longestCue = longest;
    }

    public static boolean isSupportedFormat(String extension) {
        return extension != null && FORMATS.contains(extension.toLowerCase(Locale.ENGLISH));
    }

    /**
     * True for the files this class parses; the others are left to the player.
     */
    public static boolean isParsable(String path) {
        return PARSABLE.contains(extensionOf(path));
    }

    /**
     * A subtitle file beside the video named like it or like its title, e.g. "clip.srt" for
     * "/sdcard/Movies/clip.mp4" (any case). Null when there is none.
     */
    public static String findSubtitle(String videoPath, String title) {
        if (videoPath == null) {
            return null;
        }
        File video = new File(videoPath);
        File dir = video.getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return null;
        }
        for (String format : FORMATS) {
            for (String name : new String[]{baseName(video.getName()), baseName(title)}) {
                if (name == null) {
                    continue;
                }
                for (File file : files) {
                    if (file.isFile() && file.getName().equalsIgnoreCase(name + '.' + format)) {
                        return file.getPath();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Parses the file on a worker thread and reports on the main thread: onParsed with its cues,
     * or onFailed(path) when it can't be read or holds no cue.
     */
    public static void parseAsync(final String path, @NonNull final ParseCallback callback) {
        PARSER.execute(new Runnable() {
            @Override
            public void run() {
                List<Cue> cues = null;
                if (path != null) {
                    try {
                        cues = parse(new File(path));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final SubtitleListWrapper result = cues == null || cues.isEmpty()
                        ? null : new SubtitleListWrapper(path, cues);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onFailed(path);
                        } else {
                            callback.onParsed(result);
                        }
                    }
                });
            }
        });
    }

    static List<Cue> parse(File file) throws IOException {
        String[] lines = readText(file).split("\r\n|\r|\n");
        List<Cue> cues = new ArrayList<>();
        for (int i = 0; i < lines.length; i++) {
            Matcher timing = TIMING.matcher(lines[i]);
            if (!timing.find()) {
                continue;
            }
            long start = toMillis(timing, 1);
            long end = toMillis(timing, 5);
            // The text runs to the next blank line (or the next timing line when the blank is
            // missing); its lines are joined as HTML line breaks.
            StringBuilder text = new StringBuilder();
            int j = i + 1;
            while (j < lines.length && !lines[j].trim().isEmpty() && !TIMING.matcher(lines[j]).find()) {
                if (text.length() > 0) {
                    text.append("<br/>");
                }
                text.append(lines[j].trim());
                j++;
            }
            i = j - 1;
            if (end > start && text.length() > 0) {
                cues.add(new Cue(start, end, text.toString()));
            }
        }
        Collections.sort(cues, new Comparator<Cue>() {
            @Override
            public int compare(Cue a, Cue b) {
                return Long.compare(a.start, b.start);
            }
        });
        return cues;
    }

    /**
     * UTF-8, or UTF-16 when the file starts with its byte order mark.
     */
    private static String readText(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        byte[] data = out.toByteArray();
        Charset charset = StandardCharsets.UTF_8;
        int skip = 0;
        if (data.length >= 3 && (data[0] & 0xff) == 0xEF && (data[1] & 0xff) == 0xBB && (data[2] & 0xff) == 0xBF) {
            skip = 3;
        } else if (data.length >= 2 && (data[0] & 0xff) == 0xFF && (data[1] & 0xff) == 0xFE) {
            charset = StandardCharsets.UTF_16LE;
            skip = 2;
        } else if (data.length >= 2 && (data[0] & 0xff) == 0xFE && (data[1] & 0xff) == 0xFF) {
            charset = StandardCharsets.UTF_16BE;
            skip = 2;
        }
        return new String(data, skip, data.length - skip, charset);
    }

    /**
     * The time in groups first..first+3 (hours, minutes, seconds, fraction), e.g. "01:02:03,5"
     * gives 3723500.
     */
    private static long toMillis(Matcher m, int first) {
        long hours = m.group(first) == null ? 0 : Long.parseLong(m.group(first));
        long minutes = Long.parseLong(m.group(first + 1));
        long seconds = Long.parseLong(m.group(first + 2));
        String fraction = (m.group(first + 3) + "00").substring(0, 3);
        return ((hours * 60 + minutes) * 60 + seconds) * 1000 + Long.parseLong(fraction);
    }

    private static String extensionOf(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ENGLISH);
    }

    private static String baseName(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    @Override
    public boolean isLoaded() {
        return true;
    }

    @Override
    public boolean isTextSubtitle() {
        return true;
    }

    @Override
    public boolean isEmbedded() {
        return false;
    }

    @Override
    public boolean isInternal() {
        return false;
    }

    @Override
    public boolean isExternal() {
        return false;
    }

    /**
     * Shifts the whole file by offsetMs on top of the delay.
     */
    public void setTimeOffset(long offsetMs) {
        timeOffset = offsetMs;
    }

    /**
     * Moves the lookup to a new position after the playback jumped.
     */
    public void seekTo(long positionMs) {
        lastTime = positionMs + getDelay() + timeOffset;
        next = firstStartingAfter(lastTime);
    }

    private int firstStartingAfter(long time) {
        int low = 0, high = cues.size();
        while (low < high) {
            int mid = (low + high) >>> 1;
            if (cues.get(mid).start <= time) {
                low = mid + 1;
            } else {
                high = mid;
            }
        }
        return low;
    }

    /**
     * The cues showing at positionMs (shifted by the delay and offset), in the order they start;
     * empty when none. Lookups follow the playback forward from the last one.
     */
    public List<Cue> getCues(int positionMs) {
        long time = positionMs + getDelay() + timeOffset;
        if (time < lastTime) {
            next = firstStartingAfter(time);
        } else {
            while (next < cues.size() && cues.get(next).start <= time) {
                next++;
            }
        }
        lastTime = time;
        List<Cue> showing = new ArrayList<>(2);
        for (int i = next - 1; i >= 0 && cues.get(i).start >= time - longestCue; i--) {
            if (cues.get(i).end > time) {
                showing.add(0, cues.get(i));
            }
        }
        return showing;
    }

    public static class Cue {
        public final long start;
        public final long end;
        /**
         * HTML: the file's own tags (&lt;i&gt;, &lt;font&gt; …) with &lt;br/&gt; between lines.
         */
        public final String text;

        Cue(long start, long end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }
    }

    public static class SubtitleListWrapper {
        public final String filePath;
        final List<Cue> cues;

        SubtitleListWrapper(String filePath, List<Cue> cues) {
            this.filePath = filePath;
            this.cues = cues;
        }
    }

    public interface ParseCallback {
        void onFailed(String path);

        void onParsed(@NonNull SubtitleListWrapper list);
    }
}
