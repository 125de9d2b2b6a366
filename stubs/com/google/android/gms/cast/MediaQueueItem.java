// Stand-in for com.google.android.gms.cast.MediaQueueItem (play-services-cast, not served): one
// queue entry; its item id is given by the receiver when the queue is loaded (0 before).
package com.google.android.gms.cast;

public class MediaQueueItem {
    private final MediaInfo media;
    private final boolean autoplay;
    private final double preloadTime;
    private final int itemId;

    MediaQueueItem(MediaInfo media, boolean autoplay, double preloadTime, int itemId) {
        this.media = media;
        this.autoplay = autoplay;
        this.preloadTime = preloadTime;
        this.itemId = itemId;
    }

    public MediaInfo getMedia() {
        return media;
    }

    public int getItemId() {
        return itemId;
    }

    boolean getAutoplay() {
        return autoplay;
    }

    MediaQueueItem withItemId(int id) {
        return new MediaQueueItem(media, autoplay, preloadTime, id);
    }

    public static class Builder {
        private final MediaInfo media;
        private boolean autoplay = true;
        private double preloadTime;

        public Builder(MediaInfo media) {
            this.media = media;
        }

        public Builder setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
            return this;
        }

        public Builder setPreloadTime(double seconds) {
            this.preloadTime = seconds;
            return this;
        }

        public MediaQueueItem build() {
            return new MediaQueueItem(media, autoplay, preloadTime, 0);
        }
    }
}
