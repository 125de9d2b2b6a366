package a.m.z.vi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a.m.z.R;
import a.m.z.activity.MainActivity;
import a.m.z.vi.view.DrawerRenameView;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.supprot.design.widgit.vo.Record;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.liulishuo.filedownloader.PageParseCallbacks;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.liulishuo.filedownloader.services.RecordingJobScheduler;
import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.PlayerActivity;

import example.videosite.VideoSite;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import unnamed.CommonUtils;
import unnamed.StorageDirs;

/**
 * The download drawer of the browser and the downloads screen as the notifications open it.
 * (Starting a download itself stops at a hidden header name.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingJobScheduler.class)
public class DownloadsTest {
    private Application app;

    @Before
    public void setUp() {
        FreshApp.reset();
        app = RuntimeEnvironment.getApplication();
        PageParseCallbacks.installed = null; // the parsing callbacks the browser installs in this process
        // the system binds the download service the screens ask for
        IBinder binder = Robolectric.setupService(FileDownloadService.SeparateProcessService.class)
                .onBind(new Intent(app, FileDownloadService.SeparateProcessService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), binder);
    }

    @Test
    public void drawerStartsNothingUnpickedAndRenameRefusesABlankName() throws Exception {
        VideoSite site = new VideoSite(new File(getClass().getResource("/site").toURI()));
        try {
            File rules = File.createTempFile("site-rules", ".json");
            String template = new String(Files.readAllBytes(new File(getClass().getResource("/site-rules.json").toURI()).toPath()), StandardCharsets.UTF_8);
            Files.write(rules.toPath(), site.fill(template).getBytes(StandardCharsets.UTF_8));
            System.setProperty("site.rules", rules.getPath());
            shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

            MainActivity browser = Robolectric.buildActivity(MainActivity.class,
                    new Intent(Intent.ACTION_VIEW, Uri.parse(site.getBaseUrl() + "/view_video/two.html"))).setup().get();
            idle();
            WebView web = browser.getCurrentTab().getWebView();
            shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
            RecordingJobScheduler.runQueuedWork();
            idle();
            assertEquals("2", ((TextView) browser.findViewById(R.id.download_button)).getText().toString());
            // manual drawer (long press): nothing picked, nothing to download
            browser.findViewById(R.id.download_button).performLongClick();
            idle();
            DialogFragment manual = (DialogFragment) browser.getSupportFragmentManager().findFragmentByTag("bottom_dialog");
            assertEquals(2, ((ListView) manual.getView().findViewById(R.id.drawer_list)).getCount());
            manual.getView().findViewById(R.id.drawer_download).performClick();
            assertEquals(app.getString(R.string.G0), ShadowToast.getTextOfLatestToast());
            manual.dismiss();
            idle();

            ShadowToast.reset();
            browser.findViewById(R.id.download_button).performClick();
            idle();
            DialogFragment drawer = (DialogFragment) browser.getSupportFragmentManager().findFragmentByTag("bottom_dialog");
            ListView list = drawer.getView().findViewById(R.id.drawer_list);
            assertEquals(2, list.getCount());
            drawer.getView().findViewById(R.id.drawer_download).performClick();
            assertEquals(app.getString(R.string.G0), ShadowToast.getTextOfLatestToast());
            assertTrue(drawer.isAdded());
            list.getChildAt(1).findViewById(R.id.z1).performClick();
            idle();
            assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.l1)).isChecked());

            list.getChildAt(0).findViewById(R.id.c0).findViewById(R.id.Z2).performClick();
            AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText name = rename.findViewById(R.id.q);
            name.setText("  ");
            assertFalse(rename.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
            name.setText("a clip");
            assertTrue(rename.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        } finally {
            site.stop();
            System.clearProperty("site.rules");
        }
    }

    @Test
    public void aDrawerRowReusedForANameWithoutExtensionShowsAndRenamesThatName() {
        try (ActivityController<DownloadingActivity> screen = Robolectric.buildActivity(DownloadingActivity.class).setup()) {
            DrawerRenameView row = new DrawerRenameView(screen.get(), null);
            Record clip = new Record();
            clip.setFileName("clip.mp4");
            Record notes = new Record();
            notes.setFileName("notes");
            ArrayList<Record> both = new ArrayList<>(Arrays.asList(clip, notes));
            row.bind(clip, both);
            row.bind(notes, both);
            assertEquals("notes", ((TextView) row.findViewById(R.id.T2)).getText().toString());
            row.findViewById(R.id.Z2).performClick();
            AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
            ((EditText) rename.findViewById(R.id.q)).setText("memo");
            rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals("memo", notes.getFileName());
        }
    }

    @Test
    public void finishedNotificationOpensTheFileByItsType() throws Exception {
        try (ActivityController<FileExplorerActivity> main = Robolectric.buildActivity(FileExplorerActivity.class).setup()) {
            Intent video = openFinished(2, "clip.mp4");
            assertEquals(new File(StorageDirs.getDownloadDir(app), "clip.mp4").getPath(), video.getStringExtra("path"));
            Intent image = openFinished(3, "photo.jpg");
            assertEquals("photo.jpg", ((Record) image.getSerializableExtra("record")).getFileName());
            // shared storage holds the public Download folder, as on a device; FileProvider forgets earlier tests' roots
            ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
            Intent other = openFinished(6, "notes.pdf");
            Intent view = other.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("application/pdf", view.getType());
        }
    }

    /** The intent DownloadNotifier puts on a finished download's notification, for a file of that type; the activity it opened. */
    private Intent openFinished(int fileType, String fileName) throws Exception {
        Record record = CommonUtils.createRecord(app, "http://127.0.0.1/" + fileName, "http://127.0.0.1/page.html", fileType, fileName);
        File file = record.getFile(app);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[16]);
        Intent tap = new Intent(app, DownloadingActivity.class).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                .putExtra("position", 1).putExtra("record", record);
        DownloadingActivity downloads = Robolectric.buildActivity(DownloadingActivity.class, tap).setup().get();
        idle();
        return nextStarted(downloads, fileType == 6 ? null : fileType == 2 ? PlayerActivity.class : ReviewImageActivity.class);
    }

    /** The next activity started (a chooser when type is null), past the ad screens. */
    private static Intent nextStarted(Activity from, Class<?> type) {
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (type == null ? Intent.ACTION_CHOOSER.equals(next.getAction())
                    : next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + (type == null ? "chooser" : type.getSimpleName()));
    }

    @Test
    public void notificationTapsShowTheirPageOfTheOpenDownloadsScreenAndBackLeadsToTheBrowser() {
        MainActivity browser = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(browser).clickMenuItem(R.id.action_downloads);
        DownloadingActivity downloads = Robolectric.buildActivity(DownloadingActivity.class,
                nextStarted(browser, DownloadingActivity.class)).setup().get();
        ViewPager pages = downloads.findViewById(R.id.t3);
        assertEquals(1, pages.getCurrentItem());

        NotiToProgressActivity progressTap = Robolectric.buildActivity(NotiToProgressActivity.class).setup().get();
        assertTrue(progressTap.isFinishing());
        assertEquals(0, nextStarted(progressTap, DownloadingActivity.class).getIntExtra("position", 1));
        idle();
        assertEquals(0, pages.getCurrentItem());

        NotiToFinishActivity finishTap = Robolectric.buildActivity(NotiToFinishActivity.class).setup().get();
        assertEquals(1, nextStarted(finishTap, DownloadingActivity.class).getIntExtra("position", 0));
        idle();
        assertEquals(1, pages.getCurrentItem());

        assertTrue(downloads.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, nextStarted(downloads, MainActivity.class).getFlags());
        assertTrue(downloads.isFinishing());
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
    }
}
