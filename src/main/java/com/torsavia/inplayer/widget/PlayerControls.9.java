package com.torsavia.inplayer.widget;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MusicLibrary;
import com.torsavia.xplayer.subtitle.SubtitleSizeDialog;
import com.torsavia.xplayer.subtitle.SubtitleTextView;
import com.torsavia.xplayer.subtitle.style.SubtitleStyle;
import com.torsavia.xplayer.utils.widget.TouchEffectView;
import java.util.ArrayList;
import unnamed.AudioUtils;
import unnamed.DensityUtil;
import unnamed.EventLogger;
import unnamed.PlayerHelper;
import unnamed.PlayerViewHelper;
import unnamed.PreferenceUtils;
import unnamed.SystemUiController;
import unnamed.ThemeUtils2;
import unnamed.ThumbnailRequestListener;
import unnamed.TimeFormatter;
import unnamed.TwoFingerScrollDetector;
import video.player.videoplayes.R;

/**
 * Implements the playback controls and their touch gestures: tap, double tap, scroll to seek,
 * volume and brightness, and two-finger zoom and pan. It also holds the playlist adapter.
 */
public class PlayerControls implements PlaybackControl, AudioUtils.FileTaskListener, SubtitleSizeDialog.OnSizeChangedListener {

    private boolean mirrored;
    private String videoPath;
    private boolean isFirstTrack;
    private boolean gestureLocked;
    private boolean prepared;
    private boolean fastSeeking;
    private boolean pausedByUser;
    private boolean isDragging;
    boolean released;
    private boolean completed;
    private int cachedPosition;
    private int lastPosition;
    private ArrayList<VideoPlayListBean> playList;
    private String playListTitle;
    private int startPosition;
    private int playListIndex;
    private boolean userSeeking;
    private SubtitleStyle subtitleStyle;
    private PlayerHelper playerHelper;
    private int currentPosition;
    private boolean rotationLocked;
    private boolean autoPlay = true;
    private int retryCount = 0;
    private String subtitlePath = null;
    private int audioTrackIndex = 0;
    /**
     * Read once when the object is built and true when unset, so changing the preference takes
     * effect only for a new instance.
     */
    public final boolean useDoubleTapSeek = PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("FFOJyafO", true);
    @NonNull
    final PlayerActivity activity;
    private final Context context;
    private final int screenOrientation;
    private final ViewGroup rootLayout;
    private final XVideoView videoView;
    private final int seekStepSeconds;
    private final View controlsLayout;
    private final View loadingView;
    private final ImageView lockButton;
    private final ImageView playPauseButton;
    private final ViewGroup topBar;
    private final ViewGroup bottomBar;
    private final ViewGroup sidePanel;
    private final PlayerToolsBarHorizontalScrollView toolsBar;
    private final AppCompatImageView prevButton;
    private final AppCompatImageView nextButton;
    private final View progressLayout;
    private SubtitleTextView subtitleView;
    private final View volumeLayout;
    private final View brightnessLayout;
    private final View seekHintLayout;
    private final TouchEffectView touchEffectView;
    private ZoomController gestureListener;
    private SystemUiController controller;

    private class TouchHandler implements View.OnTouchListener {
        private boolean touchEvent;
        private boolean zoomDisabled;
        private boolean prevTouchEvent;
        private boolean useEdgeGesture;
        private final GestureDetector gestureDetector = new GestureDetector(context, new GestureHandler());
        /**
         * Touches that start within 40dp of the top or bottom edge are left to the system.
         */
        private int edgeSize = DensityUtil.dpToPx(AppContext.getAppContext(), 40.0f);

