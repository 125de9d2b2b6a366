package com.torsavia.inplayer.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.application.App;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.subtitle.SubtitleImageView;
import com.torsavia.xplayer.subtitle.SubtitleTextView;
import com.torsavia.xplayer.subtitle.SubtitleListener;
import com.torsavia.xplayer.subtitle.SubtitleStylePanel;
import com.torsavia.xplayer.subtitle.SubtitleSizeDialog;
import com.torsavia.xplayer.subtitle.SubtitlePositionController;
import com.torsavia.xplayer.subtitle.SubtitleTrackSelector;
import com.torsavia.xplayer.subtitle.SubtitleTrack;
import com.torsavia.xplayer.subtitle.loader.SubtitleLoader;
import com.torsavia.xplayer.utils.widget.TouchEffectView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import unnamed.DisplayOptionsFragment;
import unnamed.SystemUiController;
import unnamed.ControlListener;
import unnamed.ToastHelper;
import unnamed.FileDeleter;
import unnamed.EventLogger;
import unnamed.AudioUtils;
import unnamed.MediaFileMapper;
import unnamed.SeekRangeController;
import unnamed.DelayController;
import unnamed.OverlayInfo;
import unnamed.PreferenceUtils;
import unnamed.PlayerViewHelper;
import unnamed.EqualizerFragment;
import unnamed.LanguageList;

/**
 * Drives the player screen's controls. It handles button clicks, seek bar drags, gesture hints,
 * locking, and periodic progress and network-speed updates on the main thread.
 */
public class PlayerControls implements PlaybackControl, AudioUtils.FileTaskListener, SubtitleSizeDialog.OnSizeChangedListener {

    /**
     * Holds one playlist row's title, icon and count views.
     */
    private class PlayListViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final ImageView icon;
        public final TextView count;

