/*
 * Runs the video player screen on the main thread: it binds the views found in the host activity,
 * routes clicks, seek bar drags and touch gestures to the XVideoView, and keeps the on-screen
 * state in step with the player's callbacks. play(path) is the entry point for every new source.
 * It resets per-source flags through prepareNewSource, restores that file's stored settings from
 * mediaInfo, and queues subtitle and track choices that onPrepared and the frame-rendered callback
 * apply later. Timed work goes through one Handler whose message codes cover progress ticks,
 * pending seeks, hint hiding, delayed starts, speed polling and thumbnails. saveProgress writes
 * the position and settings back to RecentMediaStorage and to the current playlist item. Once
 * releasePlayer sets released, every listener, message and runnable returns early.
 */
package com.torsavia.inplayer.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Pair;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.torsavia.inplayer.MediaInfo2;
import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.inplayer.TimedText;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.inplayer.misc.IMediaFormat;
import com.torsavia.inplayer.misc.ITrackInfo;
import com.torsavia.inplayer.misc.MediaFormatImpl;
import com.torsavia.xplayer.activities.MusicPlayActivity;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.activities.SettingWebViewActivity;
import com.torsavia.xplayer.activities.SimpleFragmentActivity;
import com.torsavia.xplayer.ad.AdPromoHelper;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.cast.CastMediaBean;
import com.torsavia.xplayer.cast.CastMediaBeanList;
import com.torsavia.xplayer.cast.CastMediaHolder;
import com.torsavia.xplayer.content.MusicLibrary;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.feedback.FeedbackActivity;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.service.PipManager;
import com.torsavia.xplayer.service.PlayRequest;
import com.torsavia.xplayer.subtitle.ExternalSubtitleTrack;
import com.torsavia.xplayer.subtitle.InternalSubtitleTrack;
import com.torsavia.xplayer.subtitle.SubtitleFileDialog;
import com.torsavia.xplayer.subtitle.SubtitleImageView;
import com.torsavia.xplayer.subtitle.SubtitleListener;
import com.torsavia.xplayer.subtitle.SubtitleLoader;
import com.torsavia.xplayer.subtitle.SubtitleManager;
import com.torsavia.xplayer.subtitle.SubtitlePositionController;
import com.torsavia.xplayer.subtitle.SubtitleSizeDialog;
import com.torsavia.xplayer.subtitle.SubtitleStylePanel;
import com.torsavia.xplayer.subtitle.SubtitleSupport;
import com.torsavia.xplayer.subtitle.SubtitleTextView;
import com.torsavia.xplayer.subtitle.SubtitleTrack;
import com.torsavia.xplayer.subtitle.SubtitleTrackSelector;
import com.torsavia.xplayer.utils.widget.TouchEffectView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.AudioUtils;
import unnamed.ChromecastFragment;
import unnamed.DelayController;
import unnamed.DensityUtil;
import unnamed.DeviceCompat;
import unnamed.DisplayOptionsFragment;
import unnamed.EqualizerFragment;
import unnamed.EventLogger;
import unnamed.FileDeleter;
import unnamed.FileTypeUtils;
import unnamed.FirebaseHelper;
import unnamed.HistoryChangeEvent;
import unnamed.LanguageList;
import unnamed.MediaFileMapper;
import unnamed.OverlayInfo;
import unnamed.PairFlags;
import unnamed.PlayerViewHelper;
import unnamed.PlaylistRemoveEvent;
import unnamed.PreferenceUtils;
import unnamed.ProgressDrawables;
import unnamed.SeekRangeController;
import unnamed.SpeedFragment;
import unnamed.StoragePermissionUtils;
import unnamed.SystemUiController;
import unnamed.ThemeUtils;
import unnamed.ThumbnailRequestListener;
import unnamed.TimeFormatter;
import unnamed.TimestampFlag;
import unnamed.ToastHelper;
import unnamed.TwoFingerScrollDetector;
import video.player.videoplayes.R;

/**
 * Drives the player screen's controls. It handles button clicks, seek bar drags, gesture hints,
 * locking, and periodic progress and network-speed updates on the main thread.
 *
 * Owns the player screen's controls and connects the video view's callbacks to them. The
 * constructor also restores saved settings and registers this instance with EventBus.
 *
 * Player controls widget - handles all UI interactions for the video player
 *
 * Screen-side playback controller: it reacts to host lifecycle calls, loads a path with its saved
 * per-file settings, and builds cast data. While BackgroundPlayer holds a player, the transport
 * callbacks below do nothing.
 *
 * Implements the playback controls and their touch gestures: tap, double tap, scroll to seek,
 * volume and brightness, and two-finger zoom and pan. It also holds the playlist adapter.
 */
public class PlayerControls implements PlaybackControl, AudioUtils.FileTaskListener, SubtitleSizeDialog.OnSizeChangedListener {

    /**
     * Holds one playlist row's title, icon and duration views.
     */
    private class PlayListViewHolder extends RecyclerView.ViewHolder {
        public final TextView durationView;
        public final ImageView iconView;
        public final TextView titleView;

