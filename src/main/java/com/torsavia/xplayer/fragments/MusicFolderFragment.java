/*
 * Groups media files by folder key and shows one row per folder, with an optional native ad row, a
 * per-row bottom-sheet menu and a multi-select mode for play next, queue, playlist, share, delete
 * and hide. Files arrive through showFiles, which calls buildGroups to fill groups, and
 * GroupAdapter renders that list. The chosen folder keys live in selectedPaths:
 * collectSelectedFiles maps them to files from the MediaLibraryCache snapshot, and
 * loadSelectedMedia turns those files into playListBeans, which the playback and playlist actions
 * then consume. onAttach must run before onCreateView, because onCreateView registers with
 * adManager; onCreateView in turn sets storagePermission and actionBar, which later methods use
 * without null checks. getMediaType, getFolderKey, createItemViewHolder and bindItemExtras are
 * non-private, non-final hooks that set grouping, row layout and menu choices.
 */
package com.torsavia.xplayer.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.ad.AdPromoHelper;
import com.torsavia.xplayer.ad.MusicListAdManager;
import com.torsavia.xplayer.ad.NativeAdStyled;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.content.MediaFileInfo;
import com.torsavia.xplayer.content.MediaManager;
import com.torsavia.xplayer.content.PlayListManager;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.utils.widget.RoundedBottomSheetDialog;
import com.torsavia.xplayer.application.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import unnamed.AdLoadedListener;
import unnamed.MediaFileManager;
import unnamed.ToastHelper;
import unnamed.FileDeleter;
import unnamed.DensityUtil;
import unnamed.TimeFormatter;
import unnamed.ThemeUtils;
import unnamed.PlayListAdapter;
import unnamed.EmptyLogger;
import unnamed.EventLogger;
import unnamed.AdViewHolder;
import unnamed.FirebaseHelper;
import unnamed.MediaListHelper;
import unnamed.MediaLibraryCache;
import unnamed.StoragePermissionUtils;
import unnamed.AppUtils;
import unnamed.AppPrefs;
import unnamed.NativeCardFactory;
import unnamed.ProgressDialogView;
import unnamed.BaseAd;
import unnamed.AdRemovalBilling;
import unnamed.CardViewCleaner;
import unnamed.DialogHelper2;

import video.player.videoplayes.R;

/**
 * Acts as the pull-to-refresh listener, the host's back-press handler and the ad manager's
 * listener, so all three events flow back into the same selection and ad state.
 */
