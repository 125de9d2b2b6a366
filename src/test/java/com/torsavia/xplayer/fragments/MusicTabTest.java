package com.torsavia.xplayer.fragments;

import static com.torsavia.xplayer.fragments.MusicTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.Wait;
import com.torsavia.xplayer.activities.EqualizerActivity;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.ad.AdPromoHelper;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.ExMusicInfo;
import com.torsavia.xplayer.content.MediaFileInfo;
import com.torsavia.xplayer.content.MusicLibrary;
import com.torsavia.xplayer.content.PlayListManager;
import com.torsavia.xplayer.service.BackgroundPlayer;

import unnamed.FirebaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import video.player.videoplayes.R;

/**
 * The Music tab of the main screen, driven as a user does: the lists, sorting, groups, selection
 * and the per-song and per-group menus.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTabTest {
    private FileExplorerActivity activity;
    private View content;

    @Before
    public void setUp() throws Exception {
        installSongs();
        activity = openMusicTab();
        content = activity.findViewById(R.id.fx);
    }

    @After
    public void tearDown() {
        cleanUp();
    }

    private static List<String> queue() {
        List<String> names = new ArrayList<>();
        for (VideoPlayListBean bean : BackgroundPlayer.getInstance().getPlaylist()) {
            names.add(bean.displayName);
        }
        return names;
    }

    @Test
    public void songsTabListsTheScannedSongsAndPlaysOne() {
        assertEquals("4", ((TextView) activity.findViewById(R.id.j9)).getText().toString());
        row(content, R.id.xu, "beta.mp3").performClick();
        settle(500);
        assertEquals(path(music, "beta.mp3"), BackgroundPlayer.getInstance().getMediaPath());
        assertTrue(BackgroundPlayer.getInstance().isPlaying());
    }

    @Test
    public void headerPlaysAllAndTheNowPlayingStripShowsIt() {
        ((View) activity.findViewById(R.id.j9).getParent()).performClick();
        settle(500);
        assertEquals(Arrays.asList("alpha.mp3", "beta.mp3", "delta.mp3", "gamma.mp3"), queue());
        assertEquals("alpha.mp3", ((TextView) activity.findViewById(R.id.music_title)).getText().toString());
    }

    @Test
    public void sortBySizeDescending() {
        shadowOf(activity).clickMenuItem(R.id.a24);
        AlertDialog dialog = (AlertDialog) latestDialog();
        dialog.findViewById(R.id.a2b).performClick();
        dialog.findViewById(R.id.a28).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(200);
        assertEquals(Arrays.asList("beta.mp3", "delta.mp3", "alpha.mp3", "gamma.mp3"), titles(content, R.id.xu));
    }

    @Test
    public void folderTabOpensAFolder() {
        View folders = folderTab();
        assertEquals(Arrays.asList("Music", "Podcasts"), titles(folders, R.id.xw));
        row(folders, R.id.xw, "Podcasts").performClick();
        settle(300);
        assertEquals(Arrays.asList("delta.mp3"), titles(activity.findViewById(R.id.fx), R.id.xu));
    }

    @Test
    public void selectionPlaysNext() {
        row(content, R.id.xu, "alpha.mp3").performClick();
        settle(300);
        row(content, R.id.xu, "gamma.mp3").performLongClick();
        shadowOf(activity).clickMenuItem(R.id.vx);
        settle(200);
        assertEquals(Arrays.asList("alpha.mp3", "gamma.mp3", "beta.mp3", "delta.mp3"), queue());
    }

    @Test
    public void songMenuAddsToTheQueue() {
        row(content, R.id.xu, "delta.mp3").performClick();
        settle(300);
        rowMenu(content, R.id.xu, "alpha.mp3", R.id.cz);
        assertEquals(Arrays.asList("beta.mp3", "delta.mp3", "gamma.mp3", "alpha.mp3"), queue());
    }

    @Test
    public void songMenuAddsToANewPlaylist() {
        rowMenu(content, R.id.xu, "gamma.mp3", R.id.cy);
        RecyclerView lists = (RecyclerView) ((ViewGroup) latestDialog()
                .findViewById(com.google.android.material.R.id.design_bottom_sheet)).getChildAt(0);
        lists.measure(0, 0);
        lists.layout(0, 0, 1080, 2000);
        lists.findViewWithTag(1).performClick();
        AlertDialog name = (AlertDialog) latestDialog();
        ((EditText) name.findViewById(R.id.jb)).setText("Road trip");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        PlayListManager.PlayListBean created = null;
        for (PlayListManager.PlayListBean list : PlayListManager.getInstance().getAllLists()) {
            if ("Road trip".equals(list.getName())) {
                created = list;
            }
        }
        assertEquals(path(music, "gamma.mp3"), PlayListManager.getInstance().refreshItems(created).get(0).uri);
    }

    @Test
    public void songMenuSharesTheFile() {
        rowMenu(content, R.id.xu, "alpha.mp3", R.id.a10);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("audio/*", send.getType());
    }

    @Test
    public void songMenuDeletesTheFile() {
        rowMenu(content, R.id.xu, "beta.mp3", R.id.jr);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(500);
        assertFalse(new File(music, "beta.mp3").exists());
        assertEquals(Arrays.asList("alpha.mp3", "delta.mp3", "gamma.mp3"), titles(content, R.id.xu));
    }

    @Test
    public void songMenuShowsTheProperties() {
        rowMenu(content, R.id.xu, "delta.mp3", R.id.x7);
        assertEquals("delta.mp3", ((TextView) latestDialog().findViewById(R.id.a98)).getText().toString());
    }

    @Test
    public void songMenuOpensTheAudioCutter() {
        PackageInfo cutter = new PackageInfo();
        cutter.packageName = AdPromoHelper.PACKAGE_NAMES[0];
        cutter.applicationInfo = new ApplicationInfo();
        cutter.applicationInfo.packageName = cutter.packageName;
        shadowOf(activity.getPackageManager()).installPackage(cutter);
        rowMenu(content, R.id.xu, "alpha.mp3", R.id.l_);
        Intent cut = shadowOf(activity).getNextStartedActivity();
        assertEquals("torsavia.xplayer.convert.audiocut", cut.getAction());
        assertEquals(path(music, "alpha.mp3"), cut.getStringExtra("torsavia.xplayer.convert.path"));
    }

    private View folderTab() {
        return page(activity, 1, MusicFolderFragment.class);
    }

    @Test
    public void folderMenuPlaysTheFolderInTheBackground() {
        rowMenu(folderTab(), R.id.xw, "Podcasts", R.id.vu);
        settle(300);
        assertEquals("Podcasts", BackgroundPlayer.getInstance().getPlaylistName());
        assertEquals(path(podcasts, "delta.mp3"), BackgroundPlayer.getInstance().getMediaPath());
    }

    @Test
    public void folderMenuDeletesTheFolderPlayingInTheBackground() {
        rowMenu(folderTab(), R.id.xw, "Podcasts", R.id.vu);
        settle(300);
        rowMenu(folderTab(), R.id.xw, "Podcasts", R.id.jr);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(500);
        assertFalse(new File(podcasts, "delta.mp3").exists());
        assertFalse(BackgroundPlayer.getInstance().hasPlayer());
    }

    @Test
    public void folderMenuHidesTheFolder() {
        View folders = folderTab();
        rowMenu(folders, R.id.xw, "Podcasts", R.id.nv);
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(300);
        assertTrue(HiddenFolderListFragment.getSavedFolders(true).contains(podcasts.getPath().toLowerCase(Locale.ENGLISH)));
        assertEquals(Arrays.asList("Music"), titles(folders, R.id.xw));
    }

    @Test
    public void searchFindsAndPlaysASong() {
        shadowOf(activity).clickMenuItem(R.id.a05);
        settle(300);
        ((EditText) activity.findViewById(R.id.a0c)).setText("gam");
        settle(100);
        ListView results = activity.findViewById(R.id.a0g);
        assertEquals(1, results.getAdapter().getCount());
        shadowOf(results).performItemClick(0);
        settle(300);
        assertEquals(path(music, "gamma.mp3"), BackgroundPlayer.getInstance().getMediaPath());
        activity.onBackPressed();
        settle(100);
        assertEquals("gam", PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getString("music_search_history", null));
    }

    @Test
    public void menuOpensTheEqualizer() {
        shadowOf(activity).clickMenuItem(R.id.lr);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(EqualizerActivity.class.getName(), intent.getComponent().getClassName());
        EqualizerActivity equalizer = Robolectric.buildActivity(EqualizerActivity.class, intent).setup().get();
        assertTrue(equalizer.findViewById(R.id.eq_bass) != null);
    }

    @Test
    public void removeAdsIsNotOfferedWhileTheStoreIsUnavailable() {
        // The billing client reaches no store here, so the purchase state never becomes ready.
        Menu menu = shadowOf(activity).getOptionsMenu();
        activity.onPrepareOptionsMenu(menu);
        assertEquals(null, menu.findItem(R.id.s1).getSubMenu().findItem(R.id.yf));
        assertFalse(activity.playbackHelper.getState().isAdRemoved());
    }

    /** The store page a promo opens: the last activity started. */
    private String storePage() {
        Intent last = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last.getDataString();
    }

    private static void install() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.n6).performClick();
    }

    @Test
    public void promosOfMissingCompanionAppsShowAndSendToTheirStorePage() throws Exception {
        String referrer = "&referrer=utm_source%3DXPlayer";
        // no ad fills the list's ad row: a companion app's card stands in it
        assertFalse(((TextView) content.findViewById(R.id.de)).getText().toString().isEmpty());
        assertEquals("Install", ((TextView) content.findViewById(R.id.d_)).getText().toString());
        // the list's promo row
        content.findViewById(R.id.x6).performClick();
        assertEquals("market://details?id=freeringtonesforandroid.bestringtoneapp.ringtone" + referrer, storePage());
        // the audio cutter is not installed: its promo window
        rowMenu(content, R.id.xu, "alpha.mp3", R.id.l_);
        install();
        assertEquals("market://details?id=" + AdPromoHelper.PACKAGE_NAMES[0] + referrer, storePage());
        // with the remote "xshareAd" on, sharing offers the file-transfer app, promoted when missing
        FirebaseHelper.getCloudConfig().put("xshareAd", true);
        try {
            rowMenu(content, R.id.xu, "alpha.mp3", R.id.a10);
            latestDialog().findViewById(R.id.a17).performClick();
            install();
            assertEquals("market://details?id=" + AdPromoHelper.PACKAGE_NAMES[1] + referrer, storePage());
        } finally {
            FirebaseHelper.getCloudConfig().remove("xshareAd");
        }
    }

    @Test
    public void refreshDropsASongDeletedElsewhere() {
        assertTrue(new File(music, "beta.mp3").delete());
        shadowOf(activity).clickMenuItem(R.id.xx);
        settle(1000);
        assertEquals(Arrays.asList("alpha.mp3", "delta.mp3", "gamma.mp3"), titles(content, R.id.xu));
    }

    @Test
    public void refreshFindsASongAddedInAFolderBelowAnUnchangedOne() throws Exception {
        // after the scan a song lands in Music/Live; Music and the storage root keep their times
        long musicChanged = music.lastModified();
        song(new File(music, "Live"), "epsilon.mp3", 80);
        assertTrue(music.setLastModified(musicChanged));
        shadowOf(activity).clickMenuItem(R.id.xx);
        settle(1000);
        assertEquals(Arrays.asList("alpha.mp3", "beta.mp3", "delta.mp3", "epsilon.mp3", "gamma.mp3"), titles(content, R.id.xu));
    }

    private static MediaFileInfo librarySong(File file, String artist, String album) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[64 * 1024]);
        }
        MediaFileInfo info = new MediaFileInfo();
        info.setFilePath(file.getPath());
        info.setDuration(120000);
        info.dateAdded = file.length();
        ExMusicInfo tags = new ExMusicInfo();
        // The library keeps the artist as title and the album as artist.
        tags.setTitle(artist);
        tags.setArtist(album);
        info.setMusicInfo(tags);
        return info;
    }

    @Test
    public void albumsAndArtistsOpenTheirSongs() throws Exception {
        File dir = activity.getFilesDir();
        // The tab stores each full scan in the library database in the background: that write
        // is let through first.
        Wait.until("scan in the library database", 50, () -> MusicLibrary.getInstance().getMusicList().size() >= 4);
        MusicLibrary.getInstance().saveMusicList(new ArrayList<>(Arrays.asList(
                librarySong(new File(dir, "one.mp3"), "Ann", "First"),
                librarySong(new File(dir, "two.mp3"), "Bob", "First"))));
        shadowOf(activity).clickMenuItem(R.id.xx);
        settle(1000);
        row(page(activity, 3, MusicArtistFragment.class), R.id.xw, "Ann").performClick();
        settle(300);
        assertEquals(Arrays.asList("one.mp3"), titles(activity.findViewById(R.id.fx), R.id.xu));
        activity.onBackPressed();
        settle(300);
        row(page(activity, 2, MusicAlbumFragment.class), R.id.xw, "First").performClick();
        settle(300);
        assertEquals(Arrays.asList("one.mp3", "two.mp3"), titles(activity.findViewById(R.id.fx), R.id.xu));
    }
}
