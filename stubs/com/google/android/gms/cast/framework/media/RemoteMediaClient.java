// Stand-in for com.google.android.gms.cast.framework.media.RemoteMediaClient (play-services-cast-
// framework, not served): the sender's handle on the receiver's media player. Requests go to the
// session's LocalReceiver; its state changes reach the listeners on the main thread.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.LocalReceiver;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class RemoteMediaClient {
    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public interface MediaChannelResult extends Result {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final LocalReceiver receiver = new LocalReceiver(new LocalReceiver.Events() {
        @Override
        public void onStatusUpdated() {
            for (Listener listener : listeners) listener.onStatusUpdated();
        }

        @Override
        public void onMetadataUpdated() {
            for (Listener listener : listeners) listener.onMetadataUpdated();
        }

        @Override
        public void onQueueStatusUpdated() {
            for (Listener listener : listeners) listener.onQueueStatusUpdated();
        }
    });

    public void addListener(Listener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public PendingResult<MediaChannelResult> load(MediaInfo info, boolean autoplay, long playPosition) {
        MediaQueueItem item = new MediaQueueItem.Builder(info).setAutoplay(autoplay).build();
        return queueLoad(new MediaQueueItem[]{item}, 0, 0, playPosition, null);
    }

    public PendingResult<MediaChannelResult> queueLoad(MediaQueueItem[] items, int startIndex, int repeatMode,
                                                       long playPosition, JSONObject customData) {
        if (items == null || items.length == 0 || startIndex < 0 || startIndex >= items.length) {
            throw new IllegalArgumentException("items and startIndex must name a queue item");
        }
        Pending pending = sending();
        receiver.load(items, startIndex, pending);
        return pending;
    }

    public PendingResult<MediaChannelResult> queueJumpToItem(int itemId, JSONObject customData) {
        Pending pending = sending();
        receiver.jumpTo(itemId, pending);
        return pending;
    }

    public PendingResult<MediaChannelResult> setActiveMediaTracks(long[] trackIds) {
        Pending pending = sending();
        receiver.activateTracks(trackIds, pending);
        return pending;
    }

    public MediaStatus getMediaStatus() {
        return receiver.getStatus();
    }

    public MediaInfo getMediaInfo() {
        return receiver.getCurrentMedia();
    }

    public int getPlayerState() {
        MediaStatus status = receiver.getStatus();
        return status == null ? MediaStatus.PLAYER_STATE_IDLE : status.getPlayerState();
    }

    public int getIdleReason() {
        MediaStatus status = receiver.getStatus();
        return status == null ? MediaStatus.IDLE_REASON_NONE : status.getIdleReason();
    }

    /** The stand-in receiver plays no ads. */
    public boolean isPlayingAd() {
        return false;
    }

    private Pending sending() {
        for (Listener listener : listeners) listener.onSendingRemoteMediaRequest();
        return new Pending();
    }

    private static final class Pending extends PendingResult<MediaChannelResult> implements LocalReceiver.Done {
        private MediaChannelResult result;
        private ResultCallback<? super MediaChannelResult> callback;

        @Override
        public void setResultCallback(ResultCallback<? super MediaChannelResult> callback) {
            this.callback = callback;
            if (result != null) {
                callback.onResult(result);
            }
        }

        @Override
        public void done(int statusCode) {
            final Status status = new Status(statusCode);
            result = () -> status;
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }
}
