package com.torsavia.xplayer.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.LocalReceiver;
import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.Wait;
import com.torsavia.xplayer.activities.PlayerActivity;

import org.junit.After;
import org.junit.Before;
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
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import unnamed.CursorUtils;
import video.player.videoplayes.R;

/**
 * Casting as a user starts it: the player screen plays a file, its cast button's chooser picks the
 * receiver, the player hands what it plays to CastService, and the stand-in receiver fetches the
 * file (and its subtitle) from the service's HTTP server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class CastServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PlayerActivity> player;
    private ServiceController<CastService> service;
    private File video;

    @Before
    public void setUp() throws Exception {
        FreshApp.reset();
        // This machine's network address, as the Wi-Fi connection reports it.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        video = new File(app.getFilesDir(), "My clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[70000]);
        }
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "My clip.srt"))) {
            out.write("1\n00:00:01,000 --> 00:00:02,000\nHello\n".getBytes("UTF-8"));
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(120000, 0));
        player = Robolectric.buildActivity(PlayerActivity.class, new Intent(app, PlayerActivity.class)
                .putExtra("path", video.getPath()).putExtra("name", "My clip.mp4")).setup();
        idle(1000);

        View castButton = player.get().findViewById(R.id.player_cast);
        assertEquals(View.VISIBLE, castButton.getVisibility());
        castButton.performClick();
        idle(500);
        DialogFragment chooser = (DialogFragment) player.get().getSupportFragmentManager()
                .findFragmentByTag("android.support.v7.mediarouter:MediaRouteChooserDialogFragment");
        ListView routes = ((MediaRouteChooserDialog) chooser.getDialog()).findViewById(androidx.mediarouter.R.id.mr_chooser_list);
        // The receiver on this machine, among whatever routes the system lists.
        int receiver = 0;
        while (!"Receiver on this machine".equals(((MediaRouter.RouteInfo) routes.getItemAtPosition(receiver)).getName())) receiver++;
        // A collection before the pick, as one can come any time: the player's route callback stays.
        System.gc();
        routes.performItemClick(routes.getChildAt(receiver), receiver, receiver);
        idle(500);

        // The player's request to CastService, among whatever else the screen started.
        Intent cast = shadowOf(app).getNextStartedService();
        while (!CastService.class.getName().equals(cast.getComponent().getClassName())) {
            cast = shadowOf(app).getNextStartedService();
        }
        service = Robolectric.buildService(CastService.class, cast).create().startCommand(0, 1);
        // No fetch is under way when a test stops the service: a connection the server accepts as
        // it stops stays open, kept alive, and would take the next test's requests on 12151.
        awaitFetched(2);
    }

    @After
    public void tearDown() {
        stop(service);
        player.pause().stop().destroy();
        idle(0);
    }

    /** Ends the service and waits until its HTTP server and its connections are closed (12151 is free). */
    static void stop(ServiceController<CastService> service) {
        service.destroy();
        Wait.untilNoThread("stop of the cast server and its connections", "NanoHttpd");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the receiver has fetched n bodies (worker and network threads run on their own). */
    private Map<String, Long> awaitFetched(int n) {
        Wait.until(n + " bodies fetched by the receiver",
                () -> LocalReceiver.latest() != null && LocalReceiver.latest().fetched().size() >= n);
        return LocalReceiver.latest().fetched();
    }

    @Test
    public void receiverFetchesThePlayingFileAndItsSubtitleOverHttp() throws Exception {
        // The paths the receiver fetched from this machine's server, with the byte counts it got.
        Map<String, Long> fetched = new HashMap<>();
        for (Map.Entry<String, Long> body : awaitFetched(2).entrySet()) {
            fetched.put(body.getKey().replaceFirst("^http://127\\.0\\.0\\.1:\\d+/", "/"), body.getValue());
        }
        assertEquals(Long.valueOf(70000), fetched.get("/" + CursorUtils.toUrlName(video.getPath())));
        assertTrue(fetched.toString(), fetched.containsKey("/My clip.vtt"));
    }

    @Test
    public void aRequestForTheLastBytesGetsExactlyThose() throws Exception {
        String url = awaitFetched(2).keySet().stream().filter(u -> u.endsWith(".mp4")).findFirst().get();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Range", "bytes=-100");
        connection.setRequestProperty("Connection", "close");
        try (InputStream body = connection.getInputStream()) {
            assertEquals("bytes 69900-69999/70000", connection.getHeaderField("Content-Range"));
            assertEquals(100, body.readAllBytes().length);
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void stopActionOfTheNotificationStopsTheService() throws Exception {
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertNotNull(notification);
        notification.actions[0].actionIntent.send();
        idle(0);
        assertEquals(CastService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
