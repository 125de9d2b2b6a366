package com.torsavia.inplayer.widget;

/**
 * An interface for playback controllers.
 */
public interface PlaybackControl {

    void seekTo(int pos);

    boolean isPlaying();
}
