package com.torsavia.inplayer.widget;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.inplayer.TimedText;
import com.torsavia.inplayer.misc.IMediaFormat;
import com.torsavia.inplayer.misc.ITrackInfo;
import com.torsavia.inplayer.misc.MediaFormatImpl;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.activities.SettingWebViewActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.feedback.FeedbackActivity;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.subtitle.SubtitleImageView;
import com.torsavia.xplayer.subtitle.SubtitleManager;
import com.torsavia.xplayer.subtitle.SubtitleRecords;
import com.torsavia.xplayer.subtitle.SubtitleSizeDialog;
import com.torsavia.xplayer.subtitle.SubtitleSupport;
import com.torsavia.xplayer.subtitle.SubtitlePositionController;
import com.torsavia.xplayer.subtitle.SubtitleTextView;
import com.torsavia.xplayer.subtitle.SubtitleTrack;
import com.torsavia.xplayer.subtitle.SubtitleTrackSelector;
import com.torsavia.xplayer.utils.widget.TouchEffectView;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.AudioUtils;
import unnamed.DensityUtil;
import unnamed.EventLogger;
import unnamed.FileDeleter;
import unnamed.FileTypeUtils;
import unnamed.FirebaseHelper;
import unnamed.InfoPanel;
import unnamed.LanguageList;
import unnamed.MediaFileMapper;
import unnamed.OverlayInfo;
import unnamed.PlayerViewHelper;
import unnamed.PreferenceUtils;
import unnamed.ProgressDrawables;
import unnamed.SystemUiController;
import unnamed.ThemeUtils2;
import video.player.videoplayes.R;

/**
 * Owns the player screen's controls and connects the video view's callbacks to them. The
 * constructor also restores saved settings and registers this instance with EventBus.
 */
