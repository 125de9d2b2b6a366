package com.torsavia.inplayer;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torsavia.inplayer.misc.IMediaDataSource;
import com.torsavia.inplayer.misc.ITrackInfo;

import java.io.IOException;
import java.util.Map;

/**
 * The player interface shared by InMediaPlayer, MediaPlayerEngine and the wrappers. Track types
 * follow ITrackInfo: 1 video, 2 audio, 3 timed text, 4 subtitle.
 */
public interface MediaPlayerBase {
    void setDataSource(Context context, Uri uri) throws IOException;

    void setDataSource(String path) throws IOException;

    void setDataSourceWithHeaders(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setDataProvider(IMediaDataSource source) throws IOException;

    void prepareAsync();

    void start();

    void pause();

    void stop();

    void reset();

    void release();

    void seekTo(long ms);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    int getVideoWidth();

    int getVideoHeight();

    int getRotation();

    int getAudioSessionId();

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder holder);

    void setAudioStreamType(int streamType);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setVolume(float leftVolume, float rightVolume);

    ITrackInfo[] getTrackInfo();

    default ITrackInfo[] getTracks() {
        return getTrackInfo();
    }

    /**
     * The selected track of the player's main kind (audio for InMediaPlayer).
     */
    int getSelectedTrack();

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    interface OnPreparedListener {
        void onPrepared(MediaPlayerBase mp);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayerBase mp);
    }

    interface OnErrorListener {
        boolean onError(MediaPlayerBase mp, int what, int extra);
    }

    /**
     * what: the platform's info codes (3 first video frame, 701/702 buffering start/end) and, from
     * XVideoView, its state as 299 error, 300 idle, 301 preparing, 302 prepared, 303 playing,
     * 304 paused, 305 completed.
     */
    interface OnInfoListener {
        boolean onInfo(MediaPlayerBase mp, int what, int extra);
    }

    interface OnTimedTextListener {
        void onTimedText(MediaPlayerBase mp, TimedText text);
    }

    /**
     * key is the path of the media the frame belongs to.
     */
    interface OnVideoFrameRenderedListener {
        void onVideoFrameRendered(String key);
    }

    // The other spelling of the same listeners.
    interface PreparedListener extends OnPreparedListener {}

    interface CompletionListener extends OnCompletionListener {}

    interface ErrorListener extends OnErrorListener {}

    interface InfoListener extends OnInfoListener {}

    /**
     * Told when playback reached its end; registered with addListener on InMediaPlayer and
     * MediaPlayerEngine, which call it after the completion listener.
     */
    interface StateListener extends OnCompletionListener {
        void onPlaybackFinished(MediaPlayerBase mp);

        @Override
        default void onCompletion(MediaPlayerBase mp) {
            onPlaybackFinished(mp);
        }
    }
}
