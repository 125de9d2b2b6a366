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
 * Passes every call on to another player. Listeners see the wrapper as their player.
 */
public class MediaPlayerWrapper implements MediaPlayerBase {
    protected final MediaPlayerBase wrapped;

    public MediaPlayerWrapper(MediaPlayerBase wrapped) {
        this.wrapped = wrapped;
    }

    public MediaPlayerBase getWrappedPlayer() {
        return wrapped;
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        wrapped.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        wrapped.setDataSource(path);
    }

    @Override
    public void setDataSourceWithHeaders(Context context, Uri uri, Map<String, String> headers) throws IOException {
        wrapped.setDataSourceWithHeaders(context, uri, headers);
    }

    @Override
    public void setDataProvider(IMediaDataSource source) throws IOException {
        wrapped.setDataProvider(source);
    }

    @Override
    public void prepareAsync() {
        wrapped.prepareAsync();
    }

    @Override
    public void start() {
        wrapped.start();
    }

    @Override
    public void pause() {
        wrapped.pause();
    }

    @Override
    public void stop() {
        wrapped.stop();
    }

    @Override
    public void reset() {
        wrapped.reset();
    }

    @Override
    public void release() {
        wrapped.release();
    }

    @Override
    public void seekTo(long ms) {
        wrapped.seekTo(ms);
    }

    @Override
    public boolean isPlaying() {
        return wrapped.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return wrapped.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return wrapped.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return wrapped.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return wrapped.getVideoHeight();
    }

    @Override
    public int getRotation() {
        return wrapped.getRotation();
    }

    @Override
    public int getAudioSessionId() {
        return wrapped.getAudioSessionId();
    }

    @Override
    public void setSurface(Surface surface) {
        wrapped.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        wrapped.setDisplay(holder);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        wrapped.setAudioStreamType(streamType);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        wrapped.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        wrapped.setVolume(leftVolume, rightVolume);
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return wrapped.getTrackInfo();
    }

    @Override
    public int getSelectedTrack() {
        return wrapped.getSelectedTrack();
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        wrapped.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        wrapped.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        wrapped.setOnErrorListener(listener == null ? null : (mp, what, extra) -> listener.onError(this, what, extra));
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        wrapped.setOnInfoListener(listener == null ? null : (mp, what, extra) -> listener.onInfo(this, what, extra));
    }
}
