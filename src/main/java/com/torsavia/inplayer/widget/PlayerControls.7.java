package com.torsavia.inplayer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.activities.SettingWebViewActivity;
import com.torsavia.xplayer.ad.AdPromoHelper;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.feedback.FeedbackActivity;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.service.PipManager;
import com.torsavia.xplayer.service.PlayRequest;
import com.torsavia.xplayer.subtitle.ExternalSubtitleTrack;
import com.torsavia.xplayer.subtitle.SubtitleHelper;
import com.torsavia.xplayer.subtitle.SubtitleManager;
import com.torsavia.xplayer.subtitle.SubtitlePositionController;
import com.torsavia.xplayer.subtitle.SubtitleSizeDialog;
import com.torsavia.xplayer.subtitle.SubtitleTextView;
import com.torsavia.xplayer.subtitle.SubtitleTrack;
import com.torsavia.xplayer.subtitle.SubtitleTrackSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import unnamed.AppUtils;
import unnamed.DelayController;
import unnamed.DeviceCompat;
import unnamed.EqualizerFragment;
import unnamed.EventLogger;
import unnamed.FileDeleter;
import unnamed.FileTask;
import unnamed.FirebaseHelper;
import unnamed.OverlayInfo;
import unnamed.PlayerController;
import unnamed.PlayerViewHelper;
import unnamed.SeekRangeController;
import unnamed.SpeedFragment;
import unnamed.ToastHelper;
import video.player.videoplayes.R;

public class PlayerControls implements PlaybackControl, FileTask.Listener, SubtitleSizeDialog.OnSizeChangedListener {

