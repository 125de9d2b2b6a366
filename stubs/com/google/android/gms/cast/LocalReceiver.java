// Stand-in for the Cast receiver device (a TV running the receiver app), which can't be had
// here. It does what a TV does with a load: requests the media URL it is given over HTTP (off
// the main thread) and reports its state; activating a track makes it request that track's URL.
// Status changes are made and reported on the main thread. fetched() tells what it received.
package com.google.android.gms.cast;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LocalReceiver {
    /** Told on the main thread; RemoteMediaClient passes it on to its listeners. */
    public interface Events {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();
    }

    /** Receives the outcome of one request: a status code, 0 for success. */
    public interface Done {
        void done(int statusCode);
    }

    /** The code the real framework reports for a failed request. */
    public static final int FAILED = 2100;

    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cast-receiver");
        thread.setDaemon(true);
        return thread;
    });
    private static volatile LocalReceiver latest;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Events events;
    private final Map<String, Long> fetched = new LinkedHashMap<>();
    private MediaStatus status;
    private int nextItemId = 1;
    private int generation;

    public LocalReceiver(Events events) {
        this.events = events;
        latest = this;
    }

    /** The receiver of the most recent session. */
    public static LocalReceiver latest() {
        return latest;
    }

    /** URL to byte count of every body this receiver has fetched, in order. */
    public synchronized Map<String, Long> fetched() {
        return new LinkedHashMap<>(fetched);
    }

    public MediaStatus getStatus() {
        return status;
    }

    public MediaInfo getCurrentMedia() {
        MediaQueueItem item = status == null ? null : status.getQueueItemById(status.currentItemId);
        return item == null ? null : item.getMedia();
    }

    public void load(MediaQueueItem[] items, int startIndex, Done done) {
        MediaQueueItem[] queue = new MediaQueueItem[items.length];
        for (int i = 0; i < items.length; i++) {
            queue[i] = items[i].withItemId(nextItemId++);
        }
        status = new MediaStatus(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.IDLE_REASON_NONE,
                queue[startIndex].getItemId(), queue);
        events.onQueueStatusUpdated();
        playCurrent(done);
    }

    public void jumpTo(int itemId, Done done) {
        if (status == null || status.getQueueItemById(itemId) == null) {
            done.done(FAILED);
            return;
        }
        status = status.with(MediaStatus.PLAYER_STATE_BUFFERING, MediaStatus.IDLE_REASON_NONE, itemId);
        playCurrent(done);
    }

    /** Fetches the text tracks with these ids from the current media. */
    public void activateTracks(long[] trackIds, Done done) {
        MediaInfo media = getCurrentMedia();
        List<String> urls = new ArrayList<>();
        if (media != null) {
            for (MediaTrack track : media.getMediaTracks()) {
                for (long id : trackIds) {
                    if (track.getId() == id) {
                        urls.add(track.getContentId());
                    }
                }
            }
        }
        if (urls.size() < trackIds.length) {
            done.done(FAILED);
            return;
        }
        int request = generation;
        NETWORK.execute(() -> {
            boolean ok = true;
            for (String url : urls) {
                ok &= fetch(url);
            }
            final boolean success = ok;
            main.post(() -> {
                if (request == generation) {
                    events.onStatusUpdated();
                }
                done.done(success ? 0 : FAILED);
            });
        });
    }

    private void playCurrent(Done done) {
        final int request = ++generation;
        final MediaQueueItem item = status.getQueueItemById(status.currentItemId);
        events.onMetadataUpdated();
        events.onStatusUpdated();
        NETWORK.execute(() -> {
            boolean ok = fetch(item.getMedia().getContentId());
            main.post(() -> {
                if (request != generation) {
                    done.done(FAILED);
                    return;
                }
                status = ok
                        ? status.with(item.getAutoplay() ? MediaStatus.PLAYER_STATE_PLAYING
                                : MediaStatus.PLAYER_STATE_PAUSED, MediaStatus.IDLE_REASON_NONE, item.getItemId())
                        : status.with(MediaStatus.PLAYER_STATE_IDLE, MediaStatus.IDLE_REASON_ERROR, item.getItemId());
                events.onStatusUpdated();
                done.done(ok ? 0 : FAILED);
            });
        });
    }

    /** Runs on the network thread: GET the URL and read its whole body. */
    private boolean fetch(String url) {
        HttpURLConnection connection = null;
        try {
            // As a TV's browser does with the address it is given, characters a URL can't carry
            // (spaces, non-ASCII letters in file names) are escaped.
            URL given = new URL(url);
            connection = (HttpURLConnection) new URI(given.getProtocol(), given.getAuthority(), given.getPath(),
                    given.getQuery(), null).toURL().openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() >= 400) {
                return false;
            }
            long count = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream()) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    count += n;
                }
            }
            synchronized (this) {
                fetched.put(url, count);
            }
            return true;
        } catch (IOException | URISyntaxException | RuntimeException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
