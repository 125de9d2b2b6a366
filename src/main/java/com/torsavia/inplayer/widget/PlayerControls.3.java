package com.torsavia.inplayer.widget;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torsavia.inplayer.MediaInfo2;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.inplayer.misc.ITrackInfo;
import com.torsavia.inplayer.misc.MediaFormatImpl;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.subtitle.SubtitleLoader;
import com.torsavia.xplayer.subtitle.SubtitleManager;
import com.torsavia.xplayer.subtitle.SubtitleSizeDialog;
import com.torsavia.xplayer.subtitle.SubtitleStylePanel;
import com.torsavia.xplayer.subtitle.SubtitleTrack;
import com.torsavia.xplayer.subtitle.SubtitleTrackSelector;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.DisplayOptionsFragment;
import unnamed.SystemUiController;
import unnamed.ToastHelper;
import unnamed.FileDeleter;
import unnamed.DensityUtil;
import unnamed.ProgressDrawables;
import unnamed.EventLogger;
import unnamed.AudioUtils;
import unnamed.ImageTarget;
import unnamed.MediaFileMapper;
import unnamed.SeekRangeController;
import unnamed.ImageListener;
import unnamed.AppUtils;
import unnamed.PlayerViewHelper;
import unnamed.ThumbnailRequestListener;
import video.player.videoplayes.R;

/**
 * Player controls widget - handles all UI interactions for the video player
 */
public class PlayerControls implements PlaybackControl, AudioUtils.FileTaskListener, SubtitleSizeDialog.OnSizeChangedListener {

    @NonNull final PlayerActivity activity;
    private final Context context;
    private final AudioManager audioManager;
    private final int maxVolume;
    private final int maxPopupHeight;
    private final int landscapeWidth;

    // UI Components
    private final XVideoView videoView;
    private final View controlsRoot;
    private final View gestureOverlay;
    private View cornerView;
    private final ImageView gestureImage;
    private final TextView messageText;
    private TextView fadeView;
    private final ImageView backgroundFrame;
    private final View topBar;
    private final ImageView backButton;
    private final ImageView playIcon;
    private final ImageView moreButton;
    private final ImageView brightnessIcon;
    private final View bottomContainer;
    private final TextView durationText2;
    private final View mediaPanel;
    private final ViewGroup bottomBar;
    private final View bottomBar3;
    private final ViewGroup bookmarkGroup;
    private final ViewGroup aspectGroup;
    private final ViewGroup leftGroup;
    private final ViewGroup activeParent;
    private final View rightPanel;
    private final View controlsGroup;
    private final RecyclerView playlistView;
    private final ImageView anchorButton;
    private final ImageView fullscreenButton2;

    // Popups
    private SystemUiController controller;
    private PopupWindow configPopup;

    // Fragments
    private DisplayOptionsFragment mediaOptions;
    FileDeleter activityResultHandler;

    // Helpers
    private SeekRangeController seekRange;
    private SubtitleTrackSelector subtitleChooser;
    private SubtitleTrack subtitleTrack;
    private SubtitleLoader.PendingSubtitle pendingSubtitle;

    private SubtitleStylePanel subtitleDialog;

    // Data
    private ArrayList<VideoPlayListBean> playList;
    private RecentMediaStorage.ExInfo mediaInfo;

    // State
    private int playListIndex;
    private boolean isFullscreen;
    private boolean controlsHidden;
    private boolean mirrored;
    private boolean autoPlay = true;
    public final boolean audioOnly2;
    private boolean audioOnly;
    private boolean isNetworkVideo;
    private final int backgroundColor;
    private String videoPath;
    private String loadedPath;
    boolean released;
    private boolean isHidden;
    private int brightnessLevel = 0;
    private int currentVolume;
    private boolean muted;
    private int volumeBoost;
    private boolean exitRequested;
    private int savedPosition;
    private boolean durationUnknown;
    private boolean autoStartPending;
    private int thumbnailPosition;
    private WeakReference<Bitmap> lastThumb;
    private WeakReference<Bitmap> cachedThumb;
    private boolean thumbLoading;
    private int pendingThumbPosition = -1;
    private String pendingThumbPath;
    private String lastPath = null;
    public float playbackSpeed = 1.0f;
    private boolean controlsHidden2 = false;
    private boolean barLocked = false;
    private int gestureMode = 0;
    private boolean isExiting = false;
    private boolean seekForward = false;
    private int positionIndex;
    private String subtitleKey;

