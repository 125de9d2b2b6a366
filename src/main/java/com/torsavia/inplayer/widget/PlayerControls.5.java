package com.torsavia.inplayer.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.inplayer.misc.ITrackInfo;
import com.torsavia.xplayer.activities.MusicPlayActivity;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.subtitle.InternalSubtitleTrack;
import com.torsavia.xplayer.subtitle.SubtitleFileDialog;
import com.torsavia.xplayer.subtitle.SubtitleImageView;
import com.torsavia.xplayer.subtitle.SubtitleListener;
import com.torsavia.xplayer.subtitle.SubtitleSizeDialog;
import com.torsavia.xplayer.subtitle.SubtitleTextView;
import com.torsavia.xplayer.subtitle.SubtitleTrack;
import com.torsavia.xplayer.subtitle.SubtitleTrackSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import unnamed.AudioUtils;
import unnamed.ControlsVisibilityListener;
import unnamed.EventLogger;
import unnamed.FirebaseHelper;
import unnamed.LanguageList;
import unnamed.MediaFileMapper;
import unnamed.PlayerHelper;
import unnamed.PreferenceUtils;
import unnamed.SeekRangeController;
import unnamed.StoragePermissionUtils;
import unnamed.ToastHelper;

public class PlayerControls implements PlaybackControl, AudioUtils.FileTaskListener, SubtitleSizeDialog.OnSizeChangedListener {
    private boolean muted;
    private boolean mirrored;
    private View contentView;
    PlayerHelper playerHelper;
    private boolean isNetworkVideo;
    // Saved position in milliseconds.
    private int savedPosition;
    // 音量
    private int currentVolume;
    private ControlsVisibilityListener visibilityListener;
    // 媒体路径
    private String videoPath;
    private String currentTitle;
    private boolean restoreAfterGesture;
    private boolean isFirstTrack;
    private boolean controlsShown;
    private boolean needsRestart;
    private boolean hiddenByGesture;
    private boolean exitRequested;
    private boolean isDragging;
    private boolean isLocked;
    boolean released;
    private boolean hideCenterPlay;

    // 播放列表
    private ArrayList<VideoPlayListBean> playList;
    private String playListTitle;
    // 列表位置
    private int playListPosition;
    private PopupWindow configPopup;
    private int playListIndex;
    private PopupWindow playListPopup;
    private boolean controlsHidden;
    private InternalSubtitleTrack.Key subtitleKey;
    private SubtitleTrack subtitleTrack;
    private SubtitleListener gestureHelper;
    private SubtitleTrackSelector subtitleChooser;
    private SubtitleImageView subtitleImageView;
    private SeekRangeController infoPanel;
    private int savedBrightness;
    private int playState = 300;
    private long seekTarget = -1L;
    private int aspectModeIndex = 0;
    private int dragBaseVolume = -1;
    private float dragBaseBrightness = -1.0F;
    private int brightnessLevel = 0;
    private String pendingTitle = null;
    private HashMap<String, String> errorExtras = null;
    private boolean showWithoutAnimation = false;
    public float playbackSpeed = 1.0F;
    private boolean isExiting = false;
    private boolean audioOnly = false;

    @NonNull
    final PlayerActivity activity;
    private final int backgroundColor;
    private final AudioManager audioManager;
    private final int maxVolume;
    // 超过100%的音量
    private int volumeBoost;
    private final ViewGroup overlayContainer;
    private final XVideoView videoView;
    private final View topBar;
    private final View controlsGroup;
    private final View backgroundView;
    private final ImageView centerPlayButton;
    private final ImageView backButton;
    private final TextView titleText;
    private final View sideButtonsView;
    private final ImageView moreButton;
    private final ImageView lockButton;
    private final ImageView orientationButton;
    private final ViewGroup extraContainer;
    private final View sidePanel;
    private final View bottomBar;
    private final AppCompatImageView fitButton;
    private final View playListPanel;
    // 显示列表
    private final RecyclerView playlistView;
    private SubtitleTextView subtitleText;
    private final View controlsRoot;
    private final View brightnessPanel;
    private final View speedPanel;
    private final View progressLayout;
    private final View volumePanel;
    private final View boostPanel;
    private final TextView volumeValueText;
    private final TextView boostText;
    private final TextView volumeLabelText;
    private final ProgressBar volumeProgress;
    private final ImageView volumeIcon;
    private final ImageView anchorButton;
    private final TextView closeLabel;
    private int repeatMode;
    private ZoomController gestureListener;
    private TouchHandler touchListener;