public class PlayerControls implements PlaybackControl,
        AudioUtils.FileTaskListener, SubtitleSizeDialog.OnSizeChangedListener {
    private boolean muted;
    private boolean backgroundPlayEnabled;
    private String pendingAudioUri;
    private String pendingSubtitleUri;
    FileDeleter activityResultHandler;
    private boolean isPrepared;
    private boolean isNetworkVideo;
    private String videoPath;
    private boolean autoHideEnabled;
    private boolean gestureLocked;
    private boolean controlsShowing;
    private boolean seeking;
    private boolean screenLocked;
    private boolean awaitingFrame;
    private boolean orientationLocked;
    private boolean pendingResume;
    boolean released;
    private int lastOrientation;
    private int seekPosition;
    private int speedIndex;
    private String currentTitle;
    private boolean subtitleVisible;
    private SubtitleRecords.Record pendingSubtitle;
    private SubtitleTrack subtitleTrack;
    private SubtitleTrackSelector subtitleChooser;
    private SubtitleImageView subtitleImageView;
    private InfoPanel infoPanel;
    private boolean wasPlaying;
    private int aspectModeIndex = 0;
    private boolean autoPlay = true;
    // -2 means no pending track selection
    private int pendingAudioTrack = -2;
    /**
     * Pending subtitle track index for pendingSubtitleUri. Only values of 0 or more are applied
     * when the video is prepared, and it is reset to -2 afterwards.
     */
    private int pendingIndex = -2;
    private boolean completed = false;
    private String lastSubtitlePath = null;
    private HashMap<String, String> errorExtras = null;
    private boolean audioOnly = false;
    public final boolean disableNativeSubtitleRenderer;
    @NonNull
    final PlayerActivity activity;
    private final Context context;
    private final int backgroundColor;
    private final AudioManager audioManager;
    private final int maxVolume;
    private int volumeBoost;
    private final ViewGroup overlayContainer;
    private final View contentView;
    private final XVideoView videoView;
    private final int seekStepSeconds;
    private final View topBar;
    private final View bottomContainer;
    private final View bottomBar3;
    private final ImageView hideButton;
    private final ImageView playListButton;
    private final AppCompatImageView playPauseButton;
    private final View leftSideBar;
    private final View rightSideBar;
    private final View leftHintView;
    private final View lockOverlay;
    private final TextView leftLabel;
    private final TextView rightLabel;
    private final ImageView backButton;
    private final ImageView fullscreenButton2;
    private final TextView durationText2;
    private final ImageView frameButton;
    private final ImageView playIcon;
    private final View backgroundView;
    private final TextView currentTimeLabel;
    private final TextView durationLabel;
    private final ImageView audioModeButton;
    private final ImageView playButton;
    private final ImageView brightnessIcon;
    private final ImageView moreButton;
    private final ImageView backgroundFrame;
    private final ViewGroup speedGroup;
    private final ViewGroup leftContainer;
    private final ViewGroup audioGroup;
    private final ViewGroup aspectGroup;
    private final ViewGroup bottomBar;
    private final ViewGroup leftGroup;
    private final ViewGroup bookmarkGroup;
    private final ViewGroup bottomBar5;
    private final TextView timeText;
    private final PlayerToolsBarHorizontalScrollView toolsBar;
    private final ViewGroup activeParent;
    private final View controlsContainer;
    private final View bottomBar4;
    private final AppCompatImageView fitButton;
    private final AppCompatImageView screenLockButton;
    private final AppCompatImageView orientationButton;
    private final AppCompatImageView menuButton;
    private final TextView liveLabel;
    private final View gestureOverlay;
    private final SeekBar seekBar;
    private final View controlsGroup;
    private final RecyclerView playlistView;
    private SubtitleTextView subtitleText;
    private TextView fadeView;
    private final TextView leftStatusLabel;
    private final TextView durationText;
    private final View cornerView;
    private final View gestureHintView;
    private final TextView gestureText;
    private final ImageView gestureImage;
    private final View bottomBar2;
    private final View brightnessPanel;
    private final View volumePanel;
    private final View forwardButton;
    private final View brightnessPanel2;
    private final View subtitleSettingsView;
    private final View equalizerView;
    private final TextView brightnessText;
    private final TextView rewindLabel;
    private final TextView fastForwardLabel;
    private final TextView messageText;
    private final TextView speedValueLabel;
    private final TextView offsetLabel;
    private final TextView tipLabel;
    private final TouchEffectView touchEffectView;
    private final ProgressBar leftProgressBar;
    private final ProgressBar brightnessProgress;
    private final ImageView fullscreenButton;
    private final ImageView anchorButton;
    private final TextView closeLabel;
    private final int landscapeWidth;
    private final int maxPopupHeight;
    private int repeatMode;
    private ZoomController gestureListener;
    private TouchHandler touchListener;
    @NonNull
    private OverlayInfo playbackController;
    private SystemUiController controller;
    private SubtitlePositionController sideMenu;


    private class PlayListViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final ImageView iconView;
        public final TextView durationView;

        public PlayListViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.w7);
            iconView = itemView.findViewById(androidx.room.R.id.icon);
            durationView = itemView.findViewById(R.id.l8);
        }

    }

    public PlayerControls(@NonNull PlayerActivity activity, SystemUiController b) {
        disableNativeSubtitleRenderer = PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("2FcESX2N", false);
        this.activity = activity;
        context = activity;
        backgroundColor = ThemeUtils2.getThemeColor(this.context, net.smaato.ad.api.R.attr.colorAccent);
        // Registered in the constructor, so events can reach this instance before the rest of the
        // fields are set.
        EventBus.getDefault().register(this);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeBoost = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("vboost", 0);
        overlayContainer = activity.findViewById(R.id.dt);
        contentView = overlayContainer.findViewById(R.id.j7);
        videoView = activity.findViewById(R.id.a9r);
        videoView.setDisableNativeSubtitleRenderer(disableNativeSubtitleRenderer);
        // Defaults to 10. The same value labels both side seek areas.
        seekStepSeconds = PreferenceUtils.getPrefs(AppContext.getAppContext()).getInt("60NK6odG", 10);
        if (PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("w9Q6yw1K", false)) {
            aspectModeIndex = videoView.setAspectMode(AppPrefs.getInt("kmgJSgyY", aspectModeIndex));
        }
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("rememberBright", true)) {
            params.screenBrightness = AppPrefs.getFloat("brightness", 0.5f);
            // A stored brightness outside about 0.01 to 1.0 falls back to 0.5. The 1.001 bound
            // lets a stored 1.0 pass despite float rounding. The 0.009 bound also rejects negative
            // values such as WindowManager's "no override" value of -1.
            if (params.screenBrightness > 1.001 || params.screenBrightness < 0.009) {
                params.screenBrightness = 0.5f;
            }
        }
        //全面屏
        if (Build.VERSION.SDK_INT >= 28) {
            // This constant only exists from API 28. It lets the window draw into the short-edge
            // display cutout.
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // A single setAttributes call applies both the brightness and the cutout mode.
        activity.getWindow().setAttributes(params);
        topBar = activity.findViewById(R.id.eh);
        bottomContainer = activity.findViewById(R.id.r2);
        bottomBar3 = bottomContainer.findViewById(R.id.g2);
        View subtitleTrackButton = activity.findViewById(R.id.e2);
        backgroundFrame = activity.findViewById(R.id.pk);
        playListButton = activity.findViewById(R.id.e3);
        hideButton = activity.findViewById(R.id.e8);
        playPauseButton = activity.findViewById(R.id.e9);
        leftSideBar = activity.findViewById(R.id.a9k);
        rightSideBar = activity.findViewById(R.id.a9l);
        leftHintView = activity.findViewById(R.id.a9h);
        lockOverlay = activity.findViewById(R.id.a9f);
        leftLabel = activity.findViewById(R.id.a9i);
        leftLabel.setText(String.valueOf(seekStepSeconds));
        rightLabel = activity.findViewById(R.id.a9g);
        rightLabel.setText(String.valueOf(seekStepSeconds));
        backButton = activity.findViewById(R.id.w1);
        fullscreenButton2 = activity.findViewById(R.id.zj);
        durationText2 = activity.findViewById(R.id.zk);
        frameButton = activity.findViewById(R.id.u9);
        playIcon = activity.findViewById(R.id.tm);
        backgroundView = activity.findViewById(R.id.a2n);
        currentTimeLabel = activity.findViewById(R.id.a2x);
        durationLabel = activity.findViewById(R.id.a2o);
        audioModeButton = activity.findViewById(R.id.ev);
        playButton = activity.findViewById(R.id.a61);
        brightnessIcon = activity.findViewById(R.id.gb);
        moreButton = activity.findViewById(R.id.a2c);

        speedGroup = activity.findViewById(R.id.iv);
        leftContainer = activity.findViewById(R.id.it);
        audioGroup = activity.findViewById(R.id.in);
        aspectGroup = activity.findViewById(R.id.is);
        bottomBar = activity.findViewById(R.id.ip);
        leftGroup = activity.findViewById(R.id.iy);
        bookmarkGroup = activity.findViewById(R.id.iz);
        bottomBar5 = activity.findViewById(R.id.kg);
        timeText = activity.findViewById(R.id.a64);
        toolsBar = activity.findViewById(R.id.iw);
        if (!LanguageList.supported) {
            View moreButton3 = toolsBar.findViewById(R.id.vl);
            moreButton3.setVisibility(View.GONE);
        }
        activeParent = toolsBar.findViewById(R.id.iu);
        View moreToolButton = toolsBar.findViewById(R.id.fr);
        View moreButton2 = toolsBar.findViewById(R.id.fn);
        View moreButton3 = toolsBar.findViewById(R.id.fq);
        View audioButton = toolsBar.findViewById(R.id.fo);
        View videoButton = toolsBar.findViewById(R.id.fs);
        controlsContainer = toolsBar.findViewById(R.id.ft);
        bottomBar4 = activity.findViewById(R.id.zx);
        bottomBar4.setOnClickListener(controlsClickListener);
        toolsBar.findViewById(R.id.fp).setOnClickListener(controlsClickListener);
        timeText.setBackground(AppUtils.createStrokedShape(backgroundColor, 0, 0));


        fitButton = activity.findViewById(R.id.ec);
        screenLockButton = activity.findViewById(R.id.e5);
        orientationButton = activity.findViewById(R.id.e6);
        menuButton = activity.findViewById(R.id.e7);
        liveLabel = activity.findViewById(R.id.ee);
        gestureOverlay = activity.findViewById(R.id.e4);
        seekBar = activity.findViewById(R.id.ed);
        ProgressDrawables.applyThumb(seekBar);
        controlsGroup = activity.findViewById(R.id.w4);
        playlistView = activity.findViewById(R.id.w8);
        subtitleText = activity.findViewById(R.id.a45);
        fadeView = activity.findViewById(R.id.hy);
        leftStatusLabel = activity.findViewById(R.id.dx);
        durationText = activity.findViewById(R.id.dy);
        cornerView = activity.findViewById(R.id.a5w);
        gestureHintView = cornerView.findViewById(R.id.en);
        gestureText = activity.findViewById(R.id.a5f);

        gestureImage = activity.findViewById(R.id.a5u);


        bottomBar2 = activity.findViewById(R.id.ea);
        brightnessPanel = activity.findViewById(R.id.dv);
        volumePanel = activity.findViewById(R.id.gd);
        forwardButton = activity.findViewById(R.id.e_);
        View tracksButton = activity.findViewById(R.id.eb);
        brightnessPanel2 = activity.findViewById(R.id.e1);
        subtitleSettingsView = activity.findViewById(R.id.ek);
        equalizerView = activity.findViewById(R.id.a2e);

        brightnessText = activity.findViewById(R.id.du);
        rewindLabel = activity.findViewById(R.id.dz);
        fastForwardLabel = activity.findViewById(R.id.e0);
        messageText = activity.findViewById(R.id.ef);
        speedValueLabel = activity.findViewById(R.id.ei);
        offsetLabel = activity.findViewById(R.id.ej);
        tipLabel = activity.findViewById(R.id.em);



        touchEffectView = activity.findViewById(R.id.a6v);

        leftProgressBar = activity.findViewById(R.id.a2d);

        ProgressDrawables.applyProgressDrawable(leftProgressBar, ProgressDrawables.createClippedProgressDrawable(leftProgressBar.getContext()));
        brightnessProgress = activity.findViewById(R.id.gc);

        ProgressDrawables.applyProgressDrawable(brightnessProgress, ProgressDrawables.createClippedProgressDrawable(brightnessProgress.getContext()));

        fullscreenButton = activity.findViewById(R.id.el);

        anchorButton = controlsGroup.findViewById(R.id.yi);
        closeLabel = controlsGroup.findViewById(R.id.yj);

        anchorButton.setOnClickListener(controlsClickListener);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Sized from the shorter screen side, so the result is the same in portrait and landscape.
        // For example, at 1080x2340 and density 3: 0.45 × 1080 = 486 px, but 400dp = 1200 px and
        // 300dp = 900 px, so the width is 1200 and the height is 900.
        int size = Math.min(metrics.widthPixels, metrics.heightPixels);
        int popupSize = (int) (size * 0.45);
        landscapeWidth = Math.max(DensityUtil.dp2px(AppContext.getAppContext(), 400), popupSize);
        maxPopupHeight = Math.max(DensityUtil.dp2px(AppContext.getAppContext(), 300), popupSize);
        repeatMode = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("sKrMspmkr", 0);

        leftProgressBar.setMax(maxVolume);
        fitButton.setImageResource(LanguageList.aspectIcons[aspectModeIndex]);
        // The seek bar uses a fixed 0–1000 scale, whatever the video's duration.
        seekBar.setMax(1000);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While isAtStart() is true, returning true consumes the touch so the seek bar
                // does not move. Otherwise the auto-hide timer restarts and false lets the SeekBar
                // handle the touch.
                if (isAtStart()) return true;
                scheduleHideControls();
                return false;
            }
        });
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        playPauseButton.setOnClickListener(controlsClickListener);
        leftSideBar.setOnClickListener(controlsClickListener);
        rightSideBar.setOnClickListener(controlsClickListener);
        backButton.setOnClickListener(controlsClickListener);
        fitButton.setOnClickListener(controlsClickListener);
        fullscreenButton2.setOnClickListener(controlsClickListener);
        moreToolButton.setOnClickListener(controlsClickListener);
        moreButton2.setOnClickListener(controlsClickListener);
        playIcon.setOnClickListener(controlsClickListener);
        moreButton3.setOnClickListener(controlsClickListener);
        backgroundView.setOnClickListener(controlsClickListener);
        durationLabel.setOnClickListener(controlsClickListener);
        audioButton.setOnClickListener(controlsClickListener);
        videoButton.setOnClickListener(controlsClickListener);
        brightnessIcon.setOnClickListener(controlsClickListener);
        moreButton.setOnClickListener(controlsClickListener);
        controlsContainer.setOnClickListener(controlsClickListener);
        subtitleTrackButton.setOnClickListener(controlsClickListener);
        hideButton.setOnClickListener(controlsClickListener);
        screenLockButton.setOnClickListener(controlsClickListener);
        orientationButton.setOnClickListener(controlsClickListener);
        menuButton.setOnClickListener(controlsClickListener);
        tracksButton.setOnClickListener(controlsClickListener);
        controlsGroup.findViewById(R.id.kv).setOnClickListener(controlsClickListener);
        activity.findViewById(R.id.a3s).setOnClickListener(controlsClickListener);
        videoView.setOnInfoListener(new MediaPlayerBase.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayerBase mp, int what, int extra) {
                // Every info callback goes to onPlayerError with its "what" code and is reported
                // as handled.
                onPlayerError(what);
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayerBase.OnPreparedListener() {
            @Override
            public void onPrepared(@NonNull MediaPlayerBase mp) {
                // A video matching isTargetVideo is released and reported as failed before
                // isPrepared is set.
                if (PlayerViewHelper.isTargetVideo(mp)) {
                    releaseVideo();
                    PlayerViewHelper.showPlayFailed(activity, FileTypeUtils.getFileName(videoPath));
                    return;
                }
                // Set before the released check, so it becomes true even when the prepare arrives
                // after release.
                isPrepared = true;

                if (released) {
                    return;
                }
                // A pending audio choice applies only to the path it was recorded for. A match
                // clears the path, and pendingAudioTrack goes back to -2 so a later prepare does
                // not apply it again.
                if (pendingAudioUri != null && pendingAudioUri.equals(videoPath)) {
                    pendingAudioUri = null;
                    if (pendingAudioTrack > -2) {
                        int idx = videoView.getSelectedTrack(3);
                        if (idx != pendingAudioTrack) {
                            if (pendingAudioTrack == -1) {
                                videoView.deselectTrack(idx);
                            } else {
                                videoView.selectTrack(pendingAudioTrack);
                            }
                            // Mute is set again after a track switch so the muted state still
                            // holds.
                            if (muted) {
                                videoView.setVolume(0f);
                            }
                        }
                    }
                    pendingAudioTrack = -2;
                }
                if (pendingSubtitleUri != null && pendingSubtitleUri.equals(videoPath)) {
                    pendingSubtitleUri = null;
                    // Only a non-negative index is selected, and only if it differs from the
                    // current selection.
                    if (pendingIndex >= 0 && videoView.getSelectedTrack(2) != pendingIndex) {
                        videoView.selectTrack(pendingIndex);
                        if (muted) {
                            videoView.setVolume(0f);
                        }
                    }
                    pendingIndex = -2;
                }
                boolean hasAudioTrack = true;
                // Tracks are scanned only when a boost or auto-hide needs them. Otherwise
                // hasAudioTrack stays true. A null track list leaves it false, so no boost is
                // applied.
                if (volumeBoost != 0 || autoHideEnabled) {
                    ITrackInfo[] tracks = videoView.getTrackInfo();
                    hasAudioTrack = false;
                    if (tracks != null) {
                        for (ITrackInfo track : tracks) {
                            if (track.getTrackType() == 2) {
                                hasAudioTrack = true;
                            } else if (track.getTrackType() == 1 && autoHideEnabled) {
                                IMediaFormat fmt = track.getFormat();
                                if (fmt instanceof MediaFormatImpl) {
                                    MediaFormatImpl format = (MediaFormatImpl) fmt;
                                    // A type-1 track whose larger side is 3000 or more turns
                                    // autoHideEnabled off for the rest of the session. For
                                    // example, 3840x2160 gives 3840 and turns it off, while
                                    // 1920x1080 gives 1920 and leaves it on.
                                    int maxSize = Math.max(format.getInteger("height"), format.getInteger("width"));
                                    if (maxSize >= 3000) {
                                        autoHideEnabled = false;
                                    }
                                }
                            }
                        }
                    }
                }
                // Effects are released first and then applied to the current audio session ID.
                PlayerViewHelper.releaseEffects();
                PlayerViewHelper.applyEffectSettings(videoView.getAudioSessionId());

                if (hasAudioTrack && volumeBoost != 0) {
                    // The saved boost is copied and the field zeroed before setVolumeBoost, so the
                    // call starts from 0.
                    int boost = volumeBoost;
                    volumeBoost = 0;
                    setVolumeBoost(boost);
                }
            }
        });

        videoView.setOnVideoFrameRenderedListener(new MediaPlayerBase.OnVideoFrameRenderedListener() {

            // Starts at -1 so the first qualifying frame always looks up cues.
            private int lastSubtitleMs = -1;

            @Override
            public void onVideoFrameRendered(String key) {
                if (released) {
                    return;
                }
                // Frames reported for another path, for example from the video played before, are
                // ignored.
                if (!TextUtils.equals(key, videoPath)) {
                    return;
                }
                checkAudioTrack();
                // The first frame after a request pauses playback. Both flags are cleared, so this
                // runs once per request.
                if (awaitingFrame) {
                    pausePlayback(false);
                    awaitingFrame = false;
                    if (pendingResume && muted) {
                        toggleMute(true);
                    }
                    pendingResume = false;
                }
                // handle pending subtitle right after frame rendered
                if (pendingSubtitle != null && pendingSubtitle.videoPath.equals(videoPath)) {
                    SubtitleRecords.Record pend = pendingSubtitle;
                    loadSubtitle(pendingSubtitle.subtitlePath, pendingSubtitle.isExternal, pendingSubtitle.isAutoSelected, pendingSubtitle.trackIndex);
                    // loadSubtitle may set a new pendingSubtitle. The field is cleared only if it
                    // still holds the record just loaded, so a newer request is kept.
                    if (pend == pendingSubtitle) {
                        pendingSubtitle = null;
                    }
                }
                if (subtitleChooser != null) {
                    subtitleChooser.onFrameRendered();
                }
                int subTimeUs = -1;
                // handle subtitle time rendering
                if ((!(subtitleChooser == null) && !subtitleChooser.isEmbedded()) && subtitleTrack != null && subtitleTrack.isLoaded() && !subtitleTrack.isHidden()) {
                    // Cue time is the position shifted by the audio delay. For example, position
                    // 10000 with a delay of 0.5 gives 10000 - 500 = 9500.
                    int timeMs = (int) (videoView.getCurrentPosition() - videoView.getAudioDelay() * 1000);
                    // Cues are looked up again only when the time moved more than 50 in either
                    // direction since the last lookup. Frames in between keep the text shown, and
                    // a backward seek also refreshes.
                    if (Math.abs(timeMs - lastSubtitleMs) > 50) {
                        lastSubtitleMs = timeMs;
                        List<SubtitleManager.Cue> cues = ((SubtitleManager) subtitleTrack).getCues(timeMs);
                        if (cues != null && !cues.isEmpty()) {
                            StringBuilder text = new StringBuilder();
                            for (SubtitleManager.Cue cue : cues) {
                                if (text.length() > 0) {
                                    // Several cues at the same time are joined into one HTML
                                    // string, one per line.
                                    text.append("<BR/>");
                                }
                                text.append(cue.text);
                            }
                            subtitleText.setTextCustom(Html.fromHtml(text.toString()));
                        } else {
                            // With no cues, both the text and any image subtitle are cleared.
                            subtitleText.setTextCustom(null);
                            if (subtitleImageView != null) {
                                subtitleImageView.clear();
                            }
                        }
                    }
                    // Passes the delay-adjusted time on to the info panel. A value of -1 means it
                    // was not computed here.
                    subTimeUs = timeMs;
                }

                if (infoPanel != null && infoPanel.isActive()) {
                    if (subTimeUs == -1) {
                        subTimeUs = videoView.getCurrentPosition();
                    }
                    // If the panel reports a change, a loaded and visible subtitle track is
                    // refreshed.
                    if (infoPanel.update(subTimeUs)) {
                        if (subtitleTrack != null && subtitleTrack.isLoaded() && !subtitleTrack.isHidden()) {
                            ((SubtitleManager) subtitleTrack).refresh(0L);
                        }
                    }
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayerBase.OnErrorListener() {
            @Override
            public boolean onError(@Nullable MediaPlayerBase mp, int what, int extra) {
                // Errors after release or while the activity is finishing are swallowed without a
                // dialog.
                if (released) {
                    return true;
                }
                if (activity.isFinishing()) {
                    return true;
                }
                // Set before the retry below, so it stays true even if the retry succeeds.
                activity.playFailed = true;
                if (isNetworkVideo) {
                    // A network video is retried only when the resolved header map, merged with
                    // the earlier extras, has grown. Each retry must add at least one new entry,
                    // which bounds the retries. For example, 2 earlier entries and a merged map of
                    // 3 retries, while a merged map still of 2 falls through to the dialog.
                    int oldErrorExtra = errorExtras == null ? 0 : errorExtras.size();
                    Pair<String, HashMap<String, String>> newErrorPair = MediaFileMapper.resolveHeaders(videoPath);
                    HashMap<String, String> data = newErrorPair.second;
                    if (data != null) {
                        if (errorExtras != null) {
                            data.putAll(errorExtras);
                        }
                        if (data.size() > oldErrorExtra) {
                            errorExtras = data;
                            releaseVideo();
                            openVideo(newErrorPair.first);
                            handler.sendEmptyMessage(5);
                            return true;
                        }
                    }

                }
                // Background playback and panels are torn down before the failure dialog is shown.
                audioOnly = false;
                BackgroundPlayer.getInstance().finish(activity, true);
                hideAllPanels();
                if (b != null) {
                    b.show();
                }
                new AlertDialog.Builder(activity).setMessage(R.string.c)
                        .setPositiveButton(R.string.mf, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface p1, int p2) {
                                // cancel() also runs the cancel listener below, so the activity
                                // finishes as the help page opens.
                                p1.cancel();
                                Intent in = new Intent();
                                in.setClass(activity, SettingWebViewActivity.class);
                                in.putExtra("content", "Help");
                                activity.startActivity(in);
                            }
                        }).setNegativeButton(R.string.kv, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface p1, int p2) {
                        // dismiss() does not run the cancel listener, so the activity is finished
                        // here.
                        p1.dismiss();
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                        FeedbackActivity.launcher.start(activity, getDebugInfo());
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }).show();
                Map<String, String> data = new HashMap<String, String>();
                data.put("uri", videoPath);
                data.put("audioMode", String.valueOf(audioOnly));
                EventLogger.logEvent("PlayFailed", EventLogger.sourceName(activity.playSource), data);
                FirebaseHelper.logEvent("PlayVideoFailed", EventLogger.sourceName(activity.playSource));
                // Only playSource 3 logs this extra event.
                if (activity.playSource == 3) {
                    EventLogger.logValue("PlayNSFailed", MediaFileMapper.describeUri(videoPath));
                }

                return true;
            }
        });
        gestureListener = new ZoomController();
        // Clickable so the container goes on receiving the touch sequence that touchListener
        // handles.
        overlayContainer.setClickable(true);
        touchListener = new TouchHandler();
        overlayContainer.setOnTouchListener(touchListener);
        autoPlay = activity.isInMultiWindowMode() || DensityUtil.isLandscape(activity);
        updateSideMargins();
        setupSeekTouch();
        hideControls2();

        playbackController = new OverlayInfo(activity);
        playbackController.attach((ViewGroup) videoView.getParent(), videoView);
        // The overlay shows whenever the system UI is hidden. The listener below keeps it in sync.
        playbackController.setVisible(!b.isVisible());
        controller = b;
        b.setListener(new SystemUiController.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                // Visibility callbacks after release are ignored.
                if (released) {
                    return;
                }
                playbackController.setVisible(!visible);
                // While gestures are locked, only the orientation and menu buttons follow the
                // system UI. Otherwise the control panels are updated.
                if (gestureLocked) {
                    orientationButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                    menuButton.setVisibility(visible ? View.VISIBLE : View.GONE);
                } else {
                    if (visible) {
                        setControlsShown(false);
                    } else {
                        setTopPanel(false);
                    }
                }
                // Each time the system UI appears, the auto-hide timer restarts.
                if (visible) {
                    scheduleHideControls();
                }
            }
        });

        videoView.setOnTimedTextListener(new MediaPlayerBase.OnTimedTextListener() {
            @Override
            public void onTimedText(@NonNull MediaPlayerBase mp2, TimedText text) {
                if (released) {
                    return;
                }
                if (subtitleChooser != null) {
                    subtitleChooser.onTimedText();
                }
                // Timed text is drawn only for embedded subtitles. Null text clears both the image
                // and the text.
                if (!(subtitleChooser == null) && subtitleChooser.isEmbedded()) {
                    if (text == null) {
                        if (subtitleImageView != null) {
                            subtitleImageView.clear();
                        }
                        subtitleText.setTextCustom(null);
                        return;
                    }
                    if (text.getImage() != null) {
                        // The image view is created and added to the video view only on the first
                        // image subtitle, then reused.
                        if (subtitleImageView == null) {
                            subtitleImageView = new SubtitleImageView(PlayerControls.this.activity);
                            videoView.addSubtitleView(subtitleImageView);
                        }
                        subtitleImageView.show(text, videoView.getVideoWidth(), videoView.getVideoHeight(), videoView.getRenderView());
                        return;
                    }
                    String html = SubtitleSupport.toHtml(text.getText());
                    // Empty HTML clears both the text and any image subtitle.
                    if (TextUtils.isEmpty(html)) {
                        subtitleText.setTextCustom(null);
                        if (subtitleImageView != null) {
                            subtitleImageView.clear();
                        }
                        return;
                    }
                    subtitleText.setTextCustom(Html.fromHtml(html));
                }
            }
        });


        sideMenu = new SubtitlePositionController(subtitleText, autoPlay);

        toolsBar.setItemWidth(activity.getResources().getDimensionPixelOffset(R.dimen.v1));
        toolsBar.setSpaceView(toolsBar.findViewById(R.id.a2g));
        toolsBar.setMoreView(toolsBar.findViewById(R.id.s1));
        toolsBar.setAutoHideViewId(R.id.f0);
        // Any scroll of the tools bar restarts the auto-hide timer, so the controls stay up while
        // it is in use.
        toolsBar.setPlayerToolBarScrollListener(new PlayerToolsBarHorizontalScrollView.ScrollListener() {
            @Override
            public void onScrollStopped() {
                scheduleHideControls();
            }

            @Override
            public void onScrollChanged(int oldl, int oldt, int l, int t) {
                scheduleHideControls();
            }
        });
    }
}
