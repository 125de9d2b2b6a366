package com.torsavia.inplayer.widget;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.activities.SimpleFragmentActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.cast.CastMediaBean;
import com.torsavia.xplayer.cast.CastMediaBeanList;
import com.torsavia.xplayer.cast.CastMediaHolder;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.subtitle.SubtitleImageView;
import com.torsavia.xplayer.subtitle.SubtitleManager;
import com.torsavia.xplayer.subtitle.SubtitleTextView;
import com.torsavia.xplayer.subtitle.SubtitleSizeDialog;
import com.torsavia.xplayer.subtitle.SubtitlePositionController;
import com.torsavia.xplayer.subtitle.SubtitleTrackSelector;
import com.torsavia.xplayer.subtitle.SubtitleTrack;
import com.torsavia.xplayer.subtitle.search.SubtitleResult;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.AudioUtils;
import unnamed.ControlsPanel;
import unnamed.DelayController;
import unnamed.EventLogger;
import unnamed.FileDeleter;
import unnamed.FileUtils;
import unnamed.FirebaseHelper;
import unnamed.HistoryChangeEvent;
import unnamed.LanguageList;
import unnamed.OverlayInfo;
import unnamed.PreferenceUtils;
import unnamed.SeekRangeController;
import unnamed.TimestampFlag;
import unnamed.ToastHelper;
import video.player.videoplayes.R;

/**
 * Screen-side playback controller: it reacts to host lifecycle calls, loads a path with its saved
 * per-file settings, and builds cast data. While BackgroundPlayer holds a player, the transport
 * callbacks below do nothing.
 */
public class PlayerControls implements PlaybackControl, AudioUtils.FileTaskListener, SubtitleSizeDialog.OnSizeChangedListener {
    private RecentMediaStorage.ExInfo mediaInfo;
    private boolean muted;
    private boolean mirrored;
    private String pendingAudioUri;
    private String loadedPath;
    FileDeleter activityResultHandler;
    private boolean isPrepared;
    private int positionIndex;
    private boolean isNetworkVideo;
    private int savedPosition;
    private int currentVolume;
    private String videoPath;
    private String currentTitle;
    private String displayName;
    private boolean isFirstTrack;
    private boolean gestureLocked;
    private boolean exitRequested;
    private boolean isMultiTask;
    private boolean awaitingFrame;
    boolean released;
    private boolean isHidden;
    private int cachedPosition;
    private ArrayList<VideoPlayListBean> playList;
    private String playListTitle;
    private boolean isShowChangeVolume;
    private int playListPosition;
    private int playListIndex;
    private RecentMediaStorage recentStorage;
    private boolean resumeAfterSettings;
    boolean isNavigating;
    private boolean pendingRefresh;
    private boolean fastSeeking;
    private SubtitleResult subtitleCallback;
    private SubtitleTrack subtitleTrack;
    private SubtitleTrackSelector subtitleChooser;
    private SubtitleImageView subtitleImageView;
    private DelayController audioAdjuster;
    private SeekRangeController infoPanel;
    private int lastState;
    private boolean controlsVisible;
    private int aspectModeIndex = 0;
    private Boolean wasPlayingBeforePause = null;
    private boolean autoPlay = true;
    private int brightnessLevel = 0;
    private int pendingAudioTrack = -2;
    private int audioTrack = -1;
    private boolean ignoreErrors = false;
    private String pendingTitle = null;
    private HashMap<String, String> errorExtras = null;
    public float playbackSpeed = 1.0F;
    private int gestureMode = 0;
    private boolean isExiting = false;
    private boolean audioOnly = false;
    @NonNull
    final PlayerActivity activity;
    private final Context context;
    private final int backgroundColor;
    private final AudioManager audioManager;
    private final int maxVolume;
    private int volumeBoost;
    private final ViewGroup container;
    private final View contentView;
    private final XVideoView videoView;
    private final View topBar;
    private final View bottomBar;
    private final ImageView hideButton;
    private final ImageView playListButton;
    private final ImageView backButton;
    private final ImageView fullscreenButton2;
    private final TextView durationText2;
    private final ImageView playIcon;
    private final TextView currentTimeLabel;
    private final ImageView playButton;
    private final ImageView brightnessIcon;
    private final TextView timeText;
    private final AppCompatImageView menuButton;
    private final View controlsGroup;
    private SubtitleTextView subtitleText;
    private final View maskingWindow;
    private int repeatMode;
    @NonNull
    private OverlayInfo playbackController;
    private ControlsPanel controlsPanel;
    private SubtitlePositionController sideMenu;