    private Runnable fadeOutTask = new Runnable() {
        @Override
        public void run() {
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            // A 500 ms fade, after which the view is gone and no longer takes space.
            animation.setDuration(500L);
            fadeView.setAnimation(animation);
            fadeView.setVisibility(View.GONE);
        }
    };

    private void setOrientationMode(int mode) {
        // Only acts on a real change, because the code below restarts playback of the current
        // path.
        if (brightnessLevel != mode) {
            brightnessLevel = mode;
            // The recent-media info is created on demand so the new mode can be stored with it.
            if (mediaInfo == null) {
                createRecentInfo();
            }

            mediaInfo.mode = brightnessLevel;

            // The position is saved before play() reloads the path, so playback can resume where
            // it was.
            savePosition();
            saveProgress(savedPosition);
            // A non-positive duration means the player had not reported one yet; the flag records
            // that for the reload.
            if (videoView.getDuration() <= 0) {
                durationUnknown = true;
            }

            play(videoPath);
            handler.sendEmptyMessage(5);
        }
    }

    private void createRecentInfo() {
        mediaInfo = new RecentMediaStorage.ExInfo();
        if (this.playList != null) {
            // The info is attached to the playlist entry only when the index is in range;
            // otherwise it lives only in this object.
            if (playListIndex >= 0 && playListIndex < playList.size()) {
                VideoPlayListBean item = playList.get(playListIndex);
                item.extraInfo = mediaInfo;
            }
        }
    }