    /**
     * Runs after a delay to auto-hide the controller. It does nothing once released or while an
     * auto-start is pending, and hides only while playback is running and controlsGroup is not
     * visible.
     */
    private final Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            if (released || autoStartPending) {
                return;
            }
            if (videoView.isPlaying() && controlsGroup.getVisibility() != View.VISIBLE) {
                controller.hide();
            }
        }
    };
    @NonNull
    final PlayerActivity activity;
    private final XVideoView videoView;
    private final View topBar;
    private final View bottomBar3;
    private final AppCompatImageView playPauseButton;
    private final ImageView backButton;
    private final TextView durationText2;
    private final ImageView audioModeButton;

    private final int backgroundColor;
    private final ImageView backgroundFrame;
    private final ImageView playButton;
    private final ImageView brightnessIcon;
    private final ViewGroup speedGroup;
    private final ViewGroup leftContainer;
    private final ViewGroup audioGroup;
    private final ViewGroup aspectGroup;
    private final ViewGroup bookmarkGroup;
    private final ViewGroup bottomBar5;
    private final TextView timeText;
    private final PlayerToolsBarHorizontalScrollView toolsBar;
    private final ViewGroup activeParent;
    private final TextView liveLabel;
    private final View pendingView;
    private final ImageView gestureImage;
    private final AudioManager audioManager;
    private final int maxVolume;
    public float playbackSpeed = 1.0F;
    FileDeleter activityResultHandler;
    boolean released;
    private SeekRangeController infoPanel;
    private TextView fadeView;
    private SubtitleTextView subtitleText;
    private SubtitlePositionController sideMenu;
    @NonNull
    private OverlayInfo playbackController;
    private PlayerController controller;
    private VideoTouchListener touchListener;
    private RecentMediaStorage.ExInfo mediaInfo;
    private SubtitleTrack subtitleTrack;
    private SubtitleHelper subtitleHelper;
    private SubtitleTrackSelector subtitleChooser;
    private PopupWindow configPopup;
    private PopupWindow seekPopup;
    private ArrayList<VideoPlayListBean> playList;
    private HashMap<String, String> headers = null;
    private String videoPath;
    private String currentTitle;
    private String playListTitle;
    private String pendingAudioUri;
    private int pendingAudioTrack = -2;
    private int savedPosition;
    private int playListIndex;
    private int playListPosition;
    private int repeatMode;
    private int currentVolume;
    private int volumeBoost;
    private int pendingCount = 0;
    private boolean needsRestart;
    private boolean pendingRefresh;
    private boolean isNetworkVideo;
    private boolean isFirstTrack;
    private boolean videoPathIsLocal;
    private boolean gestureLocked;
    private boolean autoStartPending;
    private boolean resumePending;
    private boolean seekPending;
    private boolean resumeAfterSettings;
    private boolean autoPlay = true;
    private boolean mirrored;
    private boolean muted;
    private boolean controlsVisible;
    private String subtitleKey;
    private DelayController audioAdjuster;
    private long lastBackPressTime;
    private boolean controlsHidden2 = false;
    private boolean barLocked = false;
    private int gestureMode = 0;
    private boolean isExiting = false;
    /**
     * The fade animation is attached and the view is set GONE in the same step, so the view stays
     * drawn for the 500 ms of the fade before it disappears.
     */
    private Runnable fadeOutTask = new Runnable() {
        @Override
        public void run() {
            Animation animation102 = new AlphaAnimation(1f, 0f);
            animation102.setDuration(500);
            fadeView.setAnimation(animation102);
            fadeView.setVisibility(View.GONE);
        }
    };
    private boolean audioOnly = false;

    /**
     * Only source types 2 and 3 can be network or first-track sources. Every other type clears
     * both flags and leaves the live label untouched.
     */
    private void initIsNetVideo() {

        Log.e("----", "----initIsNetVideo isLive1=" + isFirstTrack + ",currentUrl=" + videoPath);
        if (activity.sourceType != 2 && activity.sourceType != 3) {
            isNetworkVideo = false;
            isFirstTrack = false;
            return;
        }
        // Prefix matching is case-sensitive. An http(s) URL counts only if ".m3u8" ends it or is
        // directly followed by a query string.
        if (videoPath != null && (videoPath.startsWith("rtmp://")
                || (videoPath.startsWith("http://") && videoPath.contains(".m3u8?"))
                || (videoPath.startsWith("http://") && videoPath.endsWith(".m3u8"))
                || (videoPath.startsWith("https://") && videoPath.contains(".m3u8?"))
                || (videoPath.startsWith("https://") && videoPath.endsWith(".m3u8")))) {
            isFirstTrack = true;
        } else {
            isFirstTrack = false;
        }

        isNetworkVideo = videoPath != null && !videoPath.startsWith("/")
                && !videoPath.startsWith("file://")
                && !videoPath.startsWith("content:");

        setLiveLabelVisible(isNetworkVideo);
    }

    private void updateBackgroundState() {
        if (mirrored) {
            backgroundFrame.setBackground(AppUtils.createStrokedShape(backgroundColor, 0, 0));
        } else {
            backgroundFrame.setBackgroundResource(R.drawable.ct);
        }
    }

    /**
     * initIsNetVideo must run first because the state reset and the locality check below depend on
     * the new videoPath being classified.
     */
    private void prepareNewSource() {
        initIsNetVideo();
        autoStartPending = false;
        resetState();
        touchListener.touchHandledByZoom = true;
        // Local means a non-empty absolute path whose name does not end in "rmvb", compared in any
        // case.
        videoPathIsLocal = videoPath != null && !videoPath.isEmpty()
                && videoPath.charAt(0) == '/'
                && !videoPath.toLowerCase(Locale.ENGLISH).endsWith("rmvb");

        if (videoPathIsLocal) {
            gestureImage.setImageDrawable(null);
        }

        // The position is saved while the old source is still playing, before resetPlayer tears it
        // down.
        if (videoView.isPlaying()) {
            savePosition();
        }

        videoView.resetPlayer(false);
        needsRestart = true;
    }

    private void setLiveLabelVisible(boolean visible) {
        liveLabel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updatePlayPauseIcons() {
        if (videoView.isPlaying()) {
            // While playing a first-track source, only the play/pause icon changes and backButton
            // keeps its previous image.
            if (isFirstTrack) {
                playPauseButton.setImageResource(R.drawable.a04);
            } else {
                playPauseButton.setImageResource(R.drawable.rv);
                backButton.setImageResource(R.drawable.a01);
            }
        } else {
            playPauseButton.setImageResource(R.drawable.sc);
            backButton.setImageResource(R.drawable.a02);
        }
    }

    /**
     * Each optional group lives either in activeParent or in bottomBar5. The parent checks avoid
     * re-adding a view that already has a parent, which Android rejects with an exception.
     */
    private void updateControlsLayout() {
        // Starts at 5 or 4 and grows by one per group moved into activeParent, then is capped at
        // 5. For example, with controls visible, a range set and mirroring on, it reaches 7 and is
        // passed on as 5.
        int buttonCount;
        if (controlsVisible) {
            if (leftContainer.getParent() != activeParent) {
                bottomBar5.removeView(leftContainer);
                activeParent.addView(leftContainer);
            }
            buttonCount = 5;
        } else {
            if (leftContainer.getParent() != bottomBar5) {
                activeParent.removeView(leftContainer);
                bottomBar5.addView(leftContainer);
            }
            buttonCount = 4;
        }
        if (infoPanel != null && infoPanel.hasRange()) {
            if (audioGroup.getParent() != activeParent) {
                bottomBar5.removeView(audioGroup);
                activeParent.addView(audioGroup);
            }
            buttonCount++;
        } else if (audioGroup.getParent() != bottomBar5) {
            activeParent.removeView(audioGroup);
            bottomBar5.addView(audioGroup);
        }

        if (mirrored) {
            if (aspectGroup.getParent() != activeParent) {
                bottomBar5.removeView(aspectGroup);
                activeParent.addView(aspectGroup);
            }
            buttonCount++;
        } else if (aspectGroup.getParent() != bottomBar5) {
            activeParent.removeView(aspectGroup);
            bottomBar5.addView(aspectGroup);
        }

        if (AppContext.getInstance().isTicking()) {
            playButton.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            if (bookmarkGroup.getParent() != activeParent) {
                bottomBar5.removeView(bookmarkGroup);
                activeParent.addView(bookmarkGroup);
            }
            buttonCount++;
        } else {
            playButton.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            if (bookmarkGroup.getParent() != bottomBar5) {
                activeParent.removeView(bookmarkGroup);
                bottomBar5.addView(bookmarkGroup);
            }
        }

        int totalCount;
        // With picture-in-picture support there are 12 tool items, otherwise 11. Multi-window
        // hides the speed item, so both counts drop by one.
        if (DeviceCompat.supportsPip) {
            totalCount = 12;
        } else {
            totalCount = 11;
        }
        if (activity.isInMultiWindowMode()) {
            totalCount--;
            buttonCount--;
            speedGroup.setVisibility(View.GONE);
        }
        toolsBar.setItemCounts(totalCount, Math.min(buttonCount, 5));
        toolsBar.refresh();
    }

    /**
     * The boost is clamped to 0..maxVolume and mapped to a gain of 1.0 to 2.0. For example, with
     * maxVolume 15, a boost of 5 gives a gain of about 1.33 and a boost of 15 gives 2.0.
     */
    private void setVolumeBoost(int boost) {
        int volumeIncrease = boost;
        if (volumeIncrease > maxVolume) {
            volumeIncrease = maxVolume;
        }
        if (volumeIncrease < 0) {
            volumeIncrease = 0;
        }
        // The gain is only pushed to the player when the clamped value actually changes.
        if (volumeBoost != volumeIncrease) {
            volumeBoost = volumeIncrease;
            videoView.setVolumeGain(1.0f + (volumeIncrease / (float) maxVolume));
        }
    }

    private void setPlaybackSpeed2(float speed) {
        float factor = speed;
        // A speed of 0 is treated as normal speed. The player is only updated when the exact float
        // value differs from the current one.
        if (factor == 0) {
            factor = 1.0f;
        }
        if (playbackSpeed != factor) {
            playbackSpeed = factor;
            videoView.setSpeed(factor);
        }
    }

    private void storeSubtitleInfo(String uri, int audioIndex) {
        pendingAudioTrack = audioIndex;
        pendingAudioUri = uri;
    }

    /**
     * Any running timer is cancelled first so two timers never tick at once.
     */
    private void prepareDurationDisplay(final long durationMs, boolean showSeconds) {
        AppContext.getInstance().cancelTimer();
        AppContext.getInstance().setTicking(true);

        if (showSeconds) {
            AppContext.getInstance().setBusy(true);
            // Formats as minutes:seconds, with minutes not wrapped at 60. For example, 125000 ms
            // gives "02:05" and 3600000 ms gives "60:00".
            timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d",
                    durationMs / 60000L,
                    (durationMs / 1000L) % 60L));
        } else {
            AppContext.getInstance().setBusy(false);
            // The timer starts on a later main-thread pass and is skipped if the player was
            // released in between.
            AppContext.getInstance().runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (released) {
                        return;
                    }
                    AppContext.getInstance().startTimer(durationMs);
                }
            });
        }

        if (seekPopup != null) {
            seekPopup.dismiss();
        }
        timeText.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
    }

    /**
     * An unknown or zero duration counts as being at the start.
     */
    private boolean isAtStart() {
        return getDuration() <= 0L;
    }

    private void cancelHideControls() {
        handler.removeCallbacks(autoHideTask);
    }

    private void showPendingView() {
        controlsHidden2 = false;
        if (barLocked) {
            pendingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is a completion path for a subtitle load. The result is dropped if the player was
     * released, the activity is finishing, or subtitleKey changed since the request, meaning a
     * newer request superseded it.
     */
    private void loadSubtitleFile(boolean selectNewStream, String displayName, int streamIndex, String keyAtRequestTime, String absolutePath) {
        if (released) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (!TextUtils.equals(keyAtRequestTime, subtitleKey)) {
            return;
        }
        int errorCode = videoView.addSubtitle(absolutePath, selectNewStream);
        // -1 means the player rejected the file. The current subtitle track is kept in that case.
        if (errorCode == -1) {
            ToastHelper.show(R.string.a3c);
            return;
        }
        subtitleText.setText(null);
        if (selectNewStream) {
            if (subtitleChooser != null && subtitleChooser.isShowing()) {
                subtitleChooser.dismiss();
            }
        }
        subtitleTrack = new ExternalSubtitleTrack(displayName, selectNewStream, streamIndex, errorCode);
    }

    private void applyHorizontalFlip() {
        // Only the sign of scaleX is toggled. The magnitude is kept so any zoom applied to the
        // view survives mirroring.
        float absScale = Math.abs(videoView.getScaleX());
        videoView.setScaleX(mirrored ? -absScale : absScale);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result for 161 ends the activity with result code 323. Request 163 is forwarded
        // only while a handler is set.
        if (requestCode == 161) {
            if (resultCode != Activity.RESULT_OK) {
                activity.setResult(323);
                activity.finish();
            } else {
                resumeAfterSettings = false;
            }
        } else if (requestCode == 162) {
            pendingRefresh = true;
        } else if (requestCode == 163 && activityResultHandler != null) {
            activityResultHandler.onActivityResult(resultCode, data);
        }
    }

    /**
     * Back is consumed in this order: subtitle mode, open panel, player fragment, then the lock
     * guard.
     */
    public boolean handleBackPress() {
        if (isSubtitleActive()) {
            return true;
        } else if (hidePanel(true)) {
            return true;
        }

        if (PlayerViewHelper.removePlayerFragment(activity, autoPlay) != null) {
            scheduleHideControls();
            return true;
        }

        // When locked, the first press shows a toast and is consumed. A second press within 2000
        // ms returns false so the activity handles it.
        if (gestureLocked) {
            long now = System.currentTimeMillis();
            if (now - lastBackPressTime > 2000) {
                ToastHelper.showShort(R.string.ka);
                lastBackPressTime = now;
                return true;
            }
        }
        return false;
    }

    public void handleConfigChange(Configuration configuration) {
        // Multi-window is treated as portrait regardless of the reported orientation. autoPlay
        // holds this portrait flag.
        boolean wasMultiWindow = activity.isInMultiWindowMode();
        boolean portraitCheck = activity.isInMultiWindowMode();

        boolean portrait = portraitCheck || (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);

        // Panels and the popup are rebuilt only when the portrait flag actually flips.
        if (portrait != autoPlay) {
            autoPlay = portrait;
            if (hidePanel(false)) {
                showPlaylist(false);
                cancelHideControls();
            }
            // An open equalizer is removed and re-created so it uses the layout for the new
            // orientation.
            if (PlayerViewHelper.removePlayerFragment(activity, portrait) instanceof EqualizerFragment) {
                PlayerViewHelper.swapFragmentPanel(activity, new EqualizerFragment(), portrait);
                cancelHideControls();
            }
            if (configPopup != null && configPopup.isShowing()) {
                configPopup.dismiss();
                configPopup = null;
            }
            sideMenu.updateLayout(portrait);
            int totalIcons = DeviceCompat.supportsPip ? 12 : 11;
            // The visible count is adjusted from the bar's current value, not recomputed. The
            // speed item is removed in multi-window and restored outside it.
            int visibleIcons = toolsBar.getOutCount();
            if (wasMultiWindow) {
                totalIcons--;
                if (speedGroup.getVisibility() == View.VISIBLE) {
                    visibleIcons--;
                    speedGroup.setVisibility(View.GONE);
                }
            } else if (speedGroup.getVisibility() == View.GONE) {
                visibleIcons++;
                speedGroup.setVisibility(View.VISIBLE);
            }
            toolsBar.setItemCounts(totalIcons, visibleIcons);
            toolsBar.refresh();
        }
        // Side margins are refreshed on every configuration change, even when the orientation flag
        // did not flip.
        updateSideMargins();
    }

    public void releasePlayer() {
        Map<String, String> params = new HashMap<>();
        params.put("repeat", getPlayModeName(repeatMode));
        params.put("boost", volumeBoost > 0 ? "On" : "Off");
        EventLogger.logEventWithParams("PlayerDestroy", audioOnly ? "BackPlayOn" : "BackPlayOff", params);
        PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit().putInt("vboost", volumeBoost).apply();
        // This is set before teardown so pending runnables such as auto-hide, the timer start and
        // subtitle completions see it and return.
        released = true;
        playbackController.release();
        if (audioAdjuster != null) {
            audioAdjuster.release();
        }

        if (subtitleHelper != null) {
            subtitleHelper.release();
        }
        subtitleTrack = null;
        handler.removeCallbacksAndMessages(null);
        videoView.setOnVideoFrameRenderedListener(null);
        EventBus.getDefault().unregister(this);
        // Timer state is cleared only when it is ticking and busy, no background player owns it,
        // and the player is not exiting into picture-in-picture.
        if (AppContext.getInstance().isTicking() && AppContext.getInstance().isBusy()
                && !BackgroundPlayer.getInstance().hasPlayer() && !isExiting) {
            AppContext.getInstance().setBusy(false);
            AppContext.getInstance().setTicking(false);
        }

        // In audio-only mode playback continues in the background. Otherwise playback stops and,
        // when exiting, the current state is handed to picture-in-picture.
        if (audioOnly) {
            videoView.keepPlayingInBackground();
            videoView.setFinishFlag(true);
        } else {
            PlayerViewHelper.releaseEffects();
            videoView.stopPlayback();
            if (isExiting) {
                PlayRequest request = new PlayRequest(
                        currentTitle,
                        videoPath,
                        savedPosition,
                        playListIndex,
                        playList,
                        playListTitle,
                        playListPosition,
                        activity.sourceType,
                        controlsVisible,
                        playbackSpeed,
                        headers,
                        mediaInfo,
                        muted
                );
                // An active A-B range is passed as its start (resumePosition) and end
                // (seekPosition).
                if (infoPanel != null && infoPanel.hasRange()) {
                    request.resumePosition = infoPanel.getStartPosition();
                    request.seekPosition = infoPanel.getEndPosition();
                }
                PipManager.getInstance().startPip(activity, request);
            }
        }
    }

    public void showSpeedDialog() {
        // A remote flag chooses between the speed panel and the ruler popup.
        if (FirebaseHelper.getRemoteBoolean("ShowSpeedList")) {
            controller.hide();
            PlayerViewHelper.swapFragmentPanel(activity, new SpeedFragment(), autoPlay);
        } else {
            // The cancel flag is shared by the change and dismiss callbacks of the popup.
            final AppUtils.Holder<Boolean> canceled = new AppUtils.Holder<>(Boolean.FALSE);
            PlayerViewHelper.showRulerPopup(activity, playbackSpeed,
                    value -> applySpeedChange(canceled, value),
                    () -> reportSpeedChange(canceled));
        }
    }

    /**
     * Keys other than volume up and down return false so the caller can handle them.
     */
    public boolean handleVolumeKey(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return false;
        }
        syncVolume();
        int currentLevel = currentVolume;
        // At full system volume the boost continues the scale up to twice the maximum
        if (currentLevel == maxVolume && volumeBoost > 0) {
            currentLevel += volumeBoost;
        }
        int delta = (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) ? -1 : 1;
        // The combined scale runs from 0 to 2 × maxVolume. For example, with maxVolume 15, system
        // volume 15 and boost 3 give level 18, and pressing up gives 19.
        int newLevel = currentLevel + delta;
        int maxValue = maxVolume << 1;
        int finalLevel = (newLevel > maxValue) ? maxValue : (newLevel < 0 ? 0 : newLevel);
        setVolume(finalLevel);
        showVolume(finalLevel);
        // Each press re-arms message 4, so it fires only 1000 ms after the last press.
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 1000);
        return true;
    }

    public void initGestureController(int startMs, int endMs) {
        infoPanel = new SeekRangeController(activity, videoView, backgroundColor);
        infoPanel.setRange(startMs, endMs);
        infoPanel.setSeekListener(new SeekRangeController.SeekListener() {
            @Override
            public void onSeekTo(long pos) {
                // Only a ready, non-internal track is cast to SubtitleManager.
                if (subtitleTrack != null && subtitleTrack.isReady() && !subtitleTrack.isInternal()) {
                    ((SubtitleManager) subtitleTrack).seekTo(0L);
                }
            }
        });
    }

    @SuppressLint("NonConstantResourceId")
    public void handleMenuClick(View view) {
        // Repeat-mode, tools and decoder items keep the panel open. Every other item closes it.
        boolean dismissPanel = true;
        int id = view.getId();

        switch (id) {
            case R.id.yl:
                EventLogger.logEventValue("PlayPage", "RepeatMode/Repeat");
                setRepeatMode(2);
                // The repeat mode is persisted under "sKrMspmkr". Repeat maps to 2, loop to 3,
                // shuffle to 1 and order to 0.
                PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit().putInt("sKrMspmkr", repeatMode).apply();
                dismissPanel = false;
                break;
            case R.id.yh:
                EventLogger.logEventValue("PlayPage", "RepeatMode/Loop");
                setRepeatMode(3);
                PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit().putInt("sKrMspmkr", repeatMode).apply();
                dismissPanel = false;
                break;
            case R.id.ym:
                EventLogger.logEventValue("PlayPage", "RepeatMode/Shuffle");
                setRepeatMode(1);
                PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit().putInt("sKrMspmkr", repeatMode).apply();
                dismissPanel = false;
                break;
            case R.id.yk:
                EventLogger.logEventValue("PlayPage", "RepeatMode/Order");
                setRepeatMode(0);
                PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit().putInt("sKrMspmkr", repeatMode).apply();
                dismissPanel = false;
                break;
            case R.id.rw:
                EventLogger.logEventValue("PlayPage", "Subtitle");
                showSubtitleMenu(view);
                break;
            case R.id.gm:
                EventLogger.logEventValue("PlayPage", "ABRepeat");
                toggleSeekPreview();
                break;
            case R.id.rv:
                EventLogger.logEventValue("PlayPage", "Tools");
                dismissPanel = false;
                showFileOptions(view);
                break;
            case R.id.gu:
                EventLogger.logEventValue("PlayPage", "Equalizer");
                PlayerViewHelper.swapFragmentPanel(activity, new EqualizerFragment(), autoPlay);
                cancelHideControls();
                break;
            case R.id.a10:
                EventLogger.logEventValue("PlayPage", "Share");
                // videoPath is shared as a file path.
                File videoFile = new File(videoPath);
                AdPromoHelper.shareWithFileTransfer(activity, Collections.singleton(videoFile.getPath()), null, "video/*");
                break;
            case R.id.ru:
                EventLogger.logEventValue("PlayPage", "Delete");
                showDeleteConfirm();
                break;
            case R.id.x7:
                EventLogger.logEventValue("PlayPage", "Property");
                showFileInfo();
                break;
            case R.id.rt:
                EventLogger.logEventValue("PlayPage", "Audio");
                showAudioTrackDialog();
                break;
            case R.id.gp:
                toggleAudioMode("/Menu");
                break;
            case R.id.gz:
                if (DeviceCompat.supportsPip) {
                    EventLogger.logEventValue("PlayPage", "Pip/Menu");
                    // The settings dialog opens only when picture-in-picture is supported and the
                    // storage check does not exit.
                    if (!exitIfStorageUnavailable()) {
                        showSettingsDialog();
                    }
                }
                break;
            case R.id.i6:
                EventLogger.logEventValue("PlayPage", "Help/Cast");
                Intent helpIntent = new Intent();
                helpIntent.setClass(activity, SettingWebViewActivity.class);
                helpIntent.putExtra("content", "CastHelp");
                activity.startActivity(helpIntent);
                break;
            case R.id.m_:
                EventLogger.logEventValue("PlayPage", "Feedback");
                FeedbackActivity.launcher.start(activity, getDebugInfo());
                break;
            case R.id.m4:
                EventLogger.logEventValue("PlayPage", "FAQ");
                Intent faqIntent = new Intent();
                faqIntent.setClass(activity, SettingWebViewActivity.class);
                faqIntent.putExtra("content", "Help");
                activity.startActivity(faqIntent);
                break;
            case R.id.jm:
                EventLogger.logEventValue("PlayPage", "DecoderSW");
                setOrientationMode(1);
                dismissPanel = false;
                break;
            case R.id.jl:
                EventLogger.logEventValue("PlayPage", "DecoderHW");
                setOrientationMode(0);
                dismissPanel = false;
                break;
            default:
                break;
        }
        if (dismissPanel) {
            PlayerViewHelper.removePlayerFragment(activity, autoPlay);
        }
    }

    /**
     * audioOnly decides whether releasePlayer keeps playing in the background instead of stopping.
     */
    public void enableBackPlay() {
        audioOnly = true;
        audioModeButton.setBackground(AppUtils.createStrokedShape(backgroundColor, 0, 0));
    }
}
