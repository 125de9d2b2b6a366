// Stand-in for com.google.android.gms.cast.MediaStatus (play-services-cast, not served): one
// snapshot of the receiver's state, made by LocalReceiver.
package com.google.android.gms.cast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MediaStatus {
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSED = 3;
    public static final int PLAYER_STATE_BUFFERING = 4;
    public static final int IDLE_REASON_NONE = 0;
    public static final int IDLE_REASON_ERROR = 4;

    final int playerState;
    final int idleReason;
    final int currentItemId;
    final List<MediaQueueItem> queueItems;

    MediaStatus(int playerState, int idleReason, int currentItemId, MediaQueueItem[] items) {
        this.playerState = playerState;
        this.idleReason = idleReason;
        this.currentItemId = currentItemId;
        this.queueItems = Collections.unmodifiableList(Arrays.asList(items));
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getIdleReason() {
        return idleReason;
    }

    public int getCurrentItemId() {
        return currentItemId;
    }

    public List<MediaQueueItem> getQueueItems() {
        return queueItems;
    }

    public int getQueueItemCount() {
        return queueItems.size();
    }

    public MediaQueueItem getQueueItemById(int itemId) {
        for (MediaQueueItem item : queueItems) {
            if (item.getItemId() == itemId) {
                return item;
            }
        }
        return null;
    }

    MediaStatus with(int state, int reason, int itemId) {
        return new MediaStatus(state, reason, itemId, queueItems.toArray(new MediaQueueItem[0]));
    }
}