        TouchHandler() {
        }

        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            boolean handled = false;
            // After release, no touch is consumed, so events fall through to the view's default
            // handling.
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
            // Decided at ACTION_DOWN and kept for the whole gesture, so a touch that starts at an
            // edge is never half-handled.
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
            // The zoom detectors see every event first, so a pinch can start even while a
            // single-finger gesture is running.
            if (!zoomDisabled) {
                gestureListener.handleTouch(ev);
            }
            // Once a pinch or two-finger pan is under way, touchEvent stays true until the next
            // down, so the lifting fingers cannot count as taps.
            if (!zoomDisabled && gestureListener.isGesturing()) {
                endGesture();
                // 确保在缩放或拖动过程中不会进入double tap
                touchEvent = true;
            } else if (touchEvent || ev.getPointerCount() > 1) {
                // ignored
            } else {
                // Only single-pointer touches that never became a zoom reach the tap and scroll
                // detector.
                handled = gestureDetector.onTouchEvent(ev);
            }
            // 确认是否要结束手势
            if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                endGesture();
            }
            return handled;
        }
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        private boolean directionDetected;
        private boolean firstTouchDown;
        private boolean isScrollRight;
        private boolean uploadDoubleTap;

        private GestureHandler() {
        }

        @Override
        public boolean onDown(MotionEvent e) {
            firstTouchDown = true;
            uploadDoubleTap = false;
            // In double-tap seek mode, a tap in the left or right third seeks again at once. A tap
            // in the middle third leaves the mode, clears the accumulated positions and drops the
            // pending message 12.
            if (isDragging) {
                // 快进快退模式中, 检查是否点击了屏幕两侧的按钮
                float widthThird = videoView.getWidth() / 3.0f;
                if (e.getX() < widthThird) {
                    doubleTapSeek(false);
                    return true;
                } else if (e.getX() > widthThird * 2.0f) {
                    doubleTapSeek(true);
                    return true;
                }
                isDragging = false;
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
                float deltaY = e1.getY() - e2.getY();
                float deltaX = e1.getX() - e2.getX();
                // Direction and side are fixed on the first scroll event of a touch, so a drag
                // that later curves keeps controlling the same thing.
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
                        float value = DensityUtil.toSeekFraction(AppContext.getAppContext(), -deltaX, autoPlay);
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
            if (hidePanel(true) || PlayerViewHelper.findVisiblePanel(activity, autoPlay) != null) {
                cancelHideControls();
                return true;
            }
            return false;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            // Acts only on the lift of the second tap, so one double tap triggers exactly once.
            if ((e.getAction() & MotionEvent.ACTION_MASK) != MotionEvent.ACTION_UP) {
                return false;
            }

            if (gestureLocked || isDragging) {
                return false;
            }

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

            if (isDragging) {
                return true;
            }

            if (controller.isShowing()) {
                controller.hide();
            } else
                controller.show(gestureLocked);
            return true;
        }

        private void doubleTapSeek(boolean isForward) {

            if (isAtStart()) {
                return;
            }

            // Logged once per touch-down, because onDown clears uploadDoubleTap.
            if (!uploadDoubleTap) {
                EventLogger.logEventValue("PlayPage", "Double" + (isForward ? "FF" : "FR"));

                uploadDoubleTap = true;
            }

            // Reversing direction discards the seek accumulated so far instead of netting it out.
            if (fastSeeking != isForward) {
                fastSeeking = isForward;
                lastPosition = 0;
                cachedPosition = 0;
            }
            // A signed step in milliseconds. For example, a 10 s step gives +10000 forward and
            // -10000 back.
            int value = (fastSeeking ? seekStepSeconds : -seekStepSeconds) * 1000;
            isDragging = true;
            // The value 1 marks that a seek run has started. Zero means idle.
            if (lastPosition == 0) {
                lastPosition = 1;
            }
            scheduleSeek(value, 1, false);
            // Each tap pushes message 12 back, so it fires only 500 ms after the last tap of a
            // run.
            handler.removeMessages(12);
            handler.sendEmptyMessageDelayed(12, 500);

            touchEffectView.setTouchActive(!fastSeeking);
        }

        private void toggleControls(float x, float y) {
            if (isPlaying()) {
                activity.setPlayingState(false);
                activity.showPauseState();
                activity.onPlaybackPaused();
            } else {
                activity.setPlayingState(true);
                activity.showPlayState();
                activity.onPlaybackResumed();
                seekTo(0);
            }
            touchEffectView.startRipple(x, y);
        }
    }
 
    private class ZoomController implements ScaleGestureDetector.OnScaleGestureListener, TwoFingerScrollDetector.ScrollListener {
        private final ScaleGestureDetector scaleDetector;
        private final TwoFingerScrollDetector scrollDetector;
        /**
         * At rest the scale is 1.0000001 rather than 1.0, and any scale that rounds to 100% snaps
         * to it. A check "> 1.0000001f" is therefore true only when truly zoomed in.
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
         * Keeps the scaled content covering the view along one axis. Its edges sit at
         * min+translation and max+translation. For example, with size 1000, scale 2 and pivot 500,
         * min is -500 and max is 1500. A translation of 600 returns 500, and -600 returns -500.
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
            // The non-short-circuit "|" makes the scale detector receive every event even when the
            // scroll detector is skipped or returns true.
            return scaleDetector.onTouchEvent(ev) | twoFingerEvent;
        }

        private boolean isGesturing() {
            return scaleDetector.isInProgress() || scrollDetector.isTracking();
        }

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
            // A negative X scale draws the video mirrored, so mirroring survives every zoom
            // change.
            videoView.setScaleX(mirrored ? -scaleVal : scaleVal);
            videoView.setScaleY(scaleVal);
        }

        private int toPercent(float f) {
            // Rounds to whole percent. For example, 1.004 gives 100, which onScale then snaps back
            // to rest.
            return Math.round(f * 100.0f);
        }

        @Override
        public void onScrollEnd() {
            // When zoomed in, any gap at an edge is pulled closed. At rest or zoomed out, the
            // video is recentred.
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
            videoView.setTranslationX(videoView.getTranslationX() + dx);
            videoView.setTranslationY(videoView.getTranslationY() + dy);
        }

        @Override
        public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
            float scaleFactor = scaleGestureDetector.getScaleFactor();
            float lastScaleFactor = scale;
            float newScaleFactor = lastScaleFactor * scaleFactor;
            // The zoom is clamped to the range 25% to 800%.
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
            // When zoomed in, the pan offset is scaled by the same factor, so the visible region
            // grows about the pinch instead of drifting.
            if (newScaleFactor > 1.0000001f) {
                float tx = videoView.getTranslationX();
                float ty = videoView.getTranslationY();
                videoView.setTranslationX(tx * scaleFactor);
                videoView.setTranslationY(ty * scaleFactor);
            }
            scale = newScaleFactor;
            // The view and hint update only when the rounded percent changes. For example, 2.0 ×
            // 1.002 = 2.004 stays at 200%, and only scale accumulates.
            if (scalePercent != newScalePercent) {
                scalePercent = newScalePercent;
                applyScale(newScaleFactor);
                showHintText(true, newScalePercent + "%");
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
            // Returning false while the gestures are locked makes the detector ignore the whole
            // pinch.
            return !gestureLocked;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        }
    }
 
    private class PlayListAdapter extends RecyclerView.Adapter<PlayListViewHolder> implements View.OnClickListener {
        private int selectedColor;
        private int normalColor;

        private PlayListAdapter() {
            // Clearing these alpha bits caps the accent alpha. An opaque accent becomes about 90%
            // opaque. The normal color is half-transparent white.
            this.selectedColor = ThemeUtils2.getAttrColor(activity, net.smaato.ad.api.R.attr.colorAccent) & -419430401;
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

            // Entries may be null. They bind with empty text and a thumbnail lookup on an empty
            // uri.
            VideoPlayListBean bean = playList.get(position);
            String uri = bean == null ? null : bean.uri;
            String displayName = bean == null ? null : bean.displayName;
            // An entry is highlighted by matching its uri to the path now playing, not by
            // playListIndex.
            boolean isPlaying = TextUtils.equals(uri, videoPath);

            holder.titleView.setText(displayName);

            color = isPlaying ? selectedColor : normalColor;
            holder.titleView.setTextColor(color);

            // The duration is left blank when size is negative.
            holder.durationView.setText(bean != null && bean.size >= 0 ? TimeFormatter.formatDuration(bean.size) : null);

            int background = isPlaying ? R.drawable.xx : R.drawable.e1;
            holder.itemView.setBackgroundResource(background);

            if (bean != null && bean.selected) {
                // 是否有专辑封面
                com.bumptech.glide.DrawableTypeRequest c = com.bumptech.glide.Glide.with(activity).load(MusicLibrary.albumArtUri(bean.height));
                c.placeholder(bean.size >= 600000 ? R.drawable.h8 : R.drawable.ha);
                c.centerCrop();
                c.into(holder.iconView);
            } else {
                com.bumptech.glide.BitmapTypeRequest u = com.bumptech.glide.Glide.with(activity).load(bean == null ? "" : bean.uri).asBitmap();
                u.centerCrop();
                u.decoder(new ThumbnailRequestListener(bean == null ? "" : bean.uri, context, bean == null ? 0L : bean.size));
                u.placeholder(R.drawable.hd);
                u.into(holder.iconView);
            }

            // The adapter position is stored as a tag so the shared click listener can find the
            // entry.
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
                // Entries without a uri are ignored, and the current video keeps playing.
                VideoPlayListBean bean = playList.get(position);
                if (bean != null && bean.uri != null) {

                    // The current video is released before the index moves and the new entry
                    // starts.
                    releaseVideo();
                    playListIndex = position;
                    startPlaybackOf(bean);

                    hidePanel(true);
                    // A full rebind is needed because the highlight of both the old and the new
                    // row depends on videoPath.
                    notifyDataSetChanged();
                }
            }

        }
    }

    private class PlayListViewHolder extends RecyclerView.ViewHolder {
        public final TextView durationView;
        public final ImageView iconView;
        public final TextView titleView;

        public PlayListViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.w7);
            this.iconView = (ImageView) itemView.findViewById(androidx.room.R.id.icon);
            this.durationView = (TextView) itemView.findViewById(R.id.l8);
        }
    }
}
