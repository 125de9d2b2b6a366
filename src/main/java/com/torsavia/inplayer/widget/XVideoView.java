package com.torsavia.inplayer.widget;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import androidx.annotation.NonNull;

import com.torsavia.inplayer.InMediaPlayer;
import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.inplayer.misc.ITrackInfo;

import java.io.IOException;
import java.util.Map;

/**
 * The video widget: opens a path in an InMediaPlayer, shows it on a render view and reports its
 * state to the info listener as 299 error, 300 idle, 301 preparing, 302 prepared, 303 playing,
 * 304 paused, 305 completed. Speed, volume gain and tracks go to the player; the audio delay and
 * the ASS font scale are kept for the caller (the platform player has neither).
 */
public class XVideoView extends FrameLayout implements MediaController.MediaPlayerControl {
    /**
     * Render views: GLSurfaceRenderView by default, GLTextureRenderView (a TextureView, which
     * can be mirrored) for 3.
     */
    public static final int DEFAULT_RENDER = 1;
    public static final int RENDER_GL_TEXTURE = 3;
    public static int renderViewType = DEFAULT_RENDER;

    private static final int STATE_ERROR = 299;
    private static final int STATE_IDLE = 300;
    private static final int STATE_PREPARING = 301;
    private static final int STATE_PREPARED = 302;
    private static final int STATE_PLAYING = 303;
    private static final int STATE_PAUSED = 304;
    private static final int STATE_COMPLETED = 305;
    private static final int ASPECT_MODES = 7;

    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private volatile InMediaPlayer player;
    private IRenderView renderView;
    private volatile IRenderView.SurfaceHolder2 surfaceHolder;
    private String currentPath;
    private int seekWhenPrepared;
    private boolean buffering;
    private boolean useSw;
    private volatile boolean keepInBackground;
    private boolean finishing;
    private boolean disableNativeSubtitleRenderer;
    private volatile boolean framePosted;
    private int aspectMode;
    private int externalTracks;
    private float speed = 1f;
    private float audioDelay;
    private float assFontScale = 1f;

    private MediaPlayerBase.OnPreparedListener onPreparedListener;
    private MediaPlayerBase.OnInfoListener onInfoListener;
    private MediaPlayerBase.OnErrorListener onErrorListener;
    private MediaPlayerBase.OnTimedTextListener onTimedTextListener;
    private MediaPlayerBase.OnVideoFrameRenderedListener onFrameRenderedListener;

    public XVideoView(Context context) {
        super(context);
    }

    public XVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Makes a player for uri. The platform player picks its own decoder, reads the headers where
     * the data source is set and draws no subtitles of its own, so hwDecoder, headers and the two
     * flags change nothing in the player made.
     */
    public static MediaPlayerBase createPlayer(int playerType, EnabledFlag hwDecoder, Uri uri, Map<String, String> headers, boolean audioOnly, boolean disableSubtitleRenderer) {
        return new InMediaPlayer();
    }

    // ===== Open / transport =====

    public void openVideo(String path, Map<String, String> headers, int seekTo) {
        release(false);
        currentPath = path;
        seekWhenPrepared = seekTo;
        externalTracks = 0;
        if (path == null) return;
        if (renderView == null) setRender(renderViewType);
        Uri uri = Uri.parse(path);
        player = (InMediaPlayer) createPlayer(0, new EnabledFlag(useSw), uri, headers, false, disableNativeSubtitleRenderer);
        player.setOnPreparedListener(this::onPlayerPrepared);
        player.setOnCompletionListener(mp -> {
            if (!isCurrent(mp)) return;
            targetState = STATE_COMPLETED;
            setState(STATE_COMPLETED);
        });
        player.setOnErrorListener(this::onPlayerError);
        player.setOnInfoListener(this::onPlayerInfo);
        player.setOnTimedTextListener((mp, text) -> {
            if (isCurrent(mp) && onTimedTextListener != null) onTimedTextListener.onTimedText(mp, text);
        });
        try {
            player.setDataSourceWithHeaders(getContext(), uri, headers);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setScreenOnWhilePlaying(true);
            if (surfaceHolder != null) surfaceHolder.bindPlayer(player);
            player.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            onPlayerError(player, 1, 0);
        }
    }

    /**
     * False for a player this view let go or handed on: its events are no longer the view's.
     */
    private boolean isCurrent(MediaPlayerBase mp) {
        return mp == player && !finishing;
    }

    private void onPlayerPrepared(MediaPlayerBase mp) {
        if (!isCurrent(mp)) return;
        setState(STATE_PREPARED);
        if (renderView != null) renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
        if (speed != 1f) player.setSpeed(speed);
        if (onPreparedListener != null) onPreparedListener.onPrepared(mp);
        // The listener may have released or reopened the player.
        if (mp != player) return;
        if (seekWhenPrepared != 0) seekTo(seekWhenPrepared);
        if (targetState == STATE_PLAYING) start();
    }

