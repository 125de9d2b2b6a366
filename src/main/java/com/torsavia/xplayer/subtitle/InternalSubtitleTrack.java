package com.torsavia.xplayer.subtitle;

import com.torsavia.inplayer.widget.XVideoView;

/**
 * A subtitle the player renders as one of its streams: turning it on or off selects or deselects
 * that stream.
 */
public class InternalSubtitleTrack extends SubtitleTrack {
    /**
     * The stream's index in the player's track list.
     */
    private final int trackId;

    InternalSubtitleTrack(String path, boolean enabled, int trackId) {
        super(path, enabled);
        this.trackId = trackId;
    }

    /**
     * Applies the on/off state to the video view's stream.
     */
    public void attach(XVideoView videoView) {
        if (isEnabled()) {
            videoView.selectTrack(trackId);
        } else {
            videoView.deselectTrack(trackId);
        }
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public boolean isTextSubtitle() {
        return false;
    }

    @Override
    public boolean isEmbedded() {
        return true;
    }

    @Override
    public boolean isInternal() {
        return true;
    }

    @Override
    public boolean isExternal() {
        return false;
    }
}
