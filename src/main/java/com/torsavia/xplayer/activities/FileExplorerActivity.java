/*
 * Hosts the app's main screen. It swaps fragments into the R.id.fx container for home, music, play
 * lists, folder and URI browsing, and settings, and it drives a bottom tab bar. Media picked in
 * those fragments comes back through the public open/play methods here, which build a
 * VideoPlayListBean list and pass it to startPlayer. startPlayer either hands the list straight to
 * BackgroundPlayer or stashes it through PlayListHandoff and launches PlayerActivity. onResume
 * adds playerCallback to BackgroundPlayer and onPause removes it, so the play list panel follows
 * audio playback only while the activity is resumed. Observers, billing and per-library managers
 * created in onCreate or on demand are released in onDestroy.
 */
package com.torsavia.xplayer.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.facebook.ads;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.ad.MusicListAdManager;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaFileInfo;
import com.torsavia.xplayer.content.MediaFolderProvider;
import com.torsavia.xplayer.content.MediaGroup;
import com.torsavia.xplayer.content.MediaManager;
import com.torsavia.xplayer.content.PlayListBootstrap;
import com.torsavia.xplayer.content.PlayListHandoff;
import com.torsavia.xplayer.content.PlayListManager;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.fragments.AudioPlayerFragment;
import com.torsavia.xplayer.fragments.FileListFragment;
import com.torsavia.xplayer.fragments.HomeFragment;
import com.torsavia.xplayer.fragments.MusicTabFragment;
import com.torsavia.xplayer.fragments.PlayListFragment;
import com.torsavia.xplayer.fragments.SettingFragment;
import com.torsavia.xplayer.fragments.StoragePermissionFragment;
import com.torsavia.xplayer.fragments.UriFileFragment;
import com.torsavia.xplayer.service.BackgroundPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdRemovalBilling;
import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.DialogHelper2;
import unnamed.EventLogger;
import unnamed.FileTypeUtils;
import unnamed.FirebaseHelper;
import unnamed.MediaChangeObserver;
import unnamed.MediaFileMapper;
import unnamed.MediaLibraryCache;
import unnamed.MediaListHelper;
import unnamed.MediaSelectionListener;
import unnamed.NameHolder;
import unnamed.PairFlags;
import unnamed.PreferenceUtils;
import unnamed.ProgressDialogView;
import unnamed.ResumeHelper;
import unnamed.ShareHelper;
import unnamed.StoragePermissionUtils;
import unnamed.TimeFormatter;
import unnamed.ToastHelper;

import video.player.videoplayes.R;