    private boolean onPlayerError(MediaPlayerBase mp, int what, int extra) {
        // After a hand-off the error goes on to the completion listeners of the new owner.
        if (!isCurrent(mp)) return false;
        currentState = targetState = STATE_ERROR;
        buffering = false;
        if (onErrorListener != null && onErrorListener.onError(mp, what, extra)) return true;
        setState(STATE_ERROR);
        return true;
    }

    private boolean onPlayerInfo(MediaPlayerBase mp, int what, int extra) {
        if (!isCurrent(mp)) return false;
        if (what == 701) buffering = true;
        else if (what == 702) buffering = false;
        else if (what == 3 && renderView != null) renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
        return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
    }

    private void setState(int state) {
        currentState = state;
        if (!finishing && onInfoListener != null) onInfoListener.onInfo(player, state, 0);
    }

    private boolean isInPlaybackState() {
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            player.start();
            setState(STATE_PLAYING);
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            setState(STATE_PAUSED);
        }
        targetState = STATE_PAUSED;
    }

    public void pausePlayback() {
        pause();
    }

    /**
     * Before the player is ready, the position is kept and sought once it is.
     */
    @Override
    public void seekTo(int ms) {
        if (isInPlaybackState()) {
            player.seekTo(ms);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = ms;
        }
    }

    public void setSeekWhenVideoBufferStart(int ms) {
        seekTo(ms);
    }

    /**
     * Releases the player, unless keepPlayingInBackground handed it on; then it is only let go.
     */
    public void release(boolean clearTargetState) {
        if (player != null && !keepInBackground) {
            player.reset();
            player.release();
        }
        player = null;
        keepInBackground = false;
        finishing = false;
        buffering = false;
        currentState = STATE_IDLE;
        if (clearTargetState) targetState = STATE_IDLE;
    }

    public void releasePlayer() {
        release(true);
    }

    public void resetPlayer(boolean clearTargetState) {
        release(clearTargetState);
    }

    public void stopPlayback() {
        release(true);
    }

    /**
     * Marks the current state as paused when the player stopped on its own.
     */
    public void syncPlaybackState() {
        if (currentState == STATE_PLAYING && player != null && !player.isPlaying()) setState(STATE_PAUSED);
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    public boolean isPreparing() {
        return player != null && currentState == STATE_PREPARING;
    }

    public boolean isBufferingVideo() {
        return player != null && (currentState == STATE_PREPARING || buffering);
    }

    public boolean isLoading() {
        return isBufferingVideo();
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) player.getCurrentPosition() : 0;
    }

    /**
     * -1 until the player knows it.
     */
    @Override
    public int getDuration() {
        return isInPlaybackState() ? (int) player.getDuration() : -1;
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? player.getBufferPercentage() : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    /**
     * -1: the platform player does not tell its download speed.
     */
    public long getTcpSpeed() {
        return -1;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (player != null) player.setSpeed(speed);
    }

    // ===== Engine access =====

    public MediaPlayerBase getMediaPlayer() {
        return player;
    }

    public void setUseSw(boolean useSw) {
        this.useSw = useSw;
    }

    /**
     * True unless the software decoder was asked for.
     */
    public boolean isDefaultMode() {
        return !useSw;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public View getRenderView() {
        return renderView == null ? null : renderView.getView();
    }

    public void setRender(int render) {
        renderViewType = render;
        boolean texture = render == RENDER_GL_TEXTURE;
        if (renderView != null && renderView instanceof GLTextureRenderView == texture) return;
        if (renderView != null) {
            renderView.removeRenderCallback(renderCallback);
            removeView(renderView.getView());
            if (player != null) player.setSurface(null);
            surfaceHolder = null;
        }
        renderView = texture ? new GLTextureRenderView(getContext()) : new GLSurfaceRenderView(getContext());
        renderView.setAspectRatio(aspectMode);
        if (player != null) renderView.setVideoSize(player.getVideoWidth(), player.getVideoHeight());
        addView(renderView.getView(), 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        renderView.addRenderCallback(renderCallback);
    }

    /**
     * Called on the render view's thread (the GL thread for GLSurfaceRenderView).
     */
    private final IRenderView.RenderCallback renderCallback = new IRenderView.RenderCallback() {
        @Override
        public void onSurfaceCreated(@NonNull IRenderView.SurfaceHolder2 holder, int width, int height) {
            surfaceHolder = holder;
            InMediaPlayer current = player;
            if (current != null && !keepInBackground) holder.bindPlayer(current);
        }

        @Override
        public void onSurfaceChanged(@NonNull IRenderView.SurfaceHolder2 holder, int format, int width, int height) {
        }

        @Override
        public void onSurfaceDestroyed(@NonNull IRenderView.SurfaceHolder2 holder) {
            surfaceHolder = null;
            InMediaPlayer current = player;
            if (current != null && !keepInBackground) current.setSurface(null);
        }

        @Override
        public void onFrameUpdated() {
            // Frames come from the GL thread; at most one report waits on the main thread.
            if (framePosted) return;
            framePosted = true;
            post(() -> {
                framePosted = false;
                if (!finishing && onFrameRenderedListener != null) onFrameRenderedListener.onVideoFrameRendered(currentPath);
            });
        }
    };

    // ===== Background / lifecycle =====

    /**
     * Lets the player go on with the sound alone, for a new owner (BackgroundPlayer) to take it;
     * release then leaves it running.
     */
    public void keepPlayingInBackground() {
        keepInBackground = true;
        if (player != null) player.setSurface(null);
    }

    /**
     * While set, the player's events no longer reach this view's listeners.
     */
    public void setFinishFlag(boolean finishing) {
        this.finishing = finishing;
    }

    public void onActivityPause() {
        if (renderView instanceof GLSurfaceRenderView) ((GLSurfaceRenderView) renderView).onPause();
    }

    public void onActivityResume() {
        if (renderView instanceof GLSurfaceRenderView) ((GLSurfaceRenderView) renderView).onResume();
    }

    // ===== Listeners =====

    public void setOnPreparedListener(MediaPlayerBase.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(MediaPlayerBase.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnErrorListener(MediaPlayerBase.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnTimedTextListener(MediaPlayerBase.OnTimedTextListener listener) {
        onTimedTextListener = listener;
    }

    public void setOnVideoFrameRenderedListener(MediaPlayerBase.OnVideoFrameRenderedListener listener) {
        onFrameRenderedListener = listener;
    }

    // ===== Tracks =====

    public ITrackInfo[] getTrackInfo() {
        return player != null ? player.getTrackInfo() : null;
    }

    public int getSelectedTrack(int trackType) {
        return player != null ? player.getSelectedTrack(trackType) : -1;
    }

    public void selectTrack(int index) {
        if (player != null) player.selectTrack(index);
    }

    public void deselectTrack(int index) {
        if (player != null) player.deselectTrack(index);
    }

    /**
     * The tracks of the media itself, without the subtitle files added to it.
     */
    public int getRealTrackCount() {
        ITrackInfo[] tracks = getTrackInfo();
        return tracks == null ? 0 : tracks.length - externalTracks;
    }

    /**
     * @return the index of the first track of that type, or -1 when there is none
     */
    public int getTrackIndex(int trackType) {
        ITrackInfo[] tracks = getTrackInfo();
        for (int i = 0; tracks != null && i < tracks.length; i++) {
            if (tracks[i].getTrackType() == trackType) return i;
        }
        return -1;
    }

    // ===== Subtitles =====

    /**
     * @return the subtitle track's index, or -1 when the player can't read the file
     */
    public int addSubtitle(String path, boolean select) {
        int index = player != null ? player.addSubtitle(path, select) : -1;
        if (index >= 0) externalTracks++;
        return index;
    }

    /**
     * Puts a view over the video, at the top and centred (it sets its own size and top margin).
     */
    public void addSubtitleView(View view) {
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
    }

    public void setDisableNativeSubtitleRenderer(boolean disable) {
        disableNativeSubtitleRenderer = disable;
    }

    public float getAssFontScale() {
        return assFontScale;
    }

    public void setAssFontScale(float scale) {
        assFontScale = scale;
    }

    // ===== Audio =====

    @Override
    public int getAudioSessionId() {
        return player != null ? player.getAudioSessionId() : 0;
    }

    public void setVolume(float volume) {
        if (player != null) player.setVolume(volume, volume);
    }

    /**
     * Boost in steps of the music stream's volume: the stream's maximum doubles the loudness.
     */
    public void setVolumeBoost(int boost) {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        setVolumeGain(1f + boost / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    public void setVolumeGain(float gain) {
        if (player != null) player.setVolumeGain(gain);
    }

    /**
     * Seconds the sound is held back against the picture; kept for the subtitle timing, the
     * platform player plays the sound undelayed.
     */
    public float getAudioDelay() {
        return audioDelay;
    }

    public void setAudioDelay(float seconds) {
        audioDelay = seconds;
    }

    // ===== Geometry =====

    public int getVideoWidth() {
        return player != null ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return player != null ? player.getVideoHeight() : 0;
    }

    public int getVideoRotationDegree() {
        return player != null ? player.getRotation() : 0;
    }

    /**
     * @param mode a VideoSizeMeasurer resize mode, 0 to 6 (others become 0)
     * @return the mode now in use
     */
    public int setAspectMode(int mode) {
        aspectMode = mode >= 0 && mode < ASPECT_MODES ? mode : 0;
        if (renderView != null) renderView.setAspectRatio(aspectMode);
        return aspectMode;
    }

    /**
     * @return the next mode, now in use
     */
    public int toggleAspectRatio() {
        return setAspectMode((aspectMode + 1) % ASPECT_MODES);
    }
}
