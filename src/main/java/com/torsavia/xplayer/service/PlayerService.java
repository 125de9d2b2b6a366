/*
 * Keeps the BackgroundPlayer singleton running as a foreground service with a MusicNotification, a
 * partial wake lock and full audio focus. It forwards media-session transport callbacks from
 * AudioUtils to BackgroundPlayer, and pushes playback state and metadata back to AudioUtils on
 * item changes and completion. A PlaybackListener reacts to BackgroundPlayer starting, pausing and
 * stopping: a pause schedules dropping foreground status ten minutes later, and a stop ends the
 * service. Notification refreshes pass through dispatchUpdate, which limits them to about one per
 * second unless they are forced on Android O and later. The static start and stop helpers
 * coordinate with onStartCommand through restartPending.
 */
package com.torsavia.xplayer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.media.AudioManager;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.annotation.Nullable;

import com.torsavia.inplayer.MediaPlayerBase;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.application.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppUtils;
import unnamed.AudioUtils;
import unnamed.ToastHelper;
import unnamed.StringBoolPair;
import unnamed.UsbDeviceMonitor;
import unnamed.MusicNotification;
import unnamed.TimestampFlag;

import video.player.videoplayes.R;

public class PlayerService extends Service implements AudioUtils.FileTaskListener, 
        BackgroundPlayer.BeanListener, AudioManager.OnAudioFocusChangeListener, MediaPlayerBase.CompletionListener {

    /**
     * True from onCreate until the end of onDestroy; it is package-visible so other classes in
     * this package can read it.
     */
    static boolean running;
    /**
     * True from start() until onStartCommand runs; stop() reads it to choose how to end the
     * service.
     */
    private static boolean restartPending;

    private PowerManager.WakeLock wakeLock;
    private MusicNotification mediaHelper;
    private Runnable pendingStopTask;
    private boolean firstStart;
    /**
     * False until onStartCommand or onDestroy sets it; while it is false, dispatchUpdate drops
     * every update that is not forced on O and later.
     */
    private boolean selfStopping;
    private UsbDeviceMonitor usbMonitor;
    private boolean focusPaused;
    private boolean updatePending = false;

    /**
     * Only USB detach is handled: it shows a toast, finishes BackgroundPlayer with true as the
     * second argument, and stops the service.
     */
    private void startUsbMonitor() {
        usbMonitor = new UsbDeviceMonitor(this);
        usbMonitor.setListener(new UsbDeviceMonitor.UsbListener() {
            @Override
            public void onUsbDeviceReady(UsbDevice device) {
            }

            @Override
            public void onUsbDeviceDetached(UsbDevice device) {
                ToastHelper.show(R.string.a6j);
                BackgroundPlayer.getInstance().finish(AppContext.getAppContext(), true);
                stopSelf();
            }

            @Override
            public void onMediaMounted(String path) {
            }

            @Override
            public void onMediaUnmounted(String path) {
            }
        });
    }

    private final Runnable throttledUpdate = () -> {
        runPendingUpdate();
    };
    /**
     * Time of the last notification refresh in milliseconds; it starts at 0, so the first
     * throttled call is let through.
     */
    private long lastUpdateTime = 0;

    /**
     * Runs from the delayed callback, and does nothing if an immediate refresh has already cleared
     * updatePending.
     */
    private void runPendingUpdate() {
        if (!updatePending) {
            return;
        }
        updatePending = false;
        dispatchUpdate(false);
    }

    // Notification refreshes are throttled; forced updates on API 26+ skip the wait.
    private void dispatchUpdate(boolean force) {
        boolean checkRestartPending = force && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (!checkRestartPending && !selfStopping) {
            return;
        }

        long now = System.currentTimeMillis();
        // Example: with lastUpdateTime at 10000 and now at 10500, only 500 ms have passed, which
        // is under 900. One callback is posted for 10000 + 1000 - 10500 = 500 ms later, and calls
        // in the meantime just see updatePending. At now 11000 the gap is 1000, so the refresh
        // runs.
        boolean canUpdate = checkRestartPending || now - lastUpdateTime >= 900;

        if (!canUpdate) {
            if (!updatePending) {
                updatePending = true;
                AppContext.getInstance().postDelayed(throttledUpdate, lastUpdateTime + 1000 - now);
            }
            return;
        }

        // Removing the queued callback prevents a second refresh from running right after this
        // one.
        if (updatePending) {
            updatePending = false;
            AppContext.getInstance().removeCallback(throttledUpdate);
        }
        lastUpdateTime = now;

        if (mediaHelper != null) {
            // Only a forced call on O and later passes true to update; throttled calls pass false.
            mediaHelper.update(this, checkRestartPending);
        }
    }

    private void stopUsbMonitor() {
        if (usbMonitor != null) {
            usbMonitor.release();
            usbMonitor = null;
        }
    }

    /**
     * Posted ten minutes after a pause. It first clears pendingStopTask. If BackgroundPlayer is
     * still not playing, it leaves foreground with stopForeground(false), which keeps the
     * notification on screen.
     */
    private class ResetForegroundTask implements Runnable {
        @Override
        public void run() {
            pendingStopTask = null;
            BackgroundPlayer player = BackgroundPlayer.getInstance();
            if (player.isPlaying()) {
                return;
            }
            stopForeground(false);
        }
    }

    /**
     * Requests full, not transient, focus; the resulting changes arrive in onAudioFocusChange.
     */
    private void requestAudioFocus() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Sets restartPending before starting, so a stop() that arrives before onStartCommand takes
     * the killSelf route.
     */
    public static void start(Context context) {
        restartPending = true;
        Intent intent = new Intent(context, PlayerService.class);
        AppUtils.startServiceCompat(context, intent);
    }

    public static void stop(Context context) {
        // On O and later, while a start is still pending, this sends a second start carrying the
        // killSelf extra instead of calling stopService. onStartCommand therefore still runs and
        // then calls stopSelf. An IllegalStateException from that start is printed and ignored.
        boolean crossProcessStart = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && restartPending;
        if (crossProcessStart) {
            try {
                Intent killIntent = new Intent(context, PlayerService.class);
                killIntent.putExtra("killSelf", 1);
                AppUtils.startServiceCompat(context, killIntent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } else {
            Intent stopIntent = new Intent(context, PlayerService.class);
            context.stopService(stopIntent);
        }
    }

    @Override
    public void onCompletion(MediaPlayerBase player) {
        // Reports STATE_PLAYING or STATE_PAUSED depending on whether BackgroundPlayer is playing
        // when completion fires; nothing is reported when peekInstance returns null.
        AudioUtils audioHelper = AudioUtils.peekInstance(this);
        if (audioHelper != null) {
            boolean isPlaying = BackgroundPlayer.getInstance().isPlaying();
            int state = isPlaying ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
            audioHelper.setPlaybackState(state);
        }
    }

    @Override
    public void onSkipToNext() {
        // A false result from playNext, and likewise from playPrevious below, only shows a toast.
        if (!BackgroundPlayer.getInstance().playNext()) {
            ToastHelper.show(R.string.sv);
        }
    }

    @Override
    public void onBeanChanged(VideoPlayListBean newBean) {
        // A null bean is ignored; otherwise the session metadata is updated together with the
        // current playing or paused state.
        if (newBean != null) {
            AudioUtils audioHelper = AudioUtils.peekInstance(this);
            if (audioHelper != null) {
                boolean isPlaying = BackgroundPlayer.getInstance().isPlaying();
                int state = isPlaying ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED;
                audioHelper.updateMetadata(newBean, state);
            }
        }
    }

    @Override
    public void onPlay() {
        BackgroundPlayer.getInstance().resume();
    }

    @Override
    public void onPause() {
        BackgroundPlayer.getInstance().pause();
    }

    @Override
    public void onSeekTo(long position) {
        MediaPlayerBase player = BackgroundPlayer.getInstance().getPlayer();
        if (player == null) {
            return;
        }
        player.seekTo(position);
    }

    @Override
    public void onStop() {
        BackgroundPlayer.getInstance().pause();
    }

    @Override
    public void onPlayPause() {
        BackgroundPlayer.getInstance().togglePlayPause();
    }

    @Override
    public void onSkipToPrevious() {
        if (!BackgroundPlayer.getInstance().playPrevious()) {
            ToastHelper.show(R.string.sx);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Uses the same focus rule as the picture-in-picture service: a loss records pause()'s
        // result, and a gain resumes only if that loss caused the pause.
        if (focusChange > 0) {
            if (focusPaused) {
                BackgroundPlayer.getInstance().resume();
                focusPaused = false;
            }
            return;
        }
        BackgroundPlayer backgroundPlayer = BackgroundPlayer.getInstance();
        focusPaused = backgroundPlayer.pause();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private final BackgroundPlayer.PlaybackListener playbackListener = new BackgroundPlayer.PlaybackListener() {
        @Override
        public void onStarted() {
            requestAudioFocus();
            // Playback starting cancels any pending foreground reset, so the service stays in
            // foreground while playing.
            if (pendingStopTask != null) {
                AppContext.getInstance().removeCallback(pendingStopTask);
            }
            if (mediaHelper != null) {
                mediaHelper.showPlaying(PlayerService.this);
            }
        }

        @Override
        public void onPaused() {
            if (pendingStopTask != null) {
                AppContext.getInstance().removeCallback(pendingStopTask);
            }
            // 600000 ms is ten minutes. Any earlier task is removed first, so at most one reset is
            // queued.
            AppContext.getInstance().postDelayed(pendingStopTask = new ResetForegroundTask(), 600000);
            if (mediaHelper != null) {
                mediaHelper.showPaused(PlayerService.this);
            }
        }

        @Override
        public void onStopped() {
            // A stop from BackgroundPlayer ends the service, which leads to onDestroy and its
            // teardown.
            stopSelf();
        }

        @Override
        public boolean shouldTrackProgress() {
            return false;
        }

        @Override
        public void onProgress(long position) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        firstStart = true;
        mediaHelper = new MusicNotification();
        // Forced, so on O and later the notification is refreshed at once, before any listener is
        // attached. Below O, selfStopping is still false here, so this call returns without doing
        // anything.
        dispatchUpdate(true);

        BackgroundPlayer.getInstance().addListener(playbackListener);
        BackgroundPlayer.getInstance().setCompletionListener(this);

        EventBus.getDefault().register(this);
        AudioUtils.getInstance(this).addListener(this);
        // setBeanListener's return value is passed straight to onBeanChanged, so the session
        // metadata reflects the current item immediately.
        onBeanChanged(BackgroundPlayer.getInstance().setBeanListener(this));
        requestAudioFocus();

        PowerManager powerManager = (PowerManager) AppContext.getAppContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "XPlayer:Service");
        // Acquired without a timeout and held until onDestroy releases it.
        wakeLock.acquire();

        // USB monitoring starts only when BackgroundPlayer's flags equal 4.
        if (BackgroundPlayer.getInstance().getFlags() == 4) {
            startUsbMonitor();
        }
    }

    @Override
    public void onDestroy() {
        stopUsbMonitor();
        selfStopping = true;
        focusPaused = false;

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }

        EventBus.getDefault().unregister(this);
        // Progress is saved while BackgroundPlayer still has this service's listeners, before they
        // are detached and the notification is stopped.
        BackgroundPlayer.getInstance().saveCurrentProgress();
        BackgroundPlayer.getInstance().removeListener(playbackListener);
        BackgroundPlayer.getInstance().setBeanListener(null);
        BackgroundPlayer.getInstance().setCompletionListener(null);
        AudioUtils.removeListener(this, this);
        AudioUtils.release(this);

        if (mediaHelper != null) {
            mediaHelper.stop(this);
        }
        mediaHelper = null;
        // Cancels any queued foreground reset, so it cannot run after the service is gone.
        if (pendingStopTask != null) {
            AppContext.getInstance().removeCallback(pendingStopTask);
        }

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        running = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTick(TimestampFlag flag) {
        if (flag.enabled) {
            // Unlike the picture-in-picture service, an enabled flag here only pauses playback and
            // leaves the service running.
            BackgroundPlayer.getInstance().pause();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRename(StringBoolPair pair) {
        BackgroundPlayer.getInstance().onFileRenamed(pair);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Clearing restartPending tells stop() that a plain stopService now suffices; setting
        // selfStopping lets throttled refreshes through from here on.
        PlayerService.restartPending = false;
        selfStopping = true;

        // The first start after onCreate takes the throttled path because onCreate already issued
        // a forced refresh; every later start forces one.
        if (firstStart) {
            dispatchUpdate(false);
            firstStart = false;
        } else {
            dispatchUpdate(true);
        }

        // The killSelf extra comes from stop(); the notification has already been refreshed above
        // before the service stops itself.
        if (intent.hasExtra("killSelf")) {
            stopSelf();
        }

        return START_NOT_STICKY;
    }
}
