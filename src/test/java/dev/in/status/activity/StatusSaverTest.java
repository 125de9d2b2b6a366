package dev.in.status.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.supprot.design.statussaver.R;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.xplayer.FreshApp;
import com.torsavia.xplayer.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import unnamed.StorageDirs;

/**
 * The WhatsApp status saver as the browser home grid's WhatsApp item opens it: the statuses of
 * WhatsApp's status folder are listed newest first, two are marked and saved to the save folder;
 * one image is previewed, saved and shared; the menu opens the help screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {

    private static File status(File dir, String name, int size, long modified) throws Exception {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        file.setLastModified(modified);
        return file;
    }

    private static void settle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private Application app;
    private File older;
    private File clip;
    private File newest;
    private StatusSaverActivity screen;
    private RecyclerView list;

    @Before
    public void openTheStatusFolder() throws Exception {
        FreshApp.reset();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        older = status(statuses, "older.jpg", 3000, 1000000L);
        clip = status(statuses, "clip.mp4", 5000, 2000000L);
        newest = status(statuses, "newest.jpg", 4000, 3000000L);
        status(statuses, ".nomedia", 0, 4000000L);

        screen = Robolectric.buildActivity(StatusSaverActivity.class,
                new Intent(app, StatusSaverActivity.class)).setup().get();
        list = screen.findViewById(R.id.k);
        Wait.until("statuses listed", 50, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void listsTheStatusFolderAndSavesTwoMarkedStatuses() throws Exception {
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.f).getVisibility());

        // Long-pressing the newest marks it and starts selection; a tap marks the oldest too.
        row(list, 0).performLongClick();
        settle(100);
        row(list, 2).performClick();
        settle(100);
        assertEquals(screen.getString(R.string.i, "2"), ((Toolbar) screen.findViewById(R.id.o)).getTitle().toString());
        shadowOf(screen).clickMenuItem(2);
        Wait.until("toast of the saving", 50, () -> ShadowToast.getTextOfLatestToast() != null);

        File saved = StorageDirs.getSaveDir(app);
        assertArrayEquals(Files.readAllBytes(newest.toPath()), Files.readAllBytes(new File(saved, "newest.jpg").toPath()));
        assertArrayEquals(Files.readAllBytes(older.toPath()), Files.readAllBytes(new File(saved, "older.jpg").toPath()));
        assertFalse(new File(saved, clip.getName()).exists());
        // Saving leaves selection mode.
        assertEquals(screen.getString(R.string.j), ((Toolbar) screen.findViewById(R.id.o)).getTitle().toString());
    }

    @Test
    public void aStatusImageIsPreviewedSavedAndSharedAndHelpOpens() throws Exception {
        row(list, 0).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(StatusImagePreActivity.class.getName(), preview.getComponent().getClassName());
        StatusImagePreActivity image = Robolectric.buildActivity(StatusImagePreActivity.class, preview).setup().get();
        image.findViewById(R.id.g).performClick();
        File saved = new File(StorageDirs.getSaveDir(app), "newest.jpg");
        Wait.until("toast of the saving", 50, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(image.getString(R.string.g), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(newest.toPath()), Files.readAllBytes(saved.toPath()));
        image.findViewById(R.id.h).performClick();
        Intent share = shadowOf(image).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("image/jpeg", share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());

        // The menu's help item opens the help screen.
        shadowOf(screen).clickMenuItem(1);
        Intent help = shadowOf(screen).getNextStartedActivity();
        assertEquals(StatusSaverHelpActivity.class.getName(), help.getComponent().getClassName());
        Robolectric.buildActivity(StatusSaverHelpActivity.class, help).setup();
    }

    @Test
    public void savingAPreviewWhoseFileIsGoneShowsNoSuccess() throws Exception {
        row(list, 0).performClick();
        StatusImagePreActivity image = Robolectric.buildActivity(StatusImagePreActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        newest.delete();
        image.findViewById(R.id.g).performClick();
        Wait.untilNoThread("save thread", "status image pre save");
        settle(100);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(new File(StorageDirs.getSaveDir(app), "newest.jpg").exists());
    }
}
