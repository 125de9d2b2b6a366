/*
 * Runs a foreground service that hosts a floating picture-in-picture player. onCreate inflates the
 * player view, wraps it in a PipPlayer, registers that with the PipManager singleton, and then
 * loads whatever PlayRequest PipManager holds. Transport callbacks from AudioUtils, audio-focus
 * changes and EventBus events are all forwarded to that single playerCore. While alive, the
 * service holds a partial wake lock, transient audio focus and an ongoing notification, and
 * onDestroy gives each of them back before clearing the player from PipManager. When the request's
 * flags equal 4, it also watches for USB detach and shuts down when the device goes away.
 */
package com.torsavia.xplayer.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.torsavia.xplayer.application.AppContext;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AudioUtils;
import unnamed.ToastHelper;
import unnamed.StringBoolPair;
import unnamed.UsbDeviceMonitor;
import unnamed.TimestampFlag;

import video.player.videoplayes.R;

public class PipPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, AudioUtils.FileTaskListener {

    /**
     * Created in onCreate and shared with PipManager; onDestroy releases it and sets it to null,
     * and onAudioFocusChange checks for null before using it.
     */
    private PipPlayer playerCore;
    private PowerManager.WakeLock wakeLock;
    private UsbDeviceMonitor usbMonitor;
    /**
     * Caches the channel id so the channel is registered once per service instance; it stays null
     * if the NotificationManager lookup fails.
     */
    private String channelId;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns the cached id when one is set. Otherwise it registers a channel with importance 2
     * (NotificationManager.IMPORTANCE_LOW), no vibration and no lights. If NotificationManager is
     * null it returns an empty string without caching, so a later call tries again.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private String ensureNotificationChannel() {
        if (this.channelId != null) {
            return this.channelId;
        }

        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (nm == null) {
            return "";
        }

        String channelId = "pip";
        this.channelId = channelId;
        String channelName = "PIP";
        NotificationChannel channel = new NotificationChannel(channelId, channelName, 2);
        String description = "Pip Player.";
        channel.setDescription(description);
        channel.enableVibration(false);
        channel.enableLights(false);
        nm.createNotificationChannel(channel);
        return channelId;
    }

    /**
     * Only USB detach is acted on: it shows a toast, releases the player through PipManager and
     * stops the service, which then runs onDestroy. The other three callbacks are empty.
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
                PipManager.getInstance().releasePlayer();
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

    /**
     * Loads the request PipManager currently holds into playerCore; when there is no request, the
     * player is left without media.
     */
    private void attachCurrentMedia() {
        PlayRequest request = PipManager.getInstance().getRequest();
        if (request != null){
            playerCore.load(request);
        }
    }

    private void stopUsbMonitor() {
        if (usbMonitor != null) {
            usbMonitor.release();
            usbMonitor = null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with a null parent because the view is handed to PipPlayer instead of being
        // attached to a parent here.
        View rootView = inflater.inflate(R.layout.fd, null);

        playerCore = new PipPlayer(this, rootView);
        // PipManager keeps pointing at this player until onDestroy sets it back to null.
        PipManager.getInstance().setPipPlayer(playerCore);
        EventBus.getDefault().register(this);
        AudioUtils.getInstance(this).addListener(this);

        Notification notification;
        // Android O and later need a channel id to build a notification. Older versions use
        // NotificationCompat, and below Lollipop the launcher icon serves as the small icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new Notification.Builder(this, ensureNotificationChannel())
                    .setSmallIcon(R.drawable.rh)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContentTitle(getString(R.string.vf))
                    .build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            builder.setSmallIcon(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? R.drawable.ic_launcher : R.drawable.rh)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setContentTitle(getString(R.string.vf));
            notification = builder.build();
        }
        int notificationId = 313;
        // Promotes the service to foreground with a fixed id; the ongoing flag keeps the
        // notification from being swiped away while the player is shown.
        startForeground(notificationId, notification);

        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            // Requests transient focus; every later change in focus arrives in onAudioFocusChange.
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        PowerManager powerManager = (PowerManager) AppContext.getAppContext().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "XPlayer:PipService");
            // Acquired without a timeout, so the lock is held until onDestroy releases it.
            wakeLock.acquire();
        }

        attachCurrentMedia();

        PlayRequest request = PipManager.getInstance().getRequest();
        // USB monitoring starts only when the request's flags equal 4.
        if (request != null && request.flags == 4) {
            startUsbMonitor();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopUsbMonitor();
        EventBus.getDefault().unregister(this);
        AudioUtils.removeListener(this, this);
        AudioUtils.release(this);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.abandonAudioFocus(this);
        }

        if (playerCore != null) {
            playerCore.release();
            playerCore = null;
        }

        // The isHeld check avoids releasing a lock that was never acquired or was already
        // released, which would throw.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        PipManager.getInstance().setPipPlayer(null);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (playerCore == null) {
            return;
        }
        // Positive values are focus gains and the rest are losses. A loss stores pause()'s boolean
        // result in focusPaused. A later gain resumes only when that flag is true and then clears
        // it, so repeated gains resume at most once.
        if (focusChange > 0) {
            boolean shouldResume = focusPaused;
            if (shouldResume) {
                playerCore.resume();
                focusPaused = false;
                return;
            }
            return;
        }
        focusPaused = playerCore.pause();
    }

    private boolean focusPaused;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTick(TimestampFlag flag) {
        // An enabled TimestampFlag shuts the whole service down instead of only pausing playback.
        if (flag.enabled) {
            stopSelf();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRename(StringBoolPair event) {

    }

    @Override
    public void onSkipToPrevious() {
        playerCore.playPrevious();
    }

    @Override
    public void onSkipToNext() {
        playerCore.playNext();
    }

    @Override
    public void onPlay() {
        playerCore.resume();
    }

    @Override
    public void onPause() {
        playerCore.pause();
    }

    @Override
    public void onSeekTo(long position) {
        playerCore.seekTo(position);
    }

    @Override
    public void onStop() {
        playerCore.pause();
    }

    @Override
    public void onPlayPause() {
        playerCore.togglePlayPause();
    }

    /**
     * START_NOT_STICKY stops the system from recreating the service after killing it; all setup
     * happens in onCreate, not here.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }
}
