/*
 * Adapts Android's MediaPlayer to the AbstractMediaPlayer contract: callers drive playback through
 * the base type, and this class forwards each call to one wrapped MediaPlayer. The constructor
 * registers the engine for the MediaPlayer's completion, error and prepared callbacks, and those
 * callbacks feed the superclass notify methods. Completion is also passed on to the listeners kept
 * in this class. A prepared flag is set in the prepared callback and cleared by reset and release,
 * and position and duration reads depend on it. Calls follow MediaPlayer's own order: set a data
 * source, call prepareAsync, wait for prepared, then start, pause, seek or stop; release drops the
 * MediaPlayer.
 */
package com.torsavia.xplayer.service;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torsavia.inplayer.AbstractMediaPlayer;
import com.torsavia.inplayer.MediaPlayerBase;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Map;

public class MediaPlayerEngine extends AbstractMediaPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * The wrapped player is created in the constructor and nulled by release; setSpeed,
     * getAudioSessionId and isPlaying check it for null and return early.
     */
    private MediaPlayer player;
    private boolean prepared;
    /**
     * These extra completion listeners are kept apart from the superclass ones and run in list
     * order; addListener refuses duplicates.
     */
    private LinkedList<MediaPlayerBase.OnCompletionListener> listeners = new LinkedList<>();


    public MediaPlayerEngine() {
        super();

        if (player == null) {
            player = new MediaPlayer();
        }
        // Registering all three callbacks here, before any data source is set, means no prepared,
        // completion or error event from the first playback is missed.
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // This flag gates getCurrentPosition and getDuration, which report 0 until this
                // callback fires. release and reset clear it again.
                prepared = true;
                notifyPrepared();
            }
        });
    }

    @Override
    protected void notifyCompleted() {
        super.notifyCompleted();
        // The loop runs over a copy, so a listener may add or remove listeners, itself included,
        // during its callback without a ConcurrentModificationException; superclass listeners run
        // first.
        for (MediaPlayerBase.OnCompletionListener listener : new LinkedList<>(listeners)) {
            listener.onCompletion(this);
        }
    }

    public void addListener(MediaPlayerBase.OnCompletionListener listener, boolean swiftUp) {
        // The duplicate check uses equals, so registering the same listener again keeps its first
        // position, even when swiftUp is true.
        if (listeners.contains(listener)) return;
        // swiftUp puts the listener ahead of the ones already registered
        if (swiftUp) listeners.addFirst(listener);
        else listeners.add(listener);
    }

    public void removeListener(MediaPlayerBase.OnCompletionListener listener) {
        if (!listeners.contains(listener)) return;
        listeners.remove(listener);
    }

    public void setSpeed(float speed) {
        if (player == null) return;
        // PlaybackParams exist only from API 23; on older devices this call does nothing and
        // playback stays at normal speed.
        if (Build.VERSION.SDK_INT >= 23) {
            // The current params are reused so that settings other than speed are kept.
            PlaybackParams params = player.getPlaybackParams();
            if (params == null) params = new PlaybackParams();
            player.setPlaybackParams(params.setSpeed(speed));
        }
    }

    @Override
    public void reset() {
        player.reset();
        prepared = false;
    }


    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public com.torsavia.inplayer.misc.TrackInfo[] getTrackInfo() {
        return new com.torsavia.inplayer.misc.TrackInfo[0];
    }

    @Override
    public void setAudioStreamType(int audioStreamMusic) {
        player.setAudioStreamType(audioStreamMusic);
    }

    @Override
    public int getAudioSessionId() {
        if (player == null) return 0;
        return player.getAudioSessionId();
    }

    @Override
    public long getCurrentPosition() {
        if (!prepared) return 0;
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        if (!prepared) return 0;
        return player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        if (player == null) return false;
        return player.isPlaying();
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // A null holder becomes a null surface, which detaches video output from the player.
        Surface surface = holder == null ? null : holder.getSurface();
        player.setSurface(surface);
    }

    @Override
    public int getSelectedTrack() {
        return 0;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        notifyCompleted();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Unhandled errors end in a completion, as MediaPlayer does.
        return notifyError(what, extra);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(path);
    }


    @Override
    public void pause() throws IllegalStateException {
        player.pause();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        player.prepareAsync();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean b) {
        player.setScreenOnWhilePlaying(b);
    }

    @Override
    public void release() {
        player.release();
        // Nulling the reference and clearing prepared makes isPlaying report false and makes
        // position and duration report 0 afterwards.
        player = null;
        prepared = false;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        // This overload passes null headers, so both Uri overloads reach MediaPlayer through one
        // path.
        setDataSourceWithHeaders(context, uri, null);
    }

    @Override
    public void start() throws IllegalStateException {
        player.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        player.stop();
    }

    @Override
    public void setDataSourceWithHeaders(Context context, Uri uri, Map<String, String> headers) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        player.setDataSource(context, uri, headers);
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }


    @Override
    public void seekTo(long l) throws IllegalStateException {
        // MediaPlayer.seekTo takes int milliseconds, so the long is narrowed and only positions up
        // to 2147483647 ms keep their value.
        player.seekTo((int)l);
    }
}
