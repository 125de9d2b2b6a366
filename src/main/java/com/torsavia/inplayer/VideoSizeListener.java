package com.torsavia.inplayer;

/**
 * Told by a render view when its measured size changes.
 */
public interface VideoSizeListener {
    void onViewSizeChanged(int width, int height);
}
