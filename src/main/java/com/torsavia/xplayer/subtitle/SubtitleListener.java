package com.torsavia.xplayer.subtitle;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.torsavia.inplayer.widget.PlaybackControl;
import com.torsavia.xplayer.subtitle.SubtitleSearcher.SearchQuery;
import com.torsavia.xplayer.subtitle.SubtitleSearcher.SubtitleInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

import video.player.videoplayes.R;

/**
 * The online subtitle search screen: a dialog with the query (the video's title, editable) and the
 * subtitles found in the device's language and English. Choosing one downloads it beside the video,
 * under the video's name, so SubtitleManager.findSubtitle finds it on the next start. Playback is
 * paused while the dialog is open.
 */
public class SubtitleListener implements DialogInterface.OnDismissListener {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * "bibliographic/terminology" pairs of ISO 639-2 codes that differ.
     */
    private static final String BIBLIOGRAPHIC = "alb/sqi arm/hye baq/eus bur/mya chi/zho cze/ces "
            + "dut/nld fre/fra geo/kat ger/deu gre/ell ice/isl mac/mkd mao/mri may/msa per/fas "
            + "rum/ron slo/slk tib/bod wel/cym ";

    private final Activity activity;
    private AlertDialog dialog;
    private View progress;
    private ListView resultList;
    private SubtitleSearcher searcher;
    private Callback callback;
    private PlaybackControl playback;
    private boolean resumeOnDismiss;
    private String videoPath, saveName;

    public SubtitleListener(Activity activity) {
        this.activity = activity;
    }

