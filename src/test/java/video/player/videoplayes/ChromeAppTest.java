package video.player.videoplayes;

import static org.junit.Assert.assertSame;

import android.app.Application;

import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.torsavia.xplayer.application.XPlayerApplication;

import browser.app.ChromeApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Application the manifest names starts: its onCreate ran through to the downloader setup.
 */
@RunWith(RobolectricTestRunner.class)
public class ChromeAppTest {
    @Test
    public void theManifestsApplicationStarts() {
        Application app = RuntimeEnvironment.getApplication();
        assertSame(ChromeApp.class, app.getClass());
        assertSame(app, XPlayerApplication.instance);
        assertSame(app, FileDownloadHelper.getAppContext());
    }
}
