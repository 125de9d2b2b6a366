package com.torsavia.xplayer.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.torsavia.xplayer.DeviceVideos;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.SplashActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import video.player.videoplayes.R;

/**
 * New-video notifications: the Settings switch starts the service, a video the media store gains
 * is announced, and a tap on the notice opens the app from the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class NotifyServiceTest {
    @After
    public void closeScreens() {
        DeviceVideos.closeScreens();
    }

    @Test
    public void theSettingsSwitchStartsTheServiceWhichAnnouncesANewVideoThatOpensTheApp() throws Exception {
        DeviceVideos.install();
        DeviceVideos.add("Movies", "old.mp4", 60000, true);
        FileExplorerActivity activity = DeviceVideos.open(FileExplorerActivity.class, null).get();
        activity.findViewById(R.id.tk).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(R.id.a0w);
        shadowOf(Looper.getMainLooper()).idle();
        CompoundButton notifyNew = activity.findViewById(R.id.un);
        assertTrue(notifyNew.isChecked());
        notifyNew.performClick();
        notifyNew.performClick();
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(NotifyService.class.getName(), start.getComponent().getClassName());

        Robolectric.buildService(NotifyService.class, start).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The videos there when it starts are not new.
        assertNull(shadowOf(notifications).getNotification(NotifyService.NOTIFICATION_ID));
        Thread.sleep(1100);
        DeviceVideos.add("Camera", "new.mp4", 30000, true);
        shadowOf(Looper.getMainLooper()).idle();
        Notification notice = shadowOf(notifications).getNotification(NotifyService.NOTIFICATION_ID);
        assertEquals(activity.getResources().getQuantityString(R.plurals.main_new_videos, 1, 1),
                notice.extras.getString(Notification.EXTRA_TITLE));

        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        DeviceVideos.open(SplashActivity.class, tap);
        FirebaseAnalytics.Event last = null;
        for (FirebaseAnalytics.Event event : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents()) {
            if ("Notification".equals(event.name)) {
                last = event;
            }
        }
        assertEquals("click", last.params.getString("value"));
    }
}