    public void search(String title, String videoPath, String name, Callback callback, PlaybackControl playback) {
        dismiss();
        this.videoPath = videoPath;
        // Saved under the name findSubtitle looks for first: the video file's, else the given one.
        File video = videoPath == null ? null : new File(videoPath);
        this.saveName = baseName(video != null && video.isFile() ? video.getName() : name);
        this.callback = callback;
        this.playback = playback;
        // A dialog dismissed just now may not have reported yet; its pause is kept.
        resumeOnDismiss = playback.pauseIfPlaying() || resumeOnDismiss;

        View view = LayoutInflater.from(activity).inflate(R.layout.subtitle_search, null);
        final EditText queryInput = view.findViewById(R.id.subtitle_search_query);
        progress = view.findViewById(R.id.subtitle_search_progress);
        resultList = view.findViewById(R.id.subtitle_search_results);
        queryInput.setText(baseName(title));
        view.findViewById(R.id.subtitle_search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runSearch(queryInput.getText().toString().trim());
            }
        });
        dialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.subtitle_search_title)
                .setView(view)
                .setOnDismissListener(this)
                .show();
        runSearch(queryInput.getText().toString().trim());
    }

    private void runSearch(final String text) {
        cancelSearch();
        final SubtitleSearcher running = new SubtitleSearcher(activity.getPackageName(), new AtomicBoolean());
        searcher = running;
        progress.setVisibility(View.VISIBLE);
        resultList.setAdapter(null);
        final String path = videoPath;
        final String name = saveName;
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                SearchQuery query = new SearchQuery(languages());
                if (!text.isEmpty()) {
                    query.setQuery(text);
                }
                File video = path == null ? null : new File(path);
                if (video != null && video.isFile()) {
                    try {
                        query.setMovieInfo(movieHash(video), String.valueOf(video.length()));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                final List<SubtitleInfo> found = running.search(query, name);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (running == searcher) {
                            searcher = null;
                            showResults(found);
                        }
                    }
                });
            }
        });
    }

    private void showResults(final List<SubtitleInfo> found) {
        if (callback == null) {
            return;
        }
        progress.setVisibility(View.GONE);
        if (found == null) {
            callback.onFailed();
            return;
        }
        if (found.isEmpty()) {
            callback.onNotFound();
            return;
        }
        List<String> rows = new ArrayList<>(found.size());
        for (SubtitleInfo info : found) {
            rows.add(info.name + "\n" + info.language);
        }
        resultList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                download(found.get(position));
            }
        });
    }

    private void download(final SubtitleInfo info) {
        progress.setVisibility(View.VISIBLE);
        final String path = videoPath;
        final File dir = saveDirectory(path);
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, info.fileName);
                boolean saved = fetch(info.downloadUrl, file);
                final String subtitlePath = saved ? file.getPath() : null;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        progress.setVisibility(View.GONE);
                        if (subtitlePath == null) {
                            callback.onFailed();
                        } else {
                            callback.onFound(subtitlePath, path);
                        }
                    }
                });
            }
        });
    }

    /**
     * The video's folder when it can be written, else the app's own subtitle folder.
     */
    private File saveDirectory(String videoPath) {
        File parent = videoPath == null ? null : new File(videoPath).getParentFile();
        if (parent != null && parent.isDirectory() && parent.canWrite()) {
            return parent;
        }
        File dir = activity.getExternalFilesDir("Subtitles");
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "Subtitles");
        }
        dir.mkdirs();
        return dir;
    }

    /**
     * Downloads url into file, unpacking it when it comes gzip-compressed (as OpenSubtitles sends
     * them).
     */
    private boolean fetch(String url, File file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            PushbackInputStream raw = new PushbackInputStream(connection.getInputStream(), 2);
            byte[] magic = new byte[2];
            int n = raw.read(magic);
            if (n > 0) {
                raw.unread(magic, 0, n);
            }
            boolean gzip = n == 2 && (magic[0] & 0xff) == 0x1f && (magic[1] & 0xff) == 0x8b;
            try (InputStream in = gzip ? new GZIPInputStream(raw) : raw;
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * OpenSubtitles' 3-letter codes (ISO 639-2/B, where Java gives 639-2/T, e.g. "fre" for "fra"):
     * the device's language, then English.
     */
    private static String[] languages() {
        String language;
        try {
            language = Locale.getDefault().getISO3Language();
        } catch (MissingResourceException e) {
            language = "";
        }
        int t = BIBLIOGRAPHIC.indexOf('/' + language + ' ');
        if (t >= 0) {
            language = BIBLIOGRAPHIC.substring(t - 3, t);
        }
        if (language.isEmpty() || language.equals("eng")) {
            return new String[]{"eng"};
        }
        return new String[]{language, "eng"};
    }

    /**
     * OpenSubtitles' movie hash: the file size plus the 64-bit little-endian words of the first
     * and the last 64 KiB, as 16 hex digits.
     */
    static String movieHash(File file) throws IOException {
        long size = file.length();
        long chunk = Math.min(65536, size);
        long hash = size;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            hash += sumWords(in, 0, chunk);
            hash += sumWords(in, Math.max(0, size - 65536), chunk);
        }
        return String.format(Locale.ENGLISH, "%016x", hash);
    }

    private static long sumWords(RandomAccessFile in, long offset, long length) throws IOException {
        byte[] data = new byte[(int) length];
        in.seek(offset);
        in.readFully(data);
        long sum = 0;
        for (int i = 0; i + 8 <= data.length; i += 8) {
            long word = 0;
            for (int b = 7; b >= 0; b--) {
                word = (word << 8) | (data[i + b] & 0xff);
            }
            sum += word;
        }
        return sum;
    }

    /**
     * The name without its extension, e.g. "clip" for "clip.mp4".
     */
    private static String baseName(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private void cancelSearch() {
        if (searcher != null) {
            searcher.cancel();
            searcher = null;
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void release() {
        callback = null;
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dismissed) {
        // A dialog replaced by a newer search leaves the search and the pause to the new one.
        if (dismissed != dialog) {
            return;
        }
        dialog = null;
        cancelSearch();
        if (resumeOnDismiss && !activity.isFinishing()) {
            playback.resume(0);
        }
        resumeOnDismiss = false;
    }

    public interface Callback {
        void onFailed();

        void onNotFound();

        void onFound(String subtitlePath, String videoPath);
    }
}
