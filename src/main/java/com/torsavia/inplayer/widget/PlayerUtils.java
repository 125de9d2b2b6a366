/*
 * Static helpers that reach an InMediaPlayer behind a MediaPlayerBase, either directly or one
 * level inside a MediaPlayerWrapper, and forward parameter reads and writes to it. When no such
 * player is found, the setters do nothing and the getter returns -1.
 */
package com.torsavia.inplayer.widget;

import com.torsavia.inplayer.InMediaPlayer;
import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.inplayer.MediaPlayerWrapper;

public class PlayerUtils {

    public static void setPlayerParameter(MediaPlayerBase mediaPlayer, int delayMS) {
        InMediaPlayer ijkMediaPlayer = resolvePlayer(mediaPlayer);
        if (ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.setPlayerParameter(delayMS);
    }


    /**
     * Returns null for a null player, for any other player type, and for a wrapper whose wrapped
     * player is not an InMediaPlayer; nested wrappers are not unwrapped further.
     */
    public static InMediaPlayer resolvePlayer(MediaPlayerBase mediaPlayer) {
        if (mediaPlayer == null)
            return null;
        InMediaPlayer ijkMediaPlayer = null;
        if (mediaPlayer instanceof InMediaPlayer)
            ijkMediaPlayer = (InMediaPlayer) mediaPlayer;
        else if ((mediaPlayer instanceof MediaPlayerWrapper)) {
            MediaPlayerWrapper mediaPlayerProxy = ((MediaPlayerWrapper) mediaPlayer);
            if (mediaPlayerProxy.getWrappedPlayer() instanceof InMediaPlayer)
                ijkMediaPlayer = (InMediaPlayer) mediaPlayerProxy.getWrappedPlayer();
        }
        return ijkMediaPlayer;
    }

    public static int getPlayerParameter(MediaPlayerBase mediaPlayer, int sampleNumber) {
        InMediaPlayer ijkMediaPlayer = resolvePlayer(mediaPlayer);
        // -1 signals that no InMediaPlayer was found.
        if (ijkMediaPlayer == null)
            return -1;
        return ijkMediaPlayer.getPlayerParameter(sampleNumber);
    }

    public static void setPlayerParameterAlt(MediaPlayerBase mediaPlayer, int subtitleRefreshRate) {
        InMediaPlayer ijkMediaPlayer = resolvePlayer(mediaPlayer);
        if (ijkMediaPlayer == null)
            return;
        ijkMediaPlayer.setPlayerParameterAlt(subtitleRefreshRate);
    }
}
