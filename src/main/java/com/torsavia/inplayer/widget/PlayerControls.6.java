package com.torsavia.inplayer.widget;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.inplayer.misc.ITrackInfo;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.subtitle.SubtitleManager;
import com.torsavia.xplayer.subtitle.SubtitleSizeDialog;
import com.torsavia.xplayer.subtitle.SubtitlePositionController;
import com.torsavia.xplayer.subtitle.SubtitleSource;
import com.torsavia.xplayer.subtitle.SubtitleTrack;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import unnamed.ToastHelper;
import unnamed.FileDeleter;
import unnamed.DensityUtil;
import unnamed.EventLogger;
import unnamed.AudioUtils;
import unnamed.MediaFileMapper;
import unnamed.DelayController;
import unnamed.AppUtils;
import unnamed.AppPrefs;
import unnamed.PlayerViewHelper;
import unnamed.LanguageList;
import video.player.videoplayes.R;

public class PlayerControls implements PlaybackControl, AudioUtils.FileTaskListener, SubtitleSizeDialog.OnSizeChangedListener {
    private RecentMediaStorage.ExInfo mediaInfo;
    private boolean muted;
    private boolean mirrored;
    private View controlsRoot;
    private String pendingSubtitleUri;
    FileDeleter activityResultHandler;
    private boolean isNetworkVideo;
    private int savedPosition;
    private String videoPath;
    private boolean autoHidePending;
    private boolean isDragging;
    private boolean fastSeeking;
    private boolean seekForward;
    private boolean pendingStart;
    boolean released;
    private int cachedPosition;
    private int lastPosition;
    private ArrayList<VideoPlayListBean> playList;
    private int rotation;
    private int playListIndex;
    private RecentMediaStorage mediaStorage;
    private int sideMargin;
    private boolean controlsHidden;
    private SubtitleSource subtitleTrack;
    private SubtitleTrack internalSubtitle;
    private DelayController audioAdjuster;
    private int sourceType;
    private boolean controlsVisible;
    private int aspectModeIndex = 0;
    private boolean autoPlay = true;
    private int playCount = 0;
    private int selectedAudioTrack = -1;
    private int pendingIndex = -2;
    private String pendingTitle = null;
    public float playbackSpeed = 1.0F;
    private boolean controlsHidden2 = false;
    private boolean barLocked = false;
    private int gestureMode = 0;
    private boolean audioOnly = false;
    @NonNull
    final PlayerActivity activity;
    private final Context context;
    private final int backgroundColor;
    private final ViewGroup overlayContainer;
    private final XVideoView videoView;
    private final int seekStepSeconds;
    private final View topBar;
    private final View bottomContainer;
    private final View controlsGroup;
    private final View leftSideBar;
    private final View rightSideBar;
    private final View leftTouchArea;
    private final View lockOverlay;
    private final TextView leftLabel;
    private final TextView rightLabel;
    private final ImageView previewImage;
    private final ImageView backButton;
    private final ImageView frameButton;
    private final ImageView playIcon;
    private final TextView durationLabel;
    private final ImageView audioModeButton;
    private final ImageView brightnessIcon;
    private final ImageView fullscreenButton;
    private final TextView timeText;
    private final View bottomBar4;
    private final AppCompatImageView fitButton;
    private final TextView liveLabel;
    private final View tipView;
    private final SeekBar seekBar;
    private final View sidePanel;
    private final TextView leftStatusLabel;
    private final TextView durationText;
    private final View centerHint;
    private final View previewPanel;
    private final View bottomBar2;
    private final View bottomBar3;
    private final TextView speedValueLabel;
    private int repeatMode;
    private ZoomController gestureListener;
    private SubtitlePositionController sideMenu;

    private void hideControls2() {
        topBar.setVisibility(View.GONE);
        bottomContainer.setVisibility(View.GONE);
        bottomBar4.setVisibility(View.GONE);
        hideSideButtons();
    }

