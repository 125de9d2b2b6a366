package com.torsavia.xplayer.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.media.MediaRouter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.cast.LocalReceiver;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.Wait;
import com.torsavia.xplayer.activities.PlayerActivity;
import com.torsavia.xplayer.content.PlayListHandoff;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;

import unnamed.CursorUtils;
import video.player.videoplayes.R;

/**
 * The expanded cast controls as a user reaches them: the player casts a folder's two videos, the
 * cast framework's media notification opens ExpandedControlsActivity, which shows the poster and,
 * from its queue button, the queue; tapping the second video makes the receiver fetch it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandedControlsTest {
    private ActivityController<PlayerActivity> playerScreen;
    private ActivityController<ExpandedControlsActivity> controlsScreen;
    private ServiceController<CastService> service;

    /** The screens close and the service stops its HTTP server, so no later test finds the port taken. */
    @After
    public void tearDown() {
        if (controlsScreen != null) {
            controlsScreen.pause().stop().destroy();
        }
        if (service != null) {
            CastServiceTest.stop(service);
        }
        if (playerScreen != null) {
            playerScreen.pause().stop().destroy();
        }
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits until the receiver has fetched the file from the service's HTTP server. */
    private static void awaitFetched(File file) {
        Wait.until("fetch of " + file.getName() + " by the receiver", () -> LocalReceiver.latest() != null
                && LocalReceiver.latest().fetched().keySet().stream()
                .anyMatch(url -> url.endsWith("/" + CursorUtils.toUrlName(file.getPath()))));
    }

    @Test
    public void notificationOpensPosterAndQueueWhoseSecondItemPlaysOnTheReceiver() throws Exception {
        FreshApp.reset();
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ArrayList<VideoPlayListBean> list = new ArrayList<>();
        File[] videos = {new File(app.getFilesDir(), "first.mp4"), new File(app.getFilesDir(), "second.mp4")};
        for (File video : videos) {
            try (FileOutputStream out = new FileOutputStream(video)) {
                out.write(new byte[5000]);
            }
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(120000, 0));
            VideoPlayListBean item = new VideoPlayListBean();
            item.uri = video.getPath();
            item.displayName = video.getName();
            list.add(item);
        }
        // As FileExplorerActivity.startPlayer opens a folder's video; the player casts the folder.
        long key = System.nanoTime();
        PlayListHandoff.stash(list, "Movies", -1, key);
        playerScreen = Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class)
                .putExtra("path", videos[0].getPath()).putExtra("name", "first.mp4").putExtra("QCudpsnx", key)).setup();
        PlayerActivity player = playerScreen.get();
        idle(1000);
        player.findViewById(R.id.player_cast).performClick();
        idle(500);
        DialogFragment chooser = (DialogFragment) player.getSupportFragmentManager()
                .findFragmentByTag("android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
        ListView routes = ((MediaRouteChooserDialog) chooser.getDialog()).findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        // The receiver on this machine, among whatever routes the system lists.
        int receiver = 0;
        while (!"Receiver on this machine".equals(((MediaRouter.RouteInfo) routes.getItemAtPosition(receiver)).getName())) receiver++;
        routes.performItemClick(routes.getChildAt(receiver), receiver, receiver);
        idle(500);
        Intent cast = shadowOf(app).getNextStartedService();
        while (!cast.getComponent().getClassName().equals(CastService.class.getName())) {
            cast = shadowOf(app).getNextStartedService();
        }
        service = Robolectric.buildService(CastService.class, cast).create().startCommand(0, 1);
        awaitFetched(videos[0]);

        // The cast framework's media notification opens the expanded controls.
        Intent open = null;
        for (Notification posted : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            Intent target = posted.contentIntent == null ? null : shadowOf(posted.contentIntent).getSavedIntent();
            if (target != null && target.getComponent() != null
                    && ExpandedControlsActivity.class.getName().equals(target.getComponent().getClassName())) {
                open = target;
            }
        }
        assertNotNull(open);
        controlsScreen = Robolectric.buildActivity(ExpandedControlsActivity.class, open).setup();
        ExpandedControlsActivity controls = controlsScreen.get();
        idle(500);
        assertNotNull(((ImageView) controls.findViewById(R.id.jf)).getDrawable());

        controls.findViewById(R.id.vv).performClick();
        idle(500);
        assertEquals(View.VISIBLE, controls.findViewById(R.id.w4).getVisibility());
        assertEquals("Movies (2)", ((TextView) controls.findViewById(R.id.w6)).getText().toString());
        RecyclerView queue = controls.findViewById(R.id.w8);
        queue.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        queue.layout(0, 0, 1080, 1500);
        queue.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.GONE, controls.findViewById(R.id.w4).getVisibility());
        awaitFetched(videos[1]);
    }
}