        public PlayListViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.w7);
            // The icon view is looked up with an id from the androidx.room R class rather than the
            // app's own R, so the row layout must contain a view with that id.
            this.iconView = (ImageView) itemView.findViewById(androidx.room.R.id.icon);
            this.durationView = (TextView) itemView.findViewById(R.id.l8);
        }
    }

    /**
     * Stored per-file settings for the current source. play() reads them to restore subtitles,
     * audio track, audio delay, mirroring and decoder, and saveProgress fills them and hands them
     * to RecentMediaStorage. createRecentInfo makes a fresh one on demand and links it to the
     * current playlist item. It is set to null when a playlist item is deleted, so the next item
     * starts from its own stored info.
     */
    private RecentMediaStorage.ExInfo mediaInfo;
    /**
     * Mute flag kept apart from the system volume. It drives setVolume(0) on the player, and every
     * track switch in this class sets the player volume back to 0 while it is true.
     */
    private boolean muted;
    private boolean mirrored;
    /**
     * Path for which pendingSubtitleTrack was recorded. onPrepared applies the track only when
     * this equals videoPath, then clears it, so a choice never leaks onto another file.
     */
    private String pendingSubtitleUri;
    private View controlsRoot;
    /**
     * Path paired with pendingAudioTrack, filled by setPendingAudioTrack and consumed by
     * onPrepared under the same equality check as the subtitle pair.
     */
    private String pendingAudioUri;
    /**
     * Path whose rendered frames checkAudioTrack counts in positionIndex. play() sets it with
     * positionIndex 0, and the tenth frame clears it, so the codec check runs once per loaded
     * path.
     */
    private String loadedPath;
    /**
     * Delete helper created by deleteFile; handleActivityResult forwards results for request code
     * 163 to it.
     */
    FileDeleter activityResultHandler;
    /**
     * Set by the prepared callback and cleared by resetState for each new source; isPrepared()
     * reports it together with a non-null view.
     */
    private boolean isPrepared;
    private int positionIndex;
    private boolean isNetworkVideo;
    // Saved position in milliseconds.
    private int savedPosition;
    // 音量
    private int currentVolume;
    private SystemUiController.VisibilityListener visibilityListener;
    // 媒体路径
    private String videoPath;
    /**
     * Keeps message 1 rescheduling while the full controls are hidden. showProgressPanel sets it
     * when a scroll seek shows only the progress row, and showHud clears it again.
     */
    private boolean alwaysUpdateProgress;
    private String currentTitle;
    /**
     * Set by prepareNewSource for local absolute paths not ending in rmvb, and cleared in
     * onPrepared for very large frames. While on, scroll seeks move the seek bar with a thumbnail
     * preview; while off they show a text hint instead.
     */
    private boolean seekPreviewEnabled;
    private String displayName;
    /**
     * The delay and the on/off state stored with the video's subtitle file, given to that file
     * when it is loaded again.
     */
    private int subtitleDelay;
    /**
     * RGB_565 copy of the last preview frame, used as the Glide placeholder. loadThumbnail
     * detaches and recycles it before making the next copy.
     */
    private WeakReference<Bitmap> lastThumb;
    private boolean isFirstTrack;
    /**
     * As with lastThumb, get() may return null after the bitmap is collected.
     */
    private WeakReference<Bitmap> cachedThumb;
    /**
     * Last value given to setControlsVisible's show parameter. Message 1 keeps ticking only while
     * this or alwaysUpdateProgress is true, and onStateChanged picks its centre-button rule from
     * it.
     */
    private boolean controlsShown;
    private String sourceUrl;
    /**
     * Screen lock. While set, scroll gestures, two-finger panning, pinch scaling and double taps
     * are ignored, only the two unlock buttons follow the system UI, and back needs a second press
     * within 2 s to leave.
     */
    private boolean gestureLocked;
    /**
     * Set by prepareNewSource so the next startPlayback calls openVideo before starting;
     * startPlayback clears it once the reopen is done.
     */
    private boolean needsRestart;
    private boolean subtitleEnabled;
    /**
     * True while the seek bar is dragged or while a scroll seek drives the seek bar. It stops
     * updateProgress from moving the bar under the user and, when no preview is in use, stops
     * message 1 from rescheduling.
     */
    private boolean isDragging;
    /**
     * True from ACTION_DOWN to release on a side seek area; seekByOffset then keeps its base
     * position in cachedPosition so the steps add up.
     */
    private boolean fastSeeking;
    /**
     * Set just before the activity finishes on playback end, file removal, sleep-timer end or
     * hand-off to the music player. Once set, onHostPause no longer calls saveProgress, so the
     * end-of-file record is not overwritten; isSaving() reports it.
     */
    private boolean exitRequested;
    /**
     * Direction of the last side-area or double-tap seek. A change of direction resets
     * lastPosition and cachedPosition, so the step count starts again from the current position.
     */
    private boolean seekForward;
    private boolean awaitingFrame;
    /**
     * True from a double-tap seek until message 12 fires 500 ms after the last tap. While set,
     * taps in the outer thirds seek again from onDown, single taps are swallowed, and seek text
     * appears on touchEffectView.
     */
    private boolean isDoubleTapping;
    private boolean pendingResume;
    /**
     * Set first in releasePlayer. Listeners, handler messages and queued runnables check it and
     * return early.
     */
    boolean released;
    /**
     * Set by setOverlayVisible; while true the centre play button is never shown, whatever
     * playState is.
     */
    private boolean hideCenterPlay;
    /**
     * Base position for a run of repeated seeks. seekByOffset fills it from the live position when
     * it is 0 or less, and messages 4 and 12 and direction changes reset it to 0.
     */
    private int cachedPosition;
    /**
     * Step counter for repeated seeks. scheduleSeek uses it as the multiplier for single-step
     * calls and then increments it, so consecutive double taps seek one, two, then three steps
     * from cachedPosition.
     */
    private int lastPosition;
    private long startTime;
    // 播放列表
    private ArrayList<VideoPlayListBean> playList;
    private String playListTitle;
    private boolean speedChanged;
    // 列表位置
    private int playListPosition;
    private PopupWindow seekPopup;
    /**
     * Index of the current item in playList; playPlaylistItem and the adapter set it before
     * starting an item, and saveProgress uses it to find the item to update.
     */
    private int playListIndex;
    /**
     * Display options fragment, created once and reused on every openMediaOptions call.
     */
    private DisplayOptionsFragment mediaOptions;
    /**
     * Created lazily by play() or saveProgress; records play time and saved progress per path.
     */
    private RecentMediaStorage recentStorage;
    /**
     * Holds the subtitle menu popup despite its name; playPlaylistItem and dismissMenus dismiss
     * it.
     */
    private PopupWindow playListPopup;
    /**
     * Set by onHostPause for music sources. onHostResume then opens SimpleFragmentActivity with
     * request 161, and an OK result clears it.
     */
    private boolean resumeAfterSettings;
    /**
     * Last applied side margin; updateSideMargins returns at once when the dimension has not
     * changed.
     */
    private int sideMargin;
    /**
     * While true, onHostPause does not set resumeAfterSettings; onHostResume clears it for local
     * sources.
     */
    boolean isNavigating;
    /**
     * One-off tip popup shown beside anchorButton by showPlaylist; handleConfigChange and
     * dismissMenus dismiss it.
     */
    private PopupWindow configPopup;
    /**
     * Set by the overlay-permission result (request 162). onHostResume reads and clears it, then
     * tries exitIfStorageUnavailable again.
     */
    private boolean pendingRefresh;
    private String audioLanguage;
    /**
     * Set when a reload starts before the duration is known; startPlayback then reopens from 0
     * instead of savedPosition.
     */
    private boolean durationUnknown;
    /**
     * Subtitle meant for the player that was requested before the player was ready. The
     * frame-rendered callback loads it once a frame of the matching video path arrives.
     */
    private SubtitleLoader.PendingSubtitle pendingSubtitle;
    /**
     * Current subtitle: either a SubtitleManager parsed here or an ExternalSubtitleTrack added to
     * the player. play() drops it on a path change and releasePlayer sets it to null.
     */
    private SubtitleTrack subtitleTrack;
    private SubtitleListener subtitleHelper;
    /**
     * Recreated for each source in play(); tracks whether embedded subtitle streams or the
     * external file are in use, and in which mode.
     */
    private SubtitleTrackSelector subtitleChooser;
    private SubtitleStylePanel subtitleDialog;
    private SubtitleImageView subtitleImageView;
    private DelayController audioAdjuster;
    /**
     * A-B range controller, created by toggleSeekPreview or initGestureController. Message 3 and
     * seek bar releases seek only to positions it reports in range, and the frame callback lets it
     * jump back at the range end.
     */
    private SeekRangeController infoPanel;
    /**
     * Set by setRotation from the playlist item's audioTrackIndex; passed as the first argument to
     * every RecentMediaStorage call here.
     */
    private int lastState;
    /**
     * Toggled by toggleFrame: it dims the area behind the controls, and updateControlsLayout gives
     * the tools bar one more visible slot while it is set.
     */
    private boolean controlsVisible;
    /**
     * State code set by onPlayerError, clicks and pausePlayback. 299 makes startPlayback reopen
     * the source, 304 marks a pause, 301 to 304 let the centre button show while the controls are
     * up, 305 marks the end of playback, and resetState puts it back to 300.
     */
    private int playState = 300;
    /**
     * -1 marks that no seek is pending. The handler's message 3 applies any other value and then
     * resets it to -1.
     *
     * -1 means no seek is pending.
     */
    private long seekTarget = -1L;
    /**
     * Index into LanguageList.scaleModeIcons as returned by the video view. onHostPause saves it
     * when the activity finishes, and the constructor restores it when the matching preference is
     * on.
     */
    private int aspectModeIndex = 0;
    /**
     * Volume at the start of the current drag, on the 0..2*maxVolume scale; -1 outside a drag, and
     * onTouchRelease resets it.
     */
    private int dragBaseVolume = -1;
    /**
     * Window brightness captured at the start of the current drag; -1 outside a drag, and
     * onTouchRelease resets it.
     */
    private float gestureStartFraction = -1.0F;
    /**
     * Null until onHostPause records whether the video was playing; onHostResume restores play or
     * pause only when it is non-null.
     */
    private Boolean wasPlayingBeforePause = null;
    /**
     * Also true in multi-window mode. It chooses the playlist layout, the panel animations and
     * whether the side seek areas exist.
     */
    private boolean isPortrait = true;
    /**
     * Decoder choice for the current file despite its name. setOrientationMode stores it in
     * mediaInfo.decoder, openMediaOptions sets it from isDefaultMode, and getCurrentIndex returns
     * it.
     */
    private int brightnessLevel = 0;
    // -2 means no pending track selection
    private int pendingSubtitleTrack = -2;
    /**
     * Player track index picked in the audio dialog when the file has more than one audio track.
     * -1 means no pick; play() resets it and saveProgress stores a pick in mediaInfo.
     */
    private int selectedAudioTrack = -1;
    /**
     * Pending audio track index for pendingAudioUri. Only values of 0 or more are applied
     * when the video is prepared, and it is reset to -2 afterwards.
     */
    private int pendingAudioTrack = -2;
    // Message codes: 1 progress update, 3 pending seek, 4 hide gesture hints, 5 start,
    // 8 network speed, 9 seek thumbnail, 11 repeated seek step, 12 double tap reset
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // Messages that arrive after release or while the activity is finishing are dropped,
            // so queued work never touches a torn-down screen.
            if (PlayerControls.this.released || PlayerControls.this.activity == null
                    || PlayerControls.this.activity.isFinishing()) {
                return;
            }
            switch (message.what) {
                case 1: {
                    // Reschedules itself for the next whole second of playback: at 12345 ms it
                    // waits 1000 - 345 = 655 ms. It continues only while the controls or the
                    // progress row are up and, unless previews are on, no drag is in progress.
                    long position = PlayerControls.this.updateProgress();
                    if ((PlayerControls.this.controlsShown || PlayerControls.this.alwaysUpdateProgress)
                            && (PlayerControls.this.seekPreviewEnabled || !PlayerControls.this.isDragging)) {
                        sendMessageDelayed(obtainMessage(1), 1000L - position % 1000L);
                        PlayerControls.this.updatePlayPauseIcons();
                    }
                    break;
                }
                case 3:
                    // Commits a pending scroll or tap seek. savedPosition takes the target, the
                    // A-B controller may refuse a target outside its range, and the target goes
                    // back to -1 either way so it runs once.
                    if (!PlayerControls.this.isFirstTrack && PlayerControls.this.seekTarget >= 0L) {
                        PlayerControls.this.savedPosition = (int) PlayerControls.this.seekTarget;
                        if (PlayerControls.this.infoPanel == null
                                || PlayerControls.this.infoPanel.isInRange(PlayerControls.this.savedPosition)) {
                            PlayerControls.this.seekVideoTo(PlayerControls.this.savedPosition);
                        }
                        PlayerControls.this.seekTarget = -1L;
                    }
                    break;
                case 4:
                    // Hides every gesture hint 500 ms after a touch ends and clears the
                    // repeated-seek counters, so the next gesture starts at one step.
                    PlayerControls.this.lastPosition = 0;
                    PlayerControls.this.cachedPosition = 0;
                    PlayerControls.this.volumePanel.setVisibility(View.GONE);
                    PlayerControls.this.boostPanel.setVisibility(View.GONE);
                    PlayerControls.this.brightnessPanel.setVisibility(View.GONE);
                    PlayerControls.this.brightnessOverlay.setVisibility(View.GONE);
                    PlayerControls.this.brightnessPanel2.setVisibility(View.GONE);
                    PlayerControls.this.fadeOutView();
                    break;
                case 5:
                    // Delayed start: state 299 makes startPlayback reopen the current path at
                    // savedPosition before starting it.
                    PlayerControls.this.playState = 299;
                    PlayerControls.this.startPlayback(false);
                    PlayerControls.this.updatePlayPauseIcons();
                    break;
                case 8:
                    if (PlayerControls.this.isNetworkVideo) {
                        long tcpSpeed = PlayerControls.this.videoView.getTcpSpeed();
                        // A negative speed leaves the last shown value in place, but polling
                        // continues every 500 ms while isNetworkVideo stays set.
                        if (tcpSpeed >= 0L) {
                            PlayerControls.this.liveLabel.setText(MediaFileMapper.formatSpeed(tcpSpeed, 1000L));
                        }
                        sendMessageDelayed(obtainMessage(8), 500L);
                    }
                    break;
                case 9:
                    // Thumbnail request from requestThumbnail: obj carries the video path and arg1
                    // the position already rounded to 500 ms.
                    PlayerControls.this.loadThumbnail((String) message.obj, message.arg1);
                    break;
                case 11:
                    // Repeat step of a held side seek. arg1 is the step in ms and arg2 the next
                    // multiplier, and scheduleSeek posts the following repeat.
                    PlayerControls.this.scheduleSeek(message.arg1, message.arg2, true);
                    break;
                case 12:
                    // Ends double-tap mode 500 ms after the last tap and resets the step counters
                    // and the tap effect.
                    PlayerControls.this.isDoubleTapping = false;
                    PlayerControls.this.lastPosition = 0;
                    PlayerControls.this.cachedPosition = 0;
                    PlayerControls.this.touchEffectView.release();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Controls are hidden only while playing with no auto start pending and the playlist
     *
     * closed.
     *
     * Runs after a delay to auto-hide the controller. It does nothing once released or while an
     * auto-start is pending, and hides only while playback is running and controlsGroup is not
     * visible.
     */
    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            if (!released && !isDragging && videoView.isPlaying() && controlsGroup.getVisibility() != View.VISIBLE) {
                controller.hide();
            }
        }
    };
    private final View.OnClickListener controlsClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("SourceLockedOrientationActivity")
        public void onClick(View view) {
            if (released) {
                return;
            }
            int id = view.getId();
            if (id == video.player.videoplayes.R.id.e8) {
                openMediaOptions();
                dismissMenus();
            } else if (id == video.player.videoplayes.R.id.e3) {
                EventLogger.logEventValue("PlayPage", "PlayList");
                if (audioAdjuster != null) {
                    // The audio or subtitle delay panel is closed first so it is not left on top
                    // of the playlist.
                    audioAdjuster.hidePanel();
                }
                showPlaylist(true);
                dismissMenus();
            } else if (id == video.player.videoplayes.R.id.zj) {
                EventLogger.logEventValue("PlayPage", "Rotate");
                cycleAspectRatio();
            } else if (id == video.player.videoplayes.R.id.fr) {
                EventLogger.logEventValue("PlayPage", "NightMode");
                toggleFrame(true);
                scheduleHideControls();
            } else if (id == video.player.videoplayes.R.id.fn) {
                EventLogger.logEventValue("PlayPage", "ABRepeat");
                toggleSeekPreview();
                scheduleHideControls();
            } else if (id == video.player.videoplayes.R.id.tm) {
                EventLogger.logEventValue("PlayPage", "Mute");
                toggleMute(false);
                scheduleHideControls();
            } else if (id == video.player.videoplayes.R.id.a2n) {
                EventLogger.logEventValue("PlayPage", "Speed");
                showSpeedDialog();
                // Makes the next showing of the controls set the four side buttons visible without
                // the fade, which brings back any that the opened popup hid.
                menuDialogShown = true;
            } else if (id == video.player.videoplayes.R.id.a2o) {
                EventLogger.logEventValue("PlayPage", "Speed/Tools");
                showSpeedDialog();
            } else if (id == video.player.videoplayes.R.id.fo) {
                showEditDialog("");
                scheduleHideControls();
            } else if (id == video.player.videoplayes.R.id.fq) {
                toggleMirror();
                scheduleHideControls();
                EventLogger.logEventValue("PlayPage", new StringBuilder().append("Mirror/").append(mirrored ? "On" : "Off").toString());
            } else if (id == video.player.videoplayes.R.id.fs) {
                EventLogger.logEventValue("PlayPage", "Pip");
                // isSwitching reports isExiting, so a tap while the screen is already leaving does
                // not ask for the floating player again.
                if (!isSwitching()) {
                    enterPipMode();
                }
                // A button carrying a View in its tag has that view hidden and the pipNew
                // preference set to 1 on the click.
                if (view.getTag() instanceof View) {
                    ((View) view.getTag()).setVisibility(View.GONE);
                    PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit()
                            .putInt("pipNew", 1).apply();
                }
            } else if (id == video.player.videoplayes.R.id.fp) {
                EventLogger.logEventValue("PlayPage", "EqualizerNew");
                // System UI is hidden before the equalizer fragment is swapped into the side or
                // bottom panel chosen by isPortrait.
                controller.hide();
                PlayerViewHelper.swapFragmentPanel(activity, new EqualizerFragment(), isPortrait);
            } else if (id == video.player.videoplayes.R.id.ft) {
                EventLogger.logEventValue("PlayPage", "Timer");
                showSleepTimerMenu();
                menuDialogShown = true;
            } else if (id == video.player.videoplayes.R.id.gb) {
                EventLogger.logEventValue("PlayPage", "Brightness");
                showAdjustPopup(true);
                menuDialogShown = true;
            } else if (id == video.player.videoplayes.R.id.a2c) {
                EventLogger.logEventValue("PlayPage", "Volume");
                showAdjustPopup(false);
                menuDialogShown = true;
            } else if (id == video.player.videoplayes.R.id.ec) {
                EventLogger.logAction("PlayPage", "ScaleType");
                syncScaleMode();
                scheduleHideControls();
            } else if (id == video.player.videoplayes.R.id.e9 || id == video.player.videoplayes.R.id.w1) {
                // Play/pause for both play buttons. For first-track sources the pause goes
                // straight to the view, leaving savedPosition and playState as they are.
                if (videoView.isPlaying()) {
                    activity.setUserPlaying(false);
                    activity.onUserPause();
                    activity.afterPause();
                    EventLogger.logAction("PlayPage", "Pause");
                    if (isFirstTrack) {
                        videoView.pausePlayback();
                    } else {
                        pausePlayback(true);
                    }
                } else {
                    activity.setUserPlaying(true);
                    activity.onUserPlay();
                    activity.afterPlay();
                    EventLogger.logAction("PlayPage", "Play");
                    // startPlayback may reopen the source first; if the view already reports
                    // playing, state 301 is set and the centre button refreshed.
                    startPlayback(false);
                    if (videoView.isPlaying()) {
                        playState = 301;
                        onStateChanged();
                    }
                }
                updatePlayPauseIcons();
                scheduleHideControls();
            } else if (id == video.player.videoplayes.R.id.a9k) {
                EventLogger.logAction("PlayPage", "Next");
                if (!playNext(true)) {
                    ToastHelper.show(video.player.videoplayes.R.string.sv);
                }
                scheduleHideControls();
            } else if (id == video.player.videoplayes.R.id.a9l) {
                EventLogger.logAction("PlayPage", "Previous");
                if (!playPrevious(true)) {
                    ToastHelper.show(video.player.videoplayes.R.string.sx);
                }
                scheduleHideControls();
            } else if (id == video.player.videoplayes.R.id.e2) {
                activity.finish();
            } else if (id == video.player.videoplayes.R.id.eb) {
                // Retry: state 299 makes startPlayback reopen the path at savedPosition.
                playState = 299;
                onStateChanged();
                startPlayback(false);
                updatePlayPauseIcons();
            } else if (id == video.player.videoplayes.R.id.e5) {
                EventLogger.logAction("PlayPage", "Lock");
                // Locks only once. The controls are hidden, only the two unlock buttons stay, and
                // the requested orientation is pinned to the current one so the screen does not
                // rotate while locked.
                if (!gestureLocked) {
                    gestureLocked = true;
                    hideControls();
                    orientationButton.setVisibility(View.VISIBLE);
                    menuButton.setVisibility(View.VISIBLE);
                    // keep the current orientation while the screen is locked
                    int orientation = activity.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                    }
                    scheduleHideControls();
                    ToastHelper.show(video.player.videoplayes.R.string.pj);
                    controller.lock(true);
                }
            } else if (id == video.player.videoplayes.R.id.e6 || id == video.player.videoplayes.R.id.e7) {
                EventLogger.logAction("PlayPage", "Unlock");
                // Either unlock button clears the lock and hands the buttons back to the system UI
                // controller.
                gestureLocked = false;
                orientationButton.setVisibility(View.GONE);
                menuButton.setVisibility(View.GONE);
                controller.unlock();
                // Unlocking restores the orientation chosen by gestureMode. The value must be
                // a valid index into LanguageList.ORIENTATIONS.
                activity.setRequestedOrientation(LanguageList.ORIENTATIONS[gestureMode]);
            } else if (id == video.player.videoplayes.R.id.kv) {
                hidePanel(true);
            } else if (id == video.player.videoplayes.R.id.uv) {
                openMediaOptions();
            } else if (id == video.player.videoplayes.R.id.yi) {
                cycleRepeatMode();
            } else if (id == video.player.videoplayes.R.id.zx) {
                EventLogger.logEventValue("PlayPage", "Screenshot");
                // The screenshot is told about mirroring so the saved image matches what is on
                // screen.
                PlayerViewHelper.takeScreenshot(videoView, mirrored);
                scheduleHideControls();
            } else if (id == video.player.videoplayes.R.id.a3s) {
                EventLogger.logEventValue("PlayPage", "Subtitle/Tools");
                // Opens the subtitle menu anchored on this button and closes the playlist panel
                // behind it.
                showSubtitleMenu(view);
                hidePanel(true);
            }
        }
    };
    private final SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (released) {
                return;
            }
            if (!isDragging) {
                return;
            }
            // No seeking while the duration is 0 or unknown.
            if (isAtStart()) {
                return;
            }
            if (fromUser) {
                long duration = getDuration();
                // The bar runs 0..1000, so progress is per mille of the duration: 250 on a 600000
                // ms video gives 150000 ms.
                int position = Math.round(progress * duration / 1000.0F);
                if (!seekPreviewEnabled) {
                    String time = formatTime(position);
                    leftStatusLabel.setText(time);
                }
                // In the sleep timer's end-of-video mode the countdown follows the dragged
                // position: 600000 - 150000 = 450000 ms shows 07:30.
                if (AppContext.getInstance().isTicking() && AppContext.getInstance().isBusy()) {
                    long remaining = duration - position;
                    timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", Long.valueOf(remaining / 60000L),
                            Long.valueOf(remaining / 1000L % 60L)));
                }
                // With previews on, the thumb popup and thumbnail follow the drag instead of the
                // time label.
                if (seekPreviewEnabled) {
                    showSeekOverlay(progress, position, true);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            if (released) {
                return;
            }
            isDragging = true;
            // Without previews the progress ticks stop so they cannot move the bar under the
            // finger.
            if (!seekPreviewEnabled) {
                handler.removeMessages(1);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            if (released) {
                return;
            }
            // A release is ignored unless onStartTrackingTouch started the drag here.
            if (!isDragging) {
                return;
            }
            long duration = getDuration();
            // Same per-mille mapping as in onProgressChanged: 600000 * 250 / 1000 gives 150000 ms.
            double position = duration * bar.getProgress();
            savedPosition = (int) (position * 1.0 / 1000.0);
            // The A-B controller may refuse a target outside its range; savedPosition is updated
            // either way.
            if (infoPanel == null || infoPanel.isInRange(savedPosition)) {
                seekVideoTo(savedPosition);
            }
            isDragging = false;
            if (!seekPreviewEnabled) {
                // Ticks restart a second later because they were stopped when the drag began.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000L);
            }
            fadeOutView();
        }
    };
    private int lastOrientation = -1;
    /**
     * Set by onHostResume when it opens SimpleFragmentActivity. The next onHostPause for a local
     * source returns at once and clears it, so that pause neither saves nor pauses.
     */
    private boolean ignoreErrors = false;
    /**
     * Path set by setSoftwarePath; play() forces the software decoder when it equals the new path,
     * ignoring case.
     */
    private String pendingTitle = null;
    /**
     * HTTP headers passed to openVideo. The error listener grows this map with headers from
     * MediaFileMapper.resolveHeaders before retrying.
     */
    private HashMap<String, String> errorExtras = null;
    /**
     * Set when a popup that hides side buttons opens; the next showing of the controls restores
     * them without animation and clears it.
     */
    private boolean menuDialogShown = false;
    /**
     * Current player speed. 1.0 is normal; other values are carried to the music player, the
     * background session and the floating player.
     */
    public float playbackSpeed = 1.0F;
    /**
     * Whether the gesture overlay has been asked for. showGestureOverlay, hideTipView, lockTopBar
     * and showPendingView work on this flag together with barLocked.
     */
    private boolean controlsHidden2 = false;
    private boolean barLocked = false;
    /**
     * Index into LanguageList.ORIENTATIONS, ICONS and TITLES. cycleAspectRatio steps and saves it,
     * and unlocking restores the orientation it names.
     */
    private int gestureMode = 0;
    /**
     * Set when the activity finishes to move to the floating player; releasePlayer then builds a
     * PlayRequest for PipManager instead of only stopping.
     */
    private boolean isExiting = false;
    /**
     * Background audio flag, toggled from the menu or set by enableBackPlay. While on, onHostPause
     * starts a BackgroundPlayer session and releasePlayer keeps the player running instead of
     * stopping it.
     */
    private boolean audioOnly = false;
    /**
     * Fades fadeView out over 500 ms and marks it GONE in the same step.
     *
     * A 500 ms fade, after which the view is gone and no longer takes space.
     *
     * The fade animation is attached and the view is set GONE in the same step, so the view stays
     * drawn for the 500 ms of the fade before it disappears.
     */
    private Runnable fadeOutTask = new Runnable() {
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
     *
     * Read once when the object is built and true when unset, so changing the preference takes
     * effect only for a new instance.
     */
    public final boolean useDoubleTapSeek = PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("FFOJyafO", true);
    /**
     * Read once per instance. When true the view is told to skip its own subtitle rendering and
     * loadSubtitle sends every file through SubtitleManager parsing.
     */
    public final boolean disableNativeSubtitleRenderer;
    @NonNull
    final PlayerActivity activity;
    private final Context context;
    private final int backgroundColor;
    private final AudioManager audioManager;
    /**
     * System music stream maximum. The boost range adds the same amount again, so volumes in this
     * class run 0..2*maxVolume.
     */
    private final int maxVolume;
    // 超过100%的音量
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
    private final View leftTouchArea;
    private final View lockOverlay;
    private final TextView leftLabel;
    private final TextView rightLabel;
    private final ImageView centerPlayButton;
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
    // 显示列表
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
    private final View brightnessOverlay;
    private final View progressLayout;
    private final View brightnessPanel2;
    private final View volumePanel;
    private final View boostPanel;
    private final TextView brightnessText;
    private final TextView rewindLabel;
    private final TextView fastForwardLabel;
    private final TextView messageText;
    private final TextView volumeValueText;
    private final TextView boostText;
    private final TextView volumeLabelText;
    private final TouchEffectView touchEffectView;
    private final ProgressBar volumeProgress;
    private final ProgressBar brightnessProgress;
    private final ImageView volumeIcon;
    private final ImageView anchorButton;
    private final TextView closeLabel;
    /**
     * Playlist panel width in landscape; maxPopupHeight is its height in portrait.
     */
    private final int landscapeWidth;
    private final int maxPopupHeight;
    /**
     * 0 order, 1 shuffle, 2 repeat the current item, 3 loop the list, as named by repeatModeName;
     * saved to preferences on each change.
     */
    private int repeatMode;
    private ZoomController gestureListener;
    private TouchHandler touchListener;
    /**
     * Overlay attached around the video view; it is visible whenever the system UI controller is
     * hidden, and is paused, resumed and released with the host.
     */
    @NonNull
    private OverlayInfo playbackController;
    private SystemUiController controller;
    /**
     * Places and sizes the subtitle text; saveProgress stores its values per file and play()
     * restores them.
     */
    private SubtitlePositionController sideMenu;
    private boolean isFullscreen;
    /**
     * Position of the thumbnail being shown or loaded; pendingThumbPosition and pendingThumbPath
     * hold one queued request while thumbLoading is true.
     */
    private int thumbnailPosition;
    private boolean thumbLoading;
    private int pendingThumbPosition = -1;
    private String pendingThumbPath;
    private String subtitleKey;
    private boolean isLocked;
    private int rotation;
    /**
     * Time of the last back press that showed the locked-screen toast.
     */
    private long lastBackPressTime;

    /**
     * Builds the whole controller in one pass: reads settings, registers with EventBus, looks up
     * every view, attaches listeners to the video view and the system UI controller, and sets up
     * the tools bar. Every view is found through activity.findViewById, so the activity's layout
     * must already be set.
     */
    public PlayerControls(@NonNull PlayerActivity activity, SystemUiController b) {
        disableNativeSubtitleRenderer = PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("2FcESX2N", false);
        this.activity = activity;
        context = activity;
        backgroundColor = ThemeUtils.getThemeColor(this.context, net.smaato.ad.api.R.attr.colorAccent);
        // This registration is undone in releasePlayer; onTick receives timer events through it on
        // the main thread.
        EventBus.getDefault().register(this);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Boost saved by releasePlayer. It is applied in onPrepared only when the new file has an
        // audio track.
        volumeBoost = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("vboost", 0);
        overlayContainer = activity.findViewById(R.id.dt);
        contentView = overlayContainer.findViewById(R.id.j7);
        videoView = activity.findViewById(R.id.a9r);
        videoView.setDisableNativeSubtitleRenderer(disableNativeSubtitleRenderer);
        // Seek step in seconds for the side areas and double taps, 10 unless changed; both side
        // labels show it.
        seekStepSeconds = PreferenceUtils.getPrefs(AppContext.getAppContext()).getInt("60NK6odG", 10);
        if (PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("w9Q6yw1K", false)) {
            // setAspectMode returns the index actually applied, which then chooses the fit icon.
            aspectModeIndex = videoView.setAspectMode(AppPrefs.getInt("kmgJSgyY", aspectModeIndex));
        }
        final WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Restores the last brightness. A value outside 0.009..1.001 becomes 0.5, so a stored -1
        // (the system default) opens at half brightness.
        if (PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("rememberBright", true)) {
            params.screenBrightness = AppPrefs.getFloat("brightness", 0.5f);
            if (params.screenBrightness > 1.001 || params.screenBrightness < 0.009) {
                params.screenBrightness = 0.5f;
            }
        }
        //全面屏
        if (Build.VERSION.SDK_INT >= 28) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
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
        leftTouchArea = activity.findViewById(R.id.a9h);
        lockOverlay = activity.findViewById(R.id.a9f);
        leftLabel = activity.findViewById(R.id.a9i);
        leftLabel.setText(String.valueOf(seekStepSeconds));
        rightLabel = activity.findViewById(R.id.a9g);
        rightLabel.setText(String.valueOf(seekStepSeconds));
        centerPlayButton = activity.findViewById(R.id.w1);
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
        // One tools-bar item is hidden when LanguageList.supported is false.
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
        brightnessOverlay = activity.findViewById(R.id.gd);
        progressLayout = activity.findViewById(R.id.e_);
        View tracksButton = activity.findViewById(R.id.eb);
        brightnessPanel2 = activity.findViewById(R.id.e1);
        volumePanel = activity.findViewById(R.id.ek);
        boostPanel = activity.findViewById(R.id.a2e);

        brightnessText = activity.findViewById(R.id.du);
        rewindLabel = activity.findViewById(R.id.dz);
        fastForwardLabel = activity.findViewById(R.id.e0);
        messageText = activity.findViewById(R.id.ef);
        volumeValueText = activity.findViewById(R.id.ei);
        boostText = activity.findViewById(R.id.ej);
        volumeLabelText = activity.findViewById(R.id.em);

        touchEffectView = activity.findViewById(R.id.a6v);

        volumeProgress = activity.findViewById(R.id.a2d);

        ProgressDrawables.applyProgressDrawable(volumeProgress, ProgressDrawables.createClippedProgressDrawable(volumeProgress.getContext()));
        brightnessProgress = activity.findViewById(R.id.gc);

        ProgressDrawables.applyProgressDrawable(brightnessProgress, ProgressDrawables.createClippedProgressDrawable(brightnessProgress.getContext()));

        volumeIcon = activity.findViewById(R.id.el);

        anchorButton = controlsGroup.findViewById(R.id.yi);
        closeLabel = controlsGroup.findViewById(R.id.yj);

        anchorButton.setOnClickListener(controlsClickListener);
        // Popup sizes start from the shorter screen side: 1080 px gives 486 px, then the width is
        // raised to at least 400 dp and the height to at least 300 dp.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int size = Math.min(metrics.widthPixels, metrics.heightPixels);
        int popupSize = (int) (size * 0.45);
        landscapeWidth = Math.max(DensityUtil.dp2px(AppContext.getAppContext(), 400), popupSize);
        maxPopupHeight = Math.max(DensityUtil.dp2px(AppContext.getAppContext(), 300), popupSize);
        repeatMode = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("sKrMspmkr", 0);

        // The volume hint bar spans one system range; showVolume puts the base volume in the
        // secondary progress and the boost in the primary.
        volumeProgress.setMax(maxVolume);
        fitButton.setImageResource(LanguageList.scaleModeIcons[aspectModeIndex]);
        // 1000 steps, so progress is per mille of the duration everywhere in this class.
        seekBar.setMax(1000);
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches are consumed while the duration is unknown so the bar cannot be dragged;
                // otherwise each touch restarts the hide timer and the bar handles it.
                if (isAtStart()) return true;
                scheduleHideControls();
                return false;
            }
        });
        seekBar.setOnSeekBarChangeListener(seekBarChangeListener);
        playPauseButton.setOnClickListener(controlsClickListener);
        leftSideBar.setOnClickListener(controlsClickListener);
        rightSideBar.setOnClickListener(controlsClickListener);
        centerPlayButton.setOnClickListener(controlsClickListener);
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
                // Every info code goes to onPlayerError, which handles error and info codes in one
                // place; returning true marks the info as consumed.
                onPlayerError(what);
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayerBase.OnPreparedListener() {
            @Override
            public void onPrepared(@NonNull MediaPlayerBase mp) {
                // A prepared player that PlayerViewHelper flags is released at once and reported
                // to the user as a failed play.
                if (PlayerViewHelper.isTargetVideo(mp)) {
                    releaseVideo();
                    PlayerViewHelper.showPlayFailed(activity, FileTypeUtils.getFileName(videoPath));
                    return;
                }
                // isPrepared is set before the released check, so isPrepared() follows the player
                // even after release.
                isPrepared = true;

                if (released) {
                    return;
                }
                // A pending subtitle choice applies only to the path it was recorded for. A match
                // clears the path, and pendingSubtitleTrack goes back to -2 so a later prepare does
                // not apply it again.
                if (pendingSubtitleUri != null && pendingSubtitleUri.equals(videoPath)) {
                    pendingSubtitleUri = null;
                    if (pendingSubtitleTrack > -2) {
                        int idx = videoView.getSelectedTrack(3);
                        if (idx != pendingSubtitleTrack) {
                            if (pendingSubtitleTrack == -1) {
                                videoView.deselectTrack(idx);
                            } else {
                                videoView.selectTrack(pendingSubtitleTrack);
                            }
                            if (muted) {
                                videoView.setVolume(0f);
                            }
                        }
                    }
                    pendingSubtitleTrack = -2;
                }
                if (pendingAudioUri != null && pendingAudioUri.equals(videoPath)) {
                    pendingAudioUri = null;
                    // An audio choice applies only when it is 0 or more and differs from the
                    // current selection; the mute state is reapplied after the switch.
                    if (pendingAudioTrack >= 0 && videoView.getSelectedTrack(2) != pendingAudioTrack) {
                        videoView.selectTrack(pendingAudioTrack);
                        if (muted) {
                            videoView.setVolume(0f);
                        }
                    }
                    pendingAudioTrack = -2;
                }
                boolean hasAudioTrack = true;
                // Tracks are scanned only when the boost or the preview needs them; otherwise
                // hasAudioTrack stays true.
                if (volumeBoost != 0 || seekPreviewEnabled) {
                    ITrackInfo[] tracks = videoView.getTrackInfo();
                    hasAudioTrack = false;
                    if (tracks != null) {
                        for (ITrackInfo track : tracks) {
                            // A type-2 track counts as audio here, the same type the audio dialog
                            // lists.
                            if (track.getTrackType() == 2) {
                                hasAudioTrack = true;
                            } else if (track.getTrackType() == 1 && seekPreviewEnabled) {
                                IMediaFormat fmt = track.getFormat();
                                if (fmt instanceof MediaFormatImpl) {
                                    MediaFormatImpl format = (MediaFormatImpl) fmt;
                                    // A type-1 track whose larger side is 3000 or more turns
                                    // seekPreviewEnabled off for the rest of the session. For
                                    // example, 3840x2160 gives 3840 and turns it off, while
                                    // 1920x1080 gives 1920 and leaves it on.
                                    int maxSize = Math.max(format.getInteger("height"), format.getInteger("width"));
                                    if (maxSize >= 3000) {
                                        seekPreviewEnabled = false;
                                    }
                                }
                            }
                        }
                    }
                }
                // Audio effects are released and rebuilt on the new player's session id.
                PlayerViewHelper.releaseEffects();
                PlayerViewHelper.applyEffectSettings(videoView.getAudioSessionId());

                if (hasAudioTrack && volumeBoost != 0) {
                    // volumeBoost is zeroed first so setVolumeBoost sees a change and sets the
                    // gain: boost 5 with maxVolume 15 gives 1 + 5/15 ≈ 1.33.
                    int boost = volumeBoost;
                    volumeBoost = 0;
                    setVolumeBoost(boost);
                }
            }
        });

        videoView.setOnVideoFrameRenderedListener(new MediaPlayerBase.OnVideoFrameRenderedListener() {

            // Cue time of the last subtitle redraw; cues are looked up again only after the time
            // moves by more than 50 ms.
            private int lastSubtitleMs = -1;

            @Override
            public void onVideoFrameRendered(String key) {
                if (released) {
                    return;
                }
                // Frames reported for a path other than the current one are ignored, so late
                // callbacks from a previous file do nothing.
                if (!TextUtils.equals(key, videoPath)) {
                    return;
                }
                checkAudioTrack();
                // While awaitingFrame is set, the first frame pauses playback, and a pending
                // resume may lift a mute without toast.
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
                    SubtitleLoader.PendingSubtitle pend = pendingSubtitle;
                    loadSubtitle(pendingSubtitle.subtitlePath, pendingSubtitle.isExternal, pendingSubtitle.isAutoSelected, pendingSubtitle.trackIndex);
                    // loadSubtitle may queue a new pending subtitle when the player is still
                    // loading; only the one just handled is cleared.
                    if (pend == pendingSubtitle) {
                        pendingSubtitle = null;
                    }
                }
                // The chooser is told about each rendered frame before any subtitle text is drawn.
                if (subtitleChooser != null) {
                    subtitleChooser.initChoice();
                }
                int subTimeUs = -1;
                // handle subtitle time rendering
                if ((!(subtitleChooser == null) && !subtitleChooser.isManualChoice()) && subtitleTrack != null && subtitleTrack.isLoaded() && !subtitleTrack.isHidden()) {
                    // The audio delay is in seconds: at 10000 ms with a 0.5 s delay the cue time
                    // is 9500 ms.
                    int timeMs = (int) (videoView.getCurrentPosition() - videoView.getAudioDelay() * 1000);
                    // The absolute difference means a backward seek also triggers a redraw.
                    if (Math.abs(timeMs - lastSubtitleMs) > 50) {
                        lastSubtitleMs = timeMs;
                        List<SubtitleManager.Cue> cues = ((SubtitleManager) subtitleTrack).getCues(timeMs);
                        if (cues != null && !cues.isEmpty()) {
                            StringBuilder text = new StringBuilder();
                            for (SubtitleManager.Cue cue : cues) {
                                // Cues active at the same time are joined with HTML line breaks
                                // and rendered through Html.fromHtml.
                                if (text.length() > 0) {
                                    text.append("<BR/>");
                                }
                                text.append(cue.text);
                            }
                            subtitleText.setTextCustom(Html.fromHtml(text.toString()));
                        } else {
                            subtitleText.setTextCustom(null);
                            if (subtitleImageView != null) {
                                subtitleImageView.clearSubtitle();
                            }
                        }
                    }
                    subTimeUs = timeMs;
                }

                // With an A-B range, each frame is checked against it; when checkAndSeekToStart
                // reports true, a loaded and shown subtitle also gets seekTo(0).
                if (infoPanel != null && infoPanel.hasRange()) {
                    if (subTimeUs == -1) {
                        subTimeUs = videoView.getCurrentPosition();
                    }
                    if (infoPanel.checkAndSeekToStart(subTimeUs)) {
                        if (subtitleTrack != null && subtitleTrack.isLoaded() && !subtitleTrack.isHidden()) {
                            ((SubtitleManager) subtitleTrack).seekTo(0L);
                        }
                    }
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayerBase.OnErrorListener() {
            @Override
            public boolean onError(@Nullable MediaPlayerBase mp, int what, int extra) {
                // After release or while finishing, errors are swallowed with no dialog.
                if (released) {
                    return true;
                }
                if (activity.isFinishing()) {
                    return true;
                }
                activity.playFailed = true;
                // Network retry: headers resolved for the path are merged with earlier ones, and
                // playback restarts only if the merged map grew. With 2 headers before and 3 after
                // it retries; if the next error still finds 3, the dialog shows, so retries stop
                // once no new header appears.
                if (isNetworkVideo) {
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
                            play(newErrorPair.first);
                            handler.sendEmptyMessage(5);
                            return true;
                        }
                    }

                }
                // Any other failure turns off background play, closes panels and menus, and shows
                // the failure dialog.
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
                                p1.cancel();
                                Intent in = new Intent();
                                in.setClass(activity, SettingWebViewActivity.class);
                                in.putExtra("content", "Help");
                                activity.startActivity(in);
                            }
                        }).setNegativeButton(R.string.kv, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface p1, int p2) {
                        p1.dismiss();
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                        FeedbackActivity.FeedbackLauncher.start(activity, getMediaInfoString());
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }).show();
                // The failure is logged with the path and background mode; source 3 also logs a
                // description of the uri.
                Map<String, String> data = new HashMap<String, String>();
                data.put("uri", videoPath);
                data.put("audioMode", String.valueOf(audioOnly));
                EventLogger.logEventParams("PlayFailed", EventLogger.sourceLabel(activity.playSource), data);
                FirebaseHelper.logEvent("PlayVideoFailed", EventLogger.sourceLabel(activity.playSource));
                if (activity.playSource == 3) {
                    EventLogger.logEventValue("PlayNSFailed", MediaFileMapper.describeUri(videoPath));
                }

                return true;
            }
        });
        // ZoomController must exist before TouchHandler, whose onTouch calls it from the first
        // event on.
        gestureListener = new ZoomController();
        overlayContainer.setClickable(true);
        touchListener = new TouchHandler();
        overlayContainer.setOnTouchListener(touchListener);
        // Multi-window mode is treated as portrait.
        isPortrait = activity.isInMultiWindowMode() || DensityUtil.isPortrait(activity);
        updateSideMargins();
        setupSeekTouch();
        hideControls();

        playbackController = new OverlayInfo(activity);
        playbackController.attach((ViewGroup) videoView.getParent(), videoView);
        // The overlay shows whenever the system UI is hidden; the listener below keeps that rule
        // on every change.
        playbackController.setVisible(!b.isVisible());
        controller = b;
        b.setListener(new SystemUiController.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (released) {
                    return;
                }
                playbackController.setVisible(!visible);
                // While locked, only the two unlock buttons follow the system UI. Otherwise
                // setControlsShown shows the bars when it appears, since that method always passes
                // true for show, and setTopPanel hides them when it goes.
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
                // Each appearance of the system UI restarts the 3 s auto-hide.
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
                // Embedded subtitles are drawn only in manual mode. Image subtitles get a
                // SubtitleImageView added on first use and sized from the video; null or empty
                // text clears both outputs.
                if (subtitleChooser != null) {
                    subtitleChooser.initDefault();
                }
                if (!(subtitleChooser == null) && subtitleChooser.isManualChoice()) {
                    if (text == null) {
                        if (subtitleImageView != null) {
                            subtitleImageView.clearSubtitle();
                        }
                        subtitleText.setTextCustom(null);
                        return;
                    }
                    if (text.getImage() != null) {
                        if (subtitleImageView == null) {
                            subtitleImageView = new SubtitleImageView(PlayerControls.this.activity);
                            videoView.addSubtitleView(subtitleImageView);
                        }
                        subtitleImageView.showSubtitle(text.getImage(), videoView.getVideoWidth(), videoView.getVideoHeight(), videoView.getRenderView());
                        return;
                    }
                    String html = SubtitleSupport.toHtml(text.getText());
                    if (TextUtils.isEmpty(html)) {
                        subtitleText.setTextCustom(null);
                        if (subtitleImageView != null) {
                            subtitleImageView.clearSubtitle();
                        }
                        return;
                    }
                    subtitleText.setTextCustom(Html.fromHtml(html));
                }
            }
        });

        // Created with the initial orientation; handleConfigChange updates it on rotation.
        sideMenu = new SubtitlePositionController(subtitleText, isPortrait);

        toolsBar.setItemWidth(activity.getResources().getDimensionPixelOffset(R.dimen.v1));
        toolsBar.setSpaceView(toolsBar.findViewById(R.id.a2g));
        toolsBar.setMoreView(toolsBar.findViewById(R.id.s1));
        toolsBar.setAutoHideViewId(R.id.f0);
        // Scrolling the tools bar counts as activity and restarts the hide timer.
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

    /**
     * Switches the decoder for the current file despite its name. The choice (1 from the software
     * item, 0 from the hardware item) goes into mediaInfo.decoder, the position is saved, and the
     * same path is reloaded so play() applies setUseSw(decoder == 1). An unchanged mode does
     * nothing.
     */
    private void setOrientationMode(int mode) {
        if (brightnessLevel != mode) {
            brightnessLevel = mode;
            if (mediaInfo == null) {
                createRecentInfo();
            }

            mediaInfo.decoder = brightnessLevel;

            savePosition();
            saveProgress(savedPosition);
            // Without a known duration the reload starts from 0.
            if (videoView.getDuration() <= 0) {
                durationUnknown = true;
            }

            play(videoPath);
            // Message 5 reopens at savedPosition and starts.
            handler.sendEmptyMessage(5);
        }
    }

    /**
     * Makes an empty ExInfo and also stores it on the current playlist item, so both refer to the
     * same object from then on.
     */
    private void createRecentInfo() {
        mediaInfo = new RecentMediaStorage.ExInfo();
        if (this.playList != null) {
            if (playListIndex >= 0 && playListIndex < playList.size()) {
                VideoPlayListBean item = playList.get(playListIndex);
                item.extraInfo = mediaInfo;
            }
        }
    }

    /**
     * Loads a subtitle by path and records it in subtitleKey, so only the latest request takes
     * effect. Formats SubtitleManager cannot parse go to the player unless native rendering is
     * disabled; everything else is parsed here. checkOnly is true when play() restores a stored
     * file: it hides the failure toast and reapplies the stored delay and on/off state.
     */
    private void loadSubtitle(final String path, boolean checkOnly, boolean showTrackSelector, int trackType) {
        subtitleKey = path;
        if (!disableNativeSubtitleRenderer && path != null && !SubtitleManager.isParsable(path)) {
            pendingSubtitle = null;
            // While the player is missing or loading, the request waits in pendingSubtitle for the
            // first rendered frame.
            if (videoView.getMediaPlayer() == null || videoView.isLoading()) {
                pendingSubtitle = new SubtitleLoader.PendingSubtitle(videoPath, path, checkOnly, showTrackSelector, trackType);
            } else {
                // Arguments reach loadSubtitleFile by position: the requested path becomes its
                // displayName, and the loader's two callback values become keyAtRequestTime and
                // absolutePath.
                SubtitleLoader.load(path, (sub, name) -> loadSubtitleFile(showTrackSelector, path, trackType, sub, name));
            }
        } else {
            SubtitleManager.parseAsync(path, new SubtitleManager.ParseCallback() {
                @Override
                public void onFailed(String str) {
                    if (released) return;
                    if (activity.isFinishing()) return;
                    // Only a failure for the current key reacts; the key then falls back to the
                    // active track's path, or null.
                    if (TextUtils.equals(subtitleKey, str)) {
                        if (!checkOnly) {
                            ToastHelper.show(R.string.a3c);
                        }
                        if (subtitleTrack != null) {
                            subtitleKey = subtitleTrack.getPath();
                        } else {
                            subtitleKey = null;
                        }
                    }
                }

                @Override
                public void onParsed(@NonNull SubtitleManager.SubtitleListWrapper subtitleListWrapper) {
                    if (released) return;
                    if (activity.isFinishing()) return;
                    if (TextUtils.equals(subtitleKey, subtitleListWrapper.filePath)) {
                        // A user-picked subtitle deselects embedded streams and switches a manual
                        // chooser to the external choice.
                        if (!checkOnly && showTrackSelector) {
                            selectSubtitleTrack(-1, true);
                            if (subtitleChooser != null && subtitleChooser.isManualChoice()) {
                                subtitleChooser.setExternalChoice();
                            }
                        }

                        subtitleTrack = new SubtitleManager(subtitleListWrapper, showTrackSelector, trackType);
                        // The file the video was left with gets its stored delay and state back.
                        if (checkOnly) {
                            subtitleTrack.setDelay(subtitleDelay);
                            if (!subtitleEnabled) {
                                subtitleTrack.setEnabled(false);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Ruler popup callback: applies the speed and marks the holder so the dismiss callback logs
     * once.
     */
    private void applySpeedChange(AppUtils.Holder state, float speed) {
        setPlaybackSpeed(speed);
        state.value = true;
    }

    /**
     * Shows the bottom container with bottomBar3 hidden, so a scroll seek shows only the progress
     * row, and keeps ticks running through alwaysUpdateProgress; showHud undoes both.
     */
    private void showProgressPanel() {
        if (bottomContainer.getVisibility() == ViewGroup.GONE) {
            bottomBar3.setVisibility(ViewGroup.GONE);
            bottomContainer.setVisibility(ViewGroup.VISIBLE);
            handler.sendEmptyMessage(1);
            alwaysUpdateProgress = true;
        }
    }

    /**
     * With disableCurrent, the current embedded stream is deselected first and a request for that
     * same stream does nothing, so -1 only turns embedded subtitles off. Any other index is
     * selected and playback re-seeks to the current position, which savePosition also stores.
     */
    private void selectSubtitleTrack(int track, boolean disableCurrent) {
        if (disableCurrent) {
            int currentTrack = videoView.getSelectedTrack(3);
            if (currentTrack == track) {
                return;
            }
            videoView.deselectTrack(currentTrack);
        }

        videoView.selectTrack(track);
        if (track != -1) {
            seekVideoTo(savePosition());
        }
    }

    /**
     * 显示调节亮度或音量的弹窗
     *
     * @param isBrightness 是否是调节亮度的窗口，false表示调节音量
     */
    private void showAdjustPopup(boolean isBrightness) {
        // System UI is hidden while the popup shows and comes back on dismiss.
        controller.hide();
        View popupView = LayoutInflater.from(activity).inflate(R.layout.c8, null);
        final PopupWindow popup = new PopupWindow(popupView, DensityUtil.dpToPx(activity, 328), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                controller.show();
            }
        });

        ImageView closeIcon = popupView.findViewById(R.id.ic);

        TextView titleText = popupView.findViewById(androidx.room.R.id.title);

        if (!isBrightness) {
            ViewGroup container = (ViewGroup) popupView;
            // One layout holds both sliders; child 1 is hidden for volume and child 2 for
            // brightness.
            container.getChildAt(1).setVisibility(View.GONE);
            SeekBar seekBar = popupView.findViewById(R.id.a__);
            ProgressDrawables.applyThumb(seekBar);
            final TextView valueText = popupView.findViewById(R.id.a_a);
            final ImageView iconImg = popupView.findViewById(R.id.a_8);
            iconImg.setAlpha(0.6f);
            // The slider spans 0..2*maxVolume: with maxVolume 15, system volume 15 and boost 5 it
            // starts at 20 with the boost title.
            seekBar.setMax(maxVolume << 1);
            syncVolume();
            int volume = currentVolume + volumeBoost;
            int titleRes = (volume > maxVolume) ? R.string.a76 : R.string.a75;
            titleText.setText(titleRes);
            iconImg.setImageResource(volume == 0 ? R.drawable.r5 : R.drawable.tq);
            seekBar.setProgress(volume);
            valueText.setText(String.valueOf(volume));

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (released) return;
                    valueText.setText(String.valueOf(progress));
                    iconImg.setImageResource(progress == 0 ? R.drawable.r5 : R.drawable.tq);
                    // setVolume splits the value into system volume and boost, so dragging past
                    // the middle raises the gain.
                    setVolume(progress);
                    titleText.setText(progress > maxVolume ? R.string.a76 : R.string.a75);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

        } else {
            ViewGroup container = (ViewGroup) popupView;
            container.getChildAt(2).setVisibility(View.GONE);
            SeekBar seekBar = popupView.findViewById(R.id.ge);
            ProgressDrawables.applyThumb(seekBar);
            final TextView valueText = popupView.findViewById(R.id.gf);
            ImageView iconImg = popupView.findViewById(R.id.gl);
            iconImg.setAlpha(0.6f);
            seekBar.setMax(100);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            float brightness = lp.screenBrightness;
            // An unset or out-of-range window brightness starts the slider at 50.
            if (brightness <= 0.0f || brightness > 1.0f) {
                brightness = 0.5f;
            }
            int volume = (int) (brightness * 100);
            seekBar.setProgress(volume);
            valueText.setText(String.valueOf(volume));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (released) return;
                    valueText.setText(String.valueOf(progress));
                    WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    // Progress 0..100 maps to 0.01..1.0; 0 is raised to 0.01 so the screen is
                    // never set fully dark.
                    params.screenBrightness = progress * 0.01f;

                    if (params.screenBrightness > 1f) {
                        params.screenBrightness = 1f;
                    } else if (params.screenBrightness < 0.01f) {
                        params.screenBrightness = 0.01f;
                    }

                    activity.getWindow().setAttributes(params);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            titleText.setText(activity.getString(R.string.dg));

        }

        closeIcon.setAlpha(0.6f);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.setBackgroundDrawable(new ColorDrawable());
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        // The click handlers that open this popup set menuDialogShown, so these views return on
        // the next showing of the controls.
        moreButton.setVisibility(View.INVISIBLE);
        centerPlayButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Takes a value on the 0..2*maxVolume scale. Anything above maxVolume becomes boost and the
     * system stream is set to maxVolume: with maxVolume 15, 20 sets 15 plus boost 5. A mute is
     * lifted first.
     */
    private void setVolume(int volume) {
        if (muted) {
            toggleMute(false);
        }

        if (volume > maxVolume) {
            setVolumeBoost(volume - maxVolume);
            volume = maxVolume;
        } else {
            if (volumeBoost != 0) {
                setVolumeBoost(0);
            }
        }

        // The system call is skipped when only the boost changed.
        if (currentVolume == volume) {
            return;
        }

        // The stream is set without UI when allowed, then with the system volume UI, then with
        // flag value 512. currentVolume changes only on success, and a final SecurityException is
        // logged.
        if (!AudioUtils.isVolumeUiRequired()) {
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                currentVolume = volume;
                return;
            } catch (SecurityException ignored) {
            }
        }
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_SHOW_UI);
            currentVolume = volume;
        } catch (SecurityException e) {
            try {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 512);
                currentVolume = volume;
            } catch (SecurityException ex) {
                EventLogger.logFlagged("ChangeVolumeError", ex.getLocalizedMessage(), false);
            }
        }
    }

    private void reportSpeedChange(AppUtils.Holder state) {
        if ((Boolean) state.value) {
            EventLogger.logEventPair("SetSpeed", playbackSpeed + "x");
        }
    }

    // 显示对应的提示文字
    private void showHintById(boolean isVolume, int resId) {
        showHintText(isVolume, context.getString(resId));
    }

    /**
     * Runs on every rendered frame. On the tenth frame of loadedPath it clears loadedPath so it
     * acts once, and for local files it checks the video codec with MediaFileMapper.matchesCodec;
     * on a match with a non-dts audio codec, the activity shows its decoder hint.
     */
    private void checkAudioTrack() {
        if (loadedPath == null) return;

        if (loadedPath.equals(videoPath)) {
            positionIndex += 1;
            if (positionIndex == 10) {
                loadedPath = null;
                if (isNetworkVideo) return;
                ITrackInfo[] _trackInfo = videoView.getTrackInfo();
                int currentTrack = videoView.getSelectedTrack(1);
                if (_trackInfo != null && currentTrack >= 0 && currentTrack < _trackInfo.length) {
                    MediaFormatImpl fmt = (MediaFormatImpl) _trackInfo[currentTrack].getFormat();
                    if (fmt != null) {
                        MediaInfo2.StreamInfo sinfo = fmt.streamInfo;
                        if (sinfo != null && sinfo.codecName != null && MediaFileMapper.matchesCodec(sinfo.codecName)) {
                            int count = videoView.getSelectedTrack(2);
                            if (count >= 0 && count < _trackInfo.length) {
                                MediaFormatImpl gfmt = (MediaFormatImpl) _trackInfo[count].getFormat();
                                if (!"dts".equals(gfmt.streamInfo.codecName)) {
                                    activity.showDecoderHint();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows centred text, 70 sp for zoom percentages and 39 sp for mode names. The fade is
     * reposted 1 s later on each call, so back-to-back hints stay up until the last one has shown
     * for a second.
     */
    private void showHintText(boolean large, String text) {
        fadeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, large ? 70 : 39);
        fadeView.setText(text);
        fadeView.clearAnimation();
        fadeView.setVisibility(View.VISIBLE);
        handler.removeCallbacks(this.fadeOutTask);
        handler.postDelayed(this.fadeOutTask, 1000);
    }

    /**
     * A-B repeat toggle despite its name. The range controller is made once; a press with a range
     * set resets it with a toast, otherwise it is shown with a listener that clears an external
     * text subtitle's time offset on each seek.
     */
    private void toggleSeekPreview() {
        if (infoPanel == null) {
            infoPanel = new SeekRangeController(activity, videoView, backgroundColor);
        }
        if (infoPanel.hasRange()) {
            ToastHelper.showShort(R.string.g);
            infoPanel.reset();
        } else {
            infoPanel.setSeekListener(new SeekRangeController.SeekListener() {
                @Override
                public void onSeekTo(long position) {
                    if (subtitleTrack != null && subtitleTrack.isTextSubtitle()) {
                        if (!subtitleTrack.isEmbedded()) {
                            ((SubtitleManager) subtitleTrack).setTimeOffset(0L);
                        }
                    }
                }
            });
            infoPanel.show();
        }
    }

    /**
     * Rounds to 500 ms buckets, so 12345 ms asks for 12000 ms. A bucket already shown or queued is
     * skipped, and an older unprocessed request is dropped in favour of this one.
     */
    private void requestThumbnail(int progress) {
        int position = progress / 500 * 500;
        if (position != thumbnailPosition && position != pendingThumbPosition) {
            handler.removeMessages(9);
            handler.obtainMessage(9, position, 0, videoPath).sendToTarget();
        }
    }

    /**
     * Lays out and shows the playlist panel, animating it in when isVertical is true. The layout
     * is updated before the early return, so handleConfigChange can re-show it after a rotation.
     */
    private void showPlaylist(boolean isVertical) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controlsGroup.getLayoutParams();
        // In portrait, the playlist is a bottom sheet of maxPopupHeight; otherwise it is a
        // full-height side panel of landscapeWidth.
        if (isPortrait) {
            // getRule needs API 23, so older versions always reapply the rules; on newer ones -1
            // (RelativeLayout.TRUE) means the rule is already in place.
            if (Build.VERSION.SDK_INT < 23 || lp.getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != -1) {
                lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.height = maxPopupHeight;
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            controlsGroup.setBackgroundResource(R.drawable.dh);
        } else {
            if (Build.VERSION.SDK_INT < 23 || lp.getRule(RelativeLayout.ALIGN_PARENT_END) != -1) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.width = landscapeWidth;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            controlsGroup.setBackgroundColor(0xcc000000);
        }

        if (controlsGroup.getVisibility() == ViewGroup.VISIBLE) {
            return;
        }

        controlsGroup.clearAnimation();
        if (isVertical) {
            Animation anim = AnimationUtils.loadAnimation(activity, isPortrait ? R.anim.n :
                    controlsGroup.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? R.anim.a2 :
                            R.anim.a4);
            controlsGroup.setAnimation(anim);
        }

        // The list is refreshed on opening, since refreshPlayList does nothing while the panel is
        // hidden.
        if (controlsGroup.getVisibility() != ViewGroup.VISIBLE) {
            controlsGroup.setVisibility(ViewGroup.VISIBLE);
            refreshPlayList();
        }

        // Adapter and layout manager are attached on the first opening only.
        if (playlistView.getLayoutManager() == null) {
            playlistView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            playlistView.setAdapter(new PlayListAdapter());
        }

        // The scroll to the current item is posted so it runs after layout.
        final int target = playListIndex;
        if (target >= 0) {
            controlsGroup.post(new Runnable() {
                @Override
                public void run() {
                    playlistView.smoothScrollToPosition(target);
                }
            });
        }

        updateRepeatModeIcon(false);

        // While isFullscreen is set, a tip popup appears 500 ms later if the panel is still open,
        // and the flag is cleared so it shows once. In portrait the popup is lifted above the
        // anchor by its measured height plus the anchor's.
        if (isFullscreen) {
            anchorButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFullscreen && activity != null && !activity.isFinishing()
                            && controlsGroup.getVisibility() == ViewGroup.VISIBLE) {

                        View popupView = LayoutInflater.from(activity).inflate(R.layout.fa, null, false);
                        configPopup = new PopupWindow(popupView, DensityUtil.dpToPx(activity, 250), ViewGroup.LayoutParams.WRAP_CONTENT, true);

                        isFullscreen = false;
                        int yOffset = 0;
                        if (isPortrait) {
                            ImageView img = popupView.findViewById(R.id.en);
                            img.setImageResource(R.drawable.tx);
                            if (Build.VERSION.SDK_INT >= 21) {
                                popupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                                yOffset -= popupView.getMeasuredHeight() + anchorButton.getHeight();
                            }
                        } else {
                            ImageView img = popupView.findViewById(R.id.eo);
                            img.setImageResource(R.drawable.ty);
                            if (Build.VERSION.SDK_INT >= 21) {
                                yOffset -= DensityUtil.dpToPx(AppContext.getAppContext(), 10);
                            }
                        }

                        configPopup.setBackgroundDrawable(new ColorDrawable());
                        configPopup.showAsDropDown(anchorButton, 0, yOffset);
                    }
                }
            }, 500);
        }
    }

    /**
     * True when the subtitle style panel was open and is now hidden, so back closes it before
     * anything else.
     */
    private boolean isSubtitleActive() {
        if (subtitleDialog != null) {
            return subtitleDialog.hide();
        }
        return false;
    }

    /**
     * Loads one preview frame at a time. A request made while one is loading replaces the queued
     * one, and the listener's c() sends it when the current load ends. The last good frame is
     * copied as an RGB_565 placeholder; the previous copy is detached and recycled first, and an
     * OutOfMemoryError leaves a null placeholder.
     */
    private void loadThumbnail(String path, int position) {
        if (thumbLoading) {
            pendingThumbPath = path;
            pendingThumbPosition = position;
            return;
        }
        if (position != thumbnailPosition && videoPath.equals(path)) {
            thumbnailPosition = position;
            thumbLoading = true;
            BitmapDrawable placeholder = null;
            if (cachedThumb != null) {
                Bitmap cached = cachedThumb.get();
                if (cached != null && !cached.isRecycled()) {
                    if (lastThumb != null) {
                        Bitmap recycled = lastThumb.get();
                        if (recycled != null && !recycled.isRecycled()) {
                            gestureImage.setImageDrawable(null);
                            recycled.recycle();
                        }
                    }

                    Bitmap copy = null;
                    try {
                        copy = cached.copy(Bitmap.Config.RGB_565, false);
                    } catch (OutOfMemoryError ignored) {
                    }

                    placeholder = new BitmapDrawable(AppContext.getAppContext().getResources(), copy);

                    lastThumb = new WeakReference<>(copy);
                }
            }

            // The uri carries the path and the 500 ms position as its query.
            // ThumbnailRequestListener decodes the frame, and both caches are off so every
            // position is decoded fresh.
            Uri req = new Uri.Builder().scheme("file").path(path).query(String.valueOf(thumbnailPosition)).build();

            BitmapTypeRequest<Uri> builder = Glide.with(activity).load(req).asBitmap();

            builder.dontAnimate();
            builder.placeholder(placeholder);
            builder.diskCacheStrategy(DiskCacheStrategy.NONE);
            builder.skipMemoryCache(true);
            builder.decoder(new ThumbnailRequestListener(path, context, thumbnailPosition, false));

            builder.listener(new RequestListener<Uri, Bitmap>() {

                // Requests the thumbnail that was queued while this one was loading
                private void c() {
                    if (pendingThumbPosition != -1 && pendingThumbPath != null) {
                        handler.removeMessages(9);
                        handler.obtainMessage(9, pendingThumbPosition, 0, pendingThumbPath).sendToTarget();
                        pendingThumbPosition = -1;
                        pendingThumbPath = null;
                    }
                    thumbLoading = false;
                }

                @Override
                public boolean onException(Exception e, Uri uri, Target<Bitmap> target, boolean isFirstResource) {
                    c();
                    return false;

                }

                @Override
                public boolean onResourceReady(Bitmap resource, Uri uri, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    c();
                    if (uri != null) {
                        String thumbpath = uri.getPath();
                        // A frame for an older video is not set on the view: returning true tells
                        // Glide the result was handled.
                        if (!TextUtils.equals(thumbpath, videoPath)) {
                            return true;
                        }
                    }
                    // Only a frame for the current video becomes the source of the next
                    // placeholder.
                    cachedThumb = new WeakReference<>(resource);
                    return false;
                }
            });

            builder.into(gestureImage);
        }
    }

    /**
     * Marks the overlay as asked for; it becomes visible only while barLocked is false.
     */
    private void showGestureOverlay() {
        if (!controlsHidden2) {
            controlsHidden2 = true;
            if (!barLocked) {
                gestureOverlay.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Restarts the 3 s auto-hide; any pending hide is removed first, so only the last call counts.
     */
    private void scheduleHideControls() {
        if (released) return;
        cancelHideControls();
        handler.postDelayed(autoHideTask, 3000);
    }

    /**
     * Closes the playlist and any open fragment panel, then opens the display options with
     * brightnessLevel set from the current decoder mode, which getCurrentIndex hands back.
     */
    private void openMediaOptions() {
        hidePanel(true);
        if (PlayerViewHelper.removePlayerFragment(activity, isPortrait) != null) {
            cancelHideControls();
        }

        if (mediaOptions == null) {
            mediaOptions = new DisplayOptionsFragment();
        }
        brightnessLevel = videoView.isDefaultMode() ? 0 : 1;
        controller.hide();
        PlayerViewHelper.swapFragmentPanel(activity, mediaOptions, isPortrait);
    }

    /**
     * Pauses first and remembers whether to resume. Without full storage access, a path for which
     * FileDeleter.canWritePath is false goes straight to deleteFile; otherwise the permission
     * dialog is shown and the confirm dialog follows. Cancelling resumes playback.
     */
    private void showDeleteConfirm() {
        final boolean playing = pauseIfPlaying();
        final String path = videoPath;
        if (!StoragePermissionUtils.hasFullStorageAccess()) {
            if (!FileDeleter.canWritePath(path)) {
                deleteFile(path, playing);
                return;
            }
            PlayerViewHelper.showStoragePermissionDialog(activity);
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.hv);
        builder.setMessage(R.string.hu);
        builder.setPositiveButton(R.string.hk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EventLogger.logEventValue("PlayPage", "Delete/Yes");
                deleteFile(path, playing);
            }
        });
        builder.setNegativeButton(R.string.dm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (playing)
                    resume(0);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (playing)
                    resume(0);
            }
        });
        builder.show();
    }

    /**
     * Passes its argument as the first parameter and true as show, so every call shows the bars.
     */
    private void setControlsShown(boolean shown) {
        setControlsVisible(shown, true);
    }

    /**
     * After a delete, posts events so other lists drop the path, then finishes when there is no
     * other item or the playNext preference is off. Otherwise the entry is removed and the item
     * now at its index plays; deleting the last of three wraps to 0. videoPath and mediaInfo are
     * cleared first, so releaseVideo saves nothing for the deleted file and play() treats the next
     * path as new.
     */
    private void removeFromPlaylist(@NonNull String path) {
        if (!isMusicSource()) {
            EventBus.getDefault().post(new PairFlags());
        }
        PlaylistRemoveEvent removeEvent = new PlaylistRemoveEvent();
        removeEvent.path = path;
        EventBus.getDefault().post(removeEvent);

        boolean playNext = playList == null || playList.size() <= 1
                || !PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("playNext", true);

        if (playNext) {
            exitRequested = true;
            audioOnly = false;
            activity.finish();
        } else {
            /* play a new video */
            Iterator<VideoPlayListBean> it = playList.iterator();
            int i = 0;
            while (it.hasNext()) {
                VideoPlayListBean video = it.next();
                if (path.equals(video.uri)) {
                    it.remove();
                    if (i == playList.size())
                        i = 0;
                    playList.get(i).subtitleTrackIndex = -1;
                    videoPath = null;
                    mediaInfo = null;
                    playPlaylistItem(i, true);
                    if (controlsGroup != null) {
                        TextView mPlayListCount = controlsGroup.findViewById(R.id.w5);
                        if (mPlayListCount != null)
                            mPlayListCount.setText(String.valueOf(playList.size()));
                    }
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Adds the drag fraction to the brightness captured at drag start: from 0.5, dragging up 30%
     * of the view height gives 0.8, shown as 80%. An unset window brightness starts at 0.5 and the
     * result stays in 0.01..1.0. Zooming is then off for the rest of the gesture.
     */
    private void adjustBrightness(float delta) {
        final float MIN = 0.01f;
        if (gestureStartFraction < 0) {
            float x = activity.getWindow().getAttributes().screenBrightness;
            if (x <= 0)
                x = 0.5f;
            else if (x < MIN)
                x = MIN;
            gestureStartFraction = x;
        }
        brightnessPanel.setVisibility(View.VISIBLE);
        brightnessOverlay.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        float br = gestureStartFraction + delta;
        lp.screenBrightness = br;
        if (br > 1.0f)
            lp.screenBrightness = 1.0f;
        else if (br < MIN)
            lp.screenBrightness = MIN;
        brightnessText.setText((int) (lp.screenBrightness * 100) + "%");
        brightnessProgress.setSecondaryProgress((int) (lp.screenBrightness * 100));
        activity.getWindow().setAttributes(lp);
        touchListener.zoomDisabled = true;
    }

    /**
     * Builds the properties dialog. The location row hides when the activity hides locations,
     * music shows a fixed label, and a path that is not an existing file shows the path itself and
     * hides size and date. Default tracks are skipped and the rest numbered from Stream #1.
     * Playback pauses while open and resumes on dismiss if it was playing.
     */
    private void showFileInfo() {
        if (activity == null || activity.isFinishing())
            return;
        @SuppressLint("InflateParams")
        View dialog = LayoutInflater.from(activity).inflate(R.layout.fi, null, false);
        ((TextView) dialog.findViewById(R.id.a98)).setText(currentTitle);
        File file = null;
        if (activity.hideLocation)
            dialog.findViewById(R.id.rd).setVisibility(View.GONE);
        else {
            String value;
            if (isMusicSource())
                value = activity.getString(R.string.wj);
            else {
                file = new File(videoPath);
                if (file.exists())
                    value = file.getParent();
                else {
                    value = videoPath;
                    file = null;
                }
            }
            ((TextView) dialog.findViewById(R.id.a97)).setText(value);
        }
        if (file != null) {
            ((TextView) dialog.findViewById(R.id.a99))
                    .setText(String.format(Locale.ENGLISH, "%s (%s bytes)",
                            AppUtils.formatFileSize(file.length()),
                            NumberFormat.getNumberInstance(Locale.US).format(file.length())));
            ((TextView) dialog.findViewById(R.id.a94))
                    .setText(DateFormat.getDateInstance(DateFormat.FULL).format(new Date(file.lastModified())));
        } else {
            dialog.findViewById(R.id.a1w).setVisibility(View.GONE);
            dialog.findViewById(R.id.jj).setVisibility(View.GONE);
        }
        ((TextView) dialog.findViewById(R.id.a96)).setText(TimeFormatter.format(getDuration()));
        String type = FileTypeUtils.getTypeLabel(currentTitle);
        if (type == null)
            dialog.findViewById(R.id.n3).setVisibility(View.GONE);
        else
            ((TextView) dialog.findViewById(R.id.a95)).setText(type);
        ITrackInfo[] tracks = videoView.getTrackInfo();
        if (tracks != null) {
            TableLayout streamInfoViewGroup = dialog.findViewById(R.id.x8);
            int streamIndex = 0;
            for (ITrackInfo trackInfo : tracks) {
                if (trackInfo.isDefault())
                    continue;
                View infoView = LayoutInflater.from(activity).inflate(R.layout.er, streamInfoViewGroup, false);
                ((TextView) infoView.findViewById(R.id.pw)).setText(String.format(Locale.ENGLISH, "Stream #%d", ++streamIndex));
                ((TextView) infoView.findViewById(R.id.a90)).setText(trackInfo.describe());
                streamInfoViewGroup.addView(infoView);
            }
        }
        final boolean playing = pauseIfPlaying();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.wp).setView(dialog)
                .setPositiveButton(R.string.u0, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (released)
                            return;
                        if (playing)
                            resume(0);
                    }
                })
                .show();
    }

    /**
     * Starts deletion through FileDeleter, whose activity result returns as request 163. On
     * success the callback removes the path from the playlist and shows a toast, unless released
     * by then.
     */
    private void deleteFile(String path, final boolean playing) {
        if (released || path == null)
            return;
        final List<String> paths = Collections.singletonList(path);
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                if (released)
                    return;
                removeFromPlaylist(paths.get(0));
                ToastHelper.showToast(R.string.hs);
            }
        };
        activityResultHandler = new FileDeleter(paths, new PermissionCallback(this, paths, callback, playing));
        activityResultHandler.startDelete(true);
    }

    /**
     * Positions the preview over the seek thumb: x = bar x + left padding + track width * progress
     * / max, plus the parent's left padding. With bar x 0, paddings 20 and width 1040, progress
     * 500 of 1000 gives 520. The preview is centred there but kept on screen, and its arrow points
     * back at the thumb.
     */
    private void showSeekOverlay(int progress, int target, boolean defaultPos) {
        final int leftPad = seekBar.getPaddingLeft();
        final int rightPad = seekBar.getPaddingRight();
        float offset = leftPad + seekBar.getX() + (float) (seekBar.getWidth() - leftPad - rightPad) * progress / seekBar.getMax();
        int root = 0;
        ViewGroup bottomBar = (ViewGroup) cornerView.getParent();
        if (bottomBar != null) {
            root = bottomBar.getPaddingLeft();
            offset += root;
        }
        int width = cornerView.getWidth();
        if (width <= 0)
            width = AppContext.getAppContext().getResources().getDimensionPixelSize(R.dimen.ux);
        // keep the preview inside the screen while centering it over the thumb
        float left;
        if (offset - width / 2.0f < root)
            left = root;
        else if (offset + width / 2.0f > DensityUtil.getScreenWidth(AppContext.getAppContext()) + root)
            left = DensityUtil.getScreenWidth(AppContext.getAppContext()) + root - width;
        else
            left = offset - width / 2.0f;
        cornerView.setX(left);
        gestureHintView.setX(offset - left - gestureHintView.getWidth() / 2.0f);
        // The delta is against the live position, which savePosition also stores in savedPosition:
        // a target of 95000 against 65000 shows 01:35 [+00:30].
        final int delta = target - savePosition();
        gestureText.setText(String.format(Locale.ENGLISH, "%s [%s%s]", formatTime(target),
                delta >= 0 ? "+" : "-", formatTime(Math.abs(delta))));
        if (cornerView.getVisibility() != View.VISIBLE) {
            cornerView.clearAnimation();
            cornerView.setAnimation(AnimationUtils.loadAnimation(AppContext.getAppContext(), android.R.anim.fade_in));
            cornerView.setVisibility(View.VISIBLE);
            // The bottom margin is set only when the preview first appears, chosen by defaultPos.
            int pad = activity.getResources().getDimensionPixelOffset(defaultPos ? R.dimen.uy : R.dimen.uz);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cornerView.getLayoutParams();
            params.bottomMargin = pad;
        }
        // A thumbnail is asked for on every move; requestThumbnail filters out repeats.
        requestThumbnail(target);
    }

    /**
     * Seeks by direction * multiplier. A single-step call reuses and bumps lastPosition, so double
     * taps with a 10 s step give +10 s, +20 s and +30 s from the first tap's position. Repeat
     * calls arrive with multipliers 2, 3 and so on and clear the base, so each step counts from
     * the live position; the first repeat waits 500 ms, later ones 100 ms.
     */
    private void scheduleSeek(int direction, int multiplie, boolean repeat) {
        if (multiplie > 1) {
            lastPosition = 0;
            cachedPosition = 0;
        } else {
            if (lastPosition > 0)
                multiplie = lastPosition;
            lastPosition += 1;
        }
        seekByOffset(direction * multiplie);
        if (repeat) {
            handler.sendMessageDelayed(handler.obtainMessage(11, direction, multiplie + 1),
                    multiplie == 1 ? 500 : 100);
        }
    }

    /**
     * Computes seekTarget from a base position and clamps it to 0..duration: from 5000 ms, -10000
     * gives 0 and a delta of -5000. A change under 500 ms cancels the target. The actual seek
     * happens on release through message 3; here only the preview or hint changes.
     */
    private void seekByOffset(long delta) {
        if (isAtStart())
            return;
        int position;
        // During repeated seeks the base stays at the first position, so targets accumulate
        // instead of following the player.
        if (isDoubleTapping || fastSeeking) {
            position = cachedPosition;
            if (position <= 0)
                position = videoView.getCurrentPosition();
            cachedPosition = position;
        } else
            position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        boolean canSeek = !isDoubleTapping && !fastSeeking && seekPreviewEnabled;
        seekTarget = position + delta;
        if (seekTarget > duration) {
            seekTarget = duration;
            delta = duration - position;
        } else if (seekTarget <= 0) {
            seekTarget = 0;
            delta = -position;
        }
        canSeek &= duration > 0;
        if (Math.abs(delta) < 500)
            seekTarget = -1;
        // Whole seconds, truncated: an 800 ms change keeps the target but shows no hint.
        final int dialogDelta = (int) delta / 1000;
        if (dialogDelta != 0) {
            final String direct;
            int target;
            // with the progress bar available the seek is shown there, otherwise as a text hint
            if (canSeek) {
                // isDragging makes the control panel set-up run only once per seek gesture.
                if (!isDragging) {
                    // The panel is set up once per gesture; later steps only move the bar.
                    isDragging = true;
                    cancelHideControls();
                    if (!controlsShown)
                        showProgressPanel();
                }
                target = (int) (seekTarget * seekBar.getMax() / duration);
                seekBar.setProgress(target);
                showSeekOverlay(target, (int) seekTarget, controlsShown);
            } else {
                // Text hint such as +20s or -10s, shown on touchEffectView for double taps, or on
                // the hint panel with the target time otherwise.
                final boolean forward = dialogDelta >= 0;
                direct = String.format(Locale.ENGLISH, "%s%ss", forward ? "+" : "-", Math.abs(dialogDelta));
                if (isDoubleTapping) {
                    touchEffectView.setText(direct);
                } else {
                    brightnessPanel2.setVisibility(View.VISIBLE);
                    lockTopBar();
                    rewindLabel.setText(direct);
                    fastForwardLabel.setText(formatTime(seekTarget));
                }
            }
            // Once a seek is shown, zooming is off for the rest of the gesture.
            touchListener.zoomDisabled = true;
        }
    }

    private void showMessage(String text) {
        bottomBar2.setVisibility(View.VISIBLE);
        messageText.setText(text);
    }

    /**
     * Does nothing until play() has created the chooser. The popup receives the external track's
     * name and state; each item closes it first, and download and open-from stop without storage
     * permission.
     */
    private void showSubtitleMenu(View anchor) {
        if (subtitleChooser == null)
            return;
        final String videoTitle = subtitleTrack == null ? null : subtitleTrack.getName();
        final boolean enabled = subtitleTrack != null && subtitleTrack.isEnabled();
        final boolean external = subtitleTrack != null && subtitleTrack.isExternal();
        playListPopup = subtitleChooser.createPopupMenu(anchor, videoTitle, enabled, external, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (released)
                    return;
                if (playListPopup != null) {
                    playListPopup.dismiss();
                }
                switch (v.getId()) {
                    case R.id.a3r:
                        EventLogger.logEventValue("Subtitle", "Adjust");
                        if (audioAdjuster == null)
                            audioAdjuster = new DelayController(activity);
                        audioAdjuster.bindSubtitle(subtitleTrack);
                        break;
                    case R.id.a3t:
                        EventLogger.logEventValue("Subtitle", "Download");
                        if (!PlayerViewHelper.checkStoragePermission(activity))
                            return;
                        searchSubtitles();
                        break;
                    case R.id.a3u:
                        EventLogger.logEventValue("Subtitle", "OpenFrom");
                        if (!PlayerViewHelper.checkStoragePermission(activity))
                            return;
                        showSubtitleChooser();
                        break;
                    case R.id.a3w:
                        EventLogger.logEventValue("Subtitle", "Personality");
                        showSubtitleSettings();
                        controller.hide();
                        break;
                    case R.id.a43:
                        EventLogger.logEventValue("Subtitle", "Select");
                        showSubtitleDialog();
                        break;
                    case R.id.a46:
                        EventLogger.logEventValue("Subtitle", "TurnOff");
                        hideSubtitles();
                        break;
                    case R.id.a47:
                        EventLogger.logEventValue("Subtitle", "TurnOn");
                        showSubtitles();
                        break;
                }
            }
        });
        playListPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        if (audioAdjuster != null)
            audioAdjuster.hidePanel();
    }

    /**
     * When the player renders subtitles, either embedded ones in manual mode or an external file
     * it loaded, the size popup changes the player's ASS font scale. Parsed subtitles get the
     * style panel, which edits sideMenu instead.
     */
    private void showSubtitleSettings() {
        if (!disableNativeSubtitleRenderer && subtitleChooser != null && subtitleChooser.isManualChoice()) {
            SubtitleSizeDialog.showSizePopup(activity, this, videoView.getAssFontScale(), this);
        } else if (!disableNativeSubtitleRenderer && subtitleTrack != null && subtitleTrack.isExternal()) {
            SubtitleSizeDialog.showSizePopup(activity, this, videoView.getAssFontScale(), this);
        } else {
            if (subtitleDialog == null)
                subtitleDialog = new SubtitleStylePanel(sideMenu, this);
            subtitleDialog.show(activity, overlayContainer, controlsClickListener);
        }
    }

    /**
     * A fraction of 1.0 is 22 s, so 0.25 seeks 5.5 s.
     */
    private void seekByFraction(float offset) {
        seekByOffset((long) (offset * 22000.0f));
    }

    /**
     * Items: 0 turns the timer off, 1 to 4 start 15, 30, 45 or 60 minute timers, and 5 stops at
     * the end of this video. Playback pauses while the menu is open.
     */
    private void showSleepTimerMenu() {
        final boolean playing = pauseIfPlaying();
        controller.hide();
        String[] menu = new String[]{activity.getString(R.string.ts), String.format(Locale.ENGLISH,
                "%d " + activity.getString(R.string.qh), 15), String.format(Locale.ENGLISH, "%d " + activity.getString(R.string.qh), 30), String.format(Locale.ENGLISH, "%d " + activity.getString(R.string.qh), 45),
                String.format(Locale.ENGLISH, "%d " + activity.getString(R.string.qh), 60), activity.getString(R.string.a4s)};

        View view = LayoutInflater.from(activity).inflate(R.layout.cu, null, false);
        seekPopup = new PopupWindow(view,
                DensityUtil.dpToPx(activity, 300), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        final ImageView close = view.findViewById(R.id.ic);
        close.setAlpha(0.6f);

        final ListView list = view.findViewById(R.id.qv);

        list.setAdapter(new ArrayAdapter(activity, R.layout.fy, menu));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seekPopup.dismiss();
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (released)
                    return;
                switch (position) {
                    // End-of-video mode: the countdown starts at duration minus position, and
                    // onPlayerError's end case closes the player.
                    case 5:
                        AppContext.getInstance().setBusy(true);
                        prepareDurationDisplay(getDuration() - savePosition(), true);
                        break;
                    case 0:
                        AppContext.getInstance().cancelTimer();
                        AppContext.getInstance().setTicking(false);
                        if (seekPopup != null) {
                            seekPopup.dismiss();
                        }
                        AppContext.getInstance().setBusy(false);
                        timeText.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        prepareDurationDisplay(15 * 60 * 1000, false);
                        break;
                    case 2:
                        prepareDurationDisplay(30 * 60 * 1000, false);
                        break;
                    case 3:
                        prepareDurationDisplay(45 * 60 * 1000, false);
                        break;
                    case 4:
                        prepareDurationDisplay(60 * 60 * 1000, false);
                        break;
                    default:
                        break;
                }
            }

        });
        // Dismissing resumes playback if it was running and brings the system UI back.
        seekPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (released)
                    return;
                if (playing)
                    resume(0);
                controller.show();
            }
        });
        seekPopup.setBackgroundDrawable(new ColorDrawable());
        seekPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // Hidden while the menu is open; the click handler sets menuDialogShown so it returns with
        // the controls.
        controlsContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * File actions are editable only for an existing local file that is not from the music source.
     */
    private void showFileOptions(View v) {
        final boolean editable = !isMusicSource() && videoPath != null &&
                new File(videoPath).exists();
        PlayerViewHelper.swapFragmentPanel(activity, ChromecastFragment.newInstance(editable), isPortrait);
    }

    /**
     * Ends a touch gesture: clears the volume and brightness bases, commits a pending seek through
     * message 3 (500 ms later for network videos, at once otherwise, replacing any earlier one),
     * leaves preview mode, and hides hints after 500 ms.
     */
    private void onTouchRelease() {
        // Read before anything is reset below.
        boolean restore = !isLocked && !isDoubleTapping && seekPreviewEnabled;
        dragBaseVolume = -1;
        gestureStartFraction = -1.0F;
        if (seekTarget >= 0L) {
            handler.removeMessages(3);
            if (isNetworkVideo) {
                handler.sendEmptyMessageDelayed(3, 500L);
            } else {
                handler.sendEmptyMessage(3);
            }
        }
        if (restore) {
            isDragging = false;
            showPendingView();
            showHud();
            scheduleHideControls();
        }
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 500L);
    }

    /**
     * Formats as MM:SS, or HH:MM:SS from one hour: 65000 gives 01:05 and 3725000 gives 01:02:05.
     */
    private String formatTime(long millis) {
        int totalSeconds = (int) (millis / 1000L);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        return hours > 0
                ? String.format(Locale.ENGLISH, "%02d:%02d:%02d", Integer.valueOf(hours), Integer.valueOf(minutes),
                Integer.valueOf(seconds))
                : String.format(Locale.ENGLISH, "%02d:%02d", Integer.valueOf(minutes), Integer.valueOf(seconds));
    }

    /**
     * Shows volume on the 0..2*maxVolume scale: with maxVolume 15, 20 shows 15 and +5 with the
     * boost label, the bar at 15 in secondary and 5 in primary. 0 shows a string resource instead
     * of a number.
     */
    private void showVolume(int volume) {
        int max = maxVolume;
        if (volume > max) {
            volumeValueText.setText(String.valueOf(max));
            boostText.setVisibility(View.VISIBLE);
            boostText.setText("+" + (volume - maxVolume));
            volumeLabelText.setText(video.player.videoplayes.R.string.a76);
        } else {
            if (volume == 0) {
                volumeValueText.setText(video.player.videoplayes.R.string.ts);
            } else {
                volumeValueText.setText(String.valueOf(volume));
            }
            boostText.setVisibility(View.GONE);
            volumeLabelText.setText(video.player.videoplayes.R.string.a75);
        }
        volumeLabelText.append(" :");
        volumeIcon.setImageResource(volume == 0 ? video.player.videoplayes.R.drawable.r5 : video.player.videoplayes.R.drawable.tq);
        brightnessPanel.setVisibility(View.GONE);
        brightnessOverlay.setVisibility(View.GONE);
        volumePanel.setVisibility(View.VISIBLE);
        boostPanel.setVisibility(View.VISIBLE);
        // 超出部分显示为主进度, 正常音量显示为第二进度
        if (volume > maxVolume) {
            volumeProgress.setSecondaryProgress(maxVolume);
            volumeProgress.setProgress(volume - maxVolume);
        } else {
            volumeProgress.setSecondaryProgress(volume);
            volumeProgress.setProgress(0);
        }
    }

    /**
     * Maps a drag fraction onto 0..2*maxVolume from the volume at drag start. With maxVolume 15,
     * base 10 and a drag up half the view, delta 7 gives 17: system 15, boost 2. The start counts
     * the boost only at full system volume and is 0 while muted; below 0 the target stays 0 and
     * above 30 it stops at 30.
     */
    private void onVolumeDrag(float deltaFactor) {
        int targetVolume = 0;
        if (dragBaseVolume == -1) {
            int base = currentVolume;
            if (volumeBoost > 0 && base == maxVolume) {
                base += volumeBoost;
            }
            if (muted) {
                base = 0;
            }
            dragBaseVolume = base;
            if (base < 0) {
                dragBaseVolume = 0;
            }
        }

        int currentEffectiveVolume = volumeBoost + currentVolume;
        int max = maxVolume;
        int delta = (int) (deltaFactor * max);
        int requested = dragBaseVolume + delta;
        // 最多为最大音量的两倍
        if (requested > max << 1) {
            targetVolume = max << 1;
        } else if (requested >= 0) {
            targetVolume = requested;
        }

        // A zero delta only shows the panel.
        if (delta != 0) {
            setVolume(targetVolume);
        }

        showVolume(targetVolume);
        touchListener.zoomDisabled = true;

        // Logs once when the drag first goes past the system maximum.
        if (targetVolume > maxVolume && targetVolume > currentEffectiveVolume
                && currentEffectiveVolume <= maxVolume) {
            EventLogger.logAction("PlayPage", "Volume/Boost");
        }
    }

    /**
     * menuDialogShown applies to a single show only and is reset afterwards.
     */
    private PlayerControls setControlsVisible(boolean fromUser, boolean show) {
        // Shows or hides the bars and centre button according to show. Showing lays out the tools
        // bar and starts progress ticks; hiding stops them. The centre button shows for states 301
        // to 304 while controls are up and only when paused (304) once they are hidden, never for
        // first-track sources or with hideCenterPlay.
        controlsShown = show;
        if (show) {
            // After a popup the side buttons return at once; otherwise they fade in.
            if (!menuDialogShown) {
                animateSideButtons();
            } else {
                controlsContainer.setVisibility(View.VISIBLE);
                brightnessIcon.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                backgroundView.setVisibility(View.VISIBLE);
                menuDialogShown = false;
            }
            topBar.setVisibility(View.VISIBLE);
            bottomBar4.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.VISIBLE);
            // First-track sources keep the progress row invisible while it still takes its space.
            if (isFirstTrack) {
                progressLayout.setVisibility(View.INVISIBLE);
            } else {
                progressLayout.setVisibility(View.VISIBLE);
            }
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
            int state = playState;
            if (state != 303 && state != 302 && state != 301 && state != 304) {
                centerPlayButton.setVisibility(View.GONE);
            } else if (hideCenterPlay) {
                centerPlayButton.setVisibility(View.GONE);
            } else {
                centerPlayButton.setVisibility(!isFirstTrack ? View.VISIBLE : View.GONE);
            }
            updateControlsLayout();
            handler.sendEmptyMessage(1);
        } else {
            topBar.setVisibility(View.GONE);
            bottomBar4.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
            // 暂停时保留中间的播放按钮
            if (!isFirstTrack && playState == 304 && !videoView.isPlaying()) {
                if (hideCenterPlay) {
                    centerPlayButton.setVisibility(View.GONE);
                } else {
                    centerPlayButton.setVisibility(View.VISIBLE);
                }
            } else {
                centerPlayButton.setVisibility(View.GONE);
            }
            handler.removeMessages(1);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(false);
            }
        }
        return this;
    }

    /**
     * Marks state 304, saves the position only when save is set and the view is playing, then
     * pauses.
     */
    private void pausePlayback(boolean save) {
        playState = 304;
        if (save && videoView.isPlaying()) {
            savePosition();
        }
        videoView.pause();
    }

    /**
     * Starts playback, reopening first when needed. First-track sources always reopen from 0;
     * others reopen when needsRestart is set or the state is 299, at savedPosition, or at 0
     * without a known duration. Mirroring uses render type 3, the type toggleMirror flips by
     * scale. lazy leaves the system bars as they are.
     */
    private void startPlayback(boolean lazy) {
        int render = 3;
        if (isFirstTrack) {
            videoView.setRender(!mirrored ? XVideoView.DEFAULT_RENDER : render);
            videoView.openVideo(videoPath, errorExtras, 0);
        } else if (needsRestart || playState == 299) {
            videoView.setRender(!mirrored ? XVideoView.DEFAULT_RENDER : render);
            videoView.openVideo(videoPath, errorExtras, durationUnknown ? 0 : savedPosition);
            needsRestart = false;
        }

        if (!isNetworkVideo) {
            hideSideButtons();
        }

        activity.setPlaying(true);
        activity.onPlaybackStarted();

        if (!lazy) {
            activity.hideSystemBars();
        }
        Log.e("---", "----XPlayer - videoView.start()");
        videoView.start();
    }

    /**
     * Checks the overlay permission despite its name. With it, background play stops, isExiting is
     * set and the activity finishes, so releasePlayer hands playback to PipManager, and it returns
     * true. Without it, it returns false and the caller asks for the permission.
     */
    private boolean exitIfStorageUnavailable() {
        if (StoragePermissionUtils.canDrawOverlays(AppContext.getAppContext())) {
            if (audioOnly) {
                audioOnly = false;
                BackgroundPlayer.getInstance().finish(activity, false);
            }
            isExiting = true;
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Maps player info and error codes onto playState and the screen. Failure codes show the
     * load-failed message, buffering codes start speed polling for network videos, ready codes
     * keep a pause, and the end code saves, honours the sleep timer and moves through the
     * playlist.
     */
    private void onPlayerError(int what) {
        if (released) {
            return;
        }
        switch (what) {
            case -1010:
            case -1007:
            case -1004:
            case -110:
            case 1:
            case 100:
            case 299:
                // 装载失败
                playState = 299;
                hideSideButtons();
                if (isFirstTrack) {
                    showMessage(activity.getResources().getString(video.player.videoplayes.R.string.a20));
                } else {
                    showMessage(activity.getResources().getString(video.player.videoplayes.R.string.a20));
                }
                break;
            case 301:
            case 701:
                // 缓冲中
                playState = 301;
                hideSideButtons();
                if (isNetworkVideo) {
                    showGestureOverlay();
                    handler.obtainMessage(8).sendToTarget();
                }
                break;
            case 3:
            case 702:
            case 302:
            case 303:
            case 304:
                // A paused player stays at 304; otherwise the state becomes 303.
                if (playState == 304) {
                    playState = 304;
                } else {
                    playState = 303;
                }
                hideSideButtons();
                break;
            case 305: {
                // 播放结束
                if (savePosition() + 5000 < getDuration()) {
                    // Logged as interrupted when playback ends more than 5 s before the duration.
                    FirebaseHelper.logEvent("PlayVideoInterrupt", EventLogger.sourceLabel(activity.sourceType));
                }
                playState = 305;
                // saveProgress clamps Long.MAX_VALUE to the duration, so the file is stored as
                // watched to the end, and savedPosition restarts at 0.
                saveProgress(Long.MAX_VALUE);
                savedPosition = 0;

                // The sleep timer's end-of-video mode stops the timer and closes the player here.
                if (AppContext.getInstance().isTicking()
                        && AppContext.getInstance().isBusy()) {
                    AppContext.getInstance().setBusy(false);
                    AppContext.getInstance().setTicking(false);
                    exitRequested = true;
                    audioOnly = false;
                    activity.finish();
                    return;
                }
                if (playList != null) {
                    int mode = repeatMode;
                    // Mode 2 replays the same item. Other modes advance when the mode is not 0 or
                    // the playNext preference is on; if nothing plays, the activity finishes.
                    if (mode == 2 ? playPlaylistItem(playListIndex, false)
                            : (mode != 0 || PreferenceUtils.getPreferences(AppContext.getAppContext())
                            .getBoolean("playNext", true)) && playNext(false)) {
                        return;
                    }
                }
                exitRequested = true;
                audioOnly = false;
                activity.finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Stores and returns the current position, or -1 for first-track sources, which reopen from 0.
     */
    private int savePosition() {
        if (!isFirstTrack) {
            savedPosition = videoView.getCurrentPosition();
        } else {
            savedPosition = -1;
        }
        return savedPosition;
    }

    /**
     * Asks for the overlay permission with request 162; the result sets pendingRefresh and
     * onHostResume tries again.
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(activity).setView(video.player.videoplayes.R.layout.cg)
                .setPositiveButton(video.player.videoplayes.R.string.c3, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StoragePermissionUtils.requestOverlayPermission(PlayerControls.this.activity, 162);
                    }
                }).setNegativeButton(video.player.videoplayes.R.string.dm, null).show();
    }

    /**
     * Position for casting, 0 within the last second: at 59500 of 60000 ms it returns 0.
     */
    private int getPlaybackPosition() {
        int currentPosition = videoView.getCurrentPosition();
        return currentPosition >= getDuration() - 1000L ? 0 : currentPosition;
    }

    /**
     * Plays the item at index when it exists and has a uri, and returns false otherwise, which
     * lets playNext and playPrevious report that there is nothing to play. release decides whether
     * the current player is released and saved first.
     */
    private boolean playPlaylistItem(int index, boolean release) {
        if (index >= 0 && index < playList.size()) {
            VideoPlayListBean item = playList.get(index);
            if (item != null && item.uri != null) {
                if (release) {
                    releaseVideo();
                }

                playListIndex = index;

                refreshPlayList();

                if (playListPopup != null) {
                    playListPopup.dismiss();
                    playListPopup = null;
                }

                startPlaybackOf(item);
                return true;
            }
        }
        return false;
    }

    /**
     * Searches for subtitles online; a found file loads only if the video has not changed
     * meanwhile.
     */
    private void searchSubtitles() {
        if (subtitleHelper == null) {
            subtitleHelper = new SubtitleListener(activity);
        }
        subtitleHelper.search(currentTitle, videoPath, currentTitle,
                new SubtitleListener.Callback() {
                    @Override
                    public void onFailed() {
                        ToastHelper.show(video.player.videoplayes.R.string.a3_);
                        if (subtitleHelper != null) {
                            subtitleHelper.dismiss();
                        }
                    }

                    @Override
                    public void onNotFound() {
                        ToastHelper.show(video.player.videoplayes.R.string.a3b);
                    }

                    @Override
                    public void onFound(String path, String vurl) {
                        ToastHelper.show(video.player.videoplayes.R.string.a3a);
                        if (TextUtils.equals(vurl, videoPath)) {
                            loadSubtitle(path, false, true, 0);
                        }

                        if (subtitleHelper != null) {
                            subtitleHelper.dismiss();
                        }
                    }
                }, this);
    }

    /**
     * Starts a playlist item. A selected item hands over to MusicPlayActivity: the playlist goes
     * along only when no background player exists, and the index and any non-1.0 speed always.
     * Otherwise the A-B range resets, title and stored info come from the item, and zoom resets
     * unless repeat-one replays the same uri.
     */
    private void startPlaybackOf(VideoPlayListBean item) {
        if (item.selected) {
            Intent playIntent = new Intent(activity, MusicPlayActivity.class);
            if (!BackgroundPlayer.getInstance().hasPlayer()) {
                if (playList != null) {
                    playIntent.putParcelableArrayListExtra("ww4gzfQP", playList);
                    playIntent.putExtra("kmpnxrf4", playListTitle);
                    playIntent.putExtra("7DVhcA6F", playListPosition);
                }
            }
            playIntent.putExtra("E7aEr1gj", playListIndex);
            if (playbackSpeed != 1.0F) {
                playIntent.putExtra("ucoM8AMA", playbackSpeed);
            }
            activity.startActivity(playIntent);
            exitRequested = true;
            activity.finish();
            return;
        }

        if (infoPanel != null) {
            infoPanel.reset();
        }

        setTitle(item.displayName);
        if (isMusicSource()) {
            // For the music source the item's mimeType field becomes the display name, which
            // buildCastInfo sends.
            setDisplayName(item.mimeType);
        }
        setRotation(item.audioTrackIndex);
        setMediaInfo(item.extraInfo);

        // 切换视频时重置缩放
        if (repeatMode != 2
                || !TextUtils.equals(item.uri, videoPath)) {
            gestureListener.resetZoom();
        }

        play(item.uri);
        fitButton.setImageResource(LanguageList.scaleModeIcons[aspectModeIndex]);

        long position;
        // The item's duration field holds the saved position and size its length: 30000 of 600000
        // resumes at 30 s, with a snackbar action that restarts from 0 through onMediaRemoved. A
        // position within 100 ms of the end starts from 0.
        if (PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("playResume", true)
                && (position = item.duration) > 0L && position < item.size - 100L) {
            setSavedPosition((int) position);

            String vUrl = item.uri;
            ToastHelper.showAction(getContentView(), video.player.videoplayes.R.string.ys,
                    activity.getString(video.player.videoplayes.R.string.a2y),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (released) {
                                return;
                            }
                            onMediaRemoved(vUrl);
                        }
                    });
            hideControls();
        } else {
            savedPosition = 0;
        }
        // Message 5 reopens and starts.
        handler.sendEmptyMessage(5);
    }

    /**
     * The file dialog starts from the current subtitle's path for music, and from the video path
     * otherwise.
     */
    private void showSubtitleChooser() {
        String path;
        if (isMusicSource()) {
            path = subtitleTrack != null ? subtitleTrack.getPath() : null;
        } else {
            path = videoPath;
        }
        SubtitleFileDialog.show(activity, path, new SubtitleFileDialog.OnPathSelectedListener() {
            @Override
            public void onPathChosen(String subtitle) {
                if (released) {
                    return;
                }

                loadSubtitle(subtitle, false, true, 0);
            }
        }, this);
    }

    private long getDuration() {
        return videoView.getDuration();
    }

    /**
     * Source type 1 counts as the music source: titles show a fixed label, deletion and editing
     * are off, and subtitle and file-info paths differ.
     */
    final boolean isMusicSource() {
        return activity.sourceType == 1;
    }

    /**
     * Picking an embedded stream disables the external track and selects that stream; picking the
     * external file enables it and re-attaches an internal track, or turns embedded streams off.
     */
    private void showSubtitleDialog() {
        if (subtitleChooser != null) {
            subtitleChooser.showTrackDialog(activity, subtitleTrack == null ? null : subtitleTrack.getPath(),
                    subtitleTrack != null && subtitleTrack.isEnabled(), new SubtitleTrackSelector.SubtitleSelectListener() {

                        @Override
                        public void onSelect(boolean embeddedTrack, int index) {
                            if (released) {
                                return;
                            }
                            subtitleText.setText(null);
                            if (subtitleImageView != null) {
                                subtitleImageView.clearSubtitle();
                            }

                            if (embeddedTrack) {
                                if (subtitleTrack != null && subtitleTrack.isEnabled()) {
                                    subtitleTrack.setEnabled(false);
                                }
                                selectSubtitleTrack(index, true);
                            } else {
                                if (subtitleTrack != null && !subtitleTrack.isEnabled()) {
                                    subtitleTrack.setEnabled(true);
                                }

                                if (subtitleTrack instanceof InternalSubtitleTrack) {
                                    ((InternalSubtitleTrack) subtitleTrack).attach(videoView);
                                } else {
                                    selectSubtitleTrack(-1, true);
                                }
                            }
                        }
                    }, this);
        }
    }

    /**
     * Builds the feedback string, for a local file such as
     * name:a.mp4,size:1024,audioMode:false,duration:60000#0:...,#1:... with one describe() per
     * track; a missing file gives the title and url instead of name and size.
     */
    private String getMediaInfoString() {
        if (videoPath == null) {
            return "null";
        }
        File file = new File(videoPath);
        StringBuilder builder = new StringBuilder("name:");
        if (file.exists()) {
            builder.append(file.getName());
            builder.append(",size:");
            builder.append(String.valueOf(file.length()));
        } else {
            builder.append(currentTitle);
            builder.append(",url:");
            builder.append(videoPath);
        }
        builder.append(",audioMode:");
        builder.append(String.valueOf(audioOnly));
        builder.append(",duration:");
        builder.append(String.valueOf(getDuration()));
        ITrackInfo[] trackInfo = videoView.getTrackInfo();
        if (trackInfo != null) {
            int index = 0;
            for (ITrackInfo info : trackInfo) {
                if (index > 0) {
                    builder.append(",");
                }
                builder.append("#");
                builder.append(String.valueOf(index));
                builder.append(":");
                if (info != null) {
                    builder.append(info.describe());
                }
                index++;
            }
        }
        return builder.toString();
    }

    private void syncVolume() {
        int volumeLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume != volumeLevel) {
            currentVolume = volumeLevel;
            // 系统音量被外部修改后取消增强
            if (volumeBoost != 0 && volumeLevel != maxVolume) {
                volumeBoost = 0;
                videoView.setVolumeBoost(0);
            }
        }
    }

    /**
     * Clears the shown text and turns subtitles off. In manual mode the embedded stream is
     * deselected; otherwise the external track is disabled and an internal one re-attached.
     */
    private void hideSubtitles() {
        subtitleText.setText(null);
        if (subtitleImageView != null) {
            subtitleImageView.clearSubtitle();
        }
        if (subtitleChooser != null && subtitleChooser.isManualChoice()) {
            subtitleChooser.setSubtitleEnabled(false);
            videoView.deselectTrack(subtitleChooser.getSelectedIndex());
            return;
        }
        if (subtitleTrack != null) {
            subtitleTrack.setEnabled(false);
        }
        if (subtitleTrack instanceof InternalSubtitleTrack) {
            ((InternalSubtitleTrack) subtitleTrack).attach(videoView);
        }
    }

    /**
     * Names used in the destroy log; values outside 0..3 give null.
     */
    private static String repeatModeName(int mode) {
        switch (mode) {
            case 0:
                return "Order";
            case 1:
                return "Shuffle";
            case 2:
                return "Repeat";
            case 3:
                return "Loop";
            default:
                return null;
        }
    }

    /**
     * Rebinding is skipped while the panel is hidden; showPlaylist refreshes on opening.
     */
    private void refreshPlayList() {
        if (controlsGroup.getVisibility() == View.VISIBLE && playlistView.getAdapter() != null) {
            playlistView.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Turns subtitles on. Manual mode, or no external track while embedded streams exist, selects
     * the first stream; otherwise the external track is enabled.
     */
    private void showSubtitles() {
        if (subtitleChooser != null && (subtitleChooser.isManualChoice() || subtitleTrack == null && subtitleChooser.hasTracks())) {
            subtitleChooser.setSubtitleEnabled(true);
            selectSubtitleTrack(subtitleChooser.firstTrackIndex(), false);
            return;
        }
        if (subtitleTrack != null) {
            subtitleTrack.setEnabled(true);
        }
        if (subtitleTrack instanceof InternalSubtitleTrack) {
            ((InternalSubtitleTrack) subtitleTrack).attach(videoView);
        }
    }

    /**
     * Shuffle index from MediaFileMapper, with type 1 moving forward and -1 back; 0 for a missing
     * or empty list.
     */
    private int getNextIndex(int location, int type) {
        if (playList != null && !playList.isEmpty()) {
            return MediaFileMapper.nextIndex(playList, location, type);
        }
        return 0;
    }

    /**
     * Shows the icon and label for repeatMode and logs only when the user changed it; other values
     * leave the views as they are.
     */
    private void updateRepeatModeIcon(boolean logEvent) {
        switch (repeatMode) {
            case 0:
                anchorButton.setImageResource(video.player.videoplayes.R.drawable.t4);
                closeLabel.setText(video.player.videoplayes.R.string.yg);
                if (logEvent) {
                    EventLogger.logEventValue("PlayPage", "RepeatMode/Order");
                }
                break;
            case 1:
                anchorButton.setImageResource(video.player.videoplayes.R.drawable.t6);
                closeLabel.setText(video.player.videoplayes.R.string.yi);
                if (logEvent) {
                    EventLogger.logEventValue("PlayPage", "RepeatMode/Shuffle");
                }
                break;
            case 2:
                anchorButton.setImageResource(video.player.videoplayes.R.drawable.t5);
                closeLabel.setText(video.player.videoplayes.R.string.yh);
                if (logEvent) {
                    EventLogger.logEventValue("PlayPage", "RepeatMode/Repeat");
                }
                break;
            case 3:
                anchorButton.setImageResource(video.player.videoplayes.R.drawable.t3);
                closeLabel.setText(video.player.videoplayes.R.string.yd);
                if (logEvent) {
                    EventLogger.logEventValue("PlayPage", "RepeatMode/Loop");
                }
                break;
        }
    }

    /**
     * Hides the bars without touching controlsShown or the progress ticks.
     */
    private void hideControls() {
        topBar.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        bottomBar4.setVisibility(View.GONE);
        hideSideButtons();
    }

    /**
     * Saves the position and per-file settings. Items marked noHistory are skipped and the
     * position is clamped to the duration. With no subtitle in use the subtitle fields are reset;
     * otherwise the stream, external path, state, delay and sideMenu layout are stored and the
     * layout is also kept as the default. The record goes to RecentMediaStorage and onto the
     * playlist item.
     */
    private void saveProgress(long position) {
        VideoPlayListBean bean;
        if (playList != null && playListIndex >= 0 && playListIndex < playList.size()) {
            bean = playList.get(playListIndex);
            if (bean.noHistory) {
                return;
            }
        } else {
            bean = null;
        }
        if (videoPath != null) {
            if (recentStorage == null) {
                recentStorage = new RecentMediaStorage(context);
            }
            long duration = getDuration();
            if (position > duration) {
                position = duration;
            }
            boolean newInfo = mediaInfo == null;
            if (newInfo) {
                createRecentInfo();
            }
            if (subtitleTrack == null && (subtitleChooser == null || !subtitleChooser.isSelected())) {
                // No subtitle in use: reset the stored subtitle settings
                if (mediaInfo != null) {
                    if (newInfo) {
                        mediaInfo.subtitleEnabled = true;
                    }
                    mediaInfo.subtitleDelay = 0;
                    mediaInfo.subtitlePath = null;
                    mediaInfo.subtitleTrackIndex = -1;
                    mediaInfo.subtitlePosition = -1.0F;
                    mediaInfo.subtitleTextSize = -1;
                    mediaInfo.subtitleColor = 0;
                }
            } else {
                mediaInfo.subtitleTrack = subtitleChooser != null && subtitleChooser.isSelected()
                        ? subtitleChooser.getSelectedIndex() : -1;
                if (subtitleTrack != null) {
                    mediaInfo.subtitlePath = subtitleTrack.getPath();
                    mediaInfo.subtitleEnabled = subtitleTrack.isEnabled();
                    mediaInfo.subtitleDelay = subtitleTrack.getDelay();
                } else {
                    mediaInfo.subtitlePath = null;
                    mediaInfo.subtitleEnabled = false;
                    mediaInfo.subtitleDelay = 0;
                }
                mediaInfo.subtitlePosition = sideMenu.getVerticalRatio();
                mediaInfo.subtitleTextSize = sideMenu.getTextSize();
                mediaInfo.subtitleColor = sideMenu.getBackgroundAlpha();
                mediaInfo.assFontScale = videoView.getAssFontScale();
                PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit()
                        .putFloat("subPosition", mediaInfo.subtitlePosition)
                        .putInt("subTextSize", mediaInfo.subtitleTextSize).apply();
            }
            // The audio track is stored only when picked in this session, so a stored pick
            // survives otherwise.
            if (selectedAudioTrack >= 0) {
                mediaInfo.audioTrack = selectedAudioTrack;
            }
            mediaInfo.audioDelay = videoView.getAudioDelay();
            mediaInfo.mirrored = mirrored;
            mediaInfo.rotation = rotation;
            recentStorage.saveRecord(lastState, videoPath, position, duration, activity.playSource, mediaInfo);
        }
        if (bean != null) {
            bean.duration = position;
            bean.extraInfo = mediaInfo;
        }
    }

    /**
     * Moves the bar to per mille of the duration (30000 of 120000 gives 250) and, for network
     * videos, shows buffering (45 percent becomes 450). Labels always update, and the countdown
     * updates in end-of-video timer mode. Returns the position so message 1 can time its next
     * tick.
     */
    private long updateProgress() {
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (!isDragging && this.seekBar != null) {
            if (duration > 0) {
                int progress = (int) (1000 * position / duration);
                this.seekBar.setProgress(progress);
            }
            if (isNetworkVideo) {
                int percentage = videoView.getBufferPercentage();
                this.seekBar.setSecondaryProgress(percentage * 10);
            }
        }
        this.leftStatusLabel.setText(formatTime(position));
        this.durationText.setText(formatTime(duration));
        if (AppContext.getInstance().isTicking()) {
            if (AppContext.getInstance().isBusy()) {
                long remaining = duration - position;
                timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", remaining / 60000, remaining / 1000 % 60));
            }
        }
        return position;
    }

    /**
     * Undoes showProgressPanel: bottomBar3 returns, the container hides and ticks stop.
     */
    private void showHud() {
        if (bottomBar3.getVisibility() == View.GONE) {
            bottomBar3.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.GONE);
            handler.removeMessages(1);
            alwaysUpdateProgress = false;
        }
    }

    /**
     * Seeks the player and calls seekTo(0) on an enabled parsed subtitle that is not internal.
     */
    private void seekVideoTo(int position) {
        if (videoView != null) {
            videoView.seekTo(position);
        }
        if (this.subtitleTrack != null) {
            if (subtitleTrack.isEnabled() && !subtitleTrack.isInternal()) {
                (((SubtitleManager) subtitleTrack)).seekTo(0L);
            }
        }
    }

    /**
     * Moves to the next aspect mode, updates its icon, resets zoom and shows the mode's name.
     */
    private PlayerControls syncScaleMode() {
        if (videoView != null) {
            int mode = videoView.toggleAspectRatio();
            aspectModeIndex = mode;
            fitButton.setImageResource(LanguageList.scaleModeIcons[mode]);
            gestureListener.resetZoom();
            updateScaleLabel();
        }
        return this;
    }

    /**
     * Lists an off row, then one row per type-2 track, and maps rows to player track indexes in
     * audioTracks. For tracks [video, audio, audio] the map is 0 to -1, 1 to 1 and 2 to 2, and two
     * audio rows make multiTrack true. A file without audio tracks shows a toast instead.
     */
    private void showAudioTrackDialog() {
        ITrackInfo[] tracks = videoView.getTrackInfo();
        if (tracks != null) {
            List<String> list = new ArrayList<>(tracks.length);
            list.add(activity.getString(R.string.t5));
            String audioLabel = activity.getString(R.string.cl);
            final Map<Integer, Integer> audioTracks = new TreeMap<>();
            audioTracks.put(0, -1);
            int currentAudioIndex = videoView.getSelectedTrack(2);
            int selectedIndex = 0;
            int trackIndex = 0;
            int audioCount = 1;
            for (ITrackInfo track : tracks) {
                if (track.getTrackType() == 2) {
                    if (currentAudioIndex == trackIndex)
                        selectedIndex = audioCount;
                    audioTracks.put(audioCount, trackIndex);
                    if (!TextUtils.isEmpty(track.getTitle())) {
                        list.add(String.format(Locale.ENGLISH, "%s - %s", track.getTitle(), MediaFileMapper.languageName(track.getLanguage())));
                    } else {
                        list.add(String.format(Locale.ENGLISH, "%s #%d - %s", audioLabel, audioCount, MediaFileMapper.languageName(track.getLanguage())));
                    }
                    audioCount++;
                }
                trackIndex++;
            }
            if (list.size() > 1) {
                final boolean wasPlaying = pauseIfPlaying();
                // Only when there is more than one audio track is the chosen row's player track
                // index remembered in selectedAudioTrack, which saveProgress stores.
                final boolean multiTrack = list.size() > 2;
                // Stays true unless a different row is picked. The dismiss listener then takes the
                // resume(0) path, while a change takes resume(2) instead.
                final AppUtils.Holder<Boolean> ref = new AppUtils.Holder<>(true);
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.aw, null);
                final ListView listView = (ListView) dialogView.findViewById(R.id.qv);
                listView.setAdapter(new ArrayAdapter<>(activity, R.layout.ax, list));
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setItemChecked(selectedIndex, true);
                PopupWindow popup = new PopupWindow(dialogView, DensityUtil.dpToPx(activity, 300.0F), ViewGroup.LayoutParams.WRAP_CONTENT, true);
                dialogView.findViewById(R.id.d1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (released) {
                            return;
                        }
                        EventLogger.logEventValue("PlayPage", "AudioAdjust");
                        popup.dismiss();
                        if (audioAdjuster == null) {
                            audioAdjuster = new DelayController(activity);
                        }
                        audioAdjuster.bindVideo(videoView, mediaInfo);
                    }
                });
                final int selectedPos = selectedIndex;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (released) {
                            return;
                        }
                        if (selectedPos != position) {
                            // The old track is deselected first; row 0 only deselects.
                            if (currentAudioIndex != -1) {
                                videoView.deselectTrack(currentAudioIndex);
                            }
                            if (position != 0) {
                                videoView.selectTrack(audioTracks.get(position));
                                if (muted) {
                                    videoView.setVolume(0.0F);
                                }
                                if (multiTrack) {
                                    selectedAudioTrack = audioTracks.get(position);
                                }
                            }
                            if (wasPlaying) {
                                resume(2);
                            }
                            // Effects move to the new audio session and the speed is applied
                            // again.
                            PlayerViewHelper.releaseEffects();
                            PlayerViewHelper.applyEffectSettings(videoView.getAudioSessionId());
                            if (playbackSpeed != 1.0F) {
                                // playbackSpeed is set to 1.0 before the call, so
                                // setPlayerSpeed goes from 1.0 to the old speed on the new
                                // track.
                                float oldSpeed = playbackSpeed;
                                playbackSpeed = 1.0F;
                                setPlayerSpeed(oldSpeed);
                            }
                            ref.value = false;
                        }
                        popup.dismiss();
                    }
                });
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if (released) {
                            return;
                        }
                        if (ref.value && wasPlaying) {
                            resume(0);
                        }
                    }
                });
                popup.setBackgroundDrawable(new ColorDrawable());
                popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                return;
            }
        }
        ToastHelper.show(R.string.cm);
    }

    /**
     * Flips background play and saves it. Turning it on finishes the activity so onHostPause
     * starts the background session; turning it off stops any background session.
     */
    private void toggleAudioMode(String source) {
        audioOnly = !audioOnly;
        AppPrefs.putBoolean("vonQUdg4", audioOnly);
        if (audioOnly) {
            ToastHelper.show(R.string.ct);
            activity.finish();
            EventLogger.logEventValue("PlayPage", "AudioMode/On" + source);
            EventLogger.logSessionStart(videoPath);
        } else {
            ToastHelper.show(R.string.cs);
            BackgroundPlayer.getInstance().finish(activity, false);
            EventLogger.logEventValue("PlayPage", "AudioMode/Off" + source);
        }
        if (audioOnly) {
            audioModeButton.setBackground(AppUtils.createStrokedShape(backgroundColor, 0, 0));
        } else {
            audioModeButton.setBackgroundResource(R.drawable.ct);
        }
    }

    /**
     * Hides the playlist panel and restarts the auto-hide. Returns false when it was already gone,
     * so back and tap handlers can try the next thing.
     */
    private boolean hidePanel(boolean animate) {
        boolean handled = false;
        if (controlsGroup.getVisibility() != View.GONE) {
            controlsGroup.clearAnimation();
            if (animate) {
                // Animation depends on isPortrait and, otherwise, on layout direction, so the panel
                // leaves toward its own side in RTL.
                controlsGroup.setAnimation(AnimationUtils.loadAnimation(activity,
                        isPortrait ? R.anim.o : controlsGroup.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? R.anim.a3 : R.anim.a5));
            }
            controlsGroup.setVisibility(View.GONE);
            handled = true;
        }
        if (!handled) {
            return false;
        }
        scheduleHideControls();
        return true;
    }

    /**
     * Flips mirroring. A TextureView with render type 3 is flipped by scale at once; other views
     * are reloaded at the saved position so startPlayback picks the render for the new state.
     */
    private void toggleMirror() {
        mirrored = !mirrored;
        updateBackgroundState();
        if ((videoView.getRenderView() instanceof TextureView) && XVideoView.renderViewType == 3) {
            applyHorizontalFlip();
        } else {
            // Other render views are reopened at the saved position
            savePosition();
            saveProgress(savedPosition);
            if (videoView.getDuration() <= 0) {
                durationUnknown = true;
            }
            play(videoPath);
            handler.sendEmptyMessage(5);
        }
    }

    private void hideTipView() {
        if (controlsHidden2) {
            controlsHidden2 = false;
            gestureOverlay.setVisibility(View.GONE);
        }
    }

    private void setPendingAudioTrack(String path, int track) {
        pendingAudioTrack = track;
        pendingAudioUri = path;
    }

    /**
     * Flips mute on the player only; fromButton true skips the icon and toast, as when the first
     * frame undoes a mute.
     */
    private void toggleMute(boolean fromButton) {
        muted = !muted;
        if (muted) {
            videoView.setVolume(0.0F);
            if (!fromButton) {
                playIcon.setImageResource(R.drawable.r7);
                ToastHelper.show(R.string.s1);
            }
        } else {
            videoView.setVolume(1.0F);
            if (!fromButton) {
                playIcon.setImageResource(R.drawable.r6);
                ToastHelper.show(R.string.s0);
            }
        }
    }

    /**
     * Sets barLocked and hides the overlay if it was asked for, while a text seek hint is up.
     */
    private void lockTopBar() {
        barLocked = true;
        if (controlsHidden2) {
            gestureOverlay.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles a half-transparent black background behind the controls and the button's highlight;
     * animate adds a toast. onHostStop turns it off.
     */
    private void toggleFrame(boolean animate) {
        controlsVisible = !controlsVisible;
        if (controlsRoot == null) {
            controlsRoot = activity.findViewById(R.id.u_);
        }
        if (controlsVisible) {
            controlsRoot.setBackgroundColor(0x80000000);
            frameButton.setBackground(AppUtils.createStrokedShape(backgroundColor, 0, 0));
            if (animate) {
                ToastHelper.show(R.string.sm);
            }
        } else {
            controlsRoot.setBackground(null);
            frameButton.setBackgroundResource(R.drawable.ct);
            if (animate) {
                ToastHelper.show(R.string.sl);
            }
        }
    }

    /**
     * Steps 0, 1, 2, 3 and back to 0, then saves the mode.
     */
    private void cycleRepeatMode() {
        repeatMode++;
        if (repeatMode > 3) {
            repeatMode = 0;
        }
        updateRepeatModeIcon(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext());
        prefs.edit().putInt("sKrMspmkr", repeatMode).apply();
    }

    /**
     * Hides the bars through setControlsVisible with show false.
     */
    private void setTopPanel(boolean visible) {
        setControlsVisible(visible, false);
    }

    /**
     * Steps the requested orientation despite its name: with three orientations, index 2 goes to 3
     * % 3 = 0. setOrientation stores the wrapped value, so the toast and saved preference use it.
     */
    private void cycleAspectRatio() {
        setOrientation(++gestureMode % LanguageList.ORIENTATIONS.length);
        ToastHelper.show(LanguageList.TITLES[gestureMode]);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext());
        prefs.edit().putInt("xuWEdsJa", gestureMode).apply();
        scheduleHideControls();
    }

    private void fadeOutView() {
        if (cornerView.getVisibility() == View.VISIBLE) {
            cornerView.clearAnimation();
            cornerView.setAnimation(AnimationUtils.loadAnimation(AppContext.getAppContext(), android.R.anim.fade_out));
            cornerView.setVisibility(View.GONE);
        }
    }

    /**
     * The next index is +1, or a shuffled one in mode 1; past the end it wraps to 0 in modes 2 and
     * 3. An index out of range returns false.
     */
    private boolean playNext(boolean autoAdvance) {
        if (playList != null) {
            int nextIndex;
            if (repeatMode == 1) {
                nextIndex = getNextIndex(playListIndex, 1);
            } else {
                nextIndex = playListIndex + 1;
            }
            if (nextIndex >= playList.size() && (repeatMode == 3 || repeatMode == 2)) {
                nextIndex = 0;
            }
            if (playPlaylistItem(nextIndex, autoAdvance)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the centre button, preview arrow, overlay and speed label, and stops speed polling.
     */
    private void hideSideButtons() {
        centerPlayButton.setVisibility(View.GONE);
        gestureHintView.setVisibility(View.GONE);
        hideTipView();
        liveLabel.setText(null);
        handler.removeMessages(8);
    }

    /**
     * The previous index is -1, or a shuffled one in mode 1; before 0 it wraps to the last item in
     * modes 2 and 3.
     */
    private boolean playPrevious(boolean autoAdvance) {
        if (playList != null) {
            int prevIndex;
            if (repeatMode == 1) {
                prevIndex = getNextIndex(playListIndex, -1);
            } else {
                prevIndex = playListIndex - 1;
            }
            if (prevIndex < 0 && (repeatMode == 3 || repeatMode == 2)) {
                prevIndex = playList.size() - 1;
            }
            if (playPlaylistItem(prevIndex, autoAdvance)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Modes 0 to 3 show string resources and 4 to 6 fixed ratio text; other values show nothing.
     */
    private void updateScaleLabel() {
        switch (aspectModeIndex) {
            case 0:
                showHintById(false, R.string.xb);
                break;
            case 1:
                showHintById(false, R.string.xa);
                break;
            case 2:
                showHintById(false, R.string.xc);
                break;
            case 3:
                showHintById(false, R.string.xd);
                break;
            case 4:
                showHintText(false, "16:9");
                break;
            case 5:
                showHintText(false, "4:3");
                break;
            case 6:
                showHintText(false, "18:9");
                break;
        }
    }

    /**
     * Holding a side area repeats seeks: down starts at one step with a repeat, and up, cancel or
     * outside stops the repeats and commits through onTouchRelease.
     */
    private void setupSeekTouch() {
        this.leftTouchArea.setClickable(true);
        this.leftTouchArea.setLongClickable(true);
        this.lockOverlay.setClickable(true);
        this.lockOverlay.setLongClickable(true);
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (released) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // With no duration, down is not consumed and the touch passes to other
                        // handlers.
                        if (isAtStart()) {
                            return false;
                        }
                        cancelHideControls();
                        v.setPressed(true);
                        // leftTouchArea seeks forward and lockOverlay backward.
                        boolean direction = v.getId() == R.id.a9h;
                        if (seekForward != direction) {
                            seekForward = direction;
                            lastPosition = 0;
                            cachedPosition = 0;
                        }
                        int amount = (seekForward ? seekStepSeconds : -seekStepSeconds) * 1000;
                        fastSeeking = true;
                        scheduleSeek(amount, 1, true);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        if (!fastSeeking) {
                            return false;
                        }
                        handler.removeMessages(11);
                        onTouchRelease();
                        v.setPressed(false);
                        fastSeeking = false;
                        scheduleHideControls();
                        EventLogger.logAction("PlayPage", seekForward ? "FastForward" : "FastBackward");
                        return true;
                }
                return true;
            }
        };
        this.leftTouchArea.setOnTouchListener(touchListener);
        this.lockOverlay.setOnTouchListener(touchListener);
    }

    /**
     * -1 leaves the mode unchanged.
     */
    private void setRepeatMode(int mode) {
        if (mode != -1) {
            repeatMode = mode;
        }
    }

    /**
     * Applies the side margin to both side bars and, in landscape, to both seek areas. When the
     * margin equals the last one, the method returns before the portrait switch below as well.
     */
    private void updateSideMargins() {
        Resources resources = context.getResources();
        int margin = resources.getDimensionPixelOffset(R.dimen.se);
        if (sideMargin == margin) {
            return;
        }
        sideMargin = margin;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) leftSideBar.getLayoutParams();
        params.leftMargin = margin;
        leftSideBar.setLayoutParams(params);
        params = (ViewGroup.MarginLayoutParams) rightSideBar.getLayoutParams();
        params.rightMargin = margin;
        rightSideBar.setLayoutParams(params);
        // In portrait the seek touch areas and their labels are hidden, so they get no
        // margins.
        if (isPortrait) {
            leftTouchArea.setVisibility(View.GONE);
            lockOverlay.setVisibility(View.GONE);
            leftLabel.setVisibility(View.GONE);
            rightLabel.setVisibility(View.GONE);
            durationLabel.setVisibility(View.GONE);
        } else {
            params = (ViewGroup.MarginLayoutParams) leftTouchArea.getLayoutParams();
            params.leftMargin = margin;
            leftTouchArea.setLayoutParams(params);
            params = (ViewGroup.MarginLayoutParams) lockOverlay.getLayoutParams();
            params.rightMargin = margin;
            lockOverlay.setLayoutParams(params);
            leftTouchArea.setVisibility(View.VISIBLE);
            lockOverlay.setVisibility(View.VISIBLE);
            leftLabel.setVisibility(View.VISIBLE);
            rightLabel.setVisibility(View.VISIBLE);
            durationLabel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only source types 2 and 3 can be network or first-track; any other clears both. An https
     * path ending in .m3u8 is both, while an absolute local path under type 2 is neither.
     */
    private void initIsNetVideo() {

        Log.e("----", "----initIsNetVideo isLive1=" + isFirstTrack + ",currentUrl=" + videoPath);
        if (activity.sourceType != 2 && activity.sourceType != 3) {
            isNetworkVideo = false;
            isFirstTrack = false;
            return;
        }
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

    /**
     * Highlights the mirror button while mirrored.
     */
    private void updateBackgroundState() {
        if (mirrored) {
            backgroundFrame.setBackground(AppUtils.createStrokedShape(backgroundColor, 0, 0));
        } else {
            backgroundFrame.setBackgroundResource(R.drawable.ct);
        }
    }

    /**
     * Resets per-source state in order: network flags from the new path, drag and prepared state,
     * then the touch handler ignores the rest of the current gesture. The old position is saved if
     * playing, the player is reset and needsRestart is set.
     */
    private void prepareNewSource() {
        initIsNetVideo();
        isDragging = false;
        resetState();
        touchListener.prevTouchEvent = true;
        // Seek previews are shown for a local file: a non-empty absolute path whose name does not
        // end in "rmvb", compared in any case.
        seekPreviewEnabled = videoPath != null && !videoPath.isEmpty()
                && videoPath.charAt(0) == '/'
                && !videoPath.toLowerCase(Locale.ENGLISH).endsWith("rmvb");

        if (seekPreviewEnabled) {
            gestureImage.setImageDrawable(null);
        }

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
            // While playing a first-track source, only the play/pause icon changes and
            // centerPlayButton keeps its previous image.
            if (isFirstTrack) {
                playPauseButton.setImageResource(R.drawable.a04);
            } else {
                playPauseButton.setImageResource(R.drawable.rv);
                centerPlayButton.setImageResource(R.drawable.a01);
            }
        } else {
            playPauseButton.setImageResource(R.drawable.sc);
            centerPlayButton.setImageResource(R.drawable.a02);
        }
    }

    /**
     * Moves optional groups between activeParent in the tools bar and bottomBar5, and counts
     * visible items: 4, or 5 in night mode, plus one each for an A-B range, mirroring and a
     * running timer. Totals are 12 with PiP and 11 without, one less in multi-window, where the
     * speed group hides. The visible count is capped at 5.
     */
    private void updateControlsLayout() {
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
     * Clamps to 0..maxVolume and sets the gain to 1 + boost/maxVolume, so full boost doubles it.
     * An unchanged value does nothing.
     */
    private void setVolumeBoost(int boost) {
        int volumeIncrease = boost;
        if (volumeIncrease > maxVolume) {
            volumeIncrease = maxVolume;
        }
        if (volumeIncrease < 0) {
            volumeIncrease = 0;
        }
        if (volumeBoost != volumeIncrease) {
            volumeBoost = volumeIncrease;
            videoView.setVolumeGain(1.0f + (volumeIncrease / (float) maxVolume));
        }
    }

    /**
     * 0 means 1.0, and only a change reaches the player.
     */
    private void setPlayerSpeed(float speed) {
        float factor = speed;
        if (factor == 0) {
            factor = 1.0f;
        }
        if (playbackSpeed != factor) {
            playbackSpeed = factor;
            videoView.setSpeed(factor);
        }
    }

    private void storeSubtitleInfo(String uri, int subtitleIndex) {
        pendingSubtitleTrack = subtitleIndex;
        pendingSubtitleUri = uri;
    }

    /**
     * Starts the sleep timer display. showSeconds means end-of-video mode: busy is set, the
     * remaining time shown, and updateProgress keeps it current. Otherwise the app timer runs for
     * durationMs and onTick updates the label. Either way the menu closes and the countdown
     * replaces playButton.
     */
    private void prepareDurationDisplay(final long durationMs, boolean showSeconds) {
        AppContext.getInstance().cancelTimer();
        AppContext.getInstance().setTicking(true);

        if (showSeconds) {
            AppContext.getInstance().setBusy(true);
            timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d",
                    durationMs / 60000L,
                    (durationMs / 1000L) % 60L));
        } else {
            AppContext.getInstance().setBusy(false);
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
     * True while the duration is 0 or unknown; every seek path returns early then.
     */
    private boolean isAtStart() {
        return getDuration() <= 0L;
    }

    private void cancelHideControls() {
        handler.removeCallbacks(autoHideTask);
    }

    /**
     * Clears the overlay request and shows the overlay only if barLocked is set.
     */
    private void showPendingView() {
        controlsHidden2 = false;
        if (barLocked) {
            gestureOverlay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a player-rendered subtitle. Results for an older request are dropped and -1 from
     * addSubtitle means failure; a selected stream closes an open chooser, and the track records
     * the returned value.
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

    /**
     * Keeps the scale magnitude, so zoom survives a mirror change.
     */
    private void applyHorizontalFlip() {
        float absScale = Math.abs(videoView.getScaleX());
        videoView.setScaleX(mirrored ? -absScale : absScale);
    }

    /**
     * 161 is the screen opened from onHostResume for music, and anything but OK finishes with
     * result 323. 162 is the overlay permission and 163 the file deletion.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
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
     * Back closes, in order, the subtitle style panel, the playlist and any fragment panel. When
     * locked, the first press shows a toast and is consumed; another within 2 s passes through.
     */
    public boolean handleBackPress() {
        if (isSubtitleActive()) {
            return true;
        } else if (hidePanel(true)) {
            return true;
        }

        if (PlayerViewHelper.removePlayerFragment(activity, isPortrait) != null) {
            scheduleHideControls();
            return true;
        }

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

    /**
     * Acts only when the portrait decision changes: an open playlist reopens in the new layout
     * without animation, an equalizer panel is rebuilt in the new container, the tip popup closes
     * and the subtitle layout updates. Tools-bar counts follow multi-window.
     */
    public void handleConfigChange(Configuration configuration) {
        // Multi-window is treated as portrait regardless of the reported orientation.
        boolean wasMultiWindow = activity.isInMultiWindowMode();
        boolean portraitCheck = activity.isInMultiWindowMode();

        boolean portrait = portraitCheck || (configuration.orientation == Configuration.ORIENTATION_PORTRAIT);

        if (portrait != isPortrait) {
            isPortrait = portrait;
            if (hidePanel(false)) {
                showPlaylist(false);
                cancelHideControls();
            }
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
        updateSideMargins();
    }

    /**
     * Tears down in order: logs, saves the boost, sets released, releases helpers, drops queued
     * messages and the frame listener, and unregisters from EventBus. The end-of-video timer is
     * cleared unless a background player or a floating-player switch continues playback.
     */
    public void releasePlayer() {
        Map<String, String> params = new HashMap<>();
        params.put("repeat", repeatModeName(repeatMode));
        params.put("boost", volumeBoost > 0 ? "On" : "Off");
        EventLogger.logEventWithParams("PlayerDestroy", audioOnly ? "BackPlayOn" : "BackPlayOff", params);
        PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit().putInt("vboost", volumeBoost).apply();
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
        if (AppContext.getInstance().isTicking() && AppContext.getInstance().isBusy()
                && !BackgroundPlayer.getInstance().hasPlayer() && !isExiting) {
            AppContext.getInstance().setBusy(false);
            AppContext.getInstance().setTicking(false);
        }

        // Background play keeps the player running. Otherwise effects are released and playback
        // stops, and when leaving for the floating player a PlayRequest carries the state and any
        // A-B range.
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
                        errorExtras,
                        mediaInfo,
                        muted
                );
                if (infoPanel != null && infoPanel.hasRange()) {
                    request.resumePosition = infoPanel.getStartPosition();
                    request.seekPosition = infoPanel.getEndPosition();
                }
                PipManager.getInstance().startPip(activity, request);
            }
        }
    }

    /**
     * A remote flag picks the speed fragment; otherwise a ruler popup applies the speed live and
     * logs once on close.
     */
    public void showSpeedDialog() {
        if (FirebaseHelper.getRemoteBoolean("ShowSpeedList")) {
            controller.hide();
            PlayerViewHelper.swapFragmentPanel(activity, new SpeedFragment(), isPortrait);
        } else {
            final AppUtils.Holder<Boolean> canceled = new AppUtils.Holder<>(Boolean.FALSE);
            PlayerViewHelper.showRulerPopup(activity, playbackSpeed,
                    value -> applySpeedChange(canceled, value),
                    () -> reportSpeedChange(canceled));
        }
    }

    /**
     * Volume keys move one step on 0..2*maxVolume after syncing. At full system volume 15 with
     * boost 3, up goes from 18 to 19, so the boost becomes 4. The hint hides after 1 s.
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
        int newLevel = currentLevel + delta;
        int maxValue = maxVolume << 1;
        int finalLevel = (newLevel > maxValue) ? maxValue : (newLevel < 0 ? 0 : newLevel);
        setVolume(finalLevel);
        showVolume(finalLevel);
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 1000);
        return true;
    }

    /**
     * Restores an A-B range from start and end in ms; its seeks call seekTo(0) on a ready parsed
     * subtitle that is not internal.
     */
    public void initGestureController(int startMs, int endMs) {
        infoPanel = new SeekRangeController(activity, videoView, backgroundColor);
        infoPanel.setRange(startMs, endMs);
        infoPanel.setSeekListener(new SeekRangeController.SeekListener() {
            @Override
            public void onSeekTo(long pos) {
                if (subtitleTrack != null && subtitleTrack.isReady() && !subtitleTrack.isInternal()) {
                    ((SubtitleManager) subtitleTrack).seekTo(0L);
                }
            }
        });
    }

    /**
     * Handles the more panel. Repeat-mode and decoder items leave it open and the others close it;
     * decoder items reload the file.
     */
    @SuppressLint("NonConstantResourceId")
    public void handleMenuClick(View view) {
        boolean dismissPanel = true;
        int id = view.getId();

        switch (id) {
            case R.id.yl:
                EventLogger.logEventValue("PlayPage", "RepeatMode/Repeat");
                setRepeatMode(2);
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
                PlayerViewHelper.swapFragmentPanel(activity, new EqualizerFragment(), isPortrait);
                cancelHideControls();
                break;
            case R.id.a10:
                EventLogger.logEventValue("PlayPage", "Share");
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
                // PiP needs device support; without the overlay permission it asks for it.
                if (DeviceCompat.supportsPip) {
                    EventLogger.logEventValue("PlayPage", "Pip/Menu");
                    if (!exitIfStorageUnavailable()) {
                        showPermissionDialog();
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
                FeedbackActivity.FeedbackLauncher.start(activity, getMediaInfoString());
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
            PlayerViewHelper.removePlayerFragment(activity, isPortrait);
        }
    }

    public void enableBackPlay() {
        audioOnly = true;
        audioModeButton.setBackground(AppUtils.createStrokedShape(backgroundColor, 0, 0));
    }

    /**
     * When finishing, brightness and aspect mode are saved. Background play starts a session with
     * the live player when none exists. Network videos are released on finishing or paused with
     * their play state recorded; local files skip one pause after the settings screen, are only
     * paused while preparing, and are otherwise saved and paused.
     */
    public void onHostPause() {
        playbackController.pause();
        if (activity.isFinishing()) {
            PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit()
                    .putFloat("brightness", activity.getWindow().getAttributes().screenBrightness).apply();
            AppPrefs.putInt("kmgJSgyY", this.aspectModeIndex);
        }
        videoView.onActivityPause();
        if (audioOnly && (activity.isFinishing() || videoView.isPlaying())) {
            if (BackgroundPlayer.getInstance().getPlayer() == null) {
                BackgroundPlayer.getInstance().startSession(activity, videoView.getMediaPlayer(), currentTitle, videoPath, playListIndex,
                        playList, playListTitle, playListPosition, activity.playSource, controlsVisible, playbackSpeed, infoPanel == null ? -1 : infoPanel.getStartPosition(), infoPanel == null ? -1 : infoPanel.getEndPosition());
            }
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

                    // Music sources ask for the settings screen on the next resume unless
                    // navigating.
                    if (isMusicSource() && !isNavigating) {
                        resumeAfterSettings = true;
                    }
                }
            }
        }
    }

    /**
     * Mutes without a toast; a second call does nothing.
     */
    public void mute() {
        if (!muted) {
            muted = true;
            videoView.setVolume(0.0f);
            playIcon.setImageResource(R.drawable.r7);
        }
    }

    public void onHostStop() {
        // Night mode ends when the screen is left.
        if (controlsVisible)
            toggleFrame(false);
    }

    /**
     * pendingRefresh is read and cleared first, and volume and boost resync. Network videos
     * restart only if they were playing. Local music with resumeAfterSettings opens
     * SimpleFragmentActivity (161) and skips the next pause; otherwise the position is restored,
     * playback restarts or the seek waits for buffering, and system UI shows when paused.
     */
    public void onHostResume() {
        playbackController.resume();
        final boolean needRefresh = pendingRefresh;
        pendingRefresh = false;

        this.currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volumeBoost != 0 && currentVolume != maxVolume) {
            volumeBoost = 0;
            videoView.setVolumeBoost(0);
        }
        videoView.onActivityResume();
        // Before API 24 the render is set again on every resume.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            videoView.setRender(!mirrored ? XVideoView.DEFAULT_RENDER : 3);
        }
        if (isNetworkVideo) {
            if (wasPlayingBeforePause != null && wasPlayingBeforePause.booleanValue()) {
                activity.keepScreenOn(true);
                activity.onPlayStarted();
                activity.refreshUi();
                startPlayback(true);
            }
        } else {
            isNavigating = false;
            if (isMusicSource() && resumeAfterSettings) {
                ignoreErrors = true;
                Intent intent = new Intent(activity, SimpleFragmentActivity.class)
                        .putExtra("_mode", 1);
                activity.startActivityForResult(intent, 161);
                return;
            } else if (wasPlayingBeforePause != null) {
                int target = isFirstTrack ? 0 : savedPosition;
                seekVideoTo(target);
                if (!wasPlayingBeforePause) {
                    if (videoView.isBufferingVideo()) videoView.setSeekWhenVideoBufferStart(target);
                } else
                    startPlayback(true);
                if (!wasPlayingBeforePause) controller.show();
                else controller.hide();
            }
            if (needRefresh) {
                exitIfStorageUnavailable();
            }
        }

    }

    /**
     * Saves position, playlist index (-1 without a list) and the background flag.
     */
    public void saveState(Bundle bundle) {
        bundle.putInt("jfkvoonkf1", savedPosition);
        bundle.putInt("jfkvoonkf2", playList == null || playList.isEmpty() ? -1 : playListIndex);
        bundle.putBoolean("jfkvoonkf3", audioOnly);
    }

    public void showVolumePopup() {
        showAdjustPopup(false);
    }

    public void setPlaybackSpeed(float speed) {
        if (released) return;
        applySpeed(speed);
    }

    public int getAudioSessionId() {
        return videoView.getAudioSessionId();
    }

    /**
     * Restarts the given path from 0 if it is current and shows the controls; the resume snackbar
     * uses it.
     */
    public void onMediaRemoved(String uri) {
        if (TextUtils.equals(videoPath, uri)) {
            if (videoView != null)
                seekVideoTo(0);
            controller.show();
            scheduleHideControls();
        }
    }

    /**
     * Describes media for casting, null without a path. A playlist sends every item with
     * non-negative size, the index of the current item among those sent, and the playback
     * position; each entry's thumbnailUrl field carries a subtitle path, live for the current item
     * and stored otherwise.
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

    public void start() {
        startPlayback(false);
    }

    public View getContentView() {
        return contentView;
    }

    public int getCurrentIndex() {
        return brightnessLevel;
    }

    /**
     * Saves a position above 0, releases the player and drops a pending start message.
     */
    public void releaseVideo() {
        if (videoPath != null && videoView != null) {
            int position = videoView.getCurrentPosition();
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
    public void onSkipToNext() {
        if (!BackgroundPlayer.getInstance().hasPlayer()) {
            if (!playNext(true))
                ToastHelper.show(R.string.sv);
        }
    }

    // Pauses the video if it is playing and reports whether it was.
    @Override
    public boolean pauseIfPlaying() {
        if (videoView.isPlaying()) {
            pausePlayback(true);
            return true;
        }
        return false;
    }

    @Override
    public void onPlay() {
        if (!BackgroundPlayer.getInstance().hasPlayer()) {
            resume(0);
            scheduleHideControls();
        }
    }

    public boolean isLocalFile() {
        return videoPath != null && videoPath.startsWith("/");
    }

    @Override
    public void onPause() {
        if (!BackgroundPlayer.getInstance().hasPlayer()) {
            // pauseIfPlaying() pauses, so this block runs only after a pause actually happened.
            if (pauseIfPlaying()) {
                activity.keepScreenOn(false);
                activity.onPlayPaused();
                if (!gestureLocked) {
                    setControlsShown(false);
                }
            }
        }
    }

    @Override
    public void onSeekTo(long pct) {

    }

    @Override
    public void onStop() {
        if (!BackgroundPlayer.getInstance().hasPlayer()) {
            if (pauseIfPlaying()) {
                activity.keepScreenOn(false);
                activity.onPlayPaused();
                if (!gestureLocked) {
                    setControlsShown(false);
                }
            }
        }
    }

    public PlayerControls setOverlayVisible(boolean z) {
        this.hideCenterPlay = z;
        this.centerPlayButton.setVisibility(z ? View.GONE : View.VISIBLE);
        return this;
    }

    @Override
    public void onPlayPause() {
        if (!BackgroundPlayer.getInstance().hasPlayer()) {
            if (pauseIfPlaying()) {
                activity.keepScreenOn(false);
                activity.onPlayPaused();
                if (!gestureLocked) {
                    setControlsShown(false);
                }
            } else {
                resume(0);
                scheduleHideControls();
            }
        }
    }

    public PlayerControls setSoftwarePath(String uri) {
        this.pendingTitle = uri;
        return this;
    }

    /**
     * Starts only when not playing; flag 2 seeks to savedPosition after starting, as after an
     * audio track change.
     */
    @Override
    public void resume(int flags) {
        if (!videoView.isPlaying()) {
            start();
            if (AppUtils.hasFlag(flags, 2)) seekVideoTo(savedPosition);
        }
    }

    @Override
    public void onSkipToPrevious() {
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

    /**
     * Only a non-empty list shows the button and is stored; progress and type become
     * playListPosition and playListIndex.
     */
    public PlayerControls setPlayList(String title, ArrayList<VideoPlayListBean> playList, int progress, int type) {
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

    /**
     * Loads a new source. On a path change the old subtitle goes; prepareNewSource resets the
     * player, then decoder, audio delay, subtitle layout and chooser return to defaults before
     * mediaInfo applies stored values. Stored subtitle and audio picks wait until prepared, and
     * the stored or sidecar subtitle loads with checkOnly true.
     */
    public PlayerControls play(final String path) {
        FirebaseHelper.logEvent("PlayVideo", EventLogger.sourceLabel(activity.playSource));
        if (recentStorage == null) {
            recentStorage = new RecentMediaStorage(context);
        }
        recentStorage.updatePlayTime(this.lastState, path, System.currentTimeMillis());
        boolean samePath = TextUtils.equals(this.videoPath, path);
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
        subtitleDelay = 0;
        subtitleEnabled = true;
        if (isNetworkVideo) {
            handler.obtainMessage(8).sendToTarget();
            showGestureOverlay();
        }

        boolean softDecoderEnabled = PreferenceUtils.getPrefs(AppContext.getAppContext()).getInt("DefaultDecoder", 0) == 1;
        this.videoView.setUseSw(softDecoderEnabled);
        videoView.setAudioDelay(0F);
        sideMenu.reset();
        subtitleChooser = new SubtitleTrackSelector(videoView);
        if (!isNetworkVideo) {
            // For local sources a subtitle beside the video is looked up; a stored one replaces
            // it.
            subtitlePath = SubtitleManager.findSubtitle(path, currentTitle);
        }
        if (mediaInfo != null) {
            autoSubtitle = mediaInfo.autoSubtitle;
            String subtitlePathFromInfo = mediaInfo.subtitlePath;
            if (subtitlePathFromInfo != null) {
                subtitlePath = subtitlePathFromInfo;
                requestedAudioTrack = mediaInfo.subtitleIndex;
                subtitleDelay = (int) mediaInfo.subtitleDelay;
                subtitleEnabled = mediaInfo.subtitleEnabled;
            }
            // An auto-selected stored subtitle whose file is gone is dropped, and the track marker
            // becomes -2.
            if (mediaInfo.subtitleTrack == -1 && autoSubtitle && !FileTypeUtils.isFileAvailable(subtitlePath, false)) {
                mediaInfo.subtitleTrack = -2;
                subtitlePath = null;
                requestedAudioTrack = 0;
            }

            // -1 is the external choice, so embedded streams are deselected once prepared; 0 or
            // more selects that stream.
            if (mediaInfo.subtitleTrack == -1) {
                subtitleChooser.setExternalChoice();
                pendingSubtitleTrack = -1;
                pendingSubtitleUri = path;
            } else if (mediaInfo.subtitleTrack >= 0) {
                storeSubtitleInfo(path, mediaInfo.subtitleTrack);
            }
            sideMenu.apply(mediaInfo.subtitleTextSize, mediaInfo.subtitlePosition, mediaInfo.subtitleColor);
            if (mediaInfo.audioTrack >= 0) {
                setPendingAudioTrack(path, mediaInfo.audioTrack);
            }
            if (mediaInfo.audioDelay != 0) {
                videoView.setAudioDelay(mediaInfo.audioDelay);
            }
            if (mediaInfo.decoder != -1) {
                videoView.setUseSw(mediaInfo.decoder == 1);
            }
        }

        // With this preference on, the last saved subtitle size and position override the per-file
        // ones when both are positive.
        if (PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("yw1w9Q6K", false)) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext());
            int subTextSize = defaultSharedPreferences.getInt("subTextSize", -1);
            float subPosition = defaultSharedPreferences.getFloat("subPosition", -1.0f);
            if (subTextSize > 0 && subPosition > 0) {
                sideMenu.apply(subTextSize, subPosition, -1);
            }
        }

        // setSoftwarePath forces the software decoder for one path.
        if (pendingTitle != null && pendingTitle.equalsIgnoreCase(videoPath)) {
            videoView.setUseSw(true);
        }
        videoView.setAssFontScale(mediaInfo == null ? 1.0f : mediaInfo.assFontScale);
        mirrored = mediaInfo != null && mediaInfo.mirrored;
        updateBackgroundState();
        applyHorizontalFlip();
        loadSubtitle(subtitlePath, true, autoSubtitle, requestedAudioTrack);
        this.selectedAudioTrack = -1;
        activity.onVideoChanged();
        // Starts the ten-frame codec check.
        this.loadedPath = path;
        this.positionIndex = 0;

        if (playList != null && playListIndex >= 0 && playListIndex < playList.size()) {
            VideoPlayListBean bean = playList.get(playListIndex);
            if (bean != null) {
                if (bean.size >= 0) {
                    // Logs the length bucket of the current item.
                    EventLogger.logVideoDurationBucket((int) bean.size);
                }
            }
        }

        EventBus.getDefault().post(new HistoryChangeEvent());
        return this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTick(TimestampFlag flag) {
        if (flag.enabled) {
            timeText.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            if (pauseIfPlaying()) {
                activity.keepScreenOn(false);
                activity.onPlayPaused();
            }
        } else {
            timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", flag.timestamp / 60000L, flag.timestamp / 1000L % 60L));
        }
    }

    /**
     * gestureMode must be a valid index for ORIENTATIONS, ICONS and TITLES.
     */
    public PlayerControls setOrientation(int gestureMode) {
        this.gestureMode = gestureMode;
        activity.setRequestedOrientation(LanguageList.ORIENTATIONS[gestureMode]);
        this.fullscreenButton2.setImageResource(LanguageList.ICONS[gestureMode]);
        this.durationText2.setText(LanguageList.TITLES[gestureMode]);

        return this;
    }

    /**
     * Copies stored info, position, track and length from entries matched by uri; unmatched items
     * keep theirs.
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

    /**
     * Shows labels such as 1.5X, highlighted when not 1.0.
     */
    public void applySpeed(float speed) {
        setPlayerSpeed(speed);
        currentTimeLabel.setText(playbackSpeed + "X");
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

    public PlayerControls setTitle(String title) {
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

    /**
     * The tools bar's edit item: the playing video goes to the video effects editor app, or its
     * promo is shown when the app is missing.
     */
    private void showEditDialog(String source) {
        EventLogger.logEventValue("PlayPage", "Edit" + source);
        AdPromoHelper.openGlitchEditor(activity, videoPath);
    }

    /**
     * Brings the centre play button in line with a changed playState, by the same rules
     * setControlsVisible applies to shown and hidden controls.
     */
    private void onStateChanged() {
        boolean stateShowsButton = controlsShown
                ? playState == 301 || playState == 302 || playState == 303 || playState == 304
                : playState == 304 && !videoView.isPlaying();
        centerPlayButton.setVisibility(stateShowsButton && !hideCenterPlay && !isFirstTrack ? View.VISIBLE : View.GONE);
    }

    /**
     * A new source starts idle and unprepared.
     */
    private void resetState() {
        playState = 300;
        isPrepared = false;
    }

    /**
     * Takes down the playlist panel, any open player fragment and the popup menus, so nothing is
     * left over the play-failed dialog.
     */
    private void hideAllPanels() {
        hidePanel(false);
        PlayerViewHelper.removePlayerFragment(activity, isPortrait);
        dismissMenus();
    }

    /**
     * Dismisses the popup menus this class shows: the subtitle menu, the sleep-timer menu and the
     * playlist tip.
     */
    private void dismissMenus() {
        if (playListPopup != null && playListPopup.isShowing()) {
            playListPopup.dismiss();
        }
        if (seekPopup != null && seekPopup.isShowing()) {
            seekPopup.dismiss();
        }
        if (configPopup != null && configPopup.isShowing()) {
            configPopup.dismiss();
        }
    }

    /**
     * Leaves for the floating player, as the "more" panel's Pip item does: with the overlay
     * permission the activity closes and releasePlayer hands playback over; without it the
     * permission is asked for.
     */
    private void enterPipMode() {
        if (!exitIfStorageUnavailable()) {
            showPermissionDialog();
        }
    }

    /**
     * The animated form of the side-button branch in setControlsVisible: the same four views fade
     * in.
     */
    private void animateSideButtons() {
        View[] views = {controlsContainer, brightnessIcon, moreButton, backgroundView};
        for (View view : views) {
            if (view.getVisibility() != View.VISIBLE) {
                view.clearAnimation();
                view.setAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * First filter for touches on overlayContainer: pinch and pan go to ZoomController,
     * single-finger events to the GestureDetector, and every ACTION_UP ends the gesture.
     */
    private class TouchHandler implements View.OnTouchListener {
        /**
         * Set once pinch or pan took over, so the rest of the gesture produces no taps.
         */
        private boolean touchEvent;
        /**
         * Set by seek, volume and brightness gestures so zooming stops for the rest of the
         * gesture.
         */
        private boolean zoomDisabled;
        /**
         * Set by prepareNewSource so a gesture in progress when the source changes is ignored
         * until the next down.
         */
        private boolean prevTouchEvent;
        private boolean useEdgeGesture;
        private final GestureDetector gestureDetector = new GestureDetector(context, new GestureHandler());
        private int edgeSize = DensityUtil.dpToPx(AppContext.getAppContext(), 40.0f);

        TouchHandler() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            boolean handled = false;
            if (released) {
                return false;
            }

            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // touches starting near the top or bottom edge are not handled here
                useEdgeGesture = ev.getY() < edgeSize || ev.getY() > view.getHeight() - edgeSize;
                prevTouchEvent = false;
                touchEvent = false;
                zoomDisabled = false;
            }
            // A gesture that began within 40 dp of the top or bottom is passed on for all its
            // events.
            if (useEdgeGesture) {
                return false;
            }
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                prevTouchEvent = false;
                touchEvent = false;
                zoomDisabled = false;
            }
            if (prevTouchEvent) {
                return false;
            }
            if (!zoomDisabled) {
                gestureListener.handleTouch(ev);
            }
            if (!zoomDisabled && gestureListener.isGesturing()) {
                onTouchRelease();
                // 确保在缩放或拖动过程中不会进入double tap
                touchEvent = true;
            } else if (touchEvent || ev.getPointerCount() > 1) {
                // ignored
            } else {
                handled = gestureDetector.onTouchEvent(ev);
            }
            // 确认是否要结束手势
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                onTouchRelease();
            }
            return handled;
        }
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        /**
         * Horizontal (seek) or vertical (volume or brightness), fixed at the first scroll of a
         * gesture.
         */
        private boolean directionDetected;
        private boolean firstTouchDown;
        /**
         * Right half adjusts volume, left half brightness.
         */
        private boolean isScrollRight;
        /**
         * Logs a double-tap seek once per touch.
         */
        private boolean uploadDoubleTap;

        private GestureHandler() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            firstTouchDown = true;
            uploadDoubleTap = false;
            if (isDoubleTapping) {
                // 快进快退模式中, 检查是否点击了屏幕两侧的按钮
                float widthThird = videoView.getWidth() / 3.0f;
                if (e.getX() < widthThird) {
                    doubleTapSeek(false);
                    return true;
                } else if (e.getX() > widthThird * 2.0f) {
                    doubleTapSeek(true);
                    return true;
                }
                isDoubleTapping = false;
                lastPosition = 0;
                cachedPosition = 0;
                touchEffectView.release();
                handler.removeMessages(12);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (released) {
                return false;
            }

            if(!gestureLocked) {
                float startX = e1.getX();
                // Distances are from the gesture start: dragging up gives positive deltaY and
                // raises the value, and dragging right gives positive -deltaX, seeking forward.
                float deltaY = e1.getY() - e2.getY();
                float deltaX = e1.getX() - e2.getX();
                if (firstTouchDown) {
                    // 判断是否为横向或纵向
                    directionDetected = Math.abs(distanceX) >= Math.abs(distanceY);
                    // 判断在左侧或右侧
                    boolean touchRight = startX > context.getResources().getDisplayMetrics().widthPixels * 0.5f;
                    isScrollRight = touchRight;
                    if (touchRight) {
                        syncVolume();
                    }
                    firstTouchDown = false;
                }
 
                if(directionDetected) {
                    if(!isFirstTrack) {
                        float value = DensityUtil.toSeekFraction(AppContext.getAppContext(), -deltaX, isPortrait);
                        seekByFraction(value);
                    }
                } else {
                    // 调整音量和亮度
                    float value = deltaY / videoView.getHeight();
                    if(isScrollRight) {
                        onVolumeDrag(value);
                    } else {
                        adjustBrightness(value);
                    }
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (released) {
                return false;
            }
            // A tap first closes the playlist or a fragment panel and is consumed.
            if (hidePanel(true) || PlayerViewHelper.removePlayerFragment(activity, isPortrait) != null) {
                cancelHideControls();
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Acts on the second tap's ACTION_UP only.
            if ((e.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP) {
                return false;
            }

            if (gestureLocked || isDoubleTapping) {
                return false;
            }

            // With double-tap seek off, or on a middle tap, play and pause toggle with a ripple.
            if(!useDoubleTapSeek) {
                toggleControls(e.getX(), e.getY());
            } else {
                float widthThird = videoView.getWidth() / 3.0f;
                if (e.getX() < widthThird) {
                    doubleTapSeek(false);
                } else if (e.getX() > widthThird * 2.0f) {
                    doubleTapSeek(true);
                } else {
                    toggleControls(e.getX(), e.getY());
                }
            }

            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (released) {
                return false;
            }

            if (isDoubleTapping) {
                return true;
            }

            // A single tap toggles the system UI; showUi gets the lock state.
            if (controller.isVisible()) {
                controller.hide();
            } else
                controller.showUi(gestureLocked);
            return true;
        }

        /**
         * Seeks one step in the tapped direction, marks double-tap mode and reschedules message
         * 12, so the mode ends 500 ms after the last tap. lastPosition starts at 1, so
         * scheduleSeek steps 1, 2, 3 from cachedPosition.
         */
        private void doubleTapSeek(boolean isForward) {

            if (isAtStart()) {
                return;
            }

            if (!uploadDoubleTap) {
                EventLogger.logEventValue("PlayPage", "Double" + (isForward ? "FF" : "FR"));

                uploadDoubleTap = true;
            }

            if (seekForward != isForward) {
                seekForward = isForward;
                lastPosition = 0;
                cachedPosition = 0;
            }
            int value = (seekForward ? seekStepSeconds : -seekStepSeconds) * 1000;
            isDoubleTapping = true;
            if (lastPosition == 0) {
                lastPosition = 1;
            }
            scheduleSeek(value, 1, false);
            handler.removeMessages(12);
            handler.sendEmptyMessageDelayed(12, 500);

            touchEffectView.setTouchActive(!seekForward);
        }

        /**
         * Toggles play and pause despite its name and shows a ripple at the tap.
         */
        private void toggleControls(float x, float y) {
            if (pauseIfPlaying()) {
                activity.setPlayingState(false);
                activity.showPauseState();
                activity.onPlaybackPaused();
            } else {
                activity.setPlayingState(true);
                activity.showPlayState();
                activity.onPlaybackResumed();
                resume(0);
            }
            touchEffectView.startRipple(x, y);
        }
    }
 
    /**
     * Pinch zoom from 25% to 800% and two-finger pan on the video view; when zoomed in, pan is
     * limited so the video keeps covering its bounds.
     */
    private class ZoomController implements ScaleGestureDetector.OnScaleGestureListener, TwoFingerScrollDetector.ScrollListener {
        private final ScaleGestureDetector scaleDetector;
        private final TwoFingerScrollDetector scrollDetector;
        /**
         * Kept just above 1 so tests against it mean zoomed in, while scalePercent still shows
         * 100.
         */
        private float scale = 1.0000001f;
        private int scalePercent = 100;

        private ZoomController() {
            this.scrollDetector = new TwoFingerScrollDetector(videoView.getContext(), this);
            this.scaleDetector = new ScaleGestureDetector(videoView.getContext(), this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.scaleDetector.setQuickScaleEnabled(false);
            }
            applyScale(this.scale);
        }

        /**
         * Scaled content spans min+t..max+t with min = (1 - scale) * pivot. Width 1000, scale 2
         * and pivot 500 give min -500 and max 1500, so t 600 returns 500 and t -600 returns -500.
         */
        private float clampTranslation(float size, float scale, float pivot, float translation) {
            float min = (1.0f - scale) * pivot;
            float max = (scale * size) + min;
            if (min + translation > 0.0f) {
                return -min;
            }
            return max + translation < size ? size - max : translation;
        }

        private boolean handleTouch(MotionEvent ev) {
            boolean twoFingerEvent = !gestureLocked && scrollDetector.onTouchEvent(ev);
            // The non-short-circuit | lets both detectors see every event.
            return scaleDetector.onTouchEvent(ev) | twoFingerEvent;
        }

        private boolean isGesturing() {
            return scaleDetector.isInProgress() || scrollDetector.isTracking();
        }

        /**
         * The view is reset only when the percent was not 100.
         */
        private void resetZoom() {
            scale = 1.0000001f;
            if (scalePercent != 100) {
                scalePercent = 100;
                applyScale(scale);
                videoView.setTranslationX(0.0f);
                videoView.setTranslationY(0.0f);
            }
        }

        private void applyScale(float scaleVal) {
            if (Float.isNaN(scaleVal)) {
                return;
            }
            // Mirroring is kept as a negative X scale.
            videoView.setScaleX(mirrored ? -scaleVal : scaleVal);
            videoView.setScaleY(scaleVal);
        }

        private int toPercent(float f) {
            return Math.round(f * 100.0f);
        }

        @Override
        public void onScrollEnd() {
            // When zoomed in, the pan snaps back inside; at or below 100% the view centres.
            if (scale > 1.0000001f) {
                float x = videoView.getTranslationX();
                float y = videoView.getTranslationY();
                float newX = clampTranslation(videoView.getWidth(), scale, videoView.getPivotX(), x);
                float newY = clampTranslation(videoView.getHeight(), scale, videoView.getPivotY(), y);
                if (x != newX) {
                    videoView.setTranslationX(newX);
                }
                if (y != newY) {
                    videoView.setTranslationY(newY);
                    return;
                }
                return;
            }
            videoView.setTranslationX(0.0f);
            videoView.setTranslationY(0.0f);
        }

        @Override
        public void onScroll2(float dx, float dy) {
            // Pan follows the fingers freely; onScrollEnd clamps it.
            videoView.setTranslationX(videoView.getTranslationX() + dx);
            videoView.setTranslationY(videoView.getTranslationY() + dy);
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            // Clamps to 0.25..8.0, and exactly 1.0 or 100% becomes the sentinel. Translation
            // scales with the step. View and hint update only when the whole percent changes: 1.0
            // × 1.2 shows 120%.
            float scaleFactor = scaleGestureDetector.getScaleFactor();
            float lastScaleFactor = scale;
            float newScaleFactor = lastScaleFactor * scaleFactor;
            if (newScaleFactor > 8.0f) {
                newScaleFactor = 8.0f;
            } else if (newScaleFactor < 0.25f) {
                newScaleFactor = 0.25f;
            } else if (newScaleFactor == 1.0f) {
                newScaleFactor = 1.0000001f;
            }
            int newScalePercent = toPercent(newScaleFactor);
            if (newScalePercent == 100) {
                newScaleFactor = 1.0000001f;
            }
            if (newScaleFactor > 1.0000001f) {
                float tx = videoView.getTranslationX();
                float ty = videoView.getTranslationY();
                videoView.setTranslationX(tx * scaleFactor);
                videoView.setTranslationY(ty * scaleFactor);
            }
            scale = newScaleFactor;
            if (scalePercent != newScalePercent) {
                scalePercent = newScalePercent;
                applyScale(newScaleFactor);
                showHintText(true, newScalePercent + "%");
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // No scaling while locked.
            return !gestureLocked;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        }
    }
 
    /**
     * Binds playlist rows; tapping a row plays it and closes the panel.
     */
    private class PlayListAdapter extends RecyclerView.Adapter<PlayListViewHolder> implements View.OnClickListener {
        private int selectedColor;
        private int normalColor;

        private PlayListAdapter() {
            // The current row uses the accent colour ANDed with a fixed mask; other rows use a
            // fixed colour.
            this.selectedColor = ThemeUtils.getAttrColor(activity, net.smaato.ad.api.R.attr.colorAccent) & -419430401;
            this.normalColor = -2130706433;
        }

        @Override
        public PlayListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hd, parent, false);
            PlayListViewHolder holder = new PlayListViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(PlayListViewHolder holder, int position) {
            int color;

            VideoPlayListBean bean = playList.get(position);
            String uri = bean == null ? null : bean.uri;
            String displayName = bean == null ? null : bean.displayName;
            // A row counts as current when its uri equals videoPath.
            boolean isPlaying = TextUtils.equals(uri, videoPath);

            holder.titleView.setText(displayName);

            color = isPlaying ? selectedColor : normalColor;
            holder.titleView.setTextColor(color);

            holder.durationView.setText(bean != null && bean.size >= 0 ? TimeFormatter.formatDuration(bean.size) : null);

            int background = isPlaying ? R.drawable.xx : R.drawable.e1;
            holder.itemView.setBackgroundResource(background);

            // Selected items load album art by their height field, with the placeholder chosen by
            // size of at least 600000.
            if (bean != null && bean.selected) {
                // 是否有专辑封面
                com.bumptech.glide.DrawableTypeRequest c = com.bumptech.glide.Glide.with(activity).load(MusicLibrary.albumArtUri(bean.height));
                c.placeholder(bean.size >= 600000 ? R.drawable.h8 : R.drawable.ha);
                c.centerCrop();
                c.into(holder.iconView);
            } else {
                // Other items show a video frame decoded by ThumbnailRequestListener.
                com.bumptech.glide.BitmapTypeRequest u = com.bumptech.glide.Glide.with(activity).load(bean == null ? "" : bean.uri).asBitmap();
                u.centerCrop();
                u.decoder(new ThumbnailRequestListener(bean == null ? "" : bean.uri, context, bean == null ? 0L : bean.size));
                u.placeholder(R.drawable.hd);
                u.into(holder.iconView);
            }

            // The position travels in the tag for onClick.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            if(playList == null) return 0;
            return playList.size();
        }

        @Override
        public void onClick(View v) {
            if (activity.isFinishing()) {
                return;
            }
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                EventLogger.logEventValue("PlayPage", "PlayList/Play");
                int position = (Integer) tag;
                VideoPlayListBean bean = playList.get(position);
                if (bean != null && bean.uri != null) {

                    // The current video is saved and released before switching.
                    releaseVideo();
                    playListIndex = position;
                    startPlaybackOf(bean);

                    hidePanel(true);
                    notifyDataSetChanged();
                }
            }

        }
    }
}
