package video.player.videoplayes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.torsavia.xplayer.application.XPlayerApplication;

import browser.app.ChromeApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import unnamed.Bookmark;
import unnamed.LegacyBookmarkImporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Application the manifest names starts: its onCreate ran through to the downloader setup,
 * and the old bookmarks file it imports from is read past a line that is not whole.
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

    @Test
    public void oldBookmarksAroundABadLineAreAllImported() throws Exception {
        // A folder of its own, so the import the app starts on its own thread can't take the file.
        final File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old");
        dir.mkdirs();
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public File getFilesDir() {
                return dir;
            }
        };
        File file = new File(dir, "bookmarks.dat");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("{\"url\":\"https://a.example/\",\"title\":\"A\"}\n"
                    + "{\"url\":\"https://b.exa\n"
                    + "{\"url\":\"https://c.example/\",\"title\":\"C\",\"order\":2}\n").getBytes("UTF-8"));
        }
        List<Bookmark> bookmarks = LegacyBookmarkImporter.readBookmarks(context);
        assertEquals(2, bookmarks.size());
        assertEquals("https://c.example/", bookmarks.get(1).getUrl());
        assertFalse(file.exists());
    }
}