    /**
     * The drag bases are cleared so the next gesture recaptures them. A pending seek is dispatched
     * once: any queued message 3 is removed first, and for network video it is delayed 500 ms.
     */
    private void onTouchRelease() {
        boolean restore = !isLocked && !isDragging && restoreAfterGesture;
        dragBaseVolume = -1;
        dragBaseBrightness = -1.0F;
        if (seekTarget >= 0L) {
            handler.removeMessages(3);
            if (isNetworkVideo) {
                handler.sendEmptyMessageDelayed(3, 500L);
            } else {
                handler.sendEmptyMessage(3);
            }
        }
        // The bars are restored only if the gesture hid them and the screen is neither locked nor
        // being dragged.
        if (restore) {
            hiddenByGesture = false;
            restoreTopBar();
            restoreBottomBar();
            restoreSystemUi();
        }
        handler.removeMessages(4);
        handler.sendEmptyMessageDelayed(4, 500L);
    }

    /**
     * Hours are not wrapped. For example, 3725000 ms gives "01:02:05" and 125000 ms gives "02:05".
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
     * Values above maxVolume show the maximum plus a "+excess" label. For example, a volume of 20
     * with a maximum of 15 shows "15" and "+5", with secondary progress 15 and primary progress 5.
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
        speedPanel.setVisibility(View.GONE);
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
     * The base volume is captured once per gesture and cleared in onTouchRelease, so each drag
     * step is measured from where the gesture began, not from the last step. For example, with
     * maxVolume 15, currentVolume 15 and volumeBoost 5, the base is 20; a deltaFactor of 0.5 adds
     * (int) 7.5 = 7, giving 27.
     */
    private void onVolumeDrag(float deltaFactor) {
        int targetVolume = 0;
        if (dragBaseVolume == -1) {
            int base = currentVolume;
            // The boost counts toward the base only while the system volume sits at its maximum. A
            // muted player always starts the drag from 0.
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

        // A zero delta still refreshes the panel but does not touch the volume.
        if (delta != 0) {
            setVolume(targetVolume);
        }

        showVolume(targetVolume);
        touchListener.touchLocked = true;

        // This logs only when the drag first crosses above maxVolume from an effective volume at
        // or below it, not on every step that stays above.
        if (targetVolume > maxVolume && targetVolume > currentEffectiveVolume
                && currentEffectiveVolume <= maxVolume) {
            EventLogger.logAction("PlayPage", "Volume/Boost");
        }
    }

    /**
     * showWithoutAnimation applies to a single show only and is reset afterwards.
     */
    private PlayerControls setControlsVisible(boolean fromUser, boolean show) {
        controlsShown = show;
        if (show) {
            if (!showWithoutAnimation) {
                animateSideButtons();
            } else {
                sidePanel.setVisibility(View.VISIBLE);
                lockButton.setVisibility(View.VISIBLE);
                orientationButton.setVisibility(View.VISIBLE);
                sideButtonsView.setVisibility(View.VISIBLE);
                showWithoutAnimation = false;
            }
            topBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
            controlsGroup.setVisibility(View.VISIBLE);
            if (isFirstTrack) {
                progressLayout.setVisibility(View.INVISIBLE);
            } else {
                progressLayout.setVisibility(View.VISIBLE);
            }
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(true);
            }
            int state = playState;
            // The centre play button can appear only in states 301 to 304, and never for the first
            // track.
            if (state != 303 && state != 302 && state != 301 && state != 304) {
                centerPlayButton.setVisibility(View.GONE);
            } else if (hideCenterPlay) {
                centerPlayButton.setVisibility(View.GONE);
            } else {
                centerPlayButton.setVisibility(!isFirstTrack ? View.VISIBLE : View.GONE);
            }
            refreshControlsLayout();
            handler.sendEmptyMessage(1);
        } else {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            controlsGroup.setVisibility(View.GONE);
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
     * The state is set before pausing. The position is saved only while playing, so a second pause
     * does not overwrite it.
     */
    private void pausePlayback(boolean save) {
        playState = 304;
        if (save && videoView.isPlaying()) {
            savePosition();
        }
        videoView.pause();
    }

    /**
     * The video is reopened only for the first track, after needsRestart, or from state 299.
     * Otherwise the current stream simply resumes.
     */
    private void startPlayback(boolean lazy) {
        int render = 3;
        if (isFirstTrack) {
            // Render 3 is used only when mirrored.
            videoView.setRender(!mirrored ? XVideoView.DEFAULT_RENDER : render);
            videoView.openVideo(videoPath, errorExtras, 0);
        } else if (needsRestart || playState == 299) {
            videoView.setRender(!mirrored ? XVideoView.DEFAULT_RENDER : render);
            // When controls are hidden, playback restarts from 0 instead of savedPosition.
            videoView.openVideo(videoPath, errorExtras, controlsHidden ? 0 : savedPosition);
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
     * When the check passes, any background audio is finished and the activity closes. A true
     * return tells the caller to stop.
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
     * Events arriving after release are ignored. Each group of codes maps to one playState, and
     * the centre play button and restart logic read that state.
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
                // A player already in state 304 keeps it, so info events do not mark a paused
                // player as playing.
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
                    FirebaseHelper.logPlayerEvent("PlayVideoInterrupt", EventLogger.sourceLabel(activity.sourceType));
                }
                playState = 305;
                saveProgress(Long.MAX_VALUE);
                savedPosition = 0;

                // When both flags are set, they are cleared and the activity exits without
                // advancing the playlist.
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
                    // Mode 2 replays the current index. Other modes advance only if the mode is
                    // not 0 or the "playNext" preference is on (default true). If no item starts,
                    // the activity finishes.
                    int mode = repeatMode;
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
     * The first track never stores a real position. It stores -1 instead.
     */
    private int savePosition() {
        if (!isFirstTrack) {
            savedPosition = videoView.getCurrentPosition();
        } else {
            savedPosition = -1;
        }
        return savedPosition;
    }

    private void showPermissionDialog() {
        new AlertDialog.Builder(activity).setView(video.player.videoplayes.R.layout.cg)
                .setPositiveButton(video.player.videoplayes.R.string.c3, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StoragePermissionUtils.requestPermission(PlayerControls.this.activity, 162);
                    }
                }).setNegativeButton(video.player.videoplayes.R.string.dm, null).show();
    }

    /**
     * Within the last second this returns 0, so a resume starts from the beginning. For example, a
     * duration of 60000 and a position of 59500 give 0.
     */
    private int getPlaybackPosition() {
        int currentPosition = videoView.getCurrentPosition();
        return currentPosition >= getDuration() - 1000L ? 0 : currentPosition;
    }

    /**
     * An out-of-range index or a null item or uri returns false and changes nothing. The index is
     * updated before refreshing so the list reflects the new item.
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

    private void searchSubtitles() {
        if (gestureHelper == null) {
            gestureHelper = new SubtitleListener(activity);
        }
        gestureHelper.search(currentTitle, videoPath, currentTitle,
                new SubtitleListener.Callback() {
                    @Override
                    public void onFailed() {
                        ToastHelper.show(video.player.videoplayes.R.string.a3_);
                        if (gestureHelper != null) {
                            gestureHelper.dismiss();
                        }
                    }

                    @Override
                    public void onNotFound() {
                        ToastHelper.show(video.player.videoplayes.R.string.a3b);
                    }

                    @Override
                    public void onFound(String path, String vurl) {
                        ToastHelper.show(video.player.videoplayes.R.string.a3a);
                        // The search may finish after the video has changed, so the subtitle is
                        // loaded only if it still matches videoPath.
                        if (TextUtils.equals(vurl, videoPath)) {
                            loadSubtitle(path, false, true, 0);
                        }

                        if (gestureHelper != null) {
                            gestureHelper.dismiss();
                        }
                    }
                }, this);
    }

    /**
     * A selected item is handed to MusicPlayActivity and this activity finishes. Playlist extras
     * are sent only when no background player exists, and speed only when it is not 1.0.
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

        setTitle2(item.displayName);
        if (isMusicSource()) {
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
        fitButton.setImageResource(LanguageList.aspectIcons[aspectModeIndex]);

        long position;
        // Resume is offered only when the preference is on and the stored item.duration is above 0
        // and more than 100 below item.size. Otherwise playback starts at 0.
        if (PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("playResume", true)
                && (position = item.duration) > 0L && position < item.size - 100L) {
            setSavedPosition((int) position);

            String vUrl = item.uri;
            ToastHelper.showAction(getContentView(), video.player.videoplayes.R.string.ys,
                    activity.getString(video.player.videoplayes.R.string.a2y),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This callback can run after release, so it returns early in that
                            // case.
                            if (released) {
                                return;
                            }
                            onMediaRemoved(vUrl);
                        }
                    });
            hideControls2();
        } else {
            savedPosition = 0;
        }
        handler.sendEmptyMessage(5);
    }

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
                // The dialog can outlive the player, so the result is dropped once released.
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

    final boolean isMusicSource() {
        return activity.sourceType == 1;
    }

    private void showSubtitleDialog() {
        if (subtitleChooser != null) {
            subtitleChooser.showDialog(activity, subtitleTrack == null ? null : subtitleTrack.getPath(),
                    subtitleTrack != null && subtitleTrack.isEnabled(), new SubtitleTrackSelector.SubtitleSelectListener() {

                        @Override
                        public void onSelect(boolean embeddedTrack, int index) {
                            if (released) {
                                return;
                            }
                            // The current cue is cleared first so the old text does not linger
                            // after switching.
                            subtitleText.setText(null);
                            if (subtitleImageView != null) {
                                subtitleImageView.clearSubtitle();
                            }

                            // Choosing an embedded track disables the external one. Choosing the
                            // external one re-enables it and deselects embedded tracks through
                            // index -1 unless it is internal.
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
     * This builds a single diagnostic line, such as
     * "name:a.mp4,size:1234,audioMode:false,duration:60000#0:...". The first "#" follows the
     * duration with no comma.
     */
    private String getMediaInfoString() {
        if (videoPath == null) {
            return "null";
        }
        File file = new File(videoPath);
        StringBuilder builder = new StringBuilder("name:");
        // For a path that is not a local file, the title and url are used instead of the name and
        // size.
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
                    builder.append(info.getSummary());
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

    private void hideSubtitles() {
        subtitleText.setText(null);
        if (subtitleImageView != null) {
            subtitleImageView.clearSubtitle();
        }
        // A manually chosen embedded track is only deselected, and the external track is left as
        // it is.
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
     * Returns null for any mode outside 0 to 3.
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

    private void refreshPlayList() {
        // The adapter is notified only while the panel is visible and has an adapter.
        if (playListPanel.getVisibility() == View.VISIBLE && playlistView.getAdapter() != null) {
            playlistView.getAdapter().notifyDataSetChanged();
        }
    }

    private void showSubtitles() {
        // An embedded track is enabled if it was chosen manually, or if no external track exists
        // and embedded ones do.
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
     * Returns 0 for a null or empty playlist.
     */
    private int getNextIndex(int location, int type) {
        if (playList != null && !playList.isEmpty()) {
            return MediaFileMapper.nextIndex(playList, location, type);
        }
        return 0;
    }

    private void updateRepeatModeIcon(boolean logEvent) {
        // An unknown mode leaves the icon and label unchanged.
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
}
