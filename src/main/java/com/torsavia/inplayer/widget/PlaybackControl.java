package com.torsavia.inplayer.widget;

/**
 * An interface for playback controllers.
 */
public interface PlaybackControl {

    void resume(int flags);

    boolean pauseIfPlaying();
}