    private void loadSubtitle(final String path, boolean checkOnly, boolean showTrackSelector, int trackType) {
        // Set before any async work. Callbacks compare against it, so only the most recent request
        // is applied and stale ones are dropped.
        subtitleKey = path;
        if (!audioOnly2 && path != null && !SubtitleManager.isParsable(path)) {
            pendingSubtitle = null;
            // While the player is missing or still loading, the request is parked as a single
            // pending subtitle instead of loaded; a newer request replaces it.
            if (videoView.getMediaPlayer() == null || videoView.isLoading()) {
                pendingSubtitle = new SubtitleLoader.PendingSubtitle(videoPath, path, checkOnly, showTrackSelector, trackType);
            } else {
                SubtitleLoader.load(path, (sub, name) -> loadSubtitleFile(showTrackSelector, path, trackType, sub, name));
            }
        } else {
            SubtitleManager.parseAsync(path, new SubtitleManager.ParseCallback() {
                @Override
                public void onFailed(String str) {
                    if (released) return;
                    if (activity.isFinishing()) return;
                    // On failure, the key falls back to the path of the track in use, or to null,
                    // so a result for that track is still accepted.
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
                        // A shown subtitle list replaces the selected track of type 3, unless this
                        // is only a check.
                        if (!checkOnly && showTrackSelector) {
                            selectSubtitleTrack(-1, true);
                            if (subtitleChooser != null && subtitleChooser.isManualChoice()) {
                                subtitleChooser.setExternalChoice();
                            }
                        }

                        subtitleTrack = new SubtitleManager(subtitleListWrapper, showTrackSelector, trackType);
                    }
                }
            });
        }
    }

    private void applySpeedChange(AppUtils.Holder state, float speed) {
        setPlaybackSpeed(speed);
        // The holder records that the speed was set, so reportSpeedChange() only logs when it was.
        state.value = true;
    }

    private void showProgressPanel() {
        if (bottomContainer.getVisibility() == ViewGroup.GONE) {
            bottomBar3.setVisibility(ViewGroup.GONE);
            bottomContainer.setVisibility(ViewGroup.VISIBLE);
            handler.sendEmptyMessage(1);
            controlsHidden = true;
        }
    }

    private void selectSubtitleTrack(int track, boolean disableCurrent) {
        if (disableCurrent) {
            // Nothing is done when the requested track is already the selected one.
            int currentTrack = videoView.getSelectedTrack(3);
            if (currentTrack == track) {
                return;
            }
            videoView.deselectTrack(currentTrack);
        }

        videoView.selectTrack(track);
        // After a real track is chosen, seeking to the position returned by savePosition() makes
        // the change take effect at the current point.
        if (track != -1) {
            seekTo2(savePosition());
        }
    }

    /**
     * 显示调节亮度或音量的弹窗
     *
     * @param isBrightness 是否是调节亮度的窗口，false表示调节音量
     */
    private void showAdjustPopup(boolean isBrightness) {
        // The controller stays hidden while the popup is open and is shown again on dismiss.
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
            // The layout holds both the brightness and the volume rows; the one not in use is
            // hidden.
            container.getChildAt(1).setVisibility(View.GONE);
            SeekBar seekBar = popupView.findViewById(R.id.a__);
            ProgressDrawables.applyThumb(seekBar);
            final TextView valueText = popupView.findViewById(R.id.a_a);
            final ImageView iconImg = popupView.findViewById(R.id.a_8);
            iconImg.setAlpha(0.6f);
            // The bar covers twice the stream maximum; the upper half is boost. With maxVolume 15,
            // the range is 0..30, and 20 means stream volume 15 plus a boost of 5.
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
            // A value outside (0, 1], such as the negative value used when the window follows the
            // system setting, starts the bar at 50.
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

        // An empty background drawable is set so touches outside the popup dismiss it.
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        moreButton.setVisibility(View.INVISIBLE);
        backButton.setVisibility(View.INVISIBLE);
    }

    private void setVolume(int volume) {
        // Any change made through the bar unmutes first.
        if (muted) {
            toggleMute(false);
        }

        // Values above the stream maximum are split into the maximum plus a boost; going back to
        // the normal range clears the boost.
        if (volume > maxVolume) {
            setVolumeBoost(volume - maxVolume);
            volume = maxVolume;
        } else {
            if (volumeBoost != 0) {
                setVolumeBoost(0);
            }
        }

        // Returns early only after the boost is updated, so a change that stays within the boost
        // range still applies.
        if (currentVolume == volume) {
            return;
        }

        // Each call can throw SecurityException. The attempts go from no UI, to the system UI, to
        // flag 512; if all fail, the error is logged and currentVolume stays unchanged.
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

    private void checkAudioTrack() {
        // Runs its check once per load. The call counter must reach 10 on the same path, and then
        // loadedPath is cleared so the check never repeats.
        if (loadedPath == null) return;

        if (loadedPath.equals(videoPath)) {
            positionIndex += 1;
            if (positionIndex == 10) {
                loadedPath = null;
                // Network videos are skipped once the counter is reached.
                if (isNetworkVideo) return;
                ITrackInfo[] _trackInfo = videoView.getTrackInfo();
                int currentTrack = videoView.getSelectedTrack(1);
                if (_trackInfo != null && currentTrack >= 0 && currentTrack < _trackInfo.length) {
                    MediaFormatImpl fmt = (MediaFormatImpl) _trackInfo[currentTrack].getFormat();
                    if (fmt != null) {
                        MediaInfo2.StreamInfo sinfo = fmt.streamInfo;
                        // The hint is shown only when the type 1 track's codec matches and the
                        // type 2 track's codec is not "dts".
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

    private void showHintText(boolean large, String text) {
        // 70 sp for the volume hint and 39 sp otherwise.
        fadeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, large ? 70 : 39);
        fadeView.setText(text);
        fadeView.clearAnimation();
        fadeView.setVisibility(View.VISIBLE);
        // Reposting the fade resets the one-second timer, so repeated hints stay visible until
        // 1000 ms after the last one.
        handler.removeCallbacks(this.fadeOutTask);
        handler.postDelayed(this.fadeOutTask, 1000);
    }

    private void toggleSeekPreview() {
        if (seekRange == null) {
            seekRange = new SeekRangeController(activity, videoView, backgroundColor);
        }
        // A second call clears an existing range instead of opening the controller again.
        if (seekRange.hasRange()) {
            ToastHelper.showShort(R.string.g);
            seekRange.reset();
        } else {
            seekRange.setSeekListener(new SeekRangeController.SeekListener() {
                @Override
                public void onSeekTo(long position) {
                    // When seeking, any time offset on an external text subtitle is reset to zero.
                    if (subtitleTrack != null && subtitleTrack.isTextSubtitle()) {
                        if (!subtitleTrack.isEmbedded()) {
                            ((SubtitleManager) subtitleTrack).setTimeOffset(0L);
                        }
                    }
                }
            });
            seekRange.show();
        }
    }

    private void requestThumbnail(int progress) {
        // Rounds down to a 500 ms step so small seek-bar moves reuse one thumbnail request; for
        // example, 12345 becomes 12000.
        int position = progress / 500 * 500;
        // A step that is already shown or already queued is not requested again.
        if (position != thumbnailPosition && position != pendingThumbPosition) {
            // Only the newest queued thumbnail message is kept. Older ones are dropped so a fast
            // drag does not build up a backlog.
            handler.removeMessages(9);
            handler.obtainMessage(9, position, 0, videoPath).sendToTarget();
        }
    }

    private void showPlaylist(boolean isVertical) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controlsGroup.getLayoutParams();
        // With autoPlay, the playlist is a bottom sheet of maxPopupHeight; otherwise it is a
        // full-height side panel of landscapeWidth.
        if (autoPlay) {
            // The layout is only rewritten when the rule differs. getRule() is used only from API
            // 23, so older versions always rewrite it; -1 is the value getRule() returns for a
            // rule that is set.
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

        // Placement is applied even when already visible, but the animation, refresh and scroll
        // below run only when it opens.
        if (controlsGroup.getVisibility() == ViewGroup.VISIBLE) {
            return;
        }

        controlsGroup.clearAnimation();
        if (isVertical) {
            Animation anim = AnimationUtils.loadAnimation(activity, autoPlay ? R.anim.n :
                    controlsGroup.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? R.anim.a2 :
                            R.anim.a4);
            controlsGroup.setAnimation(anim);
        }

        if (controlsGroup.getVisibility() != ViewGroup.VISIBLE) {
            controlsGroup.setVisibility(ViewGroup.VISIBLE);
            refreshPlayList();
        }

        // The layout manager and adapter are set once, the first time the list opens.
        if (playlistView.getLayoutManager() == null) {
            playlistView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
            playlistView.setAdapter(new PlayListAdapter());
        }

        final int target = playListIndex;
        if (target >= 0) {
            // The scroll is posted so it runs after the list has been laid out.
            controlsGroup.post(new Runnable() {
                @Override
                public void run() {
                    playlistView.smoothScrollToPosition(target);
                }
            });
        }

        updateRepeatModeIcon(false);

        if (isFullscreen) {
            anchorButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFullscreen && activity != null && !activity.isFinishing()
                            && controlsGroup.getVisibility() == ViewGroup.VISIBLE) {

                        View popupView = LayoutInflater.from(activity).inflate(R.layout.fa, null, false);
                        configPopup = new PopupWindow(popupView, DensityUtil.dpToPx(activity, 250), ViewGroup.LayoutParams.WRAP_CONTENT, true);

                        // The flag is cleared so this one-off popup appears at most once. The 500
                        // ms delay lets the panel settle, and the state is checked again in case
                        // it closed meanwhile.
                        isFullscreen = false;
                        int yOffset = 0;
                        if (autoPlay) {
                            ImageView img = popupView.findViewById(R.id.en);
                            img.setImageResource(R.drawable.tx);
                            if (Build.VERSION.SDK_INT >= 21) {
                                // Measured with no size limits to get the popup's height, so it
                                // can be placed above the anchor.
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

    private boolean isSubtitleActive() {
        if (subtitleDialog != null) {
            return subtitleDialog.isShowing();
        }
        return false;
    }

    private void loadThumbnail(String path, int position) {
        // Only one thumbnail load runs at a time. A request that arrives meanwhile replaces any
        // earlier queued one and is sent again from c() when the running load ends.
        if (thumbLoading) {
            pendingThumbPath = path;
            pendingThumbPosition = position;
            return;
        }
        // Requests for a path other than the current video are ignored, as is a repeat of the
        // position already loaded.
        if (position != thumbnailPosition && videoPath.equals(path)) {
            thumbnailPosition = position;
            thumbLoading = true;
            BitmapDrawable placeholder = null;
            if (cachedThumb != null) {
                Bitmap cached = cachedThumb.get();
                if (cached != null && !cached.isRecycled()) {
                    // The previous placeholder copy is detached from the image view before it is
                    // recycled, so the view never draws a recycled bitmap.
                    if (lastThumb != null) {
                        Bitmap recycled = lastThumb.get();
                        if (recycled != null && !recycled.isRecycled()) {
                            gestureImage.setImageDrawable(null);
                            recycled.recycle();
                        }
                    }

                    Bitmap copy = null;
                    try {
                        // The last delivered frame is copied so it can act as the placeholder
                        // while the next one loads; the copy is owned here and recycled on the
                        // next call.
                        copy = cached.copy(Bitmap.Config.RGB_565, false);
                    } catch (OutOfMemoryError ignored) {
                    }

                    placeholder = new BitmapDrawable(AppContext.getAppContext().getResources(), copy);

                    lastThumb = new WeakReference<>(copy);
                }
            }

            // The position goes into the query so each time step is a distinct request. Disk and
            // memory caching are turned off below, so every step is decoded fresh.
            Uri req = new Uri.Builder().scheme("file").path(path).query(String.valueOf(thumbnailPosition)).build();

            BitmapTypeRequest<Uri> builder = Glide.with(activity).load(req).asBitmap();

            builder.dontAnimate();
            builder.placeholder(placeholder);
            builder.diskCacheStrategy(DiskCacheStrategy.NONE);
            builder.skipMemoryCache(true);
            builder.decoder(new ThumbnailRequestListener(path, context, thumbnailPosition, false));

            builder.listener(new ImageListener<Uri, Bitmap>() {

                // Requests the thumbnail that was queued while this one was loading
                private void c() {
                    // Runs on both success and failure so thumbLoading is always cleared;
                    // otherwise every later request would only be queued.
                    if (pendingThumbPosition != -1 && pendingThumbPath != null) {
                        handler.removeMessages(9);
                        handler.obtainMessage(9, pendingThumbPosition, 0, pendingThumbPath).sendToTarget();
                        pendingThumbPosition = -1;
                        pendingThumbPath = null;
                    }
                    thumbLoading = false;
                }

                @Override
                public boolean onException(Exception e, Uri uri, ImageTarget<Bitmap> target, boolean isFirstResource) {
                    c();
                    return false;

                }

                @Override
                public boolean onResourceReady(Bitmap resource, Uri uri, ImageTarget<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    c();
                    if (uri != null) {
                        String thumbpath = uri.getPath();
                        // A result for a file other than the current video is not kept as
                        // cachedThumb, and true is returned for it.
                        if (!TextUtils.equals(thumbpath, videoPath)) {
                            return true;
                        }
                    }
                    cachedThumb = new WeakReference<>(resource);
                    return false;
                }
            });

            builder.into(gestureImage);
        }
    }

    private void showGestureOverlay() {
        // Takes effect once. While barLocked is set, the flag is still set but the overlay stays
        // hidden.
        if (!controlsHidden2) {
            controlsHidden2 = true;
            if (!barLocked) {
                gestureOverlay.setVisibility(View.VISIBLE);
            }
        }
    }

    private void scheduleHideControls() {
        if (released) return;
        // Any earlier timer is cancelled so only one hide is pending, running 3 s after the last
        // call.
        cancelHideControls();
        handler.postDelayed(autoHideTask, 3000);
    }

    private Runnable autoHideTask = new Runnable() {
        @Override
        public void run() {
            if (released) return;
            // Controls are hidden only while playing with no auto start pending and the playlist
            // closed.
            if (!autoStartPending && videoView.isPlaying() && controlsGroup.getVisibility() != View.VISIBLE) {
                controller.hide();
            }
        }
    };

    private void openMediaOptions() {
        hidePanel(true);
        // Timers stay cancelled while a player fragment removed by this call is open.
        if (PlayerViewHelper.removePlayerFragment(activity, autoPlay) != null) {
            cancelHideControls();
        }

        if (mediaOptions == null) {
            mediaOptions = new DisplayOptionsFragment();
        }
        // Mode 0 is stored when the view is in its default mode, 1 otherwise.
        brightnessLevel = videoView.isDefaultMode() ? 0 : 1;
        controller.hide();
        PlayerViewHelper.swapFragmentPanel(activity, mediaOptions, autoPlay);
    }
}
