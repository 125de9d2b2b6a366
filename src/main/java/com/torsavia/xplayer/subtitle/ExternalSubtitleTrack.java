package com.torsavia.xplayer.subtitle;

/**
 * A subtitle file added to the player (XVideoView.addSubtitle), which renders it as a stream of
 * its own; trackId is the index addSubtitle returned.
 */
public class ExternalSubtitleTrack extends InternalSubtitleTrack {

    /**
     * streamIndex (the stream asked for within the file) is not kept: addSubtitle took the file
     * as a whole.
     */
    public ExternalSubtitleTrack(String name, boolean selected, int streamIndex, int trackId) {
        super(name, selected, trackId);
    }

    @Override
    public boolean isExternal() {
        return true;
    }
}
