/*
 * Watches the video media store, both internal and external, and reports changed URIs in batches.
 * Each change not caused by this observer adds its URI to a shared set and restarts a delayed
 * message. When the delay passes with no new change, the handler gives the whole set to the
 * listener and then clears it. The observer callbacks and the handler both run on the main looper,
 * so the set is only touched from that thread.
 */
package unnamed;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

public class MediaChangeObserver {
    private Context context;
    private MediaChangeListener listener;
    private ContentObserver observer;
    private Handler handler;
    private Set<Uri> pendingUris;

    public MediaChangeObserver(Context context, MediaChangeListener listener, int delay) {
        this.context = context;
        this.listener = listener;
        pendingUris = new HashSet<>();
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 801) {
                    MediaChangeObserver.this.listener.onMediaChanged(pendingUris);
                    // Cleared after the callback returns, so a listener that keeps the set must
                    // copy it first.
                    pendingUris.clear();
                }
            }
        };
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                if (!selfChange) {
                    // Collect changed URIs and notify once no further change arrives within the delay.
                    pendingUris.add(uri);
                    // Removing the pending message first makes the delay a debounce. With a 500 ms
                    // delay, three changes 100 ms apart produce one callback 500 ms after the last
                    // change.
                    MediaChangeObserver.this.handler.removeMessages(801);
                    MediaChangeObserver.this.handler.sendEmptyMessageDelayed(801, delay);
                }
            }
        };
    }

    /**
     * Also drops a pending batch message; URIs already collected stay in the set.
     */
    public void unregister() {
        context.getContentResolver().unregisterContentObserver(observer);
        handler.removeMessages(801);
    }

    public void register() {
        // Passing true also reports changes to descendant URIs of each media URI.
        context.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
        context.getContentResolver().registerContentObserver(MediaStore.Video.Media.INTERNAL_CONTENT_URI, true, observer);
    }

    public interface MediaChangeListener {
        void onMediaChanged(@NonNull Set<Uri> updateUris);
    }
}