public class FileExplorerActivity extends AppActivity
        implements MediaChangeObserver.MediaChangeListener, View.OnClickListener {
    public static String currentPage;

    /**
     * Built in onCreate with this activity as listener and 500 as its third argument. It reports
     * through onMediaChanged and is unregistered in onDestroy.
     */
    private MediaChangeObserver countdownTimer;
    /**
     * Created in onCreate, asked for purchases on every onResume and released in onDestroy.
     */
    public AdRemovalBilling playbackHelper;
    /**
     * Holder returned by the policy dialog. isAdEnabled treats a null holder the same as a false
     * value.
     */
    private AppUtils.Holder<Boolean> adReady;

    /**
     * Hidden and shown together with bottomPanel in setBottomPanelHidden.
     */
    private View bottomBar;
    private LinearLayout bottomPanel;
    /**
     * Non-null exactly while the inflated play list panel sits as the second child of R.id.qg.
     * showPlaylistPanel and removeAudioFragments both rely on this.
     */
    private View playlistPanel;
    /**
     * Last state applied by setBottomPanelHidden, so a repeated request with the same value
     * changes nothing.
     */
    private boolean bottomHidden;

    /**
     * Passed to MusicTabFragment.newInstance when the music tab is clicked. It is set from outside
     * through setTabIndex.
     */
    private int tabIndex = 0;
    /**
     * Tab view currently marked selected. initViews starts it as the home tab.
     */
    private View selectedTab;

    /**
     * Keyed by library id and filled lazily by getOrCreatePageCache. Each entry lives until
     * releasePageCache runs in onDestroy.
     */
    private final Map<String, MusicListAdManager> pageCache = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.a2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ads.get(this);
        super.onCreate(savedInstanceState);

        // The holder is kept so isAdEnabled can be read later, including on every onResume.
        adReady = DialogHelper2.showPolicyDialog(this);
        FirebaseHelper.ensureRemoteConfig();

        // The observer and billing helper are created before initViews and before any fragment is
        // shown, so onResume and onDestroy can always use them.
        countdownTimer = new MediaChangeObserver(this, this, 500);
        countdownTimer.register();
        playbackHelper = new AdRemovalBilling();
        initViews();

        // Registering lets onMusicError receive NameHolder events on the main thread. The matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);

        // Without storage permission the permission fragment fills the container instead. In that
        // case the banner ad, share helper and play list scan done by showHomeFragment do not run
        // here. commitAllowingStateLoss lets the transaction go through even after the state has
        // been saved.
        if (StoragePermissionUtils.hasStoragePermissions(AppContext.getAppContext())) {
            showHomeFragment();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fx, StoragePermissionFragment.createFragment())
                    .commitAllowingStateLoss();
        }
    }

    private void initViews() {
        bottomPanel = findViewById(R.id.g6);

        // The home tab starts selected, so onClick ignores taps on it until another tab has been
        // chosen.
        final LinearLayout tabHome = findViewById(R.id.a9q);
        tabHome.setOnClickListener(this);
        tabHome.setSelected(true);
        selectedTab = tabHome;

        // The music tab (R.id.tk) and the play list tab (R.id.wl) share this activity as their
        // click listener, and onClick tells them apart by view id.
        findViewById(R.id.tk).setOnClickListener(this);
        findViewById(R.id.wl).setOnClickListener(this);

        bottomBar = findViewById(R.id.kj);
    }

    /**
     * Resumes a recent entry that came from the database. It first tries the saved play list given
     * by extraInfo.listSource, then a list built from the media library. If the library snapshot is
     * empty, it shows a non-cancelable dialog, refreshes, and plays when the first result arrives.
     */
    private void playFromDatabase(@NonNull final RecentMediaStorage.DBBean dbBean) {
        // A missing extraInfo yields -1, which findPlayListEntry treats as "no saved list" and
        // answers with null.
        final int listId = dbBean.extraInfo == null ? -1 : dbBean.extraInfo.listSource;
        AppUtils.Triplet<ArrayList<VideoPlayListBean>, String, Integer> found =
                findPlayListEntry(dbBean.path, listId);
        if (found != null && found.first != null) {
            BackgroundPlayer.getInstance().playListAt(this, found.first, found.second, listId, found.third);
            return;
        }
        ArrayList<MediaFileInfo> files = MediaLibraryCache.getInstance().getFilesSnapshot();
        if (files == null || files.isEmpty()) {
            final ProgressDialogView loadingDialog = ProgressDialogView.show(
                    this, null,
                    getString(R.string.p4),
                    true, false, null
            );
            // The listener plays from the first list delivered after the refresh and then removes
            // itself, so later refreshes of the library do not start playback again.
            MediaLibraryCache.getInstance().addListener(new MediaSelectionListener() {
                @Override
                public void onMediaSelected(ArrayList<MediaFileInfo> files, int mode) {
                    loadingDialog.dismiss();
                    playWithList(dbBean, files);
                    final MediaSelectionListener that = this;
                    // detach after the current callback dispatch has finished
                    AppContext.getInstance().postDelayed(
                            () -> MediaLibraryCache.getInstance().removeListener(that), 1L);
                }
            });
            // The refresh is started only after the listener is added, so its result cannot arrive
            // unobserved.
            MediaLibraryCache.getInstance().refresh();
        } else {
            playWithList(dbBean, files);
        }
    }

    /**
     * buildRecentPlayList returns the list, its name and the start index. Playback starts only
     * when a list came back, and nothing happens otherwise. The list id again falls back to -1
     * without extraInfo.
     */
    private void playWithList(@NonNull RecentMediaStorage.DBBean dbBean,
                              ArrayList<MediaFileInfo> files) {
        AppUtils.Triplet<ArrayList<VideoPlayListBean>, String, Integer> found =
                MediaListHelper.buildRecentPlayList(files, dbBean);
        if (found.first != null) {
            final int listId = dbBean.extraInfo == null ? -1 : dbBean.extraInfo.listSource;
            BackgroundPlayer.getInstance().playListAt(this,
                    found.first, found.second, listId, found.third);
        }

    }

    /**
     * Clears the audio UI in two steps. It drops the second child of R.id.qg, where
     * showPlaylistPanel puts its panel, and then removes every attached AudioPlayerFragment in a
     * single transaction. That transaction is begun only when at least one such fragment exists,
     * so nothing is committed when none is attached.
     */
    private void removeAudioFragments() {
        if (playlistPanel != null) {
            final ViewGroup panel = findViewById(R.id.qg);
            final int childCount = panel.getChildCount();
            if (childCount > 1) {
                panel.removeViewAt(1);
            }
            playlistPanel = null;
        }

        FragmentTransaction transaction = null;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudioPlayerFragment) {
                if (transaction == null) {
                    transaction = getSupportFragmentManager().beginTransaction();
                }
                transaction.remove(fragment);
            }
        }
        if (transaction != null) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Launches playback of intent's "path" within playList. When fromFilesApp is false, a boolean
     * preference is set, an AppPrefs flag is set, and the path matches an item's uri, the list
     * goes straight to BackgroundPlayer from that index and a toast is shown instead of launching
     * an activity. For example, if the path equals playList.get(2).uri, playListFrom receives
     * index 2 and the intent's fromEntry byte, which defaults to 0. In every other case the list
     * is stashed for PlayerActivity to pick up.
     */
    public static void startPlayer(Fragment fragment,
                                   Intent intent, int requestCode,
                                   @Nullable ArrayList<VideoPlayListBean> playList,
                                   String listName, int listId,
                                   boolean fromFilesApp) {
        if (!fromFilesApp &&
                PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("Ha0o3OYi", false)) {
            if (AppPrefs.getBoolean("vonQUdg4", false)) {
                String path = intent.getStringExtra("path");
                byte fromEntry = intent.getByteExtra("fromEntry", (byte) 0);
                if (playList != null && !playList.isEmpty() && listName != null && path != null) {
                    for (int i = 0; i < playList.size(); i++) {
                        if (path.equals(playList.get(i).uri)) {
                            BackgroundPlayer.getInstance().playListFrom(fragment.getActivity(),
                                    playList, listName, listId, i, fromEntry);
                            ToastHelper.showMessageRes(R.string.ct);
                            return;
                        }
                    }
                }
            }
        }
        // the play list is stashed under a timestamp key passed along with the intent
        long nanoTime = System.nanoTime();
        // The nanoTime value is both the stash key and the "QCudpsnx" extra, so the receiver can
        // find this exact list. A null list is stashed the same way.
        PlayListHandoff.stash(playList, listName, listId, nanoTime);
        intent.putExtra("QCudpsnx", nanoTime);
        try {
            // A requestCode above 0 asks the fragment for a result, and 0 or a negative code
            // launches plainly. Exceptions from the launch are caught and printed, so the caller
            // gets no signal.
            if (requestCode > 0) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                fragment.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the panel only when none is attached. Any other second child of R.id.qg is removed
     * first, so the container holds at most two children. The inflate call passes attachToRoot
     * false, and addView then appends the panel.
     */
    private void showPlaylistPanel() {
        if (playlistPanel == null) {
            final ViewGroup panel = findViewById(R.id.qg);
            if (panel.getChildCount() > 1) {
                panel.removeViewAt(1);
            }
            playlistPanel = LayoutInflater.from(this)
                    .inflate(R.layout.df, panel, false);
            panel.addView(playlistPanel);
        }
    }

    /**
     * Paired with syncPlayerState. onPause removes the callback that onResume added, so it is
     * registered once per resumed period.
     */
    private void unregisterPlayerCallback() {
        BackgroundPlayer.getInstance().removeListener(playerCallback);
    }

    /**
     * With no player object, any leftover audio UI is torn down. With a player, the panel is
     * ensured before the callback is added, so later onStarted and onStopped calls find the UI in
     * a matching state.
     */
    private void syncPlayerState() {
        if (BackgroundPlayer.getInstance().getPlayer() == null) {
            removeAudioFragments();
        } else {
            showPlaylistPanel();
        }
        BackgroundPlayer.getInstance().addListener(playerCallback);
    }

    /**
     * Does nothing when AppContext reports it is not available. If inflating the ad layout throws,
     * AppContext's availability cache is cleared and the exception is not rethrown, while the
     * container stays visible.
     */
    private void showBannerAd() {
        final AppContext instance = AppContext.getInstance();
        if (!instance.isAvailable()) {
            return;
        }

        ViewGroup adContainer = findViewById(R.id.hs);
        adContainer.setVisibility(View.VISIBLE);
        try {
            LayoutInflater.from(FileExplorerActivity.this)
                    .inflate(R.layout.dg, adContainer);
        } catch (Exception e) {
            instance.clearAvailableCache();
        }
    }

    /**
     * A new ShareHelper is attached and registered on every showHomeFragment call.
     */
    private void initShareHelper() {
        final ShareHelper helper = new ShareHelper();
        helper.attach(this);
        helper.register(this);
    }

    /**
     * Each manager is released before the map is cleared, so a later getOrCreatePageCache call
     * would build fresh managers.
     */
    private void releasePageCache() {
        for (final MusicListAdManager manager : pageCache.values()) {
            manager.release();
        }
        pageCache.clear();
    }

    /**
     * Looks a path up in a saved play list. It runs only for listId 0 or above: it looks the list
     * up, refreshes its items and scans for an exact, case-sensitive uri match. On a match it
     * fills media info for the whole list and returns (items, list name, index); for example, a
     * path that is the third item gives index 2. It returns null for a negative id, an unknown
     * list, null items or a path not in the list.
     */
    private static AppUtils.Triplet<ArrayList<VideoPlayListBean>, String, Integer> findPlayListEntry(
            String path, int listId) {
        if (listId >= 0) {
            PlayListManager.PlayListBean bean = PlayListManager.getInstance().findListById(listId);
            if (bean != null) {
                ArrayList<VideoPlayListBean> files = PlayListManager.getInstance().refreshItems(bean);
                if (files != null) {
                    for (int i = 0, size = files.size(); i < size; i++) {
                        if (path.equals(files.get(i).uri)) {
                            PlayListManager.getInstance().fillMediaInfo(files);
                            return new AppUtils.Triplet<>(files, bean.getName(), i);
                        }
                    }
                }
            }
        }
        return null;
    }

    public void showHomeFragment() {
        // The play list scan runs before the home fragment replaces the container.
        PlayListBootstrap.scanAndSave();
        final HomeFragment homeFragment = new HomeFragment();
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fx, homeFragment);
        transaction.commitAllowingStateLoss();

        showBannerAd();
        initShareHelper();

        // The restart flag is consumed once. It is reset before SettingFragment is pushed onto the
        // back stack, so a later call does not open settings again.
        if (SettingFragment.restartRequested) {
            SettingFragment.restartRequested = false;
            showFragment(getSupportFragmentManager(), new SettingFragment(), true);
        }
    }

    public boolean isAdEnabled() {
        // False while the holder is missing or holds false.
        return adReady != null && adReady.value;
    }

    /**
     * Opens an entry from the folder browser. Directories open a new FileListFragment on the back
     * stack, media launch PlayerActivity, and anything else shows a toast. The play list is built
     * from the sibling entries, skipping directories, non-media entries and those with size 0 or
     * less, so list order follows the browser order. A fromFilesApp call marks the intent with
     * fromEntry 4 but passes false to startPlayer, so the direct background path can still be
     * taken. The list id is -1 because a folder listing is not a saved list.
     */
    public void openVideoItem(Fragment fragment, FileListFragment.Entry entry,
                              List<FileListFragment.Entry> list, String listName,
                              boolean fromFilesApp) {
        if (entry.isDirectory) {
            openFragmentForPath(entry.path, false, true, fromFilesApp);
        } else if (entry.isMedia) {
            Intent intent = new Intent();
            intent.setClass(this, PlayerActivity.class);
            intent.putExtra("path", entry.path);
            intent.putExtra("name", entry.name);
            if (entry.recentEntry != null) {
                intent.putExtra("dbBean", entry.recentEntry);
            }
            if (fromFilesApp) {
                intent.putExtra("fromEntry", (byte) 4);
            }
            ArrayList<VideoPlayListBean> playFiles = null;
            if (list != null) {
                playFiles = new ArrayList<>();
                for (FileListFragment.Entry item : list) {
                    if (item.isDirectory || !item.isMedia || item.size <= 0) {
                        continue;
                    }
                    VideoPlayListBean bean = new VideoPlayListBean();
                    bean.uri = item.path;
                    bean.displayName = item.name;
                    bean.size = item.size;
                    if (item.recentEntry != null) {
                        bean.duration = item.recentEntry.duration;
                        bean.extraInfo = item.recentEntry.extraInfo;
                        bean.audioTrackIndex = item.recentEntry.audioTrackIndex;
                    }
                    playFiles.add(bean);
                }
            }
            startPlayer(fragment, intent, 0, playFiles, listName, -1, false);
            // The path state is updated right after launching. A VideoInfo event is logged only
            // when a recent entry exists, and the TreeMap keeps its keys sorted.
            MediaManager.updatePathState(entry.path, true);

            if (entry.recentEntry != null) {
                final String fileExt = FileTypeUtils.getExtension(entry.name);
                Map<String, String> params = new TreeMap<>();
                params.put("fileExt", fileExt);
                params.put("duration", String.valueOf(entry.recentEntry.duration));
                EventLogger.logMapEvent("VideoInfo", params);
            }
        } else {
            ToastHelper.showMessage("Unknown file");
        }
    }

    public void openPath(String path) {
        // Opens the path as a root listing and adds it to the back stack.
        openFragmentForPath(path, true, true, false);
    }

    /**
     * Resumes a recent entry. Database entries take the playFromDatabase route. Otherwise the
     * saved list is searched only while the "VR1LMrV3" preference is true (its default). If that
     * yields no list, the first non-primary, non-empty folder holding the path is used, with a
     * case-insensitive match. That folder's files are sorted in place by the "sort_by" and
     * "sort_by_desc" preferences and converted, and the folder key is used as list name with id
     * -1. If no folder matches, startPlayer gets a null list.
     */
    public void playRecentEntry(@NonNull Fragment fragment, @NonNull RecentMediaStorage.DBBean bean) {
        if (RecentMediaStorage.isFromDatabase(bean)) {
            playFromDatabase(bean);
            return;
        }
        String path = bean.path;
        Intent intent = new Intent();
        intent.setClass(this, PlayerActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("name", TimeFormatter.getFileName(path));
        intent.putExtra("dbBean", bean);

        AppUtils.Triplet<ArrayList<VideoPlayListBean>, String, Integer> found =
                PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("VR1LMrV3", true) ?
                        findPlayListEntry(path, bean.extraInfo == null ? -1 : bean.extraInfo.listSource) :
                        null;

        ArrayList<VideoPlayListBean> playFiles = found != null ? found.first : null;
        String listName = found != null ? found.second : null;
        // found is non-null only when listSource was 0 or more, so extraInfo cannot be null here.
        int listId = found != null ? bean.extraInfo.listSource : -1;

        if (playFiles == null) {
            List<MediaGroup> mediaGroups = MediaFolderProvider.getFolders();
            MediaGroup target = null;
            if (mediaGroups != null) {
                for (MediaGroup group : mediaGroups) {
                    if (group != null && group.getSize() > 0 && !group.isPrimary) {
                        boolean match = false;
                        for (MediaFileInfo info : group.files) {
                            if (info != null) {
                                if (path.equalsIgnoreCase(info.getFilePath())) {
                                    match = true;
                                    break;
                                }
                            }
                        }
                        if (match) {
                            target = group;
                            break;
                        }
                    }
                }
                if (target != null && target.getSize() > 0) {
                    int sortType = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getInt("sort_by", 0);
                    boolean desc = PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).getBoolean("sort_by_desc", false);
                    MediaManager.sortFiles(target.files, sortType, desc);
                    playFiles = new ArrayList<>(target.getSize());
                    for (MediaFileInfo info : target.files) {
                        if (info != null) {
                            playFiles.add(MediaFileMapper.toPlayListBean(info));
                        }
                    }
                    listName = target.key;
                    listId = -1;
                }
            }
        }

        startPlayer(fragment, intent, 0, playFiles, listName, listId, false);
    }

    public void showUriFragment(Uri uri, boolean isRoot) {
        // Browsing by document URI needs API 21 or newer. On older systems the call does nothing.
        if (Build.VERSION.SDK_INT >= 21) {
            showFragment(getSupportFragmentManager(), UriFileFragment.newInstance(uri, isRoot), true);
        }
    }

    /**
     * Handles a tapped item in the URI browser the same way openVideoItem handles folder entries,
     * using each item's uri string as the path. The intent always carries fromEntry 4, and unlike
     * openVideoItem no path state is updated.
     */
    public void openUriItem(Fragment fragment, UriFileFragment.FileItem fileItem,
                            List<UriFileFragment.FileItem> files, String listName) {
        if (fileItem.isDirectory) {
            showUriFragment(fileItem.uri, false);
        } else if (fileItem.isMedia) {
            Intent intent = new Intent();
            intent.setClass(this, PlayerActivity.class);
            intent.putExtra("path", fileItem.uri.toString());
            intent.putExtra("name", fileItem.name);
            if (fileItem.recentEntry != null) {
                intent.putExtra("dbBean", fileItem.recentEntry);
            }
            intent.putExtra("fromEntry", (byte) 4);
            ArrayList<VideoPlayListBean> videos = null;
            if (files != null) {
                videos = new ArrayList<>();
                for (UriFileFragment.FileItem item : files) {
                    if (item.isDirectory || !item.isMedia || item.size <= 0) {
                        continue;
                    }
                    VideoPlayListBean tmp = new VideoPlayListBean();
                    tmp.uri = item.uri.toString();
                    tmp.displayName = item.name;
                    tmp.size = item.size;
                    if (item.recentEntry != null) {
                        tmp.duration = item.recentEntry.duration;
                        tmp.extraInfo = item.recentEntry.extraInfo;
                        tmp.audioTrackIndex = item.recentEntry.audioTrackIndex;
                    }
                    videos.add(tmp);
                }
            }
            startPlayer(fragment, intent, 0, videos, listName, -1, false);

            if (fileItem.recentEntry != null) {
                Map<String, String> map = new TreeMap<>();
                map.put("fileExt", FileTypeUtils.getExtension(fileItem.name));
                map.put("duration", String.valueOf(fileItem.recentEntry.duration));
                EventLogger.logMapEvent("VideoInfo", map);
            }
        } else {
            ToastHelper.showMessage("Unknown file");
        }
    }

    /**
     * Launches a library file. A checked file marks the intent with fromEntry 1 and its tag as
     * "originalPath". The same flag goes to startPlayer as fromFilesApp, which skips the direct
     * background-playback branch. The group list keeps every non-null file without a size filter.
     * requestCode is passed through, and a VideoInfo event is always logged.
     */
    public void playMediaFileInfo(MediaGroup mediaGroup, MediaFileInfo fileInfo,
                                  Fragment fragment, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, PlayerActivity.class);
        intent.putExtra("path", fileInfo.getFilePath());
        intent.putExtra("name", fileInfo.getFileName());
        if (fileInfo.getRecentRecord() != null) {
            intent.putExtra("dbBean", fileInfo.getRecentRecord());
        }
        boolean fromEntry = fileInfo.isChecked();
        if (fromEntry) {
            intent.putExtra("fromEntry", (byte) 1);
            intent.putExtra("originalPath", fileInfo.tag);
        }
        final ArrayList<VideoPlayListBean> playList;
        final String listName;
        if (mediaGroup != null && mediaGroup.getSize() > 0) {
            playList = new ArrayList<>(mediaGroup.files.size());
            for (MediaFileInfo info : mediaGroup.files) {
                if (info != null) {
                    playList.add(MediaFileMapper.toPlayListBean(info));
                }
            }
            listName = mediaGroup.key;
        } else {
            playList = null;
            listName = null;
        }
        startPlayer(fragment, intent, requestCode, playList, listName, -1, fromEntry);

        Map<String, String> params = new TreeMap<>();
        params.put("fileExt", FileTypeUtils.getExtension(fileInfo.getFileName()));
        params.put("duration", String.valueOf(fileInfo.getDuration()));
        EventLogger.logMapEvent("VideoInfo", params);
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    /**
     * Taps are ignored while finishing or on the tab that is already selected. Otherwise the old
     * tab is deselected, the matching fragment replaces the content without a back stack entry,
     * and the tapped view becomes the selected tab. A home tab reached by a tap gets the
     * "fromClick" argument.
     */
    @Override
    public void onClick(View v) {
        if (FileExplorerActivity.this.isFinishing()) {
            return;
        }
        if (v.isSelected()) {
            return;
        }
        if (selectedTab != null && selectedTab.isSelected()) {
            selectedTab.setSelected(false);
        }
        if (v.getId() == R.id.tk) {
            showFragment(getSupportFragmentManager(), MusicTabFragment.newInstance(tabIndex), false);
        } else if (v.getId() == R.id.a9q) {
            final Fragment fragment = new HomeFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("fromClick", true);
            fragment.setArguments(bundle);
            showFragment(getSupportFragmentManager(), fragment, false);
        } else if (v.getId() == R.id.wl) {
            showFragment(getSupportFragmentManager(), new PlayListFragment(), false);
        }

        v.setSelected(true);
        selectedTab = v;
    }

    /**
     * Releases what onCreate set up (observer, billing helper, page managers, EventBus
     * registration) and then schedules a play list backup.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        countdownTimer.unregister();
        playbackHelper.release();
        releasePageCache();

        EventBus.getDefault().unregister(this);

        PlayListBootstrap.scheduleBackup();
    }

    /**
     * Runs on the main thread. It shows the R.string.k8 message formatted with the event's name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicError(NameHolder event) {
        ToastHelper.showMessage(getString(R.string.k8, event.name));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterPlayerCallback();
    }

    /**
     * Re-syncs the player UI and queries purchases on every resume. ResumeHelper is shown only
     * when isAdEnabled is false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        syncPlayerState();
        playbackHelper.queryPurchases();
        if (!isAdEnabled()) {
            ResumeHelper.showOnResume(this);
        }
    }

    @Override
    public void onMediaChanged(Set<Uri> uris) {
        EventBus.getDefault().post(new PairFlags(false, true));
    }

    /**
     * Keeps the play list panel in step with BackgroundPlayer. It asks for no progress tracking,
     * shows the panel on start and removes the audio UI on stop, and it skips both while the
     * activity is finishing.
     */
    private final BackgroundPlayer.PlaybackListener playerCallback = new BackgroundPlayer.PlaybackListener() {

        @Override
        public boolean shouldTrackProgress() {
            return false;
        }

        @Override
        public void onStarted() {
            if (!FileExplorerActivity.this.isFinishing()) {
                showPlaylistPanel();
            }
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onStopped() {
            if (!FileExplorerActivity.this.isFinishing()) {
                removeAudioFragments();
            }
        }

        @Override
        public void onProgress(long progress) {
        }
    };

    /**
     * Wraps FileListFragment.newInstance with the given flags and shows it through the shared
     * fragment helper.
     */
    public void openFragmentForPath(String path, boolean isRoot, boolean addToBackStack, boolean fromPlayerAutoOpen) {
        FileListFragment fragment = FileListFragment.newInstance(path, isRoot, fromPlayerAutoOpen);
        showFragment(getSupportFragmentManager(), fragment, addToBackStack);
    }

    /**
     * Creates a manager the first time a library id is asked for, and returns that same instance
     * for the id until onDestroy releases the cache.
     */
    public MusicListAdManager getOrCreatePageCache(String libraryId) {
        MusicListAdManager manager = pageCache.get(libraryId);
        if (manager == null) {
            manager = MusicListAdManager.create(libraryId);
            pageCache.put(libraryId, manager);
        }
        return manager;
    }

    /**
     * A request to show the bar is turned into "hidden" while the "VR1LMrV3" preference is false,
     * and the home tab is clicked if another tab is selected. For example, hidden false with that
     * preference false and the music tab selected switches to home and keeps the bar hidden. An
     * unchanged state returns early, and a missing bottomPanel is looked up again before resizing.
     */
    public void setBottomPanelHidden(boolean hidden) {
        if (!hidden && !PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("VR1LMrV3", true)) {
            if (selectedTab != null && selectedTab.getId() != R.id.a9q) {
                findViewById(R.id.a9q).callOnClick();
            }
            hidden = true;
        }
        if (hidden == bottomHidden) {
            return;
        }

        bottomHidden = hidden;
        if (bottomPanel == null) {
            bottomPanel = findViewById(R.id.g6);
        }
        if (bottomPanel == null) {
            return;
        }
        // Hiding collapses the panel to height 0 and makes bottomBar invisible. Showing restores
        // the R.dimen.bo height, and requestLayout applies the new height.
        if (hidden) {
            bottomBar.setVisibility(View.INVISIBLE);
            bottomPanel.getLayoutParams().height = 0;
            bottomPanel.requestLayout();
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            bottomPanel.getLayoutParams().height = getResources().getDimensionPixelOffset(R.dimen.bo);
            bottomPanel.requestLayout();
        }
    }
}