    private void saveProgress(long position) {
        VideoPlayListBean bean;
        if (playList != null && playListIndex >= 0 && playListIndex < playList.size()) {
            bean = playList.get(playListIndex);
            // Playlist items marked noHistory are neither saved nor updated.
            if (bean.noHistory) {
                return;
            }
        } else {
            bean = null;
        }
        if (videoPath != null) {
            if (mediaStorage == null) {
                mediaStorage = new RecentMediaStorage(context);
            }
            long duration = getMediaDuration();
            // Stored position never exceeds the media duration.
            if (position > duration) {
                position = duration;
            }
            // Remembered before createExInfo so that subtitleEnabled defaults to true only for a
            // freshly created record.
            boolean newInfo = mediaInfo == null;
            if (newInfo) {
                createExInfo();
            }
            // Subtitles count as in use when an external source exists or an internal track is
            // selected.
            if (subtitleTrack == null && (internalSubtitle == null || !internalSubtitle.isSelected())) {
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
                mediaInfo.subtitleTrackIndex = internalSubtitle != null && internalSubtitle.isSelected()
                        ? internalSubtitle.getTrackIndex() : -1;
                if (subtitleTrack != null) {
                    mediaInfo.subtitlePath = subtitleTrack.getPath();
                    mediaInfo.subtitleEnabled = subtitleTrack.isEnabled();
                    mediaInfo.subtitleDelay = subtitleTrack.getDelay();
                } else {
                    mediaInfo.subtitlePath = null;
                    mediaInfo.subtitleEnabled = false;
                    mediaInfo.subtitleDelay = 0;
                }
                mediaInfo.subtitlePosition = sideMenu.getPosition();
                mediaInfo.subtitleTextSize = sideMenu.getTextSize();
                mediaInfo.subtitleColor = sideMenu.getColor();
                mediaInfo.assFontScale = videoView.getAssFontScale();
                // Position and text size are also written as shared defaults, beyond this record.
                PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit()
                        .putFloat("subPosition", mediaInfo.subtitlePosition)
                        .putInt("subTextSize", mediaInfo.subtitleTextSize).apply();
            }
            // A negative value means no track was remembered, and the stored audio track is kept.
            if (selectedAudioTrack >= 0) {
                mediaInfo.audioTrack = selectedAudioTrack;
            }
            mediaInfo.audioDelay = videoView.getAudioDelay();
            mediaInfo.mirrored = mirrored;
            mediaInfo.rotation = rotation;
            mediaStorage.saveRecord(sourceType, videoPath, position, duration, activity.mediaTitle, mediaInfo);
        }
        // The playlist entry is updated even when videoPath is null.
        if (bean != null) {
            bean.progress = position;
            bean.exInfo = mediaInfo;
        }
    }

    private long updateProgress() {
        long position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        if (!isDragging && this.seekBar != null) {
            if (duration > 0) {
                // Progress uses a 0–1000 scale; multiplying in long before dividing keeps the
                // fraction. Example: position 30000 and duration 120000 give 250.
                int progress = (int) (1000 * position / duration);
                this.seekBar.setProgress(progress);
            }
            if (isNetworkVideo) {
                int percentage = videoView.getBufferPercentage();
                // Buffer percentage is 0–100, so times 10 puts it on the same 0–1000 scale as the
                // main progress.
                this.seekBar.setSecondaryProgress(percentage * 10);
            }
        }
        this.leftStatusLabel.setText(formatTime(position));
        this.durationText.setText(formatTime(duration));
        if (AppContext.getInstance().isTicking()) {
            if (AppContext.getInstance().isBusy()) {
                long remaining = duration - position;
                // Remaining time is shown as minutes and seconds with no hour field. Example:
                // 125000 ms gives "02:05", and 3725000 ms gives "62:05".
                timeText.setText(String.format(Locale.ENGLISH, "%02d:%02d", remaining / 60000, remaining / 1000 % 60));
            }
        }
        return position;
    }