        public PlayListViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(video.player.videoplayes.R.id.w7);
            icon = (ImageView) itemView.findViewById(androidx.room.R.id.icon);
            count = (TextView) itemView.findViewById(video.player.videoplayes.R.id.l8);
        }
    }

    private RecentMediaStorage.ExInfo exInfo;
    private boolean audioFocusLost;
    private boolean mirrored;
    private String subtitlePath;
    private View toolsAnchorView;
    private String videoTitle;
    private String videoPath;
    FileDeleter activityResultHandler;
    private boolean isPrepared;
    private int videoWidth;
    private boolean showNetSpeed;
    private int seekPosition;
    private int savedPosition;
    private ControlListener controlListener;
    private String audioTrackName;
    private boolean alwaysUpdateProgress;
    private String subtitleName;
    private boolean seekPreviewEnabled;
    private String mimeType;
    private int subtitleDelay;
    /**
     * The bitmap can be reclaimed at any time. get() may return null and must be checked on every
     * use.
     */
    private WeakReference<Bitmap> thumbnailRef;
    private boolean isCompleted;
    /**
     * As with thumbnailRef, get() may return null after the bitmap is collected.
     */
    private WeakReference<Bitmap> previewBitmapRef;
    private boolean isShowing;
    private String sourceUrl;
    private boolean locked;
    private boolean isNetworkVideo;
    private boolean subtitleEnabled;
    private boolean isDragging;
    private boolean isFirstPlay;
    private boolean isLooping;
    private boolean isFullScreen;
    private boolean hasSubtitleTrack;
    private boolean isDoubleTapping;
    private boolean pipEntered;
    boolean destroyed;
    private boolean audioOnly;
    private int doubleTapCount;
    private int doubleTapSeconds;
    private long startTime;
    private ArrayList<VideoPlayListBean> playList;
    private String playListName;
    private boolean speedChanged;
    private int playIndex;
    private PopupWindow seekPopup;
    private int screenWidth;
    private DisplayOptionsFragment displayOptionsFragment;
    private RecentMediaStorage recentStorage;
    private PopupWindow playListPopup;
    private boolean hasNext;
    private int screenHeight;
    boolean resumed;
    private PopupWindow configPopup;
    private boolean hasPrevious;
    private String audioLanguage;
    private boolean muted;
    private SubtitleLoader subtitleLoader;
    private SubtitleTrack subtitleTrack;
    private SubtitleListener subtitleListener;
    private SubtitleTrackSelector subtitleChooser;
    private SubtitleStylePanel subtitleStylePanel;
    private SubtitleImageView subtitleImageView;
    private DelayController delayController;
    private SeekRangeController seekRangeController;
    private int subtitleOffset;
    private boolean nightMode;
    private int targetState = 300;
    /**
     * -1 marks that no seek is pending. The handler's message 3 applies any other value and then
     * resets it to -1.
     */
    private long pendingSeekPosition = -1L;
    private int retryCount = 0;
    private int audioTrackIndex = -1;
    private float brightness = -1.0F;
    private Boolean autoRotate = null;
    private boolean dialogFullScreen = true;
    private int repeatMode = 0;
    private int selectedAudioTrack = -2;
    private int selectedSubtitleIndex = -1;
    private int selectedSubtitleTrack = -2;
    // Message codes: 1 progress update, 3 pending seek, 4 hide gesture hints, 5 start,
    // 8 network speed, 9 message, 11 layout, 12 double tap reset
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Messages that arrive after teardown, or while the activity is finishing, are
            // dropped. Queued ticks therefore cannot touch views that are going away.
            if (PlayerControls.this.destroyed || PlayerControls.this.activity == null
                    || PlayerControls.this.activity.isFinishing()) {
                return;
            }
            switch (message.what) {
                case 1: {
                    long position = PlayerControls.this.updateProgress();
                    // The loop keeps itself going only while the controls are showing or
                    // alwaysUpdateProgress is set, and not while the user drags without seek
                    // preview. If these conditions fail, nothing is rescheduled, and something
                    // outside this handler must post message 1 again.
                    if ((PlayerControls.this.isShowing || PlayerControls.this.alwaysUpdateProgress)
                            && (PlayerControls.this.seekPreviewEnabled || !PlayerControls.this.isDragging)) {
                        // Schedules the next tick on the next whole-second boundary of the
                        // playback position, so the shown time changes right when the second rolls
                        // over. For example, at position 12,340 ms the delay is 1000 - 340 = 660
                        // ms, and the tick lands near 13,000 ms.
                        sendMessageDelayed(obtainMessage(1), 1000L - position % 1000L);
                        PlayerControls.this.updatePausePlay();
                    }
                    break;
                }
                case 3:
                    // A pending seek position of -1 means there is no pending seek. It is dropped
                    // once playback has completed.
                    if (!PlayerControls.this.isCompleted && PlayerControls.this.pendingSeekPosition >= 0L) {
                        // The pending position is narrowed to int. Positions are in milliseconds,
                        // so this holds for media up to about 24 days long.
                        PlayerControls.this.seekPosition = (int) PlayerControls.this.pendingSeekPosition;
                        if (PlayerControls.this.seekRangeController == null
                                || PlayerControls.this.seekRangeController.canSeekTo(PlayerControls.this.seekPosition)) {
                            PlayerControls.this.seekTo(PlayerControls.this.seekPosition);
                        }
                        // The pending seek is cleared even when the range controller rejects the
                        // position, so a rejected seek is never retried.
                        PlayerControls.this.pendingSeekPosition = -1L;
                    }
                    break;
                // This hides every gesture hint and resets the double-tap counters together, so a
                // new gesture starts from zero.
                case 4:
                    PlayerControls.this.doubleTapSeconds = 0;
                    PlayerControls.this.doubleTapCount = 0;
                    PlayerControls.this.volumeLayout.setVisibility(View.GONE);
                    PlayerControls.this.brightnessLayout.setVisibility(View.GONE);
                    PlayerControls.this.seekLayout.setVisibility(View.GONE);
                    PlayerControls.this.seekThumbLayout.setVisibility(View.GONE);
                    PlayerControls.this.speedHintLayout.setVisibility(View.GONE);
                    PlayerControls.this.resetGestureState();
                    break;
                case 5:
                    // This sets the same target state as the e.b click handler before playback
                    // starts.
                    PlayerControls.this.targetState = 299;
                    PlayerControls.this.startPlayback();
                    PlayerControls.this.updatePausePlay();
                    break;
                case 8:
                    if (PlayerControls.this.showNetSpeed) {
                        long tcpSpeed = PlayerControls.this.videoView.getTcpSpeed();
                        // A negative speed leaves the last shown value in place, but polling
                        // continues every 500 ms while showNetSpeed stays set.
                        if (tcpSpeed >= 0L) {
                            PlayerControls.this.netSpeedText.setText(MediaFileMapper.formatSpeed(tcpSpeed, 1000L));
                        }
                        sendMessageDelayed(obtainMessage(8), 500L);
                    }
                    break;
                case 9:
                    PlayerControls.this.showMessage((String) message.obj, message.arg1);
                    break;
                case 11:
                    PlayerControls.this.applyLayout(message.arg1, message.arg2, true);
                    break;
                // This ends a double-tap sequence. The counters and the touch effect are cleared
                // so the next tap starts a new sequence.
                case 12:
                    PlayerControls.this.isDoubleTapping = false;
                    PlayerControls.this.doubleTapSeconds = 0;
                    PlayerControls.this.doubleTapCount = 0;
                    PlayerControls.this.touchEffectView.clear();
                    break;
                default:
                    break;
            }
        }
    };
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // System UI is hidden only while playing, not while dragging, and not while the side
            // panel is visible. Otherwise the bars stay up.
            if (!destroyed && !isDragging && videoView.isPlaying() && sidePanel.getVisibility() != View.VISIBLE) {
                systemUiController.hide();
            }
        }
    };
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("SourceLockedOrientationActivity")
        public void onClick(View view) {
            // Clicks that arrive after teardown are ignored.
            if (destroyed) {
                return;
            }
            int id = view.getId();
            if (id == video.player.videoplayes.R.id.e8) {
                showMoreMenu();
                dismissMenus();
            } else if (id == video.player.videoplayes.R.id.e3) {
                EventLogger.logEvent("PlayPage", "PlayList");
                if (delayController != null) {
                    delayController.reset();
                }
                showPlayList(true);
                dismissMenus();
            } else if (id == video.player.videoplayes.R.id.zj) {
                EventLogger.logEvent("PlayPage", "Rotate");
                rotateScreen();
            } else if (id == video.player.videoplayes.R.id.fr) {
                EventLogger.logEvent("PlayPage", "NightMode");
                toggleNightMode(true);
                delayHideControls();
            } else if (id == video.player.videoplayes.R.id.fn) {
                EventLogger.logEvent("PlayPage", "ABRepeat");
                toggleAbRepeat();
                delayHideControls();
            } else if (id == video.player.videoplayes.R.id.tm) {
                EventLogger.logEvent("PlayPage", "Mute");
                toggleMute(false);
                delayHideControls();
            } else if (id == video.player.videoplayes.R.id.a2n) {
                EventLogger.logEvent("PlayPage", "Speed");
                showSpeedDialog();
                // menuDialogShown is set only for the top-bar speed button. The tools-bar speed
                // button (a2o) does not set it.
                menuDialogShown = true;
            } else if (id == video.player.videoplayes.R.id.a2o) {
                EventLogger.logEvent("PlayPage", "Speed/Tools");
                showSpeedDialog();
            } else if (id == video.player.videoplayes.R.id.fo) {
                showEditDialog("");
                delayHideControls();
            } else if (id == video.player.videoplayes.R.id.fq) {
                toggleMirror();
                delayHideControls();
                EventLogger.logEvent("PlayPage", new StringBuilder().append("Mirror/").append(mirrored ? "On" : "Off").toString());
            } else if (id == video.player.videoplayes.R.id.fs) {
                EventLogger.logEvent("PlayPage", "Pip");
                if (!isInPipMode()) {
                    enterPipMode();
                }
                // If the button carries a view as its tag, that view is hidden and "pipNew" is
                // stored as 1 in the default preferences.
                if (view.getTag() instanceof View) {
                    ((View) view.getTag()).setVisibility(View.GONE);
                    PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit()
                            .putInt("pipNew", 1).apply();
                }
            } else if (id == video.player.videoplayes.R.id.fp) {
                EventLogger.logEvent("PlayPage", "EqualizerNew");
                systemUiController.hide();
                PlayerViewHelper.showFragment(activity, new EqualizerFragment(), dialogFullScreen);
            } else if (id == video.player.videoplayes.R.id.ft) {
                EventLogger.logEvent("PlayPage", "Timer");
                showSleepTimer();
                menuDialogShown = true;
            } else if (id == video.player.videoplayes.R.id.gb) {
                EventLogger.logEvent("PlayPage", "Brightness");
                showAdjustDialog(true);
                menuDialogShown = true;
            } else if (id == video.player.videoplayes.R.id.a2c) {
                EventLogger.logEvent("PlayPage", "Volume");
                showAdjustDialog(false);
                menuDialogShown = true;
            } else if (id == video.player.videoplayes.R.id.ec) {
                EventLogger.logAction("PlayPage", "ScaleType");
                switchScaleType();
                delayHideControls();
            } else if (id == video.player.videoplayes.R.id.e9 || id == video.player.videoplayes.R.id.w1) {
                if (videoView.isPlaying()) {
                    activity.setUserPlaying(false);
                    activity.onUserPause();
                    activity.afterPause();
                    EventLogger.logAction("PlayPage", "Pause");
                    // After completion, pausing calls the view directly and does not go through
                    // pauseVideo(true).
                    if (isCompleted) {
                        videoView.pausePlayback();
                    } else {
                        pauseVideo(true);
                    }
                } else {
                    activity.setUserPlaying(true);
                    activity.onUserPlay();
                    activity.afterPlay();
                    EventLogger.logAction("PlayPage", "Play");
                    startPlayback();
                    // The target state becomes 301 only if playback actually started. A failed
                    // start leaves the state unchanged.
                    if (videoView.isPlaying()) {
                        targetState = 301;
                        onStateChanged();
                    }
                }
                updatePausePlay();
                delayHideControls();
            } else if (id == video.player.videoplayes.R.id.a9k) {
                EventLogger.logAction("PlayPage", "Next");
                if (!playNext(true)) {
                    ToastHelper.show(video.player.videoplayes.R.string.sv);
                }
                delayHideControls();
            } else if (id == video.player.videoplayes.R.id.a9l) {
                EventLogger.logAction("PlayPage", "Previous");
                if (!playPrevious(true)) {
                    ToastHelper.show(video.player.videoplayes.R.string.sx);
                }
                delayHideControls();
            } else if (id == video.player.videoplayes.R.id.e2) {
                activity.finish();
            } else if (id == video.player.videoplayes.R.id.eb) {
                targetState = 299;
                onStateChanged();
                startPlayback();
                updatePausePlay();
            } else if (id == video.player.videoplayes.R.id.e5) {
                EventLogger.logAction("PlayPage", "Lock");
                // Tapping lock again while already locked does nothing.
                if (!locked) {
                    locked = true;
                    hideControls(true);
                    unlockStartButton.setVisibility(View.VISIBLE);
                    unlockEndButton.setVisibility(View.VISIBLE);
                    // keep the current orientation while the screen is locked
                    int orientation = activity.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    }
                    delayHideControls();
                    ToastHelper.show(video.player.videoplayes.R.string.pj);
                    systemUiController.lock(true);
                }
            } else if (id == video.player.videoplayes.R.id.e6 || id == video.player.videoplayes.R.id.e7) {
                EventLogger.logAction("PlayPage", "Unlock");
                locked = false;
                unlockStartButton.setVisibility(View.GONE);
                unlockEndButton.setVisibility(View.GONE);
                systemUiController.unlock();
                // Unlocking restores the orientation chosen by orientationMode. The value must be
                // a valid index into LanguageList.ORIENTATIONS.
                activity.setRequestedOrientation(LanguageList.ORIENTATIONS[orientationMode]);
            } else if (id == video.player.videoplayes.R.id.kv) {
                hideToolsPanel(true);
            } else if (id == video.player.videoplayes.R.id.uv) {
                onMoreClicked();
            } else if (id == video.player.videoplayes.R.id.yi) {
                switchRepeatMode();
            } else if (id == video.player.videoplayes.R.id.zx) {
                EventLogger.logEvent("PlayPage", "Screenshot");
                PlayerViewHelper.takeScreenshot(videoView, mirrored);
                delayHideControls();
            } else if (id == video.player.videoplayes.R.id.a3s) {
                EventLogger.logEvent("PlayPage", "Subtitle/Tools");
                showSubtitleMenu(view);
                hideToolsPanel(true);
            }
        }
    };
    /**
     * Turns seek bar drags into seeks. Positions are derived from per-thousand progress and the
     * current duration.
     */
    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (destroyed) {
                return;
            }
            // Progress changes outside a user drag are ignored, including the ones updateProgress
            // makes while playing.
            if (!isDragging) {
                return;
            }
            if (isSeekDisabled()) {
                return;
            }
            if (fromUser) {
                long duration = getDuration();
                // The seek bar works in thousandths of the duration. Progress 250 on a 200,000 ms
                // video gives 250 * 200,000 / 1000 = 50,000 ms. The product is computed as a long
                // before the float division, so long durations do not overflow the multiplication.
                int position = Math.round(progress * duration / 1000.0F);
                if (!seekPreviewEnabled) {
                    String time = formatTime(position);
                    currentTimeText.setText(time);
                }
                if (App.getInstance().isRemainingTimeEnabled() && App.getInstance().isRemainingTimeVisible()) {
                    long remaining = duration - position;
                    // Minutes are not wrapped into hours. A remaining time of 3,725,000 ms shows
                    // as "62:05".
                    remainingTimeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", Long.valueOf(remaining / 60000L),
                            Long.valueOf(remaining / 1000L % 60L)));
                }
                if (seekPreviewEnabled) {
                    updateSeekPreview(progress, position, true);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (destroyed) {
                return;
            }
            isDragging = true;
            if (!seekPreviewEnabled) {
                // Without seek preview, the progress tick is stopped during a drag so it does not
                // move the thumb under the user's finger.
                handler.removeMessages(1);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (destroyed) {
                return;
            }
            // A stop without a matching start, or one that arrives after the drag state was reset,
            // does not seek.
            if (!isDragging) {
                return;
            }
            long duration = getDuration();
            double position = duration * bar.getProgress();
            // This is the same per-thousand mapping, but the cast truncates instead of rounding. A
            // drag can therefore seek up to 1 ms earlier than the time shown while dragging.
            // Progress 333 on a 10,001 ms video shows 3,330 ms but seeks to 3,330 ms only after
            // truncating 3,330.333.
            seekPosition = (int) (position * 1.0 / 1000.0);
            if (seekRangeController == null || seekRangeController.canSeekTo(seekPosition)) {
                seekTo(seekPosition);
            }
            isDragging = false;
            if (!seekPreviewEnabled) {
                // The queued tick is removed before a new one is posted, so two progress loops
                // never run at once.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000L);
            }
            // This runs after isDragging is cleared, so anything it does sees the drag as
            // finished.
            onSeekFinished();
        }
    };
    private int lastOrientation = -1;
    private boolean subtitleSearched = false;
    private String userAgent = null;
    private HashMap<String, String> requestHeaders = null;
    private boolean menuDialogShown = false;
    public float playbackSpeed = 1.0F;
    private boolean zoomed = false;
    private boolean zoomLocked = false;
    private int orientationMode = 0;
    private boolean toolsExpanded = false;
    private boolean abRepeatEnabled = false;
    /**
     * Fades fadeView out over 500 ms and marks it GONE in the same step.
     */
    private Runnable fadeOutRunnable = new Runnable() {
        @Override
        public void run() {
            Animation animation = new AlphaAnimation(1.0F, 0.0F);
            animation.setDuration(500L);
            fadeView.setAnimation(animation);
            fadeView.setVisibility(View.GONE);
        }
    };
    /**
     * This is read once when the object is created, so later changes to the preference are not
     * seen by this instance.
     */
    public final boolean preferenceFlag = PreferenceUtils.getPreferences(App.getAppContext()).getBoolean("FFOJyafO", true);
    public final boolean configFlag;
    @NonNull
    final PlayerActivity activity;
    private final Context context;
    private final int touchSlop;
    private final AudioManager audioManager;
    private final int maxVolume;
    private int currentVolume;
    private final ViewGroup rootView;
    private final View contentView;
    private final XVideoView videoView;
    private final int statusBarHeight;
    private final View topBar;
    private final View bottomBar;
    private final View centerControls;
    private final ImageView rewindIcon;
    private final ImageView forwardIcon;
    private final AppCompatImageView backButton;
    private final View rewindArea;
    private final View forwardArea;
    private final View rewindHint;
    private final View forwardHint;
    private final TextView rewindText;
    private final TextView forwardText;
    private final ImageView pauseIcon;
    private final ImageView playButton;
    private final TextView titleText;
    private final ImageView nextButton;
    private final ImageView previousButton;
    private final View timeContainer;
    private final TextView currentTimeLabel;
    private final TextView durationLabel;
    private final ImageView rotateButton;
    private final ImageView nightModeButton;
    private final ImageView mirrorButton;
    private final ImageView muteButton;
    private final ImageView screenshotButton;
    private final ViewGroup toolsBar;
    private final ViewGroup bottomToolbar;
    private final ViewGroup leftMenu;
    private final ViewGroup speedLayout;
    private final ViewGroup timerLayout;
    private final ViewGroup equalizerLayout;
    private final ViewGroup abRepeatLayout;
    private final ViewGroup topToolbar;
    private final TextView remainingTimeText;
    private final PlayerToolsBarHorizontalScrollView toolsContainer;
    private final ViewGroup toolsContent;
    private final View lockLayout;
    private final View loadingView;
    private final AppCompatImageView lockButton;
    private final AppCompatImageView scaleButton;
    private final AppCompatImageView unlockStartButton;
    private final AppCompatImageView unlockEndButton;
    private final TextView netSpeedText;
    private final View seekBarContainer;
    private final SeekBar seekBar;
    private final View sidePanel;
    private final RecyclerView playlistView;
    private SubtitleTextView subtitleText;
    private TextView fadeView;
    private final TextView currentTimeText;
    private final TextView durationText;
    private final View gestureOverlay;
    private final View gestureHintView;
    private final TextView gestureText;
    private final ImageView gestureIcon;
    private final View brightnessPanel;
    private final View seekLayout;
    private final View seekThumbLayout;
    private final View volumePanel;
    private final View speedHintLayout;
    private final View volumeLayout;
    private final View brightnessLayout;
    private final TextView seekTimeText;
    private final TextView seekDeltaText;
    private final TextView volumeText;
    private final TextView brightnessText;
    private final TextView speedText;
    private final TextView infoText;
    private final TextView messageText;
    private final TouchEffectView touchEffectView;
    private final ProgressBar volumeProgress;
    private final ProgressBar brightnessProgress;
    private final ImageView volumeIcon;
    private final ImageView thumbnailView;
    private final TextView thumbnailTime;
    private final int thumbnailWidth;
    private final int thumbnailHeight;
    private int maxPopupHeight;
    private ZoomController gestureListener;
    private TouchHandler touchListener;
    @NonNull
    private OverlayInfo playbackController;
    private SystemUiController systemUiController;
    private SubtitlePositionController subtitlePositionController;
}
