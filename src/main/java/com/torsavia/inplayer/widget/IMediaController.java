package com.torsavia.inplayer.widget;

/**
 * A media control bar that can be shown and hidden.
 */
public interface IMediaController {
    void show();

    void hide();

    boolean isShowing();
}