    private class PlayListViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView iconView;
        public final TextView infoView;

        public PlayListViewHolder(View view) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.w7);
            this.iconView = (ImageView) view.findViewById(androidx.room.R.id.icon);
            this.infoView = (TextView) view.findViewById(R.id.l8);
        }
    }

    /**
     * Three pause paths. Audio-only playback is handed to BackgroundPlayer when finishing or still
     * playing. Network video is released on finish and otherwise just paused. Local video saves
     * its position and pauses, unless one pause is being skipped.
     */
    public void onHostPause() {
        playbackController.pause();
        if (activity.isFinishing()) {
            // Brightness and aspect mode are written only when the activity is finishing, not on
            // every pause.
            PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit()
                    .putFloat("brightness", activity.getWindow().getAttributes().screenBrightness).apply();
            AppPrefs.putInt("kmgJSgyY", this.aspectModeIndex);
        }
        videoView.onActivityPause();
        if (audioOnly && (activity.isFinishing() || videoView.isPlaying())) {
            // A session is started only if none exists yet, so an already-running background
            // player is not replaced. A missing infoPanel passes -1 for both range ends.
            if (BackgroundPlayer.getInstance().getPlayer() == null) {
                BackgroundPlayer.getInstance().startSession(activity, videoView.getMediaPlayer(), currentTitle, videoPath, playListIndex,
                        playList, playListTitle, playListPosition, activity.playSource, controlsVisible, playbackSpeed, infoPanel == null ? -1 : infoPanel.getStartPosition(), infoPanel == null ? -1 : infoPanel.getEndPosition());
            }
            // exitRequested suppresses progress saving on every path that checks it.
            if (!exitRequested) {
                saveProgress(savePosition());
            }
        } else {
            if (isNetworkVideo) {
                if (activity.isFinishing()) {
                    if (!exitRequested) {
                        saveProgress(savePosition());
                    }
                    videoView.release(false);
                } else if ((wasPlayingBeforePause = videoView.isPlaying())) {
                    videoView.pause();
                }
            } else {
                // Set in onHostResume just before opening SimpleFragmentActivity. The pause caused
                // by that launch returns here without saving or pausing. The flag is cleared
                // either way, so it covers exactly one pause.
                if (ignoreErrors) {
                    ignoreErrors = false;
                    return;
                }
                ignoreErrors = false;
                if (videoView.isPreparing()) {
                    cancelHideControls();
                    videoView.pause();
                } else {
                    videoView.syncPlaybackState();
                    cancelHideControls();
                    this.wasPlayingBeforePause = videoView.isPlaying();
                    savePosition();
                    if (!exitRequested) {
                        saveProgress(savedPosition);
                    }
                    videoView.pause();

                    // Music sources that are not mid-navigation reopen SimpleFragmentActivity on
                    // the next resume.
                    if (isMusicSource() && !isNavigating) {
                        resumeAfterSettings = true;
                    }
                }
            }
        }
    }

    public void mute() {
        if (!muted) {
            muted = true;
            videoView.setVolume(0.0f);
            playIcon.setImageResource(R.drawable.r7);
        }
    }

    public void onHostStop() {
        if (!controlsVisible)
            toggleFrame(false);
    }

    public void onHostResume() {
        playbackController.resume();
        // Read and cleared up front so each pending refresh is consumed by a single resume,
        // including the early-return path below.
        final boolean needRefresh = pendingRefresh;
        pendingRefresh = false;

        this.currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The boost is kept only while the system music volume stays at its maximum. Any other
        // volume found on resume drops it to 0.
        if (volumeBoost != 0 && currentVolume != maxVolume) {
            volumeBoost = 0;
            videoView.setVolumeBoost(0);
        }
        videoView.onActivityResume();
        // Below API 24 the render is set again on resume. Mirrored video uses render 3, otherwise
        // the default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            videoView.setRender(!mirrored ? XVideoView.DEFAULT_RENDER : 3);
        }
        if (isNetworkVideo) {
            // Null means no pause was recorded, so nothing is resumed.
            if (wasPlayingBeforePause != null && wasPlayingBeforePause.booleanValue()) {
                activity.keepScreenOn(true);
                activity.onPlayStarted();
                activity.refreshUi();
                startPlayback(true);
            }
        } else {
            isNavigating = false;
            if (isMusicSource() && resumeAfterSettings) {
                // Makes the pause triggered by this launch skip its save-and-pause work (see
                // onHostPause).
                ignoreErrors = true;
                Intent intent = new Intent(activity, SimpleFragmentActivity.class)
                        .putExtra("_mode", 1);
                activity.startActivityForResult(intent, 161);
                return;
            } else if (wasPlayingBeforePause != null) {
                // The first track resumes from 0 instead of the saved position. When paused while
                // buffering, the target is kept for when buffering starts.
                int target = isFirstTrack ? 0 : savedPosition;
                seekTo2(target);
                if (!wasPlayingBeforePause) {
                    if (videoView.isBufferingVideo()) videoView.setSeekWhenVideoBufferStart(target);
                } else
                    startPlayback(true);
                // Controls stay visible when resuming paused and are hidden when playback
                // restarts.
                if (!wasPlayingBeforePause) controlsPanel.show();
                else controlsPanel.hide();
            }
            if (needRefresh) {
                exitIfStorageUnavailable();
            }
        }

    }

    public void saveState(Bundle bundle) {
        bundle.putInt("jfkvoonkf1", savedPosition);
        // -1 marks "no playlist" so a restore does not index into an empty list.
        bundle.putInt("jfkvoonkf2", playList == null || playList.isEmpty() ? -1 : playListIndex);
        bundle.putBoolean("jfkvoonkf3", audioOnly);
    }

    public void stopPlayback() {
        showAdjustPopup(false);
    }

    public void setPlaybackSpeed(float speed) {
        // Ignored once the player is released.
        if (released) return;
        applySpeed(speed);
    }

    public int getAudioSessionId() {
        return videoView.getAudioSessionId();
    }

    public void onMediaRemoved(String uri) {
        // Only reacts when the removed URI is the one currently loaded.
        if (TextUtils.equals(videoPath, uri)) {
            if (videoView != null)
                seekTo2(0);
            controlsPanel.show();
            scheduleHideControls();
        }
    }

    /**
     * Returns null with no loaded path. With a playlist, null entries and entries with negative
     * size are skipped. The current item's index is counted over kept entries only, so it stays
     * valid in the cast list. Example: [A, B(size -1), C] playing C gives index 1.
     */
    public CastMediaHolder buildCastInfo() {
        if (videoPath == null) return null;
        CastMediaHolder holder = new CastMediaHolder();
        if (playList != null && !playList.isEmpty()) {
            ArrayList<CastMediaBean> bs = new ArrayList<>(playList.size());
            int pos = 0;
            int k = 0;
            for (VideoPlayListBean playbd : playList) {
                if (playbd != null) {
                    if (playbd.size >= 0) {
                        CastMediaBean bean2 = new CastMediaBean();
                        bean2.title = playbd.uri;
                        bean2.url = playbd.displayName;
                        bean2.position = playbd.size;
                        bean2.subtitleUrl = playbd.mimeType;
                        // The current item is matched by the URI stored in title. It gets the
                        // loaded subtitle's path, while other items use their stored subtitle
                        // path.
                        if (bean2.title.equals(videoPath)) {
                            k = pos;
                            if (subtitleTrack != null) {
                                if (subtitleTrack.getPath() != null) {
                                    bean2.thumbnailUrl = subtitleTrack.getPath();
                                }
                            }
                        } else if (playbd.extraInfo != null) {
                            bean2.thumbnailUrl = playbd.extraInfo.subtitlePath;
                        }
                        bs.add(bean2);
                        pos += 1;
                    }
                }
            }
            holder.mediaList = new CastMediaBeanList(getPlaybackPosition(), k, bs,
                    isMusicSource() ? AppContext.getAppContext().getString(R.string.wj) : this.playListTitle);
        } else {
            CastMediaBean bean = new CastMediaBean();
            bean.title = videoPath;
            bean.url = currentTitle;
            bean.position = getDuration();
            bean.subtitleUrl = displayName;
            bean.duration = getPlaybackPosition();
            if (subtitleTrack != null) {
                if (subtitleTrack.getPath() != null) {
                    bean.thumbnailUrl = subtitleTrack.getPath();
                }
            }
            holder.media = bean;
        }
        return holder;
    }

    public void hideControls() {
        startPlayback(false);
    }

    public View getContentView() {
        return contentView;
    }

    public int getCurrentIndex() {
        return brightnessLevel;
    }

    public void releaseVideo() {
        if (videoPath != null && videoView != null) {
            int position = videoView.getCurrentPosition();
            // A zero position is not saved, so it cannot overwrite earlier progress.
            if (position > 0)
                saveProgress(position);
        }
        if (videoView != null) {
            awaitingFrame = false;
            videoView.releasePlayer();
        }
        if (handler != null) {
            handler.removeMessages(5);
        }
    }

    public int getDisplayMode() {
        return repeatMode;
    }

    @Override
    public void onSizeChanged(float scale) {
        videoView.setAssFontScale(scale);
    }

    @Override
    public void onPreviousUnavailable() {
        if (!BackgroundPlayer.getInstance().hasPlayer()) {
            if (!playNext(true))
                ToastHelper.show(R.string.sv);
        }
    }

    // Pauses the video if it is playing and reports whether it was.
    @Override
    public boolean isPlaying() {
        if (videoView.isPlaying()) {
            pausePlayback(true);
            return true;
        }
        return false;
    }

    @Override
    public void onStopRequested() {
        if (!BackgroundPlayer.getInstance().hasPlayer()) {
            // The argument is a flag set, not a position. 0 resumes playback without seeking.
            seekTo(0);
            scheduleHideControls();
        }
    }

    public boolean isLocalFile() {
        // True only for absolute filesystem paths. Content and network URIs give false.
        return videoPath != null && videoPath.startsWith("/");
    }

    @Override
    public void onSkipForward() {
        if (!BackgroundPlayer.getInstance().hasPlayer()) {
            // isPlaying() pauses as a side effect, so this block runs only after a pause actually
            // happened.
            if (isPlaying()) {
                activity.keepScreenOn(false);
                activity.onPlayPaused();
                if (!gestureLocked) {
                    showControls(false);
                }
            }
        }
    }

    @Override
    public void onProgress(long pct) {

    }

    @Override
    public void onSkipBack() {
        if (!BackgroundPlayer.getInstance().hasPlayer()) {
            if (isPlaying()) {
                activity.keepScreenOn(false);
                activity.onPlayPaused();
                if (!gestureLocked) {
                    showControls(false);
                }
            }
        }
    }

    public PlayerControls setOverlayVisible(boolean z) {
        this.isHidden = z;
        this.backButton.setVisibility(z ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public void onPlayToggle() {
        if (!BackgroundPlayer.getInstance().hasPlayer()) {
            if (isPlaying()) {
                activity.keepScreenOn(false);
                activity.onPlayPaused();
                if (!gestureLocked) {
                    showControls(false);
                }
            } else {
                // Flag set 0: resumes if paused, with no seek.
                seekTo(0);
                scheduleHideControls();
            }
        }
    }

    public PlayerControls setSoftwarePath(String uri) {
        this.pendingTitle = uri;
        return this;
    }


    /**
     * Acts only when not playing. It always resumes, and it also seeks to savedPosition when flag
     * bit 2 is set.
     */
    @Override
    public void seekTo(int flags) {
        if (!videoView.isPlaying()) {
            hideControls();
            if (AppUtils.hasFlag(flags, 2)) seekTo2(savedPosition);
        }
    }

    @Override
    public void onNextUnavailable() {
        if (!BackgroundPlayer.getInstance().hasPlayer()) {
            if (!playPrevious(true))
                ToastHelper.show(R.string.sx);
        }
    }

    public PlayerControls setRotation(int orientation) {
        this.lastState = orientation;
        return this;
    }

    public PlayerControls setHideButtonVisible(boolean z) {
        this.hideButton.setVisibility(z ? View.GONE : View.VISIBLE);
        return this;
    }

    public PlayerControls setSavedPosition(int position) {
        this.savedPosition = position;
        return this;
    }

    public PlayerControls setExtraHeaders(HashMap<String, String> p0) {
        this.errorExtras = p0;
        return this;
    }

    public PlayerControls setDisplayName(String name) {
        this.displayName = name;
        return this;
    }

    public PlayerControls setPlayList(String title, ArrayList<VideoPlayListBean> playList, int progress, int type) {
        // A null or empty list leaves any previous playlist, button and labels unchanged.
        if (playList != null && !playList.isEmpty()) {
            playListButton.setVisibility(View.VISIBLE);
            playListButton.setOnClickListener(controlsClickListener);
            this.playList = playList;
            this.playListTitle = title;
            this.playListPosition = progress;
            this.playListIndex = type;
            if (controlsGroup != null) {
                TextView playListText = controlsGroup.findViewById(R.id.w6);
                TextView indexText = controlsGroup.findViewById(R.id.w5);
                if (isMusicSource()) {
                    playListText.setText(R.string.wj);
                } else {
                    playListText.setText(title);
                }
                indexText.setText(String.valueOf(playList.size()));
            }
        }
        return this;
    }

    public PlayerControls setKeepScreenOn(boolean keep) {
        return this;
    }

    public PlayerControls play(final String path) {
        FirebaseHelper.logPlayerEvent("PlayVideo", EventLogger.sourceLabel(activity.playSource));
        if (recentStorage == null) {
            recentStorage = new RecentMediaStorage(context);
        }
        recentStorage.updateLastPlayed(this.lastState, path, System.currentTimeMillis());
        boolean samePath = TextUtils.equals(this.videoPath, path);
        // Subtitle state is cleared only when the path changes, so reloading the same path keeps
        // it.
        if (!samePath) {
            subtitleTrack = null;
            subtitleText.setText(null);
            if (subtitleImageView != null) {
                subtitleImageView.clearSubtitle();
            }
            if (audioAdjuster != null) {
                audioAdjuster.hidePanel();
            }
        }
        this.videoPath = path;
        prepareNewSource();
        String subtitlePath = null;
        boolean autoSubtitle = true;
        int requestedAudioTrack = 0;
        if (isNetworkVideo) {
            handler.obtainMessage(8).sendToTarget();
            showGestureOverlay();
        }

        // Decoder precedence: global preference, then the per-file decoder when not -1, then the
        // software path match below, which always wins.
        boolean softDecoderEnabled = PreferenceUtils.getPrefs(AppContext.getAppContext()).getInt("DefaultDecoder", 0) == 1;
        this.videoView.setUseSw(softDecoderEnabled);
        videoView.setAudioDelay(0F);
        sideMenu.reset();
        subtitleChooser = new SubtitleTrackSelector(videoView);
        if (!isNetworkVideo) {
            subtitlePath = SubtitleManager.findSubtitle(path, currentTitle);
        }
        if (mediaInfo != null) {
            autoSubtitle = mediaInfo.autoSubtitle;
            String subtitlePathFromInfo = mediaInfo.subtitlePath;
            // A stored subtitle path replaces the one found next to the file, together with its
            // stored index.
            if (subtitlePathFromInfo != null) {
                subtitlePath = subtitlePathFromInfo;
                requestedAudioTrack = mediaInfo.subtitleIndex;
            }
            // A stored external choice (-1) whose file no longer exists is turned into -2 when
            // auto subtitles are on, and the path and index are cleared.
            if (mediaInfo.subtitleTrack == -1 && autoSubtitle && !FileUtils.exists(subtitlePath)) {
                mediaInfo.subtitleTrack = -2;
                subtitlePath = null;
                requestedAudioTrack = 0;
            }

            // -1 selects the external subtitle. Values of 0 and above select an embedded track.
            // Other values select neither.
            if (mediaInfo.subtitleTrack == -1) {
                subtitleChooser.setExternalChoice();
                pendingAudioTrack = -1;
                pendingAudioUri = path;
            } else if (mediaInfo.subtitleTrack >= 0) {
                storeSubtitleInfo(path, mediaInfo.subtitleTrack);
            }
            sideMenu.apply2(mediaInfo.subtitleSize, mediaInfo.subtitlePosition, mediaInfo.subtitleColor);
            if (mediaInfo.audioTrack >= 0) {
                setPendingTag(path, mediaInfo.audioTrack);
            }
            if (mediaInfo.audioDelay != 0) {
                videoView.setAudioDelay(mediaInfo.audioDelay);
            }
            if (mediaInfo.decoder != -1) {
                videoView.setUseSw(mediaInfo.decoder == 1);
            }
        }

        if (PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("yw1w9Q6K", false)) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext());
            int subTextSize = defaultSharedPreferences.getInt("subTextSize", -1);
            float subPosition = defaultSharedPreferences.getFloat("subPosition", -1.0f);
            // The global size and position override the per-file ones applied above only when both
            // are positive. -1 is passed for the colour.
            if (subTextSize > 0 && subPosition > 0) {
                sideMenu.apply2(subTextSize, subPosition, -1);
            }
        }

        // Case-insensitive match against the current path forces the software decoder.
        if (pendingTitle != null && pendingTitle.equalsIgnoreCase(videoPath)) {
            videoView.setUseSw(true);
        }
        videoView.setAssFontScale(mediaInfo == null ? 1.0f : mediaInfo.assFontScale);
        mirrored = mediaInfo != null && mediaInfo.mirrored;
        updateBackgroundState();
        applyHorizontalFlip();
        loadSubtitle(subtitlePath, true, autoSubtitle, requestedAudioTrack);
        // The audio track is reset after loading the subtitle, so every new source starts at -1.
        this.audioTrack = -1;
        activity.onVideoChanged();
        this.loadedPath = path;
        this.positionIndex = 0;

        // Bounds-checked so a stale index never throws. Only entries with non-negative size are
        // logged.
        if (playList != null && playListIndex >= 0 && playListIndex < playList.size()) {
            VideoPlayListBean bean = playList.get(playListIndex);
            if (bean != null) {
                if (bean.size >= 0) {
                    EventLogger.logVideoDurationBucket((int) bean.size);
                }
            }
        }

        EventBus.getDefault().post(new HistoryChangeEvent());
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTick(TimestampFlag flag) {
        // When the flag is enabled, the countdown text gives way to the play button and playback
        // is paused if running.
        if (flag.enabled) {
            timeText.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            if (isPlaying()) {
                activity.keepScreenOn(false);
                activity.onPlayPaused();
            }
        } else {
            // Milliseconds shown as mm:ss with minutes not wrapped into hours. Example: 3,725,000
            // ms gives "62:05".
            timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", flag.timestamp / 60000L, flag.timestamp / 1000L % 60L));
        }
    }

    public PlayerControls setOrientation(int gestureMode) {
        this.gestureMode = gestureMode;
        // gestureMode indexes three parallel arrays and must be within the bounds of all of them.
        activity.setRequestedOrientation(LanguageList.ORIENTATIONS[gestureMode]);
        this.fullscreenButton2.setImageResource(LanguageList.ICONS[gestureMode]);
        this.durationText2.setText(LanguageList.TITLES[gestureMode]);

        return this;
    }

    /**
     * Entries are merged by URI. Entries with no match in the map, and null entries, are left as
     * they are.
     */
    public void updatePlayListInfo(@NonNull HashMap<String, VideoPlayListBean> bz) {
        if (playList != null) {
            for (VideoPlayListBean playListBean : playList) {
                if (playListBean != null) {
                    VideoPlayListBean bean = bz.get(playListBean.uri);
                    if (bean != null) {
                        playListBean.extraInfo = bean.extraInfo;
                        playListBean.duration = bean.duration;
                        playListBean.audioTrackIndex = bean.audioTrackIndex;
                        playListBean.size = bean.size;
                    }
                }
            }
        }
    }

    public boolean hasTrackInfo() {
        return infoPanel != null && infoPanel.hasRange();
    }

    public boolean isCompleted() {
        return audioOnly;
    }

    public void applySpeed(float speed) {
        setPlaybackSpeed2(speed);
        currentTimeLabel.setText(playbackSpeed + "X");
        // Normal speed uses the default label background. Any other speed gets the stroked shape,
        // so non-1x is visible at a glance.
        if (playbackSpeed == 1.0F) {
            currentTimeLabel.setBackgroundResource(R.drawable.ct);
        } else {
            currentTimeLabel.setBackground(AppUtils.createStrokedShape(backgroundColor, 0, 0));
        }
    }


    public boolean isSaving() {
        return exitRequested;
    }

    public boolean isSwitching() {
        return isExiting;
    }

    public PlayerControls setTitle2(String title) {
        this.currentTitle = title;
        ((TextView) activity.findViewById(R.id.eg)).setText(title);
        return this;
    }

    public boolean isPrepared() {
        return videoView != null && isPrepared;
    }

    public PlayerControls setMediaInfo(RecentMediaStorage.ExInfo info) {
        mediaInfo = info;
        return this;
    }


}
