package com.torsavia.xplayer.fragments;

import static com.torsavia.xplayer.fragments.MusicTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.MusicPlayActivity;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.service.PlayerService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import unnamed.TimestampFlag;

import video.player.videoplayes.R;

/**
 * Playing in the background, started from the Music tab's "play all" row: the queue, the
 * now-playing strip, the player screen, the play-queue sheet, the service with its notification,
 * audio focus, the sleep timer and the removal of a USB drive, and a song that cannot be played.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundPlaybackTest {
    private FileExplorerActivity activity;
    private BackgroundPlayer player;

    @Before
    public void setUp() throws Exception {
        installSongs();
        activity = openMusicTab();
        player = BackgroundPlayer.getInstance();
        ((View) activity.findViewById(R.id.j9).getParent()).performClick();
        settle(300);
    }

    @After
    public void tearDown() {
        cleanUp();
    }

    private String playing() {
        return new File(player.getMediaPath()).getName();
    }

    @Test
    public void theQueueGoesOnToTheNextSongAtTheEnd() {
        assertEquals("alpha.mp3", playing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        settle(300);
        assertEquals("beta.mp3", playing());
        assertTrue(player.isPlaying());
    }

    @Test
    public void nowPlayingStripControlsThePlayback() {
        activity.findViewById(R.id.music_play_pause).performClick();
        assertFalse(player.isPlaying());
        activity.findViewById(R.id.music_next).performClick();
        settle(300);
        assertEquals("beta.mp3", playing());
        assertEquals("beta.mp3", ((TextView) activity.findViewById(R.id.music_title)).getText().toString());
    }

    @Test
    public void playerScreenShowsSkipsAndSeeks() {
        activity.findViewById(R.id.music_strip).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        MusicPlayActivity screen = Robolectric.buildActivity(MusicPlayActivity.class, open).setup().get();
        assertEquals("alpha.mp3", ((TextView) screen.findViewById(R.id.music_title)).getText().toString());
        screen.findViewById(R.id.music_next).performClick();
        settle(300);
        assertEquals("beta.mp3", ((TextView) screen.findViewById(R.id.music_title)).getText().toString());
        screen.findViewById(R.id.music_previous).performClick();
        settle(300);
        assertEquals("alpha.mp3", playing());
        SeekBar position = screen.findViewById(R.id.music_seek);
        screen.onStartTrackingTouch(position);
        position.setProgress(60000);
        screen.onStopTrackingTouch(position);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(60000, player.getPlayer().getCurrentPosition());
        player.finish(activity, true);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void serviceShowsTheNotificationAndTakesMediaButtons() throws Exception {
        ServiceController<PlayerService> service = Robolectric.buildService(PlayerService.class).create().startCommand(0, 1);
        settle(1000);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("alpha.mp3", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(4, notification.actions.length);
        // The media style carries the session of the lock screen and the media buttons.
        assertTrue(notification.extras.getParcelable(Notification.EXTRA_MEDIA_SESSION) != null);
        notification.actions[2].actionIntent.send();
        settle(300);
        assertEquals("beta.mp3", playing());
        service.destroy();
    }

    @Test
    public void losingAudioFocusPausesAndRegainingResumes() {
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player.isPlaying());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player.isPlaying());
        service.onDestroy();
    }

    @Test
    public void sleepTimerPausesThePlayback() {
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        EventBus.getDefault().post(new TimestampFlag(System.currentTimeMillis(), true));
        settle(100);
        assertFalse(player.isPlaying());
        service.onDestroy();
    }

    @Test
    public void queueSheetChangesTheRepeatModeAndRemovesASong() {
        activity.findViewById(R.id.music_queue).performClick();
        Dialog sheet = latestDialog();
        sheet.findViewById(R.id.a1s).performClick();
        assertEquals(1, player.getPlayMode());
        assertEquals(activity.getString(R.string.yi), ((TextView) sheet.findViewById(R.id.rf)).getText().toString());
        row(sheet.findViewById(R.id.we), R.id.we, "gamma.mp3").findViewById(R.id.tg).performClick();
        assertEquals(3, player.getPlaylist().size());
        assertEquals("3", ((TextView) sheet.findViewById(R.id.w5)).getText().toString());
    }

    @Test
    public void removingTheUsbDrivePlayedFromEndsThePlayback() {
        player.playListFrom(activity, player.getPlaylist(), "USB", -1, 0, (byte) 4);
        PlayerService service = Robolectric.buildService(PlayerService.class).create().get();
        UsbInterface storage = new UsbInterface(0, 0, "storage", UsbConstants.USB_CLASS_MASS_STORAGE, 6, 80);
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 0);
        configuration.setInterfaces(new UsbInterface[]{storage});
        UsbDevice drive = ReflectionHelpers.callConstructor(UsbDevice.class,
                ClassParameter.from(String.class, "/dev/bus/usb/001/002"), ClassParameter.from(int.class, 1),
                ClassParameter.from(int.class, 2), ClassParameter.from(int.class, 0), ClassParameter.from(int.class, 0),
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "maker"),
                ClassParameter.from(String.class, "drive"), ClassParameter.from(String.class, "1.0"),
                ClassParameter.from(UsbConfiguration[].class, new UsbConfiguration[]{configuration}),
                ClassParameter.from(IUsbSerialReader.class, new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "1";
                    }
                }), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false));
        service.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, drive));
        settle(100);
        assertFalse(player.hasPlayer());
        service.onDestroy();
    }

    @Test
    public void aSongThatFailsIsSkippedAndReported() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(180000, 10);
            if (source.equals(DataSource.toDataSource(path(music, "beta.mp3")))) {
                info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            return info;
        });
        activity.findViewById(R.id.music_next).performClick();
        settle(500);
        assertEquals("delta.mp3", playing());
        assertEquals(activity.getString(R.string.k8, "beta.mp3"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSongThatCannotBeOpenedIsSkipped() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(path(music, "beta.mp3")), new IOException("unreadable"));
        activity.findViewById(R.id.music_next).performClick();
        settle(500);
        assertEquals("delta.mp3", playing());
        assertTrue(player.isPlaying());
    }

    @Test
    public void removingThePlayingSongFromTheQueuePlaysTheNextOne() {
        activity.findViewById(R.id.music_queue).performClick();
        Dialog sheet = latestDialog();
        row(sheet.findViewById(R.id.we), R.id.we, "alpha.mp3").findViewById(R.id.tg).performClick();
        settle(300);
        assertEquals("beta.mp3", playing());
        assertEquals(3, player.getPlaylist().size());
    }
}
