package com.torsavia.inplayer.widget;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.inplayer.misc.ITrackInfo;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.subtitle.SubtitleStylePanel;
import com.torsavia.xplayer.subtitle.SubtitleSizeDialog;
import com.torsavia.xplayer.subtitle.SubtitlePositionController;
import com.torsavia.xplayer.subtitle.SubtitleTrack;
import com.torsavia.xplayer.subtitle.SubtitleTrackSelector;
import com.torsavia.xplayer.utils.widget.TouchEffectView;

import java.io.File;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import org.greenrobot.eventbus.EventBus;
import unnamed.SystemUiController;
import unnamed.ChromecastFragment;
import unnamed.ToastHelper;
import unnamed.FileDeleter;
import unnamed.DensityUtil;
import unnamed.TimeFormatter;
import unnamed.FileTypeUtils;
import unnamed.PairFlags;
import unnamed.EventLogger;
import unnamed.PlaylistRemoveEvent;
import unnamed.AudioUtils;
import unnamed.StoragePermissionUtils;
import unnamed.DelayController;
import unnamed.AppUtils;
import unnamed.PreferenceUtils;
import unnamed.PlayerViewHelper;
import video.player.videoplayes.R;

public class PlayerControls implements PlaybackControl, AudioUtils.FileTaskListener,
        SubtitleSizeDialog.OnSizeChangedListener {
    public final boolean audioOnly2;
    @NonNull
    final PlayerActivity activity;
    private final ImageView playButton;

    private final TextView timeText;
    private final View controlsContainer;

    private final View controlsGroup;
    private final View cornerView;
    private final View gestureHintView;
    private final TextView gestureText;
    private final TextView messageText;
    private final TouchEffectView touchEffectView;
    private final ImageView backgroundFrame;

    private SystemUiController controller;

    private final View brightnessOverlay;
    private final View brightnessPanel;
    private final View brightnessPanel2;

    private final TextView brightnessText;
    private final TextView rewindLabel, fastForwardLabel;
    private final View topBar, bottomBar2, bottomBar3;
    private final ImageView brightnessIcon;
    private final ProgressBar brightnessProgress;

    private final int backgroundColor;
    private final ViewGroup overlayContainer;
    private final XVideoView videoView;
    private final SeekBar seekBar;
    FileDeleter activityResultHandler;
    private SubtitleTrack subtitleTrack;
    private PopupWindow playListPopup;
    private PopupWindow seekPopup;
    private SubtitleStylePanel subtitleDialog;
    private DelayController audioAdjuster;
    /**
     * -1 means no seek is pending.
     */
    private long seekTarget = -1;
    private SubtitleTrackSelector subtitleChooser;
    /**
     * -1 means the brightness at gesture start is not captured yet.
     */
    private float gestureStartFraction = -1f;
    boolean released;
    private boolean exitRequested, autoStartPending;
    private boolean autoPlay = true;
    private int brightnessLevel = 0;
    private boolean controlsShown, controlsHidden, autoHideEnabled;
    private String pendingTitle = null;
    private int gestureMode = 0;
    private boolean isDragging, fastSeeking;
    private int lastPosition, cachedPosition;
    private ArrayList<VideoPlayListBean> playList;
    private int playListIndex;
    private TouchHandler touchListener;
    private SubtitlePositionController sideMenu;
    private boolean audioOnly = false;
    private String videoPath;
    private RecentMediaStorage.ExInfo mediaInfo;
    private String currentTitle;

    private void showDeleteConfirm() {
        // Path and playing state are captured now, so the dialog acts on them even if the player
        // moves on meanwhile.
        final boolean playing = isPlaying();
        final String path = videoPath;
        // Without full storage access, a path that cannot be written is handed straight to
        // deleteFile without the confirmation dialog.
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
                    seekTo(0);
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (playing)
                    seekTo(0);
            }
        });
        builder.show();
    }

    private void setControlsShown(boolean shown) {
        setControlsVisible(shown, true);
    }

    private void removeFromPlaylist(@NonNull String path) {
        if (!isMusicSource()) {
            EventBus.getDefault().post(new PairFlags());
        }
        PlaylistRemoveEvent removeEvent = new PlaylistRemoveEvent();
        removeEvent.path = path;
        EventBus.getDefault().post(removeEvent);

        // Despite its name, a true value here means the player closes: no playlist, one item or
        // fewer, or the "playNext" preference turned off.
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
                    // After the removal, i already points at the item that followed the removed
                    // one; when the last item was removed it wraps to the start, e.g. removing
                    // index 2 from three items leaves size 2, so i becomes 0.
                    if (i == playList.size())
                        i = 0;
                    playList.get(0).subtitleTrackIndex = -1;
                    // Path and media info are cleared before playPlaylistItem so the next item is
                    // not treated as the one just deleted.
                    videoPath = null;
                    mediaInfo = null;
                    playPlaylistItem(i, true);
                    if (controlsGroup != null) {
                        TextView mPlayListCount = controlsGroup.findViewById(R.id.w5);
                        if (mPlayListCount != null)
                            mPlayListCount.setText(String.valueOf(playList.size()));
                    }
                    // Only the first entry with a matching uri is removed; if none matches,
                    // nothing new starts playing.
                    break;
                }
                i++;
            }
        }
    }

    private void adjustBrightness(float delta) {
        final float MIN = 0.01f;
        // A negative gestureStartFraction means the brightness at gesture start has not been
        // captured yet; deltas are added to that fixed start value, not accumulated.
        if (gestureStartFraction < 0) {
            float x = activity.getWindow().getAttributes().screenBrightness;
            // A value of zero or below means the window follows the system brightness, so the
            // gesture starts from the middle.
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
        // Brightness is clamped to [0.01, 1.0]; a start of 0.5 with delta 0.7 gives 1.0 and shows
        // 100%.
        if (br > 1.0f)
            lp.screenBrightness = 1.0f;
        else if (br < MIN)
            lp.screenBrightness = MIN;
        brightnessText.setText((int) (lp.screenBrightness * 100) + "%");
        brightnessProgress.setSecondaryProgress((int) (lp.screenBrightness * 100));
        activity.getWindow().setAttributes(lp);
        touchListener.touchLocked = true;
    }

    private void showFileInfo() {
        if (activity == null || activity.isFinishing())
            return;
        @SuppressLint("InflateParams")
        View dialog = LayoutInflater.from(activity).inflate(R.layout.fi, null, false);
        ((TextView) dialog.findViewById(R.id.a98)).setText(currentTitle);
        File file = null;
        // When the location is hidden, file stays null, so the size and date rows are hidden too.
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
                    // A path that does not exist on disk is shown as-is and gets no size or date.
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
                // Default tracks are skipped, and numbering starts at 1 because the index is
                // incremented before use.
                if (trackInfo.isDefault())
                    continue;
                View infoView = LayoutInflater.from(activity).inflate(R.layout.er, streamInfoViewGroup, false);
                ((TextView) infoView.findViewById(R.id.pw)).setText(String.format(Locale.ENGLISH, "Stream #%d", ++streamIndex));
                ((TextView) infoView.findViewById(R.id.a90)).setText(trackInfo.describe());
                streamInfoViewGroup.addView(infoView);
            }
        }
        final boolean playing = isPlaying();
        new AlertDialog.Builder(activity)
                .setTitle(R.string.wp).setView(dialog)
                .setPositiveButton(R.string.u0, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Nothing is resumed once the controls have been released.
                        if (released)
                            return;
                        if (playing)
                            seekTo(0);
                    }
                })
                .show();
    }

    private void deleteFile(String path, final boolean playing) {
        if (released || path == null)
            return;
        final List<String> paths = Collections.singletonList(path);
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                // released is checked again when the callback runs, not only when the deletion
                // starts.
                if (released)
                    return;
                removeFromPlaylist(paths.get(0));
                ToastHelper.showToast(R.string.hs);
            }
        };
        // The deleter is kept in a field so it stays reachable after this method returns.
        activityResultHandler = new FileDeleter(paths, new PermissionCallback(this, paths, callback, playing));
        activityResultHandler.startDelete(true);
    }

    private void showSeekOverlay(int progress, int target, boolean defaultPos) {
        final int leftPad = seekBar.getPaddingLeft();
        final int rightPad = seekBar.getPaddingRight();
        // X of the seek bar thumb: left padding plus the bar's x plus the usable track width
        // scaled by progress, e.g. width 1000, paddings 20, progress 500 of 1000 gives x + 500.
        float offset = leftPad + seekBar.getX() + (float) (seekBar.getWidth() - leftPad - rightPad) * progress / seekBar.getMax();
        int root = 0;
        ViewGroup bottomBar = (ViewGroup) cornerView.getParent();
        if (bottomBar != null) {
            root = bottomBar.getPaddingLeft();
            offset += root;
        }
        int width = cornerView.getWidth();
        // Before layout the width is still zero, so a dimension value is used instead.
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
        // The arrow hint is placed relative to the preview, so it stays over the thumb even when
        // the preview is clamped to a screen edge.
        gestureHintView.setX(offset - left - gestureHintView.getWidth() / 2.0f);
        // The sign shows direction relative to savePosition(), e.g. a target of 90000 against
        // 60000 shows "+" and 30000 formatted.
        final int delta = target - savePosition();
        gestureText.setText(String.format(Locale.ENGLISH, "%s [%s%s]", formatTime(target),
                delta >= 0 ? "+" : "-", formatTime(Math.abs(delta))));
        if (cornerView.getVisibility() != View.VISIBLE) {
            cornerView.clearAnimation();
            cornerView.setAnimation(AnimationUtils.loadAnimation(AppContext.getAppContext(), android.R.anim.fade_in));
            cornerView.setVisibility(View.VISIBLE);
            // The bottom margin is only set when the preview first appears, not on each move.
            int pad = activity.getResources().getDimensionPixelOffset(defaultPos ? R.dimen.uy : R.dimen.uz);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) cornerView.getLayoutParams();
            params.bottomMargin = pad;
        }
        requestThumbnail(target);
    }

    private void scheduleSeek(int direction, int multiplie, boolean repeat) {
        if (multiplie > 1) {
            lastPosition = 0;
            cachedPosition = 0;
        } else {
            // On a single-step call, lastPosition acts as a growing step count: with lastPosition
            // 3 this seeks 3 units and raises it to 4.
            if (lastPosition > 0)
                multiplie = lastPosition;
            lastPosition += 1;
        }
        seekByOffset(direction * multiplie);
        if (repeat) {
            // Repeats re-enter with multiplier + 1 as message 11; the first repeat waits 500 ms,
            // later ones 100 ms.
            handler.sendMessageDelayed(handler.obtainMessage(11, direction, multiplie + 1),
                    multiplie == 1 ? 500 : 100);
        }
    }

    private void seekByOffset(long delta) {
        if (isAtStart())
            return;
        int position;
        if (isDragging || fastSeeking) {
            // While dragging or fast seeking, the base position is captured once and reused, so
            // delta is the total offset from where the gesture began, not a step from the last
            // seek.
            position = cachedPosition;
            if (position <= 0)
                position = videoView.getCurrentPosition();
            cachedPosition = position;
        } else
            position = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        boolean canSeek = !isDragging && !fastSeeking && autoHideEnabled;
        seekTarget = position + delta;
        // The target is clamped to [0, duration] and delta is cut to match, so the hint shows the
        // distance actually travelled.
        if (seekTarget > duration) {
            seekTarget = duration;
            delta = duration - position;
        } else if (seekTarget <= 0) {
            seekTarget = 0;
            delta = -position;
        }
        // Requiring a positive duration also keeps the progress division below from dividing by
        // zero.
        canSeek &= duration > 0;
        // Moves under half a second clear seekTarget to -1, meaning no seek is pending.
        if (Math.abs(delta) < 500)
            seekTarget = -1;
        // Whole seconds, truncated toward zero: -1500 ms shows "-1s", and anything under one
        // second shows no hint at all.
        final int dialogDelta = (int) delta / 1000;
        if (dialogDelta != 0) {
            final String direct;
            int target;
            // with the progress bar available the seek is shown there, otherwise as a text hint
            if (canSeek) {
                // autoStartPending makes the control panel set-up run only once per seek gesture.
                if (!autoStartPending) {
                    autoStartPending = true;
                    cancelHideControls();
                    if (!controlsShown)
                        showProgressPanel();
                }
                // Maps milliseconds onto the seek bar range, e.g. 30000 of 120000 ms with a max of
                // 1000 gives progress 250.
                target = (int) (seekTarget * seekBar.getMax() / duration);
                seekBar.setProgress(target);
                showSeekOverlay(target, (int) seekTarget, controlsShown);
            } else {
                final boolean forward = dialogDelta >= 0;
                direct = String.format(Locale.ENGLISH, "%s%ss", forward ? "+" : "-", Math.abs(dialogDelta));
                if (isDragging) {
                    touchEffectView.setText(direct);
                } else {
                    brightnessPanel2.setVisibility(View.VISIBLE);
                    lockTopBar();
                    rewindLabel.setText(direct);
                    fastForwardLabel.setText(formatTime(seekTarget));
                }
            }
            touchListener.touchLocked = true;
        }
    }

    private void showMessage(String text) {
        bottomBar2.setVisibility(View.VISIBLE);
        messageText.setText(text);
    }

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
                // The menu is dismissed before any action so the next dialog or panel does not
                // open on top of it.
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
                        // Download and open-from both stop here when storage permission is not yet
                        // granted.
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
        // Hides the delay panel so it does not stay open beside the menu.
        if (audioAdjuster != null)
            audioAdjuster.hidePanel();
    }

    private void showSubtitleSettings() {
        // Manual choice or an external track gets the size popup; every other case gets the style
        // panel, created once and reused.
        if (!audioOnly2 && subtitleChooser != null && subtitleChooser.isManualChoice()) {
            SubtitleSizeDialog.showSizePopup(activity, this, videoView.getAssFontScale(), this);
        } else if (!audioOnly2 && subtitleTrack != null && subtitleTrack.isExternal()) {
            SubtitleSizeDialog.showSizePopup(activity, this, videoView.getAssFontScale(), this);
        } else {
            if (subtitleDialog == null)
                subtitleDialog = new SubtitleStylePanel(sideMenu, this);
            subtitleDialog.show(activity, overlayContainer, controlsClickListener);
        }
    }

    private void seekByFraction(float offset) {
        // A full-width fraction of 1.0 seeks 22 seconds, e.g. 0.5 gives 11000 ms.
        seekByOffset((long) (offset * 22000.0f));
    }

    private void showSleepTimerMenu() {
        final boolean playing = isPlaying();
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
                // Positions must match the menu array order: 0 is R.string.ts, 1 to 4 are 15, 30,
                // 45 and 60 minutes, 5 is R.string.a4s.
                switch (position) {
                    case 5:
                        AppContext.getInstance().setBusy(true);
                        // Uses the time left in the current item as the duration.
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
                        // Minutes to milliseconds, e.g. 15 * 60 * 1000 = 900000.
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
        seekPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (released)
                    return;
                if (playing)
                    seekTo(0);
                controller.show();
            }
        });
        seekPopup.setBackgroundDrawable(new ColorDrawable());
        seekPopup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        // The controls are hidden while the popup is up; dismissing it calls controller.show().
        controlsContainer.setVisibility(View.INVISIBLE);
    }

    private void showFileOptions(View v) {
        // Options count as editable only for a non-music source whose file exists.
        final boolean editable = !isMusicSource() && videoPath != null &&
                new File(videoPath).exists();
        PlayerViewHelper.swapFragmentPanel(activity, ChromecastFragment.newInstance(editable), autoPlay);
    }
}
