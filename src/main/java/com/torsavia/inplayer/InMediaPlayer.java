package com.torsavia.inplayer;

import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.torsavia.inplayer.misc.IMediaDataSource;
import com.torsavia.inplayer.misc.TrackInfo;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;

/**
 * The app's player, doing its work on android.media.MediaPlayer: the formats, codecs and
 * subtitles are the platform's. Player parameters have no platform counterpart and do nothing.
 */
public final class InMediaPlayer extends AbstractMediaPlayer {
    /**
     * Kept for callers that load the native libraries first; the platform player needs none.
     */
    public static boolean librariesLoaded;

    public static void loadLibraries(Object loader) {
        librariesLoaded = true;
    }

    public static void loadNativeLibraries(Object loader) {
        loadLibraries(loader);
    }

    public static void native_setLogLevel(int level) {
    }

    private final MediaPlayer player = new MediaPlayer();
    private final LinkedList<StateListener> stateListeners = new LinkedList<>();
    private LoudnessEnhancer enhancer;
    private float speed = 1f;
    private int bufferPercentage;

    public InMediaPlayer() {
        player.setOnPreparedListener(mp -> notifyPrepared());
        player.setOnCompletionListener(mp -> notifyCompleted());
        player.setOnErrorListener((mp, what, extra) -> notifyError(what, extra));
        player.setOnInfoListener((mp, what, extra) -> notifyInfo(what, extra));
        player.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
        player.setOnTimedTextListener((mp, text) -> notifyTimedText(text == null ? null : new TimedText(text.getText(), null)));
    }

    @Override
    protected void notifyCompleted() {
        super.notifyCompleted();
        for (StateListener listener : new LinkedList<>(stateListeners)) {
            listener.onPlaybackFinished(this);
        }
    }

    /**
     * @param first put the listener ahead of those already registered
     */
    public void addListener(StateListener listener, boolean first) {
        if (stateListeners.contains(listener)) return;
        if (first) stateListeners.addFirst(listener);
        else stateListeners.add(listener);
    }

    public void removeListener(StateListener listener) {
        stateListeners.remove(listener);
    }

    @Override
    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    @Override
    public void setDataSourceWithHeaders(Context context, Uri uri, Map<String, String> headers) throws IOException {
        player.setDataSource(context, uri, headers);
    }

    @Override
    public void setDataProvider(final IMediaDataSource source) {
        player.setDataSource(new MediaDataSource() {
            @Override
            public int readAt(long position, byte[] buffer, int offset, int size) throws IOException {
                return source.readAt(position, buffer, offset, size);
            }

            @Override
            public long getSize() throws IOException {
                return source.getSize();
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        });
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void start() {
        player.start();
        // A speed set before start is applied now: PlaybackParams would start a paused player.
        if (speed != 1f) applySpeed();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void reset() {
        player.reset();
        bufferPercentage = 0;
    }

    @Override
    public void release() {
        if (enhancer != null) enhancer.release();
        enhancer = null;
        player.release();
    }

    @Override
    public void seekTo(long ms) {
        player.seekTo((int) ms);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return player.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /**
     * The platform turns the picture itself, so the frames come out upright.
     */
    @Override
    public int getRotation() {
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    @Override
    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    /**
     * Null while the player is in no state to list its tracks.
     */
    @Override
    public TrackInfo[] getTrackInfo() {
        MediaPlayer.TrackInfo[] tracks;
        try {
            tracks = player.getTrackInfo();
        } catch (RuntimeException e) {
            return null;
        }
        TrackInfo[] result = new TrackInfo[tracks.length];
        for (int i = 0; i < tracks.length; i++) {
            result[i] = new TrackInfo(MediaInfo2.parse(tracks[i]));
            result[i].setTrackType(tracks[i].getTrackType());
        }
        return result;
    }

    @Override
    public int getSelectedTrack() {
        return getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO);
    }

    /**
     * @return the index into getTrackInfo(), or -1 when none of that type is selected
     */
    public int getSelectedTrack(int trackType) {
        try {
            return player.getSelectedTrack(trackType);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public void selectTrack(int index) {
        try {
            player.selectTrack(index);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void deselectTrack(int index) {
        try {
            player.deselectTrack(index);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds an external subtitle file. The platform reads SubRip (.srt) only.
     *
     * @return the new track's index, or -1 when the file can't be used
     */
    public int addSubtitle(String path, boolean select) {
        if (path == null || !path.toLowerCase(Locale.ROOT).endsWith(".srt")) return -1;
        try {
            player.addTimedTextSource(path, MediaPlayer.MEDIA_MIMETYPE_TEXT_SUBRIP);
            int index = player.getTrackInfo().length - 1;
            if (select) player.selectTrack(index);
            return index;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    public int getBufferPercentage() {
        return bufferPercentage;
    }

    /**
     * Takes effect at once while playing, otherwise at the next start.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
        if (player.isPlaying()) applySpeed();
    }

    private void applySpeed() {
        try {
            PlaybackParams params = player.getPlaybackParams();
            player.setPlaybackParams((params == null ? new PlaybackParams() : params).setSpeed(speed));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Amplifies the output by gain (2 = twice as loud) through a LoudnessEnhancer on the
     * player's audio session; 1 or less turns it off.
     */
    public void setVolumeGain(float gain) {
        try {
            if (enhancer == null) {
                if (gain <= 1f) return;
                enhancer = new LoudnessEnhancer(player.getAudioSessionId());
            }
            if (gain > 1f) enhancer.setTargetGain((int) (2000 * Math.log10(gain)));
            enhancer.setEnabled(gain > 1f);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void setPlayerParameter(int delayMs) {
    }

    /**
     * @return -1: the platform player has no parameters to read
     */
    public int getPlayerParameter(int sample) {
        return -1;
    }

    public void setPlayerParameterAlt(int subtitleRefreshRate) {
    }
}