    private void showHud() {
        // Acts only when the group is gone. It also cancels the pending auto-hide message 1.
        if (controlsGroup.getVisibility() == View.GONE) {
            controlsGroup.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.GONE);
            handler.removeMessages(1);
            autoHidePending = false;
        }
    }

    private void seekTo2(int position) {
        if (videoView != null) {
            videoView.seekTo(position);
        }
        if (this.subtitleTrack != null) {
            // Only enabled external subtitles are notified of the seek.
            if (subtitleTrack.isEnabled() && !subtitleTrack.isInternal()) {
                (((SubtitleManager) subtitleTrack)).onSeek(0L);
            }
        }
    }

    private PlayerControls syncScaleMode() {
        if (videoView != null) {
            // The returned mode doubles as the index into scaleModeIcons, so the array must cover
            // every mode the view returns.
            int mode = videoView.toggleAspectRatio();
            aspectModeIndex = mode;
            fitButton.setImageResource(LanguageList.scaleModeIcons[mode]);
            // Any gesture zoom is cleared when the aspect mode changes.
            gestureListener.resetScale();
            updateScaleLabel();
        }
        return this;
    }

    private void showAudioTrackDialog() {
        ITrackInfo[] tracks = videoView.getTrackInfo();
        if (tracks != null) {
            List<String> list = new ArrayList<>(tracks.length);
            list.add(activity.getString(R.string.t5));
            String audioLabel = activity.getString(R.string.cl);
            // Maps each list row to the player's track index. Row 0 is the extra first entry and
            // maps to -1.
            final Map<Integer, Integer> audioTracks = new TreeMap<>();
            audioTracks.put(0, -1);
            int currentAudioIndex = videoView.getSelectedTrack(2);
            int selectedIndex = 0;
            int trackIndex = 0;
            int audioCount = 1;
            // trackIndex counts every track, while audioCount counts only type 2 entries. This
            // keeps list rows and player indices apart when other track types sit between audio
            // tracks.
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
            // The list always holds the row-0 entry, so a size above 1 means at least one audio
            // track was found. Otherwise the toast below is shown.
            if (list.size() > 1) {
                final boolean wasPlaying = isPlaying();
                // Only when there is more than one audio track is the chosen row remembered in
                // selectedAudioTrack, which saveProgress stores.
                final boolean multiTrack = list.size() > 2;
                // Stays true unless a different row is picked. The dismiss listener then takes the
                // seekTo(0) path, while a change takes seekTo(2) instead.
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
                        // Popup callbacks may run after the controls are released; in that case
                        // they do nothing.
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
                        // Tapping the row that is already checked changes nothing and just closes
                        // the popup.
                        if (selectedPos != position) {
                            if (currentAudioIndex != -1) {
                                videoView.deselectTrack(currentAudioIndex);
                            }
                            if (position != 0) {
                                videoView.selectTrack(audioTracks.get(position));
                                // Volume is set to zero again after switching, so a muted player
                                // stays muted on the new track.
                                if (muted) {
                                    videoView.setVolume(0.0F);
                                }
                                if (multiTrack) {
                                    selectedAudioTrack = position;
                                }
                            }
                            if (wasPlaying) {
                                seekTo(2);
                            }
                            // Effects are released and reapplied with the current audio session id
                            // after the track switch.
                            PlayerViewHelper.releaseEffects();
                            PlayerViewHelper.applyEffectSettings(videoView.getAudioSessionId());
                            if (playbackSpeed != 1.0F) {
                                // playbackSpeed is set to 1.0 before the call, so
                                // setPlaybackSpeed2 goes from 1.0 to the old speed on the new
                                // track.
                                float oldSpeed = playbackSpeed;
                                playbackSpeed = 1.0F;
                                setPlaybackSpeed2(oldSpeed);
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
                            seekTo(0);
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

    private void toggleAudioMode(String source) {
        audioOnly = !audioOnly;
        // The new state is persisted before the activity finishes or the background player stops.
        AppPrefs.putBoolean("vonQUdg4", audioOnly);
        if (audioOnly) {
            ToastHelper.show(R.string.ct);
            // Turning audio-only on closes this activity.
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

    private boolean hidePanel(boolean animate) {
        boolean handled = false;
        // Returns true only if the panel was showing. In that case the auto-hide timer is
        // restarted.
        if (sidePanel.getVisibility() != View.GONE) {
            sidePanel.clearAnimation();
            if (animate) {
                // Animation depends on autoPlay and, otherwise, on layout direction, so the panel
                // leaves toward its own side in RTL.
                sidePanel.setAnimation(AnimationUtils.loadAnimation(activity,
                        autoPlay ? R.anim.o : sidePanel.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? R.anim.a3 : R.anim.a5));
            }
            sidePanel.setVisibility(View.GONE);
            handled = true;
        }
        if (!handled) {
            return false;
        }
        scheduleHideControls();
        return true;
    }

    private void toggleMirror() {
        mirrored = !mirrored;
        updateBackgroundState();
        // Only a TextureView with renderViewType 3 is flipped in place.
        if ((videoView.getRenderView() instanceof TextureView) && XVideoView.renderViewType == 3) {
            applyHorizontalFlip();
        } else {
            // Other render views are reopened at the saved position
            savePosition();
            // The current position is saved before reopening, so play(videoPath) can resume from
            // it.
            saveProgress(savedPosition);
            if (videoView.getDuration() <= 0) {
                controlsHidden = true;
            }
            play(videoPath);
            handler.sendEmptyMessage(5);
        }
    }

    private void hideTipView() {
        // Acts only while the tip is flagged as shown, and clears the flag.
        if (controlsHidden2) {
            controlsHidden2 = false;
            tipView.setVisibility(View.GONE);
        }
    }

    private void setPendingTag(String subtitlePath, int preference) {
        pendingIndex = preference;
        pendingSubtitleUri = subtitlePath;
    }

    private void toggleMute(boolean fromButton) {
        muted = !muted;
        if (muted) {
            videoView.setVolume(0.0F);
            // When called from the button the icon and toast are left unchanged.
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

    private void lockTopBar() {
        barLocked = true;
        // The tip is hidden but its flag is left set.
        if (controlsHidden2) {
            tipView.setVisibility(View.GONE);
        }
    }

    private void toggleFrame(boolean animate) {
        controlsVisible = !controlsVisible;
        if (controlsRoot == null) {
            // Root view is looked up once and then reused.
            controlsRoot = activity.findViewById(R.id.u_);
        }
        if (controlsVisible) {
            // ARGB 0x80000000 is black at about half opacity.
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

    private void cycleRepeatMode() {
        // Cycles 0, 1, 2, 3 and back to 0, then persists the value.
        repeatMode++;
        if (repeatMode > 3) {
            repeatMode = 0;
        }
        updateRepeatModeIcon(true);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext());
        prefs.edit().putInt("sKrMspmkr", repeatMode).apply();
    }

    private void setTopPanel(boolean visible) {
        setControlsVisible(visible, false);
    }

    private void cycleAspectRatio() {
        // setOrientation gets the incremented counter modulo the orientationModes length.
        setOrientation(++gestureMode % LanguageList.orientationModes.length);
        ToastHelper.show(LanguageList.orientationNames[gestureMode]);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext());
        prefs.edit().putInt("xuWEdsJa", gestureMode).apply();
        scheduleHideControls();
    }

    private void fadeOutView() {
        if (centerHint.getVisibility() == View.VISIBLE) {
            centerHint.clearAnimation();
            centerHint.setAnimation(AnimationUtils.loadAnimation(AppContext.getAppContext(), android.R.anim.fade_out));
            centerHint.setVisibility(View.GONE);
        }
    }

    private boolean playNext(boolean autoAdvance) {
        if (playList != null) {
            int nextIndex;
            // Repeat mode 1 picks through getNextIndex. Modes 2 and 3 wrap past the last item to
            // 0, e.g. size 5 and index 4 give 0. In mode 0 an index past the end is passed on as
            // is, and playPlaylistItem's result decides.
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

    private void hideSideButtons() {
        previewImage.setVisibility(View.GONE);
        previewPanel.setVisibility(View.GONE);
        hideTipView();
        liveLabel.setText(null);
        // Also cancels pending message 8 along with hiding the views.
        handler.removeMessages(8);
    }

    private boolean playPrevious(boolean autoAdvance) {
        if (playList != null) {
            int prevIndex;
            if (repeatMode == 1) {
                prevIndex = getNextIndex(playListIndex, -1);
            } else {
                prevIndex = playListIndex - 1;
            }
            // Modes 2 and 3 wrap below 0 to the last item; otherwise -1 is passed on as is.
            if (prevIndex < 0 && (repeatMode == 3 || repeatMode == 2)) {
                prevIndex = playList.size() - 1;
            }
            if (playPlaylistItem(prevIndex, autoAdvance)) {
                return true;
            }
        }
        return false;
    }

    private void updateScaleLabel() {
        // Modes 0–6 have labels; any other value shows no hint.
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

    private void setupSeekTouch() {
        this.leftTouchArea.setClickable(true);
        this.leftTouchArea.setLongClickable(true);
        this.lockOverlay.setClickable(true);
        this.lockOverlay.setLongClickable(true);
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // After release every touch is consumed and ignored.
                if (released) {
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false here lets the touch go on to other handlers instead of
                        // starting a fast seek.
                        if (isAtStart()) {
                            return false;
                        }
                        cancelHideControls();
                        v.setPressed(true);
                        // Which view was pressed sets the direction. A direction change clears the
                        // accumulated positions so the two directions don't mix.
                        boolean direction = v.getId() == R.id.a9h;
                        if (seekForward != direction) {
                            seekForward = direction;
                            lastPosition = 0;
                            cachedPosition = 0;
                        }
                        // Step in milliseconds; e.g. seekStepSeconds 10 gives +10000 forward or
                        // -10000 backward.
                        int amount = (seekForward ? seekStepSeconds : -seekStepSeconds) * 1000;
                        fastSeeking = true;
                        scheduleSeek(amount, 1, true);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        // Only a gesture that started a fast seek is finished here. Others are
                        // left unconsumed.
                        if (!fastSeeking) {
                            return false;
                        }
                        // Pending seek messages are removed before endGesture so no step runs
                        // after release.
                        handler.removeMessages(11);
                        endGesture();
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

    private void setRepeatMode(int mode) {
        // -1 means keep the current repeat mode.
        if (mode != -1) {
            repeatMode = mode;
        }
    }

    private void updateSideMargins() {
        Resources resources = context.getResources();
        int margin = resources.getDimensionPixelOffset(R.dimen.se);
        // Nothing is relaid out when the dimension has not changed since the last call.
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
        // With autoPlay set the seek touch areas and their labels are hidden, so they get no
        // margins.
        if (autoPlay) {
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

}