public class MusicFolderFragment extends BaseListFragment implements SwipeRefreshLayout.OnRefreshListener,
        AppActivity.BackPressListener, AdLoadedListener<NativeAdStyled> {
    private RecyclerView recyclerView;
    /**
     * Native ad card shown as an extra list row; while it is null no ad row exists and positions
     * map one-to-one onto groups.
     */
    private View adView;
    /**
     * One entry per folder key in buildGroups order; adapter rows index into it, with an offset
     * when an ad row is present.
     */
    private List<MediaGroupItem> groups;
    /**
     * True only between onCreateView and onDestroyView, so showFiles can store data before a view
     * exists without notifying a detached adapter.
     */
    private boolean viewCreated;
    /**
     * Per-page ad cache from the host, keyed by logTag and fetched in onAttach.
     */
    private MusicListAdManager adManager = null;
    /**
     * Nothing in this class reassigns it, so the ad row always sits at index 0, above every
     * folder.
     */
    private int adPosition = 0;
    /**
     * Ad-removal state read from the host in onCreateView; onPrepareOptionsMenu is the only shown
     * user that checks it for null first.
     */
    private AdRemovalBilling.AdRemovalState storagePermission;
    private ActionBar actionBar;
    private GroupAdapter adapter;
    /**
     * Holds folder keys, not file paths; single-row menu actions also reuse it as a one-element
     * set.
     */
    private final Set<String> selectedPaths = new HashSet<>();
    private boolean selectionMode;
    /**
     * Playlist picker sheet, kept so the picker's item click can dismiss it before acting.
     */
    private BottomSheetDialog bottomSheet;
    /**
     * Running delete, kept so onActivityResult can forward the permission result; each terminal
     * callback resets it to null.
     */
    private FileDeleter deleteTask;
    private ProgressDialogView progressDialog;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Media pending for a playback or playlist action; each consumer nulls it once it has handed
     * the items on.
     */
    private ArrayList<VideoPlayListBean> playListBeans;
    /**
     * Set during construction, so an overriding getMediaType runs before subclass fields exist and
     * has to return a constant; with the base value 0 the tag is "MusicFolder".
     */
    private final String logTag = mediaTypeName(getMediaType());
    /**
     * Inflated lazily by showEmptyView and afterwards only shown or hidden.
     */
    private View emptyView;

    /**
     * Media-type code, 0 here; it selects the selection-mode menu, whether the Hide action
     * appears, the sort code for background play, the log tag and the ad row padding.
     */
    byte getMediaType() {
        return 0;
    }

    /**
     * Swaps the new ad into the list row; it does nothing when the fragment is inactive or ads are
     * removed, and marks the ad used only when an adapter exists to show it.
     */
    @Override
    public void onAdLoaded(NativeAdStyled adManager2) {
        if (!isActive()) return;

        if (storagePermission.isAdRemoved()) return;
        // Releases the previous card before it is replaced, so two ad views are never held at
        // once.
        NativeCardFactory.clearCard(this.adView);
        this.adView = adManager2 != null ? adManager2.getView() : null;
        GroupAdapter groupAdapter = this.adapter;
        if (groupAdapter != null) {
            groupAdapter.notifyDataSetChanged();
            this.adManager.markAdUsed(adManager2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.adManager = ((FileExplorerActivity) getHostActivity()).getOrCreatePageCache(this.logTag);
    }

    /**
     * Hook called last in onBindViewHolder, after the standard fields are bound; empty here.
     */
    void bindItemExtras(GroupViewHolder holder, MediaGroupItem item) {
    }

    /**
     * Builds the ordinary folder row; GroupViewHolder expects this layout's view ids.
     */
    GroupViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.el, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    void showFiles(ArrayList<MediaFileInfo> list) {
        this.groups = buildGroups(list);
        if (this.viewCreated) {
            this.adapter.notifyDataSetChanged();
            // getItemCount adds the ad row only when at least one group exists, so zero here means
            // no folders at all.
            if (this.adapter.getItemCount() == 0) {
                // While the parent is still loading, the empty view is held back so it does not
                // flash before results arrive.
                if (!isParentActive()) {
                    showEmptyView();
                }
            } else {
                hideEmptyView();
            }
        }
    }

    @Override
    void reloadData() {
        if (!isActive()) return;

        if (this.viewCreated && !this.selectionMode && getHostActivity() != null) {
            getHostActivity().invalidateOptionsMenu();
        }
        if (this.storagePermission.isAdRemoved()) {
            View ad = this.adView;
            if (ad != null) {
                CardViewCleaner.clean(ad);
                this.adView = null;
                GroupAdapter groupAdapter = this.adapter;
                if (groupAdapter != null) {
                    groupAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    void setRefreshing(boolean refreshing) {
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(refreshing);
        }
    }

    List<MediaGroupItem> buildGroups(ArrayList<MediaFileInfo> list) {
        // A null list stays null, and the adapter then reports zero rows.
        if (list == null) {
            return null;
        }
        List<MusicFolderFragment.MediaGroupItem> result = new ArrayList<>();
        Map<String, AppUtils.Holder<Integer>> map = new HashMap<>();
        // Counts files per key; files whose key is null are skipped. For example, three files in
        // one folder and one in another give two items with counts 3 and 1.
        for (MediaFileInfo bean : list) {
            String key = getFolderKey(bean);
            if (key != null) {
                AppUtils.Holder<Integer> item = map.get(key);
                if (item != null) {
                    item.value++;
                } else {
                    map.put(key, new AppUtils.Holder<>(1));
                }
            }
        }
        // Both sides are lowercased with Locale.ENGLISH, so the prefix test below ignores case the
        // same way on every device locale.
        String storagePathLower = Environment.getExternalStorageDirectory().getAbsolutePath().toLowerCase(Locale.ENGLISH);
        for (Map.Entry<String, AppUtils.Holder<Integer>> entry : map.entrySet()) {
            String key = entry.getKey();
            // A folder whose key does not start with the external storage root is flagged as
            // outside storage, which picks a different row icon.
            result.add(new MusicFolderFragment.MediaGroupItem(
                    key,
                    TimeFormatter.getName(key),
                    entry.getValue().value,
                    !key.toLowerCase(Locale.ENGLISH).startsWith(storagePathLower)
            ));
        }

        // A remote flag picks the ordering: with it on, the download folder comes first and the
        // rest follow path order.
        if (FirebaseHelper.getRemoteBoolean("ShowDownloader")) {
            String currentDownloadFolderPath = MediaFileManager.getDownloadDirectory();
            // the download folder is always listed first
            Collections.sort(result, (folder1, folder2) -> {

                boolean downloadOne = currentDownloadFolderPath.equalsIgnoreCase(folder1.key);
                boolean downloadTwo = currentDownloadFolderPath.equalsIgnoreCase(folder2.key);
                if (downloadOne && downloadTwo) {
                    return 0;
                } else if (downloadOne) {
                    return -1;
                } else if (downloadTwo) {
                    return 1;
                } else {
                    // Neither folder is the download folder, so path order from
                    // MediaManager.comparePaths decides.
                    return folder1.compareTo(folder2);
                }
            });
        } else {
            // Natural order, which MediaGroupItem.compareTo defines by key path.
            Collections.sort(result);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 51875
                && this.deleteTask != null) {
            this.deleteTask.onActivityResult(resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance rather than per view, so the same adapter survives
        // view recreation and onCreateView reattaches it.
        this.adapter = new GroupAdapter();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (isActive()) {
            if (getHostActivity() instanceof FileExplorerActivity) {
                Toolbar toolbar = ((FileExplorerActivity) getHostActivity()).getToolbar();
                if (toolbar != null && toolbar.getMenu() != null) {
                    Menu toolbarMenu = toolbar.getMenu();
                    toolbarMenu.clear();
                }
            }
        }
        if (this.selectionMode) {
            if (isActive() && getHostActivity() instanceof FileExplorerActivity) {
                ((FileExplorerActivity) getHostActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.jv);
            }
            // In selection mode, media type 0 gets menu o, which onOptionsItemSelected can act on,
            // and other types get menu p.
            inflater.inflate(getMediaType() == 0 ? R.menu.o : R.menu.p, menu);
            return;
        }
        if (isActive() && getHostActivity() instanceof FileExplorerActivity) {
            ((FileExplorerActivity) getHostActivity()).getSupportActionBar().setHomeAsUpIndicator(null);
        }
        inflater.inflate(R.menu.s, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        storagePermission = ((FileExplorerActivity) getHostActivity()).playbackHelper.getState();
        View view = inflater.inflate(R.layout.dn, container, false);
        this.recyclerView = view.findViewById(R.id.xw);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getAppContext(), LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
        this.actionBar = ((AppCompatActivity) getHostActivity()).getSupportActionBar();
        this.actionBar.setDisplayHomeAsUpEnabled(false);
        this.actionBar.setDisplayShowHomeEnabled(false);
        this.swipeRefresh = view.findViewById(R.id.g);
        this.swipeRefresh.setEnabled(true);
        this.swipeRefresh.setOnRefreshListener(this);
        this.swipeRefresh.setColorSchemeResources(R.color.hb, R.color.hc, R.color.hd);
        setHasOptionsMenu(true);


        if (!storagePermission.isAdRemoved()) {
            this.adManager.addListener(this);
            // Reuses an ad the cache already loaded; marking it used keeps the cache from handing
            // the same view to another page.
            NativeAdStyled ad = this.adManager.getLoadedAd();
            if (ad != null && ad.isLoaded()) {
                this.adView = ad.getView();
                this.adManager.markAdUsed(ad);
            }
            // A placeholder card keeps the ad row present before any ad loads; onAdLoaded replaces
            // it later.
            if (this.adView == null) this.adView = NativeCardFactory.createCardView(AppContext.getAppContext(), R.layout.gi);
        }
        this.viewCreated = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        this.viewCreated = false;
        this.swipeRefresh = null;
        super.onDestroyView();
        this.adManager.removeListener(this);
        CardViewCleaner.clean(this.adView);
        this.adView = null;
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(null);
            this.recyclerView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive()) return false;

        Fragment owner = getParentFragment();
        if (owner instanceof MusicTabFragment
                && ((MusicTabFragment) owner).handleMenuItem(item.getItemId())) {
            return true;
        }
        switch (item.getItemId()) {

            case android.R.id.home: {
                if (selectionMode) {
                    exitSelectionMode();
                }
                return true;
            }
            case R.id.vx:  {
                playNext();
                return true;
            }
            case R.id.cz:  {
                addToQueue();
                return true;
            }
            case R.id.cy:  {
                addToPlaylist();
                return true;
            }
            case R.id.a10:  {
                EventLogger.logEventValue(logTag, "Share");
                if (!this.selectedPaths.isEmpty()) {
                    final ArrayList<MediaFileInfo> collectedItems = collectSelectedFiles(false);
                    // Folder keys from selection become file paths; the keys themselves go along
                    // as the third argument.
                    final ArrayList<String> paths2 = new ArrayList<>(collectedItems.size());
                    for (MediaFileInfo info : collectSelectedFiles(false)) {
                        paths2.add(info.getFilePath());
                    }

                    AdPromoHelper.shareWithFileTransfer(getHostActivity(), paths2, this.selectedPaths, "audio/*");
                }
                return true;
            }
            case R.id.jr:  {
                EventLogger.logEventValue(logTag, "Delete");
                if (!this.selectedPaths.isEmpty()) {
                    deleteSelected();
                }
                return true;
            }
            case R.id.nv:  {
                EventLogger.logEventValue(logTag, "Hide");
                if (!this.selectedPaths.isEmpty()) {
                    showHideConfirm();
                }
                return true;
            }
            case R.id.a0p:  {
                EventLogger.logEventValue(logTag, "Select");
                // Starts selection with nothing checked; a long press instead preselects the
                // pressed row.
                enterSelectionMode(null);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getHostActivity() instanceof AppActivity) {
            ((AppActivity) getHostActivity()).setBackListener(null);
        }
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setRefreshing(false);
            this.swipeRefresh.destroyDrawingCache();
            this.swipeRefresh.clearAnimation();
        }
        if (this.selectionMode) {
            exitSelectionMode();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (!this.selectionMode) {
            if (this.storagePermission == null || this.storagePermission.isAdRemoved()
                    || !this.storagePermission.isReady()) {
                MenuItem sort = menu.findItem(R.id.s1);
                if (sort != null) {
                    sort.getSubMenu().removeItem(R.id.yf);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        EventLogger.logEventValue(this.logTag, "Refresh");
        notifyParentRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.swipeRefresh != null && isParentActive()) {
            this.swipeRefresh.post(() -> refreshIfParentActive());
        }
        if (getUserVisibleHint()) {
            showAdIfNeeded();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        GroupAdapter groupAdapter = this.adapter;
        if (groupAdapter != null) {
            groupAdapter.nowPlayingKey = FirebaseHelper.getRemoteBoolean("ShowDownloader") ? MediaFileManager.getDownloadDirectory() : null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.viewCreated) {
            if (isVisibleToUser) {
                FileExplorerActivity.currentPage = this.logTag;
                if (this.isResumed) {
                    showAdIfNeeded();
                }
            } else if (this.selectionMode) {
                exitSelectionMode();
            }
        }
    }

    @Override
    public boolean consumeBackPress() {
        if (this.selectionMode) {
            exitSelectionMode();
            return true;
        } else if (getHostActivity() != null) {
            getHostActivity().finish();
            return true;
        } else {
            return false;
        }
    }

    private boolean isParentActive() {
        // True only when the parent is a MusicTabFragment that reports it is loading.
        return getParentFragment() instanceof MusicTabFragment && ((MusicTabFragment) getParentFragment()).isLoading();
    }

    private void refreshIfParentActive() {
        if (this.swipeRefresh != null && isParentActive()) {
            this.swipeRefresh.setRefreshing(true);
        }
    }

    private void onItemMenuClick(MediaGroupItem item, BottomSheetDialog bottomSheetDialog, View v) {
        // Single-row actions replace selectedPaths with this row's key so the batch methods act on
        // one folder; Share instead filters the cache snapshot directly, and the sheet is
        // dismissed after any button.
        if (!isActive()) return;

        switch (v.getId()) {

            case R.id.cz: {
                EventLogger.logEventValue(this.logTag, "AddToQueue");
                this.selectedPaths.clear();
                this.selectedPaths.add(item.key);
                addToQueue();
                break;
            }
            case R.id.cy: {
                EventLogger.logEventValue(this.logTag, "AddToPlayList");
                this.selectedPaths.clear();
                this.selectedPaths.add(item.key);
                addToPlaylist();
                break;
            }
            case R.id.vx: {
                EventLogger.logEventValue(this.logTag, "PlayNext");
                this.selectedPaths.clear();
                this.selectedPaths.add(item.key);
                playNext();
                break;
            }
            case R.id.vu: {
                EventLogger.logEventValue(this.logTag, "BackgroundPlay");
                playInBackground(item);
                break;
            }
            case R.id.a10: {
                EventLogger.logEventValue(this.logTag, "Share");
                // Files belong to this row when getFolderKey matches the row key, the same test
                // buildGroups used to count them.
                final ArrayList<MediaFileInfo> collectedItems = MediaLibraryCache.getInstance().getFilesSnapshot();
                if (collectedItems != null && !collectedItems.isEmpty()) {
                    ArrayList<String> paths = new ArrayList<>();
                    for (MediaFileInfo info : collectedItems) {
                        if (item.key.equals(getFolderKey(info))) {
                            paths.add(info.getFilePath());
                        }
                    }
                    AdPromoHelper.shareWithFileTransfer(getHostActivity(), paths, Collections.singleton(item.key), "audio/*");
                }
                break;
            }
            case R.id.jr: {
                EventLogger.logEventValue(this.logTag, "Delete");
                this.selectedPaths.clear();
                this.selectedPaths.add(item.key);
                deleteSelected();
                break;
            }
            case R.id.nv: {
                EventLogger.logEventValue(this.logTag, "Hide");
                this.selectedPaths.clear();
                this.selectedPaths.add(item.key);
                showHideConfirm();
                break;
            }
        }
        bottomSheetDialog.dismiss();
    }

    private void notifyParentRefresh() {
        // Only a MusicTabFragment parent can refresh; any other parent makes this a no-op.
        Fragment owner = getParentFragment();
        if (owner instanceof MusicTabFragment) {
            ((MusicTabFragment) owner).refreshIfNeeded();
        }
    }

    private void loadSelectedMedia() {
        // Passes true so multi-folder selections come back grouped by folder and sorted by the
        // stored preferences.
        this.playListBeans = MediaListHelper.toPlayListBeans(collectSelectedFiles(true));
    }

    private void showAdIfNeeded() {
        // Ads load only while not removed; the result arrives through onAdLoaded.
        if (!storagePermission.isAdRemoved()) {
            adManager.loadAd();
        }
    }

    private void showEmptyView() {
        // The view is added to the fragment root only when that root is a ViewGroup; otherwise
        // nothing is shown and the next call tries again.
        if (emptyView == null) {
            View root = getView();
            if (root instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) root;
                emptyView = LayoutInflater.from(getContext()).inflate(R.layout.d8, container, false);
                TextView textView = emptyView.findViewById(R.id.lf);
                textView.setTextColor(ThemeUtils.resolveColor(getContext(), R.attr.ip));
                container.addView(emptyView);
            }
        }

        if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void showItemMenu(View anchor, MediaGroupItem item) {
        // Every button shares one listener, and onItemMenuClick tells them apart by view id.
        BottomSheetDialog dialog = new RoundedBottomSheetDialog(anchor.getContext());
        View dialogView = View.inflate(anchor.getContext(), R.layout.b3, null);
        View.OnClickListener menuClickListener = view -> onItemMenuClick(item, dialog, view);
        dialogView.findViewById(R.id.vu).setOnClickListener(menuClickListener);
        dialogView.findViewById(R.id.vx).setOnClickListener(menuClickListener);
        dialogView.findViewById(R.id.cz).setOnClickListener(menuClickListener);
        dialogView.findViewById(R.id.cy).setOnClickListener(menuClickListener);
        // Hide is wired only for media type 0; for other types its button is hidden.
        if (getMediaType() == 0) {
            dialogView.findViewById(R.id.nv).setOnClickListener(menuClickListener);
        } else {
            dialogView.findViewById(R.id.nv).setVisibility(View.GONE);
        }
        dialogView.findViewById(R.id.jr).setOnClickListener(menuClickListener);
        dialogView.findViewById(R.id.a10).setOnClickListener(menuClickListener);
        ((TextView) dialogView.findViewById(R.id.a19)).setText(item.title);
        DialogHelper2.setupBottomSheet(dialog, dialogView);
        dialog.show();
    }

    private void playInBackground(MediaGroupItem item) {
        // Plays one folder in the background; for type 0 the sort code is -3, and the pending list
        // is nulled after being handed to the player.
        selectedPaths.clear();
        selectedPaths.add(item.key);
        loadSelectedMedia();
        if (playListBeans != null && !playListBeans.isEmpty()) {
            BackgroundPlayer.getInstance().playList(getHostActivity(), playListBeans, item.title, toSortCode(getMediaType()));
            playListBeans = null;
        }
    }

    private void showHideConfirm() {
        if (!isActive()) return;

        new AlertDialog.Builder(getHostActivity())
                .setTitle(R.string.mj)
                .setMessage(R.string.mi)
                .setPositiveButton(R.string.mg, (dialog, which) -> hideSelected(dialog, which))
                .setNegativeButton(R.string.dm, null)
                .show();
    }

    private void hideSelected(DialogInterface dialogInterface, int i) {
        // Logs how many folders are being hidden before removeSelectedFromList clears the
        // selection.
        Map<String, String> map = new TreeMap<>();
        map.put("dirCount", String.valueOf(selectedPaths.size()));
        EventLogger.logEventWithParams(logTag, "Hide/Yes", map);
        dialogInterface.dismiss();
        removeSelectedFromList();
    }

    private void showProgress(int resId, boolean trail) {
        if (!isActive()) return;

        // One indeterminate, non-cancelable dialog is created on first use and reused for later
        // messages.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogView(getHostActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        String message = getString(resId);
        if (trail) {
            message += "...";
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * The argument is an index into getAllLists(). The caller passes the row tag minus 2. Nothing
     * is added when no media is pending.
     */
    private void playPlaylistAt(int bean) {
        PlayListManager.PlayListBean playList = (PlayListManager.PlayListBean) PlayListManager.getInstance().getAllLists().get(bean);
        // Pending media is dropped after adding, so a repeat pick adds nothing until
        // loadSelectedMedia runs again.
        if (playListBeans != null && playListBeans.size() != 0) {
            PlayListManager.getInstance().addItemsAndNotify(playList, playListBeans, ((AppActivity) getHostActivity()).getToolbar());
            playListBeans.clear();
            playListBeans = null;
        }
    }

    private void playNext() {
        // Works only when the player already has a playlist; otherwise nothing is queued and
        // selection mode stays on.
        loadSelectedMedia();
        if (playListBeans != null && !playListBeans.isEmpty()) {
            if (BackgroundPlayer.getInstance().getPlaylist() != null) {
                // The count returned by queueNextAll is shown on the host toolbar.
                MediaListHelper.bindCountLabel(((AppActivity) getHostActivity()).getToolbar(), BackgroundPlayer.getInstance().queueNextAll(playListBeans));
                exitSelectionMode();
            }
        }
    }

    private void addToPlaylist() {
        // Shows a playlist picker; selection mode ends as soon as the sheet opens, but the media
        // already built stays pending until a row is tapped.
        EmptyLogger.logDebugMessage("MusicFolderFragment---addToPlaylist");
        loadSelectedMedia();
        if (playListBeans != null && !playListBeans.isEmpty()) {
            RecyclerView rv = new RecyclerView(getHostActivity());
            rv.setLayoutManager(new LinearLayoutManager(getHostActivity(), LinearLayoutManager.VERTICAL, false));
            PlayListAdapter adapter = new PlayListAdapter(getHostActivity());
            adapter.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bottomSheet != null && bottomSheet.isShowing()) {
                        bottomSheet.dismiss();
                    }
                    if (v.getTag() == null) return;

                    // tag 1 is "new playlist", existing playlists start at 2
                    int index = (Integer) v.getTag();
                    if (index == 1) {
                        DialogHelper2.showRenameDialog(
                                getHostActivity(),
                                new DialogHelper2.TextConfirmListener() {
                                    @Override
                                    public void onConfirm(AppCompatEditText editText) {
                                        createPlaylistAndAdd(editText);
                                    }
                                }
                        );
                    } else {
                        // Tag 2 maps to index 0 of getAllLists.
                        playPlaylistAt(index - 2);
                    }
                }
            });
            rv.setAdapter(adapter);
            bottomSheet = DialogHelper2.showBottomSheet(getHostActivity(), rv, null);
            exitSelectionMode();
        }
    }

    private void addToQueue() {
        // Same flow as playNext, but appends to the end of the player's playlist instead of
        // inserting after the current item.
        loadSelectedMedia();
        if (playListBeans != null && !playListBeans.isEmpty()) {
            if (BackgroundPlayer.getInstance().getPlaylist() != null) {
                MediaListHelper.bindCountLabel(((AppActivity) getHostActivity()).getToolbar(), BackgroundPlayer.getInstance().appendAll(playListBeans));
                exitSelectionMode();
            }
        }
    }

    private void createPlaylistAndAdd(AppCompatEditText editText) {
        // The pending media is copied before the original list is cleared, and the new playlist is
        // created only when media is pending, so an empty pick leaves no playlist behind.
        PlayListManager.PlayListBean user = new PlayListManager.PlayListBean();
        ArrayList<VideoPlayListBean> userBools = new ArrayList<>();
        user.setName(editText.getText().toString());
        if (playListBeans != null && playListBeans.size() != 0) {
            userBools.addAll(playListBeans);
            playListBeans.clear();
            playListBeans = null;
            PlayListManager.getInstance().addList(user);
            PlayListManager.getInstance().addItemsAndNotify(user, userBools, ((AppActivity) getHostActivity()).getToolbar());
        }
    }

    private void deleteSelected() {
        if (!isActive()) return;

        // Without storage permission, a delete of files FileDeleter cannot write runs at once
        // (through the system's delete request) and skips the confirmation dialog. In the other branch the permission
        // request is issued and the dialog below still shows.
        if (!StoragePermissionUtils.isAllFilesAccessGranted()) {
            final List<String> paths = getSelectedPaths();
            if (!FileDeleter.canWriteAll(paths)) {
                deleteFiles(paths);
                return;
            } else requestStoragePermission();
        }
        // Paths are worked out again when the user confirms, from the selection as it stands then.
        new AlertDialog.Builder(getHostActivity())
                .setTitle(R.string.hm)
                .setMessage(R.string.a29)
                .setPositiveButton(R.string.hk, (dialog, which) -> {
                    EventLogger.logEventValue(logTag, "Delete/Yes");
                    deleteFiles(getSelectedPaths());
                })
                .setNegativeButton(R.string.dm, null)
                .show();
    }

    private void startDeleteTask(List<String> paths) {
        // Every terminal callback nulls deleteTask before the isActive check, so a finished task
        // is dropped even if the fragment is gone.
        if (this.selectedPaths == null) return;

        this.deleteTask = new FileDeleter(paths, new FileDeleter.DeleteCallback() {
            @Override
            public void onDeleteStart() {
                if (!isActive()) return;
                showProgress(R.string.hk, true);
            }

            @Override
            public void requestPermission() {
                if (!isActive()) return;
                dismissProgress();
                if (deleteTask != null) {
                    // The request code must match the check in onActivityResult, otherwise the
                    // permission result never reaches the task.
                    deleteTask.requestDeletePermission(MusicFolderFragment.this, 51875);
                }
            }

            @Override
            public void onDeleteCancelled() {
                deleteTask = null;
                if (!isActive()) return;
                dismissProgress();
                exitSelectionMode();
            }

            @Override
            public void onDeleteSuccess() {
                deleteTask = null;
                if (!isActive()) return;
                dismissProgress();
                if (BackgroundPlayer.getInstance() != null) {
                    if (BackgroundPlayer.getInstance().getPlaylist() != null) {
                        // Removes player entries whose uri is among the deleted paths; i-- makes
                        // up for the shift, so with entries [a,b,c] and b deleted at i=1, c is
                        // checked next.
                        for (int i = 0; i < BackgroundPlayer.getInstance().getPlaylist().size(); ++i) {
                            VideoPlayListBean bean = (VideoPlayListBean) BackgroundPlayer.getInstance().getPlaylist().get(i);
                            if (paths.contains(bean.uri)) {
                                BackgroundPlayer.getInstance().getPlaylist().remove(bean);
                                i--;
                            }
                        }
                    }
                    // Re-syncs the player's current index after entries were removed.
                    BackgroundPlayer.getInstance().refreshIndex();
                }
                // Rows are pruned before exitSelectionMode, because that call clears the selected
                // keys this loop tests.
                if (groups != null) {
                    Iterator<MediaGroupItem> iterator = groups.iterator();
                    while (iterator.hasNext()) {
                        if (selectedPaths.contains(iterator.next().key)) {
                            iterator.remove();
                        }
                    }
                }
                exitSelectionMode();
                notifyParentRefresh();
                if (groups.isEmpty()) {
                    showEmptyView();
                }
                ToastHelper.show(getView(), R.string.hs);
            }

            @Override
            public void onDeleteFailed() {
                deleteTask = null;
                if (!isActive()) return;
                dismissProgress();
                exitSelectionMode();
                new AlertDialog.Builder(getHostActivity())
                        .setTitle(R.string.hn)
                        .setMessage(R.string.ho)
                        .setPositiveButton(R.string.u0, null)
                        .show();
            }
        });
        deleteTask.startDelete(true);
    }

    private void deleteFiles(List<String> paths) {
        // Stops the player first when its current file is among the paths to delete.
        if (BackgroundPlayer.getInstance() != null) {
            if (BackgroundPlayer.getInstance().getMediaPath() != null) {
                if (paths.contains(BackgroundPlayer.getInstance().getMediaPath())) {
                    BackgroundPlayer.getInstance().finish(getHostActivity(), true);
                }
            }
        }
        startDeleteTask(paths);
    }

    private void removeSelectedFromList() {
        // Hiding records the keys in the hidden-folder list, drops them from the shared cache and
        // prunes the rows, all before exitSelectionMode clears the keys.
        if (!isActive()) return;

        if (this.selectedPaths != null) {
            HiddenFolderListFragment.addAllToList(this.selectedPaths, true);
            MediaLibraryCache.getInstance().removeByKeys(this.selectedPaths);
            if (this.groups != null) {
                Iterator<MediaGroupItem> iterator = this.groups.iterator();
                while (iterator.hasNext()) {
                    if (this.selectedPaths.contains(iterator.next().key)) {
                        iterator.remove();
                    }
                }
            }
            exitSelectionMode();
            notifyParentRefresh();
            new AlertDialog.Builder(getHostActivity())
                    .setTitle(R.string.ml)
                    .setMessage(R.string.mk)
                    .setPositiveButton(R.string.u0, null)
                    .show();
        }
    }

    private void enterSelectionMode(String key) {
        // A null key starts with an empty selection; swipe refresh is disabled, and invalidating
        // the menu makes onCreateOptionsMenu inflate the selection menu.
        this.selectionMode = true;
        this.selectedPaths.clear();
        if (key != null) {
            this.selectedPaths.add(key);
        }
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setEnabled(false);
        }
        this.actionBar.setDisplayHomeAsUpEnabled(true);
        this.actionBar.setDisplayShowHomeEnabled(true);
        this.actionBar.setHomeAsUpIndicator(R.drawable.jv);
        // The title shows the count, for example one preselected folder gives string s4 with 1.
        this.actionBar.setTitle(getString(R.string.s4, this.selectedPaths.size()));
        if (getHostActivity() != null) {
            getHostActivity().invalidateOptionsMenu();
        }
        this.adapter.notifyDataSetChanged();
    }

    private void exitSelectionMode() {
        // Needs actionBar and storagePermission from onCreateView; the title string depends on the
        // ad state.
        this.selectionMode = false;
        this.selectedPaths.clear();
        if (this.swipeRefresh != null) {
            this.swipeRefresh.setEnabled(true);
        }
        this.actionBar.setDisplayHomeAsUpEnabled(false);
        this.actionBar.setDisplayShowHomeEnabled(false);
        this.actionBar.setTitle(this.storagePermission.isAdRemoved() ? R.string.w_ : R.string.ro);
        if (getHostActivity() != null) {
            getHostActivity().invalidateOptionsMenu();
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Maps media types 0, 1 and 2 to -3, -4 and -5; any other value gives -1.
     */
    public static int toSortCode(int type) {
        switch (type) {

            case 0: {
                return -3;
            }
            case 1: {
                return -4;
            }
            case 2: {
                return -5;
            }
            default:
                return -1;
        }
    }

    @Nullable
    String getFolderKey(final MediaFileInfo item) {
        return item.getFolderPath();
    }

    /**
     * Gives the log tag for types 1 and 2, and "MusicFolder" for every other value.
     */
    static String mediaTypeName(byte type) {
        switch (type) {

            case 1:
                return "MusicAlbum";
            case 2:
                return "MusicArtist";
            default: {
                return "MusicFolder";
            }
        }
    }

    @NonNull
    private ArrayList<MediaFileInfo> collectSelectedFiles(boolean doSort) {
        final ArrayList<MediaFileInfo> collectedItems = new ArrayList<>();
        if (this.selectedPaths != null && !this.selectedPaths.isEmpty()) {
            final ArrayList<MediaFileInfo> sourceItems = MediaLibraryCache.getInstance().getFilesSnapshot();
            if (sourceItems != null && !sourceItems.isEmpty()) {
                // With sorting and several folders, files are grouped per folder in comparePaths
                // order, each group sorted, then concatenated; for keys B and A with snapshot b1,
                // a1, b2 the result is a1, b1, b2 when comparePaths puts A first.
                if (doSort && this.selectedPaths.size() != 1) {
                    final TreeMap<String, ArrayList<MediaFileInfo>> groupedItems = new TreeMap<>(MediaManager::comparePaths);
                    for (final MediaFileInfo item : sourceItems) {
                        if (!this.selectedPaths.contains(getFolderKey(item))) continue;
                        ArrayList<MediaFileInfo> groupItems = groupedItems.get(getFolderKey(item));
                        if (groupItems == null) {
                            groupItems = new ArrayList<>();
                            groupedItems.put(getFolderKey(item), groupItems);
                        }
                        groupItems.add(item);
                    }

                    // Both branches read the same two AppPrefs keys with the same defaults and
                    // pass them to sortFiles as its mode and reverse arguments.
                    final int videoSort = AppPrefs.getInt("XnoJR7Y7", 0);
                    final boolean isReverse = AppPrefs.getBoolean("aOo4wion", false);
                    for (final ArrayList<MediaFileInfo> groupItems : groupedItems.values()) {
                        MediaManager.sortFiles(groupItems, videoSort, isReverse);
                        collectedItems.addAll(groupItems);
                    }
                } else {
                    // One folder or no sorting: files keep snapshot order, and are then sorted as
                    // a whole only when doSort is set.
                    for (final MediaFileInfo item : sourceItems) {
                        if (this.selectedPaths.contains(getFolderKey(item))) {
                            collectedItems.add(item);
                        }
                    }
                    if (doSort) {
                        MediaManager.sortFiles(collectedItems, AppPrefs.getInt("XnoJR7Y7", 0), AppPrefs.getBoolean("aOo4wion", false));
                    }
                }
            }
        }
        return collectedItems;
    }

    @NonNull
    private List<String> getSelectedPaths() {
        final List<String> paths = new ArrayList<>();
        for (MediaFileInfo bean : collectSelectedFiles(false)) {
            paths.add(bean.getFilePath());
        }
        return paths;
    }

    /**
     * Rows are the ad at adPosition, when an ad view exists, with group rows around it; each
     * method maps a row position back to an index in groups.
     */
    private class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,
            CompoundButton.OnCheckedChangeListener, View.OnLongClickListener {
        /**
         * Empty until onStart replaces it; it marks the row drawn with the highlighted icon.
         */
        private String nowPlayingKey = "";

        @Override
        public int getItemCount() {
            // For example, 5 groups with an ad view give 6 rows, while no groups give 0 even with
            // an ad.
            int itemCount = groups != null ? groups.size() : 0;
            if (itemCount > 0) {
                if (adView != null && itemCount >= adPosition) {
                    ++itemCount;
                }
            }
            return itemCount;
        }

        @Override
        public long getItemId(int position) {
            // Group rows get their group index, and the ad row gets the last id; with 5 groups the
            // ad is id 5 and rows 1 to 5 become ids 0 to 4.
            if (adView == null) return position;

            if (position < adPosition) {
                return position;
            } else if (position > adPosition) {
                return position - 1;
            } else {
                return getItemCount() - 1;
            }
        }

        @Override
        public int getItemViewType(int viewPosition) {
            if (adView != null) {
                if (viewPosition == adPosition) {
                    return 1;
                }
                if (viewPosition > adPosition) {
                    viewPosition--;
                }
            }

            return super.getItemViewType(viewPosition);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof GroupViewHolder) {
                int itemPosition = position;
                if (adView != null && position > adPosition) {
                    itemPosition--;
                }
                GroupViewHolder viewHolder = (GroupViewHolder) holder;
                MediaGroupItem item = groups.get(itemPosition);
                if (viewHolder.iconView != null) {
                    // Icon priority: the highlighted folder wins, then outside-storage folders,
                    // then the plain folder icon.
                    if (item.key.equalsIgnoreCase(nowPlayingKey)) {
                        viewHolder.iconView.setImageResource(R.drawable.l4);
                    } else if (item.isOutsideStorage) {
                        viewHolder.iconView.setImageResource(R.drawable.l7);
                    } else {
                        viewHolder.iconView.setImageResource(R.drawable.l1);
                    }
                }
                // In selection mode the row container's tag is the checkbox, so a tap toggles it;
                // otherwise the tag is the item, so a tap opens the folder.
                if (selectionMode) {
                    viewHolder.moreButton.setVisibility(View.INVISIBLE);
                    viewHolder.checkBox.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setOnCheckedChangeListener(this);
                    viewHolder.checkBox.setTag(item.key);
                    viewHolder.checkBox.setChecked(selectedPaths.contains(item.key));
                    viewHolder.itemContainer.setTag(viewHolder.checkBox);
                    viewHolder.moreButton.setTag(null);
                    viewHolder.moreButton.setOnClickListener(null);
                } else {
                    viewHolder.moreButton.setVisibility(View.VISIBLE);
                    viewHolder.checkBox.setVisibility(View.GONE);
                    viewHolder.checkBox.setOnCheckedChangeListener(null);
                    viewHolder.checkBox.setTag(null);
                    viewHolder.itemContainer.setTag(item);
                    viewHolder.moreButton.setTag(item);
                    viewHolder.moreButton.setOnClickListener(this);
                }
                viewHolder.titleView.setText(item.title);
                viewHolder.countView.setText(String.valueOf(item.count));
                viewHolder.itemContainer.setOnClickListener(this);
                // Long-press is removed during selection so it cannot restart selection and clear
                // the checks.
                viewHolder.itemContainer.setOnLongClickListener(selectionMode ? null : this);
                bindItemExtras(viewHolder, item);
            } else if (holder instanceof AdViewHolder) {
                ((AdViewHolder) holder).bind(adView);
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getTag() instanceof String) {
                final String key = (String) buttonView.getTag();
                if (isChecked) {
                    selectedPaths.add(key);
                } else {
                    selectedPaths.remove(key);
                }
                if (actionBar != null) {
                    actionBar.setTitle(getString(R.string.s4, selectedPaths.size()));
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (!isActive()) return;

            if (v.getTag() instanceof MediaGroupItem) {
                MediaGroupItem item = (MediaGroupItem) v.getTag();
                if (v.getId() == R.id.s1) {
                    EventLogger.logEventValue(logTag, "More");
                    showItemMenu(v, item);
                } else {
                    FragmentActivity activity = getHostActivity();
                    if (activity != null) {
                        AppActivity.showFragment(
                                activity.getSupportFragmentManager(),
                                MusicFragment.newInstance(
                                        item.title,
                                        item.key,
                                        getMediaType()),
                                true);
                    }
                }
            } else if (v.getTag() instanceof CheckBox) {
                final CheckBox checkBox = (CheckBox) v.getTag();
                checkBox.setChecked(!checkBox.isChecked());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (!selectionMode) {
                EventLogger.logEventValue(logTag, "LongClick");
                String key = null;
                if (v.getTag() instanceof MediaGroupItem) {
                    key = ((MediaGroupItem) v.getTag()).key;
                }

                enterSelectionMode(key);
                return true;
            }
            return false;
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The ad layout gets 12 dp of extra bottom padding only for media type 1.
            if (viewType == 1) {
                final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gj, parent, false);
                if (getMediaType() == 1) {
                    view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(),
                            DensityUtil.dpToPx(parent.getContext(), 12.0f));
                }
                return new AdViewHolder(view);
            }
            return createItemViewHolder(parent);
        }
    }

    /**
     * Looks up the row's views by id from several R classes; onBindViewHolder allows only iconView
     * to be missing.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        private final ImageView iconView;
        private final View itemContainer;
        private final View moreButton;
        private final TextView countView;
        private final TextView titleView;

        GroupViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tn);
            this.countView = itemView.findViewById(R.id.j9);
            this.checkBox = itemView.findViewById(net.smaato.ad.api.R.id.checkbox);
            this.moreButton = itemView.findViewById(R.id.s1);
            this.itemContainer = itemView.findViewById(R.id.p6);
            this.iconView = itemView.findViewById(androidx.room.R.id.icon);
        }
    }

    /**
     * One folder row: key is the grouping key, title its display name, count the number of files,
     * and ordering follows MediaManager.comparePaths on the keys.
     */
    static class MediaGroupItem implements Comparable<MediaGroupItem> {
        public int count;
        private final boolean isOutsideStorage;
        public String key;
        public String title;

        MediaGroupItem(String folderKey, String folderName, int itemCount, boolean outsideStorage) {
            this.key = folderKey;
            this.title = folderName;
            this.count = itemCount;
            this.isOutsideStorage = outsideStorage;
        }

        @Override
        public int compareTo(@NonNull MediaGroupItem other) {
            return MediaManager.comparePaths(this.key, other.key);
        }
    }
}
