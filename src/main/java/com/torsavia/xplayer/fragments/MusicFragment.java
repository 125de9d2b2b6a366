/*
 * Shows audio tracks in a RecyclerView, either the whole library or, when a data path argument is
 * given, the tracks of one folder or group filtered by the list type argument. showFiles turns the
 * MediaFileInfo list into play beans and rebuilds MusicAdapter, which places a header row, an
 * optional promo row and an optional native ad row around the song rows. Tapping plays through the
 * BackgroundPlayer singleton. Long press or the select action fills selectedKeys with track URIs,
 * which drive queueing, play next, playlists, sharing, info and deletion through FileDeleter. The
 * sort choice is stored in AppPrefs and re-read on resume, and detail mode listens on EventBus for
 * deleted tracks from onCreate to onDestroy.
 */
package com.torsavia.xplayer.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.ad.AdPromoHelper;
import com.torsavia.xplayer.ad.InAppPromoteAdapter;
import com.torsavia.xplayer.ad.NativeAdStyled;
import com.torsavia.xplayer.ad.MusicListAdManager;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaFileInfo;
import com.torsavia.xplayer.content.PlayListManager;
import com.torsavia.xplayer.content.MediaManager;
import com.torsavia.xplayer.service.BackgroundPlayer;
import com.torsavia.xplayer.utils.widget.BarView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdLoadedListener;
import unnamed.AdRemovalBilling;
import unnamed.AdViewHolder;
import unnamed.CardViewCleaner;
import unnamed.DialogHelper2;
import unnamed.EmptyLogger;
import unnamed.EventLogger;
import unnamed.FileDeleter;
import unnamed.ItemFormatter;
import unnamed.LanguageList;
import unnamed.MediaFileMapper;
import unnamed.MediaListHelper;
import unnamed.MediaLibraryCache;
import unnamed.NativeCardFactory;
import unnamed.PlayListAdapter;
import unnamed.ProgressDialogView;
import unnamed.StoragePermissionUtils;
import unnamed.AppUtils;
import unnamed.AppPrefs;
import unnamed.TextHolder;
import unnamed.ThemeUtils;
import unnamed.TimeFormatter;
import unnamed.ToastHelper;

import video.player.videoplayes.R;

public class MusicFragment extends BaseListFragment implements BackgroundPlayer.PlaybackListener, AppActivity.BackPressListener, SwipeRefreshLayout.OnRefreshListener, AdLoadedListener<NativeAdStyled> {

    /**
     * True when onCreate found a non-null data path argument; it is not changed after that. It
     * selects the filtered detail list, turns off pull to refresh, picks the menu and title, and
     * registers this fragment on EventBus.
     */
    private boolean isPlaylistMode;
    /**
     * Taken from the title argument; shown as the action bar title and passed to the player as the
     * list title in detail mode.
     */
    private String playlistName;

    /**
     * Promo row source, created in onCreateView and released in onDestroyView; while
     * hasVisibleItems is true the adapter adds one row for it.
     */
    private InAppPromoteAdapter adManager;
    /**
     * Kept so that a tap inside the add-to-playlist sheet can dismiss it before acting.
     */
    private BottomSheetDialog playListDialog;
    private BottomSheetDialog itemMenuDialog;

    private View emptyView;
    /**
     * Native ad view shown in the ad row; null means the adapter lays out no ad row at all.
     */
    private View adView;
    private ProgressDialogView progressDialog;
    /**
     * Non-null only while a delete is running: each terminal callback resets it, and
     * onActivityResult forwards permission results to it.
     */
    private FileDeleter deleteTask;
    /**
     * Set in onCreateView from the host activity; updateActionBar, refreshAd, onAdLoaded and
     * reloadData read it without a null check, so they rely on the view having been created.
     */
    private AdRemovalBilling.AdRemovalState iabState;
    /**
     * Paths handed to the running delete. deleteCore reads it to prune lists, and the success,
     * cancel and failure paths all clear it.
     */
    private HashSet<String> pendingDeleteKeys = new HashSet<>();

    /**
     * URIs of the checked rows. It is keyed by bean uri, so the same path is selected only once
     * however many rows show it.
     */
    @NonNull
    private final HashSet<String> selectedKeys = new HashSet<>();
    private boolean selecting;

    /**
     * Row data built from mediaFiles in showFiles; every row tag set by the adapter is an index
     * into this list.
     */
    private ArrayList<VideoPlayListBean> playList;
    /**
     * Copy of the selected beans taken when the add-to-playlist sheet opens, because
     * exitSelectionMode clears selectedKeys right after the sheet is shown.
     */
    private ArrayList<VideoPlayListBean> playListSelection;
    private MusicAdapter adapter;
    private View rootView;

    private TextView titleView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    private ArrayList<MediaFileInfo> mediaFiles;
    /**
     * Filter kind from the arguments; also mapped to the player sort code and to the event name
     * logged in onStart.
     */
    private byte listType;
    /**
     * Index 0 to 3 into LanguageList.sortTitles; it also decides which detail text the song rows
     * show.
     */
    private int sortMode = 0;
    private boolean sortReversed = false;
    /**
     * Adapter position of the ad row; it is not reassigned in this class, so the ad row is the
     * first row.
     */
    private int adPosition = 0;
    /**
     * Playlist index of the row whose overflow menu was opened last, or -1 before any. The
     * playlist actions fall back to this row when no selection snapshot exists.
     */
    private int longPressedPosition = -1;

    /**
     * Inverse of getIndexForSortId: turns a sort index into the radio button id held in
     * LanguageList.sortIds.
     */
    private static int getSortIdForIndex(int index) {
        return LanguageList.sortIds[index];
    }

    /**
     * Runs a FileDeleter over a copy of the given paths. On success deleteCore removes the deleted
     * paths from the player queue and from both local lists, then updates the UI. Callers pass
     * pendingDeleteKeys itself, which stays filled until a terminal callback clears it.
     */
    private void deleteKeys(HashSet<String> keys) {
        if (!isActive()) return;
        ArrayList<String> list = new ArrayList<>(keys);
        // Runs only after a successful delete and rechecks isActive, since the fragment may have
        // been detached while the files were being removed.
        Runnable deleteCore = new Runnable() {
            @Override
            public void run() {
                if (!isActive()) return;
                dismissProgress();

                // Skips ahead first when the playing track is among the deleted ones, then drops
                // deleted entries from the player queue; refreshIndex afterwards lets the player
                // recompute its position in the shortened queue.
                if (BackgroundPlayer.getInstance() != null) {
                    if (pendingDeleteKeys.contains(BackgroundPlayer.getInstance().getMediaPath())) {
                        BackgroundPlayer.getInstance().playNext();
                    }

                    if (BackgroundPlayer.getInstance().getPlaylist() != null) {
                        for (int i = 0; i < BackgroundPlayer.getInstance().getPlaylist().size(); i++) {
                            VideoPlayListBean listBean = (VideoPlayListBean) BackgroundPlayer.getInstance().getPlaylist().get(i);
                            if (pendingDeleteKeys.contains(listBean.uri)) {
                                BackgroundPlayer.getInstance().getPlaylist().remove(listBean);
                                // Stepping back after a removal keeps the next element from being
                                // skipped: removing index 2 moves the old index 3 into slot 2,
                                // which the next pass must read.
                                i--;
                            }
                        }
                    }
                    BackgroundPlayer.getInstance().refreshIndex();
                }

                // Removing through the iterator lets entries be dropped while walking the list
                // without a ConcurrentModificationException.
                for (Iterator<VideoPlayListBean> iter = playList.iterator(); iter.hasNext(); ) {
                    VideoPlayListBean bean = iter.next();
                    if (pendingDeleteKeys.contains(bean.uri)) {
                        iter.remove();
                    }
                }
                if (mediaFiles != null) {
                    for (Iterator<MediaFileInfo> iter = mediaFiles.iterator(); iter.hasNext(); ) {
                        MediaFileInfo fileInfo = iter.next();
                        if (pendingDeleteKeys.contains(fileInfo.getFilePath())) {
                            iter.remove();
                        }
                    }
                }
                // Reports each deleted path through MediaFileMapper with the host activity.
                for (String key : pendingDeleteKeys) {
                    MediaFileMapper.notifyFileDeleted(getHostActivity(), key);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // An emptied list swaps the RecyclerView for the empty view, as showFiles does.
                if (playList.size() == 0) {
                    showEmptyView();
                    recyclerView.setVisibility(View.INVISIBLE);
                }

                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The tip uses the plural string when more than one file was deleted and
                        // passes the count as a format argument.
                        DialogHelper2.showPopupTip(((AppActivity)MusicFragment.this.getHostActivity()).getToolbar(), 0, 0, getResources().getString(pendingDeleteKeys.size() > 1 ? R.string.a2_ : R.string.a26, pendingDeleteKeys.size()));
                    }
                });
                pendingDeleteKeys.clear();

                if (selecting) {
                    exitSelectionMode();
                }

                if (getParentFragment() instanceof MusicTabFragment) {
                    ((MusicTabFragment)getParentFragment()).pendingTabSelect = true;
                }
            }
        };
        // Start shows a progress dialog; cancel and failure clear pendingDeleteKeys, and failure
        // also shows an alert; success runs deleteCore. A permission request hides the progress
        // and asks through the task with request code 51875, whose result comes back through
        // onActivityResult.
        deleteTask = new FileDeleter(list, new FileDeleter.DeleteCallback() {
            @Override
            public void onDeleteStart() {
                if (!isActive()) return;
                showProgress(R.string.hk, true);
            }

            @Override
            public void onDeleteCancelled() {
                deleteTask = null;
                if (!isActive()) return;
                dismissProgress();
                pendingDeleteKeys.clear();
            }

            @Override
            public void onDeleteSuccess() {
                deleteTask = null;
                deleteCore.run();
            }

            @Override
            public void onDeleteFailed() {
                deleteTask = null;
                if (!isActive()) return;
                dismissProgress();

                new AlertDialog.Builder(getHostActivity())
                        .setTitle(R.string.hn)
                        .setMessage(R.string.ho)
                        .setPositiveButton(R.string.u0, null)
                        .show();

                pendingDeleteKeys.clear();
            }

            @Override
            public void requestPermission() {
                if (!isActive()) return;
                dismissProgress();
                if (deleteTask != null) {
                    deleteTask.requestDeletePermission(MusicFragment.this, 51875);
                }
            }
        });
        deleteTask.startDelete(true);
    }

    /**
     * Finishes the player when the playing path is selected, then merges the selection into
     * pendingDeleteKeys and starts the delete.
     */
    private void deleteSelected() {
        if (BackgroundPlayer.getInstance().getMediaPath() != null) {
            if (selectedKeys.contains(BackgroundPlayer.getInstance().getMediaPath())) {
                BackgroundPlayer.getInstance().finish(getHostActivity(), true);
            }
        }

        pendingDeleteKeys.addAll(selectedKeys);
        deleteKeys(pendingDeleteKeys);
    }

    /**
     * Starts with nothing checked: the title shows a count of 0, the home icon changes, the menu
     * is rebuilt so onCreateOptionsMenu inflates the selection menu, and pull to refresh is turned
     * off while selecting.
     */
    private void enterSelectionMode() {
        selecting = true;
        selectedKeys.clear();
        ((FileExplorerActivity)getHostActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.s4, selectedKeys.size()));
        ((FileExplorerActivity)getHostActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.jv);
        ((FileExplorerActivity)getHostActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((FileExplorerActivity)getHostActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        getHostActivity().invalidateOptionsMenu();

        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(false);
        }
    }

    /**
     * Undoes enterSelectionMode: clears the checks, turns pull to refresh back on, restores the
     * normal title and menu, and rebinds rows so the checkboxes hide and the menu buttons return.
     */
    private void exitSelectionMode() {
        selecting = false;
        selectedKeys.clear();
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(true);
        }
        updateActionBar();
        getHostActivity().invalidateOptionsMenu();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sort code handed to the player with the list: -2 in library mode, otherwise the code
     * MusicFolderFragment gives for listType.
     */
    private int getSortOrder() {
        if (!isPlaylistMode) {
            return -2;
        }
        return MusicFolderFragment.toSortCode(listType);
    }

    /**
     * List title handed to the player: a fixed string for the library, the playlist name in detail
     * mode.
     */
    private String getTitleText() {
        if (!isPlaylistMode) {
            return getResources().getString(R.string.vp);
        }
        return playlistName;
    }

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a sort radio button id to its sort index 0 to 3; any other id gives -1.
     */
    private static int getIndexForSortId(int sortId) {
        switch (sortId) {
            case R.id.a2_:
                return 0;
            case R.id.a27:
                return 1;
            case R.id.a2b:
                return 2;
            case R.id.a29:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * True only when the parent is a MusicTabFragment that reports isLoading; it drives the
     * refresh spinner and holds back the empty view while the parent is still loading.
     */
    private boolean isParentVisible() {
        return getParentFragment() instanceof MusicTabFragment && ((MusicTabFragment)getParentFragment()).isLoading();
    }

    /**
     * Inflates the empty view on the first call into the fragment's root, when that root is a
     * ViewGroup, and tints its text from the theme. Later calls only make it visible again.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            View parent = getView();
            if (parent instanceof ViewGroup) {
                ViewGroup container = (ViewGroup) parent;
                emptyView = LayoutInflater.from(getContext()).inflate(R.layout.d8, container, false);
                ((TextView) emptyView.findViewById(R.id.lf)).setTextColor(ThemeUtils.getAttrColor(getContext(), R.attr.ip));
                container.addView(emptyView);
            }
        }
        if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null dataPath gives library mode; a non-null one gives a detail list filtered by type. The
     * bundle keys must match the ones onCreate reads.
     */
    public static MusicFragment newInstance(String title, String dataPath, byte type) {
        MusicFragment fragment = new MusicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("oJRXn7Y7", dataPath);
        bundle.putString("4waOoion", title);
        bundle.putByte("lcjJQsky", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Pull to refresh is handled by the parent tab, which reloads and pushes new data back through
     * showFiles.
     */
    private void refreshParent() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof MusicTabFragment) {
            ((MusicTabFragment)fragment).refreshIfNeeded();
        }
    }

    /**
     * Detail mode shows the playlist name with a back arrow. Library mode hides the home button
     * and picks one of two titles depending on whether ads are removed.
     */
    private void updateActionBar() {
        if (!isActive()) return;
        ActionBar actionBar = ((AppCompatActivity) getHostActivity()).getSupportActionBar();
        if (isPlaylistMode) {
            actionBar.setTitle(playlistName);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.jc);
        } else {
            actionBar.setTitle(iabState.isAdRemoved() ? R.string.w_ : R.string.ro);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.jc);
        }
    }

    /**
     * Loads a list ad only while ads are not removed; onAdLoaded receives it through the listener
     * registered in onCreateView.
     */
    private void refreshAd() {
        if (!iabState.isAdRemoved()) {
            MusicListAdManager.getInstance().loadAd();
        }
    }

    private void shareSelected() {
        if (selectedKeys.size() == 0) {
            return;
        }
        AdPromoHelper.shareWithFileTransfer(getHostActivity(), selectedKeys, null, "audio/*");
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Reuses one indeterminate dialog that cannot be cancelled. progressMode adds an ellipsis, so
     * a message "Deleting" is shown as "Deleting...".
     */
    private void showProgress(int message, boolean progressMode) {
        if (!isActive()) return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialogView(getHostActivity());
            progressDialog.setCancelable(false);
            progressDialog.setIndeterminate(true);
        }
        String msg = getString(message);
        if (progressMode) {
            msg += "...";
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * Shows the spinner only while the parent tab is loading and pull to refresh exists; onResume
     * posts this so it runs after layout.
     */
    private void showRefreshing() {
        if (swipeRefresh != null && isParentVisible()) {
            swipeRefresh.setRefreshing(true);
        }
    }

    /**
     * With one selected path it opens the details dialog of the first matching bean. With several
     * it totals a value over the matching mediaFiles entries and shows it as a formatted size and
     * a US-grouped byte count, so 1234567 shows as "1,234,567".
     */
    private void showSelectionInfo() {
        if (!isActive()) return;
        if (selectedKeys.size() == 1) {
            for (int i = 0; i < playList.size(); i++) {
                if (selectedKeys.contains(playList.get(i).uri)) {
                    DialogHelper2.showVideoDetailsDialog(getHostActivity(), playList.get(i));
                    return;
                }
            }
        } else {
            long totalSize = 0;
            if (mediaFiles != null) {
                for (MediaFileInfo fileInfo : mediaFiles) {
                    if (selectedKeys.contains(fileInfo.getFilePath())) {
                        totalSize += fileInfo.dateAdded;
                    }
                }
            }

            View detailView = LayoutInflater.from(getHostActivity()).inflate(R.layout.fk, null, false);
            ((TextView) detailView.findViewById(R.id.a93)).setText(getString(R.string.gy, selectedKeys.size()));
            ((TextView) detailView.findViewById(R.id.a99)).setText(String.format(Locale.ENGLISH, "%s (%s bytes)", AppUtils.formatFileSize(totalSize), NumberFormat.getNumberInstance(Locale.US).format(totalSize)));

            new AlertDialog.Builder(getHostActivity())
                    .setTitle(R.string.wp)
                    .setView(detailView)
                    .setPositiveButton(R.string.u0, null)
                    .show();
        }
    }

    /**
     * The dialog edits copies held in Holders, which the anonymous listeners can change; sortMode
     * and sortReversed change only when OK is pressed.
     */
    private void showSortDialog() {
        AppUtils.Holder<Integer> sortModeHolder = new AppUtils.Holder<>(sortMode);
        // One bit per sort mode; a set bit means that mode sorts in reverse.
        AppUtils.Holder<Integer> sortDescHolder = new AppUtils.Holder<>(sortReversed ? (1 << sortMode) : 0);
        AppCompatDialog sortDialog = new AlertDialog.Builder(getHostActivity())
                .setTitle(R.string.a2b)
                .setView(R.layout.cr)
                .setPositiveButton(R.string.u0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!isActive()) return;
                        if (adapter == null) {
                            return;
                        }
                        sortMode = sortModeHolder.value;
                        // Reads the bit of the chosen mode: mode 2 with a mask of 0b100 gives 4 &
                        // (1 << 2) = 4, so the list is reversed.
                        sortReversed = (sortDescHolder.value & (1 << sortModeHolder.value)) > 0;
                        applySort();
                        // Column 1 of sortTitles is the reversed label and column 0 the normal
                        // one.
                        ToastHelper.show(LanguageList.sortTitles[sortMode][sortReversed ? 1 : 0]);
                        adapter.notifyDataSetChanged();
                        // The choice is stored so both library and detail instances load it in
                        // onCreate and onResume.
                        AppPrefs.putInt("XnoJR7Y7", sortMode);
                        AppPrefs.putBoolean("aOo4wion", sortReversed);
                        if (!isPlaylistMode) {
                            // Library mode also re-sorts the shared cache, so other views built
                            // from it see the same order.
                            MediaLibraryCache.getInstance().sortMediaFiles(sortMode, sortReversed);
                        }
                    }
                })
                .setNegativeButton(R.string.dm, null)
                .show();

        // Looked up after show(), once the dialog has inflated its content view.
        RadioGroup sortModeGroup = sortDialog.findViewById(R.id.a25);
        RadioGroup sortDescGroup = sortDialog.findViewById(R.id.a2a);
        RadioButton ascButton = sortDescGroup.findViewById(R.id.a26);
        RadioButton descButton = sortDescGroup.findViewById(R.id.a28);

        // Sets or clears the current mode's bit: in mode 1, choosing descending turns a mask of 0
        // into 0b10.
        final RadioGroup.OnCheckedChangeListener descCheckListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                boolean isDesc = id == R.id.a28;
                if (isDesc) {
                    sortDescHolder.value = (sortDescHolder.value | (1 << sortModeHolder.value));
                } else {
                    sortDescHolder.value = sortDescHolder.value & (~(1 << sortModeHolder.value));
                }
            }
        };

        // Changing the mode relabels the two direction buttons and checks the one stored for that
        // mode. The direction listener is detached during that programmatic check so it cannot
        // rewrite the bit.
        sortModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                int sortIndex = getIndexForSortId(id);
                ascButton.setText(LanguageList.sortTitles[sortIndex][0]);
                descButton.setText(LanguageList.sortTitles[sortIndex][1]);
                sortModeHolder.value = sortIndex;
                sortDescGroup.setOnCheckedChangeListener(null);
                int checkId = (sortDescHolder.value & (1 << sortModeHolder.value)) > 0 ? R.id.a28 : R.id.a26;
                sortDescGroup.check(checkId);
                sortDescGroup.setOnCheckedChangeListener(descCheckListener);
            }
        });
        sortDescGroup.setOnCheckedChangeListener(descCheckListener);
        // This initial check fires the mode listener above, which also sets the direction buttons
        // for the starting mode.
        sortModeGroup.check(getSortIdForIndex(sortModeHolder.value));
    }

    /**
     * Sorts mediaFiles in place; the adapter is rebuilt only once the view exists, so the call
     * from onCreate only sorts.
     */
    private void applySort() {
        if (mediaFiles == null) {
            return;
        }
        MediaManager.sortFiles(mediaFiles, sortMode, sortReversed);
        if (rootView != null) {
            showFiles(mediaFiles);
        }
    }

    private void confirmDelete() {
        if (!StoragePermissionUtils.hasFullStorageAccess()) {
            if (!FileDeleter.canWriteAll(selectedKeys)) {
                deleteSelected();
                return;
            }
            requestStoragePermission();
        }
        // The selection is deleted only when the user confirms with the positive button.
        new AlertDialog.Builder(getHostActivity())
                .setTitle(R.string.hp)
                .setMessage(R.string.a25)
                .setPositiveButton(R.string.hk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteSelected();
                    }
                })
                .setNegativeButton(R.string.dm, null)
                .show();
    }

    /**
     * Copies the selected beans in list order, then shows a sheet of playlists. A tag of 1 means
     * create a new playlist and a tag n of 2 or more means existing playlist n - 2, so tag 4 picks
     * getAllLists().get(2); a null tag does nothing. Selection mode ends at once, which is why the
     * copy is taken first.
     */
    private void showAddToPlayListDialog() {
        if (playListSelection != null) {
            playListSelection.clear();
        }
        playListSelection = new ArrayList<>();

        for (int i = 0; i < playList.size(); i++) {
            VideoPlayListBean listBean = playList.get(i);
            if (selectedKeys.contains(listBean.uri)) {
                playListSelection.add(listBean);
            }
        }

        RecyclerView recyclerView = new RecyclerView(getHostActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false));
        PlayListAdapter listAdapter = new PlayListAdapter(getHostActivity());
        listAdapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (playListDialog != null && playListDialog.isShowing()) {
                    playListDialog.dismiss();
                }
                if (view.getTag() == null) {
                    return;
                }

                int pos = (int) view.getTag();
                if (pos == 1) {
                    DialogHelper2.showRenameDialog(getHostActivity(), new DialogHelper2.TextConfirmListener() {
                        @Override
                        public void onConfirm(AppCompatEditText editText) {
                            createPlayList(editText);
                        }
                    });
                } else {
                    addSelectedToPlayList(pos - 2);
                }
            }
        });
        recyclerView.setAdapter(listAdapter);

        playListDialog = DialogHelper2.showBottomSheet(getHostActivity(), recyclerView, null);

        exitSelectionMode();
    }

    /**
     * Adds the selection snapshot when it has entries and then drops it. When there is no
     * snapshot, only a row from the overflow menu (longPressedPosition of 0 or more) is added, and
     * the count returned by addItem is shown as a tip.
     */
    private void addSelectedToPlayList(int index) {
        PlayListManager.PlayListBean playListBean = (PlayListManager.PlayListBean) PlayListManager.getInstance().getAllLists().get(index);

        if (longPressedPosition < 0) {
            if (playListSelection != null && playListSelection.size() != 0) {
                PlayListManager.getInstance().addItemsAndNotify(playListBean, playListSelection, ((AppActivity) getHostActivity()).getToolbar());
                playListSelection.clear();
                playListSelection = null;
            }
        } else {
            if (playListSelection != null && playListSelection.size() != 0) {
                PlayListManager.getInstance().addItemsAndNotify(playListBean, playListSelection, ((AppActivity) getHostActivity()).getToolbar());
                playListSelection.clear();
                playListSelection = null;
            } else {
                VideoPlayListBean listBean = playList.get(longPressedPosition);
                int n = PlayListManager.getInstance().addItem(playListBean, listBean);
                DialogHelper2.showPopupTip(((AppActivity) getHostActivity()).getToolbar(), 0, 0, getResources().getString(R.string.ti, n));
            }
        }
    }

    /**
     * Names the new playlist from the edit text and gathers beans by the same rules as
     * addSelectedToPlayList. It returns before creating anything when there is no snapshot and no
     * menu row, and it registers the playlist before adding items to it.
     */
    private void createPlayList(AppCompatEditText editText) {
        PlayListManager.PlayListBean playListBean = new PlayListManager.PlayListBean();
        VideoPlayListBean listBean;
        ArrayList<VideoPlayListBean> tempList = new ArrayList<>();
        playListBean.setName(editText.getText().toString());

        if (longPressedPosition < 0) {
            if (playListSelection == null || playListSelection.size() == 0) {
                return;
            }
            tempList.addAll(playListSelection);
            playListSelection.clear();
            playListSelection = null;
        } else {
            if (playListSelection != null && playListSelection.size() != 0) {
                tempList.addAll(playListSelection);
                playListSelection.clear();
                playListSelection = null;
            } else {
                listBean = playList.get(longPressedPosition);
                tempList.add(listBean);
            }
        }

        PlayListManager.getInstance().addList(playListBean);
        PlayListManager.getInstance().addItemsAndNotify(playListBean, tempList, ((AppActivity) getHostActivity()).getToolbar());
    }

    /**
     * Collects the selected beans in list order rather than tap order, queues them to play next,
     * and shows the count returned by queueNextAll on the toolbar.
     */
    private void playNextSelected() {
        if (selectedKeys.size() == 0) {
            return;
        }

        if (BackgroundPlayer.getInstance() == null) {
            return;
        }
        if (BackgroundPlayer.getInstance().getPlaylist() == null) {
            return;
        }
        ArrayList<VideoPlayListBean> list = new ArrayList<>();
        for (int i = 0; i < playList.size(); i++) {
            VideoPlayListBean listBean = playList.get(i);
            if (selectedKeys.contains(listBean.uri)) {
                list.add(listBean);
            }
        }
        MediaListHelper.bindCountLabel(((AppActivity)getHostActivity()).getToolbar(), BackgroundPlayer.getInstance().queueNextAll(list));
        exitSelectionMode();
    }

    /**
     * Same collection as playNextSelected, but the beans go to the end of the player queue through
     * appendAll.
     */
    private void addSelectedToQueue() {
        if (BackgroundPlayer.getInstance() == null) {
            return;
        }
        if (BackgroundPlayer.getInstance().getPlaylist() == null) {
            return;
        }
        if (selectedKeys.size() == 0) {
            return;
        }
        ArrayList<VideoPlayListBean> list = new ArrayList<>();
        for (int i = 0; i < playList.size(); i++) {
            VideoPlayListBean listBean = playList.get(i);
            if (selectedKeys.contains(listBean.uri)) {
                list.add(listBean);
            }
        }
        MediaListHelper.bindCountLabel(((AppActivity)getHostActivity()).getToolbar(), BackgroundPlayer.getInstance().appendAll(list));
        exitSelectionMode();
    }

    public boolean isVideoList() {
        return false;
    }

    /**
     * Stores the list even when the fragment is inactive or has no view, so onCreateView can show
     * it later. Otherwise it rebuilds the beans and a new adapter; an empty list hides the rows
     * and shows the empty view unless the parent is still loading.
     */
    @Override
    void showFiles(ArrayList<MediaFileInfo> list) {
        EmptyLogger.logDebugMessage("MusicFragment-initData");
        mediaFiles = list;
        if (!isActive()) {
            return;
        }
        if (rootView == null) {
            return;
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false));
        playList = MediaListHelper.toPlayListBeans(list);
        adapter = new MusicAdapter();
        recyclerView.setAdapter(adapter);

        if (playList == null || playList.isEmpty()) {
            recyclerView.setVisibility(View.INVISIBLE);
            if (!isParentVisible()) {
                showEmptyView();
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            hideEmptyView();
        }
    }

    /**
     * Rebuilds the menu outside selection mode. When ads are removed it refreshes the promo rows
     * and drops the ad view, and it rebinds when either row goes away so getItemCount shrinks.
     */
    @Override
    void reloadData() {
        EmptyLogger.logDebugMessage("MusicFragment - refreshIABState");
        if (!isActive()) return;
        if (rootView != null) {
            if (!selecting && getHostActivity() != null) {
                getHostActivity().invalidateOptionsMenu();
            }
        }
        if (iabState.isAdRemoved()) {
            if (adManager != null) {
                if (adManager.hasVisibleItems()) {
                    adManager.refreshInstalledState(getContext(), true);
                    if (!adManager.hasVisibleItems() && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            if (adView != null) {
                CardViewCleaner.clean(adView);
                adView = null;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Player state callbacks rebind the rows so the playing track's color and visualizer match the
     * new state.
     */
    @Override
    public void onStopped() {
        if (isActive() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    void setRefreshing(boolean refreshing) {
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(refreshing);
        }
    }

    ArrayList<MediaFileInfo> getMediaFiles() {
        return mediaFiles;
    }

    /**
     * 51875 is the code deleteKeys uses for its permission request; the result is passed back to
     * the running delete task.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 51875) {
            if (deleteTask != null) {
                deleteTask.onActivityResult(resultCode, data);
            }
        }
    }

    /**
     * Ignored once ads are removed. The old card is cleared before the new view replaces it, and
     * the ad is marked used only when an adapter exists to show it.
     */
    @Override
    public void onAdLoaded(NativeAdStyled ad) {
        if (!isActive()) return;
        if (iabState.isAdRemoved()) {
            return;
        }
        NativeCardFactory.clearCard(adView);
        adView = ad != null ? ad.getView() : null;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            MusicListAdManager.getInstance().markAdUsed(ad);
        }
    }

    @Override
    public void onPaused() {
        if (isActive() && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Started and paused both need only a row rebind, so this reuses onPaused.
     */
    @Override
    public void onStarted() {
        onPaused();
    }

    /**
     * Returns false; onProgress below does nothing.
     */
    @Override
    public boolean shouldTrackProgress() {
        return false;
    }

    @Override
    public void onProgress(long position) {
    }

    /**
     * Registers with the player singleton if one exists; onDetach removes the same listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        BackgroundPlayer player = BackgroundPlayer.getInstance();
        if (player != null) {
            player.addListener(this);
        }
    }

    /**
     * Loads the stored sort choice, then reads the arguments. In detail mode it filters the
     * library snapshot and sorts the result before any view exists; a null snapshot leaves
     * mediaFiles null and nothing is shown.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortMode = AppPrefs.getInt("XnoJR7Y7", 0);
        sortReversed = AppPrefs.getBoolean("aOo4wion", false);
        if (getArguments() != null) {
            String dataPath = getArguments().getString("oJRXn7Y7", null);
            listType = getArguments().getByte("lcjJQsky", (byte) 0);
            playlistName = getArguments().getString("4waOoion", null);
            isPlaylistMode = dataPath != null;

            if (isPlaylistMode) {
                ArrayList<MediaFileInfo> fileInfos = MediaLibraryCache.getInstance().getFilesSnapshot();
                if (fileInfos != null) {
                    mediaFiles = new ArrayList<>();
                    for (MediaFileInfo fileInfo : fileInfos) {
                        if (fileInfo == null) {
                            continue;
                        }
                        // Type 0 matches the folder path ignoring case, 1 matches the album
                        // exactly, 2 matches the artist ignoring case. Any other type leaves the
                        // list empty. ExMusicInfo keeps the album under artist and the artist
                        // under title, as the album and artist tabs group them.
                        if (listType == 0) {
                            if (dataPath.equalsIgnoreCase(fileInfo.getFolderPath())) {
                                mediaFiles.add(fileInfo);
                            }
                        } else if (listType == 1) {
                            if (fileInfo.getMusicInfo() != null && dataPath.equals(fileInfo.getMusicInfo().getArtist())) {
                                mediaFiles.add(fileInfo);
                            }
                        } else if (listType == 2) {
                            if (fileInfo.getMusicInfo() != null && dataPath.equalsIgnoreCase(fileInfo.getMusicInfo().getTitle())) {
                                mediaFiles.add(fileInfo);
                            }
                        }
                    }
                }
                // rootView is still null here, so this call only sorts mediaFiles; onCreateView
                // later shows them.
                applySort();
            }
        }
        // Registered only in detail mode, to match the unregister in onDestroy and onMusicDel,
        // which returns early outside detail mode.
        if (isPlaylistMode) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clears the toolbar menu before inflating, so only the items of this fragment's current
        // state remain.
        super.onCreateOptionsMenu(menu, menuInflater);

        if (isActive() && getHostActivity() instanceof FileExplorerActivity) {
            Toolbar toolbar = ((FileExplorerActivity) getHostActivity()).getToolbar();
            if (toolbar != null) {
                if (toolbar.getMenu() != null) {
                    toolbar.getMenu().clear();
                }
            }
        }

        if (selecting) {
            if (isActive() && getHostActivity() instanceof FileExplorerActivity) {
                ((FileExplorerActivity) getHostActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.jv);
            }
            menuInflater.inflate(R.menu.q, menu);
        } else {
            if (isActive() && getHostActivity() instanceof FileExplorerActivity) {
                ((FileExplorerActivity) getHostActivity()).getSupportActionBar().setHomeAsUpIndicator(R.drawable.jc);
            }
            if (isPlaylistMode) {
                menuInflater.inflate(R.menu.m, menu);
            } else {
                menuInflater.inflate(R.menu.r, menu);
            }
        }
    }

    /**
     * Needs a FileExplorerActivity host for the ad state. Detail mode sets swipeRefresh to null,
     * so every later swipe check skips. Data loaded in onCreate is shown here, and a ready
     * preloaded ad is used, or else a card view from NativeCardFactory.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        EmptyLogger.logDebugMessage("MusicFragment - onCreateView");
        iabState = ((FileExplorerActivity)getHostActivity()).playbackHelper.getState();
        rootView = layoutInflater.inflate(R.layout.gf, viewGroup, false);
        recyclerView = rootView.findViewById(R.id.xu);
        swipeRefresh = rootView.findViewById(R.id.g);
        if (isPlaylistMode) {
            swipeRefresh.setEnabled(false);
            swipeRefresh = null;
        } else {
            swipeRefresh.setEnabled(true);
            swipeRefresh.setOnRefreshListener(this);
            swipeRefresh.setColorSchemeResources(R.color.hb, R.color.hc, R.color.hd);
        }

        if (mediaFiles != null) {
            showFiles(mediaFiles);
        }
        setHasOptionsMenu(true);
        selectedKeys.clear();

        if (!iabState.isAdRemoved()) {
            MusicListAdManager.getInstance().addListener(this);
            NativeAdStyled ad = (NativeAdStyled) MusicListAdManager.getInstance().getLoadedAd();
            if (ad != null && ad.isLoaded()) {
                adView = ad.getView();
                MusicListAdManager.getInstance().markAdUsed(ad);
            }
            if (adView == null) {
                adView = NativeCardFactory.createCardView(AppContext.getAppContext(), R.layout.gi);
            }
        }

        // The promo factory gets type 2 in library mode and 0 in detail mode.
        adManager = new InAppPromoteAdapter.PromoFactory(!isPlaylistMode ? (byte) 2 : (byte) 0).create();
        if (iabState.isAdRemoved()) {
            adManager.refreshInstalledState(getContext(), true);
        }
        return rootView;
    }

    /**
     * Unregisters under the same condition used to register in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (isPlaylistMode) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Drops every view reference and detaches the adapter and layout manager, so nothing from the
     * destroyed view outlives it; the ad listener added in onCreateView is removed too.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        MusicListAdManager.getInstance().removeListener(this);

        CardViewCleaner.clean(adView);
        adView = null;

        swipeRefresh = null;
        rootView = null;

        adManager.release();
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(null);
            recyclerView = null;
        }
        if (adapter != null) {
            adapter = null;
        }

        if (rootView != null) {
            rootView = null;
        }
    }

    /**
     * Mirrors onAttach by unregistering from the player singleton.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        BackgroundPlayer player = BackgroundPlayer.getInstance();
        if (player != null) {
            player.removeListener(this);
        }
    }

    /**
     * Runs on the main thread for each deleted path posted on EventBus, in detail mode only. It
     * removes case-insensitive path matches from both lists and shows the empty view when nothing
     * remains.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDel(TextHolder del) {
        if (!isPlaylistMode) {
            return;
        }
        if (del.text == null) {
            return;
        }
        if (playList != null) {
            for (Iterator<VideoPlayListBean> iter = playList.iterator(); iter.hasNext(); ) {
                VideoPlayListBean bean = iter.next();
                if (del.text.equalsIgnoreCase(bean.uri)) {
                    iter.remove();
                }
            }
        }
        if (mediaFiles != null) {
            for (Iterator<MediaFileInfo> iter = mediaFiles.iterator(); iter.hasNext(); ) {
                MediaFileInfo fileInfo = iter.next();
                if (del.text.equalsIgnoreCase(fileInfo.getFilePath())) {
                    iter.remove();
                }
            }
        }
        if (rootView != null) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            if (playList == null || playList.isEmpty()) {
                showEmptyView();
                recyclerView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The parent tab gets each item first. The selection actions return false when nothing is
     * selected; select-all needs a non-empty list; home leaves selection mode, or goes back in
     * detail mode. Any other id falls through and returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive()) {
            return false;
        }
        Fragment fragment = getParentFragment();
        if (fragment instanceof MusicTabFragment) {
            if (((MusicTabFragment)fragment).handleMenuItem(item.getItemId())) {
                return true;
            }
        }
        switch (item.getItemId()) {
            case R.id.cy:
                EventLogger.logEventValue("MusicFragment", "AddToPlayList");
                if (selectedKeys.size() == 0) {
                    return false;
                }
                showAddToPlayListDialog();
                break;
            case R.id.cz:
                EventLogger.logEventValue("MusicFragment", "AddToQueue");
                if (selectedKeys.size() == 0) {
                    return false;
                }
                addSelectedToQueue();
                break;
            case R.id.jr:
                EventLogger.logEventValue("MusicFragment", "Delete");
                if (selectedKeys.size() == 0) {
                    return false;
                }
                confirmDelete();
                break;
            case R.id.vx:
                EventLogger.logEventValue("MusicFragment", "PlayNext");
                if (selectedKeys.size() == 0) {
                    return false;
                }
                playNextSelected();
                break;
            case R.id.x7:
                EventLogger.logEventValue("MusicFragment", "Info");
                if (selectedKeys.size() == 0) {
                    return false;
                }
                showSelectionInfo();
                break;
            case R.id.a0p:
                if (playList != null && playList.size() != 0) {
                    enterSelectionMode();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    return false;
                }
                break;
            case R.id.a10:
                EventLogger.logEventValue("MusicFragment", "Share");
                if (selectedKeys.size() == 0) {
                    return false;
                }
                shareSelected();
                break;
            case R.id.a24:
                EventLogger.logEventValue("MusicFragment", "Sort");
                showSortDialog();
                break;
            case android.R.id.home:
                if (selecting) {
                    exitSelectionMode();
                    break;
                }
                if (isPlaylistMode) {
                    getHostActivity().onBackPressed();
                }
                break;
        }
        return true;
    }

    /**
     * Leaving the screen ends selection mode and stops the refresh spinner and its animation.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (selecting) {
            exitSelectionMode();
        }

        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
            swipeRefresh.destroyDrawingCache();
            swipeRefresh.clearAnimation();
        }
    }

    /**
     * Outside selection mode it removes the yf item from the s1 submenu when the ad state is
     * unknown, ads are already removed or the state is not ready.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (selecting) {
            return;
        }
        if (iabState == null || iabState.isAdRemoved() || !iabState.isReady()) {
            MenuItem item = menu.findItem(R.id.s1);
            if (item != null) {
                item.getSubMenu().removeItem(R.id.yf);
            }
        }
    }

    /**
     * A pull gesture is handed to the parent tab, which reloads the data.
     */
    @Override
    public void onRefresh() {
        EventLogger.logEventValue("MusicFragment", "Refresh");
        refreshParent();
    }

    /**
     * Detail mode registers as the host's back handler and hides the bottom panel. Library mode
     * reloads the stored sort, which a detail list may have changed, and re-sorts only when it
     * differs. Ads load in detail mode or while this page is visible.
     */
    @Override
    public void onResume() {
        if (isPlaylistMode) {
            FileExplorerActivity.currentPage = "MusicFragment";
            if (getHostActivity() instanceof FileExplorerActivity) {
                ((FileExplorerActivity)getHostActivity()).setBottomPanelHidden(true);
                ((FileExplorerActivity)getHostActivity()).setBackListener(this);
            }
        } else {
            int prevSort = sortMode;
            boolean prevReverse = sortReversed;
            sortMode = AppPrefs.getInt("XnoJR7Y7", 0);
            sortReversed = AppPrefs.getBoolean("aOo4wion", false);

            if (prevSort != sortMode || prevReverse != sortReversed) {
                applySort();
                MediaLibraryCache.getInstance().sortMediaFiles(sortMode, sortReversed);
            }
        }
        super.onResume();

        updateActionBar();
        if (swipeRefresh != null && isParentVisible()) {
            swipeRefresh.post(() -> showRefreshing());
        }

        if (isPlaylistMode || getUserVisibleHint()) {
            refreshAd();
        }
    }

    /**
     * Refreshes promo rows that are showing and rebinds if they disappear; detail mode logs a
     * type-specific page event.
     */
    @Override
    public void onStart() {
        super.onStart();
        EmptyLogger.logDebugMessage("MusicFragment - onStart");
        if (adManager.hasVisibleItems()) {
            adManager.refreshInstalledState(getContext(), iabState.isAdRemoved());
            if (!adManager.hasVisibleItems() && adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        if (isPlaylistMode) {
            EventLogger.logMessage(MusicFolderFragment.mediaTypeName(listType) + "Detail");
        }
    }

    /**
     * A library page that becomes visible marks itself as current and loads an ad if already
     * resumed; any page that is hidden leaves selection mode.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (!isPlaylistMode) {
                FileExplorerActivity.currentPage = "MusicFragment";
                if (isResumed) {
                    refreshAd();
                }
            }
        } else if (selecting) {
            exitSelectionMode();
        }
    }

    /**
     * Returns true after handling the press: selection mode ends, or in library mode the host
     * activity finishes. In detail mode outside selection it returns false, so the host handles
     * the press.
     */
    @Override
    public boolean consumeBackPress() {
        if (selecting) {
            exitSelectionMode();
            return true;
        }
        if (!isPlaylistMode) {
            if (getHostActivity() != null) {
                getHostActivity().finish();
                return true;
            }
        }
        return false;
    }

    /**
     * Views of one song row; the adapter sets each row's tag to its playList index.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final ImageView badgeImage;
        private final BarView visualizer;
        private final AppCompatCheckBox checkBox;
        private final TextView titleText;
        private final TextView infoText;
        private final TextView detailText;
        private final View menuButton;
        private final View longBadge;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.th);
            infoText = itemView.findViewById(R.id.ep);
            menuButton = itemView.findViewById(R.id.s1);
            checkBox = itemView.findViewById(net.smaato.ad.api.R.id.checkbox);
            visualizer = itemView.findViewById(R.id.fd);
            badgeImage = itemView.findViewById(R.id.xb);
            detailText = itemView.findViewById(R.id.a9p);
            longBadge = itemView.findViewById(R.id.l9);
        }
    }
    /**
     * Header row showing the track count; its tag stays null, so a tap plays the whole list.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView countText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            countText = itemView.findViewById(R.id.j9);
        }
    }

    /**
     * Without ad or promo rows, position 0 is the header and position k shows playList.get(k - 1).
     * With both rows and adPosition 0, the ad is at 0, the promo at 1, the header at 2 and the
     * first song at 3, so getItemCount returns n + 3 for n songs.
     */
    class MusicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
        private final ItemFormatter formatter = new ItemFormatter();

        private MusicAdapter() {
        }

        // Songs plus a header row, an optional ad row and an optional promo row.
        @Override
        public int getItemCount() {
            int count = playList == null ? 0 : playList.size();
            if (count > 0 && adView != null && count >= adPosition) {
                count++;
            }
            if (count > 0) {
                count++;
                if (adManager != null && adManager.hasVisibleItems()) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public long getItemId(int position) {
            if (adView == null) {
                return position;
            }
            if (position < adPosition) {
                return position;
            }

            if (position > adPosition) {
                return position - 1;
            }

            return getItemCount() - 1;
        }

        /**
         * Removes the ad row, then the promo row, from the position before testing for the header.
         * With both rows shown, position 2 becomes 1, then 0, and is the header (type 1); position
         * 3 gives the default type for a song.
         */
        @Override
        public int getItemViewType(int position) {
            if (adView != null) {
                if (position == adPosition) {
                    return 2;
                }
                if (position > adPosition) {
                    position--;
                }
            }
            if (adManager != null && adManager.hasVisibleItems()) {
                if (position == 0) {
                    return 3;
                }
                position--;
            }
            if (position == 0) {
                return 1;
            }
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The promo adapter binds its own holders first, and the method stops here for them.
            if (adManager != null) {
                if (adManager.bindViewHolder(holder)) {
                    return;
                }
            }
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.countText.setText(String.valueOf(playList.size()));
                headerViewHolder.itemView.setOnClickListener(this);
                return;
            }
            if (holder instanceof AdViewHolder) {
                AdViewHolder adHolder = (AdViewHolder) holder;
                adHolder.bind(adView);
                return;
            }

            // Undoes the ad and promo offsets; the remaining -1 skips the header. Position 3 with
            // both rows becomes 1, which is playList index 0.
            if (adView != null && position > adPosition) {
                position--;
            }
            if (adManager != null && adManager.hasVisibleItems()) {
                position--;
            }

            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            VideoPlayListBean listBean = playList.get(position - 1);

            // The row whose uri is the player's current path is tinted and shows the visualizer,
            // which is animated only while the player is playing.
            if (BackgroundPlayer.getInstance().getMediaPath() != null && BackgroundPlayer.getInstance().getMediaPath().equals(listBean.uri)) {
                itemHolder.titleText.setTextColor(ThemeUtils.getAttrColor(getHostActivity(), R.attr.em));
                itemHolder.visualizer.setVisibility(View.VISIBLE);
                if (BackgroundPlayer.getInstance().isPlaying()) {
                    itemHolder.visualizer.startAnimation();
                } else {
                    itemHolder.visualizer.stopAnimation();
                }
            } else {
                itemHolder.titleText.setTextColor(ThemeUtils.getAttrColor(getHostActivity(), R.attr.iq));
                itemHolder.visualizer.stopAnimation();
                itemHolder.visualizer.setVisibility(View.INVISIBLE);
            }
            if (MediaListHelper.isLossless(listBean.uri)) {
                itemHolder.badgeImage.setVisibility(View.VISIBLE);
                itemHolder.badgeImage.setImageResource(R.drawable.mb);
            } else if (listBean.width >= 320) {
                itemHolder.badgeImage.setVisibility(View.VISIBLE);
                itemHolder.badgeImage.setImageResource(R.drawable.ik);
            } else {
                itemHolder.badgeImage.setVisibility(View.GONE);
            }

            itemHolder.titleText.setText(listBean.displayName);
            itemHolder.longBadge.setVisibility(listBean.size >= 600000L ? View.VISIBLE : View.GONE);
            itemHolder.infoText.setText(MediaListHelper.formatDurationText(listBean.size, listBean.duration, listBean.thumbnailPath, listBean.selected));
            // Selection mode shows the checkbox in place of the menu button. Whichever view is
            // hidden loses its tag and listener, because onClick reads the tag of the view that
            // was tapped.
            if (selecting) {
                itemHolder.checkBox.setVisibility(View.VISIBLE);
                itemHolder.checkBox.setChecked(selectedKeys.contains(listBean.uri));
                itemHolder.checkBox.setOnClickListener(this);
                itemHolder.checkBox.setTag(position - 1);

                itemHolder.menuButton.setTag(null);
                itemHolder.menuButton.setOnClickListener(null);
                itemHolder.menuButton.setVisibility(View.GONE);
            } else {
                itemHolder.menuButton.setVisibility(View.VISIBLE);
                itemHolder.menuButton.setTag(position - 1);
                itemHolder.menuButton.setOnClickListener(this);

                itemHolder.checkBox.setVisibility(View.GONE);
                itemHolder.checkBox.setOnClickListener(null);
                itemHolder.checkBox.setTag(null);
            }

            itemHolder.itemView.setTag(position - 1);
            itemHolder.itemView.setOnClickListener(this);
            itemHolder.itemView.setOnLongClickListener(this);

            // Outside selection mode, sort modes 1 to 3 each show one extra detail for the row;
            // mode 0 shows none.
            if (selecting) {
                itemHolder.detailText.setVisibility(View.GONE);
            } else if (sortMode == 1) {
                itemHolder.detailText.setVisibility(View.VISIBLE);
                itemHolder.detailText.setText(formatter.format(listBean.position));
            } else if (sortMode == 2) {
                itemHolder.detailText.setVisibility(View.VISIBLE);
                itemHolder.detailText.setText(AppUtils.formatFileSize(listBean.dateModified));
            } else if (sortMode == 3) {
                itemHolder.detailText.setVisibility(View.VISIBLE);
                itemHolder.detailText.setText(TimeFormatter.formatDuration(listBean.size));
            } else {
                itemHolder.detailText.setVisibility(View.GONE);
            }
        }

        /**
         * Checkbox taps follow the box's new checked state. The menu button opens the item sheet
         * and returns early. A row with a null tag (the header) plays the whole list; other rows
         * toggle selection or play from their index. Every path except the menu rebinds all rows.
         */
        @Override
        public void onClick(View view) {
            if (view instanceof AppCompatCheckBox) {
                if (((AppCompatCheckBox) view).isChecked()) {
                    selectedKeys.add(playList.get((int) view.getTag()).uri);
                } else {
                    selectedKeys.remove(playList.get((int) view.getTag()).uri);
                }
                ((FileExplorerActivity) getHostActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.s4, selectedKeys.size()));
            } else {
                if (view.getId() == R.id.s1) {
                    if (view.getTag() == null) {
                        return;
                    }
                    // Stored so that add-to-playlist and create-playlist can fall back to this row
                    // when no selection snapshot exists.
                    longPressedPosition = (int) view.getTag();
                    View menu = View.inflate(getHostActivity(), R.layout.ge, null);
                    itemMenuDialog = DialogHelper2.showBottomSheet(getHostActivity(), menu, null);
                    titleView = menu.findViewById(androidx.room.R.id.title);
                    titleView.setText(playList.get((int) view.getTag()).displayName);

                    View moveToNext = menu.findViewById(R.id.vx);
                    moveToNext.setTag(view.getTag());
                    moveToNext.setOnClickListener(menuClickListener);

                    View addToPlayList = menu.findViewById(R.id.cy);
                    addToPlayList.setTag(view.getTag());
                    addToPlayList.setOnClickListener(menuClickListener);

                    View addToQueue = menu.findViewById(R.id.cz);
                    addToQueue.setTag(view.getTag());
                    addToQueue.setOnClickListener(menuClickListener);

                    View delete = menu.findViewById(R.id.jr);
                    delete.setTag(view.getTag());
                    delete.setOnClickListener(menuClickListener);

                    View share = menu.findViewById(R.id.a10);
                    share.setTag(view.getTag());
                    share.setOnClickListener(menuClickListener);

                    View info = menu.findViewById(R.id.x7);
                    info.setTag(view.getTag());
                    info.setOnClickListener(menuClickListener);

                    // The edit entry is hidden when the adRemoved preference is set and the first
                    // promoted package is not enabled; otherwise it is wired like the other
                    // entries.
                    View edit = menu.findViewById(R.id.l_);
                    if (AppPrefs.getBoolean("adRemoved", false)
                            && !AppUtils.isAppEnabled(AppContext.getAppContext(), AdPromoHelper.PACKAGE_NAMES[0])) {
                        edit.setVisibility(View.GONE);
                    } else {
                        edit.setTag(view.getTag());
                        edit.setOnClickListener(menuClickListener);
                    }
                    return;
                } else {
                    if (view.getTag() == null) {
                        ArrayList<VideoPlayListBean> t = new ArrayList<>(playList);
                        // The player receives a copy of playList, so later edits to this
                        // fragment's list do not change its queue.
                        BackgroundPlayer.getInstance().playList(getHostActivity(), t, getTitleText(), getSortOrder());
                    } else {
                        int index = (int) view.getTag();
                        if (selecting) {
                            String key = playList.get(index).uri;
                            if (selectedKeys.contains(key)) {
                                selectedKeys.remove(key);
                            } else {
                                selectedKeys.add(key);
                            }
                            ((FileExplorerActivity) getHostActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.s4, selectedKeys.size()));
                        } else {
                            ArrayList<VideoPlayListBean> t = new ArrayList<>(playList);
                            BackgroundPlayer.getInstance().playListAt(getHostActivity(), t, getTitleText(), getSortOrder(), index);
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Types 1, 2 and 3 come from getItemViewType: header, ad and promo; any other type is
            // a song row.
            if (viewType == 1) {
                return new HeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.e4, viewGroup, false));
            }
            if (viewType == 2) {
                View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gj, viewGroup, false);
                return new AdViewHolder(v);
            }
            if (viewType == 3) {
                return adManager.createViewHolder(viewGroup);
            }
            return new ItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gg, viewGroup, false));
        }

        @Override
        public boolean onLongClick(View view) {
            if (adapter == null) {
                return true;
            }
            int position = (int) view.getTag();
            // Selection mode starts empty, so the pressed row is checked after entering it.
            enterSelectionMode();
            selectedKeys.add(playList.get(position).uri);
            ((FileExplorerActivity) getHostActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.s4, selectedKeys.size()));
            adapter.notifyDataSetChanged();
            return true;
        }

        /**
         * Each sheet entry carries the tapped row's playList index as its tag. The sheet is
         * dismissed before acting, and the popup tips use the bean's selected flag to pick their
         * string.
         */
        private View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isActive()) return;
                if (itemMenuDialog != null && itemMenuDialog.isShowing()) {
                    itemMenuDialog.dismiss();
                }
                if (playList == null) {
                    return;
                }
                VideoPlayListBean listBean;
                BackgroundPlayer player = BackgroundPlayer.getInstance();
                String path;
                switch (view.getId()) {
                    case R.id.vx:
                        if (player == null) {
                            return;
                        }
                        listBean = playList.get((int) view.getTag());
                        if (player.queueNext(listBean) > 0) {
                            DialogHelper2.showPopupTip(((AppActivity)getHostActivity()).getToolbar(), 0, 0, getString(listBean.selected ? R.string.tj : R.string.tn,1));
                        }
                        break;
                    // Selection mode is off here, so the snapshot ends up empty and the playlist
                    // sheet adds the longPressedPosition row.
                    case R.id.cy:
                        showAddToPlayListDialog();
                        break;
                    case R.id.cz:
                        listBean = playList.get((int) view.getTag());
                        if (player.appendToPlaylist(listBean) != 0) {
                            DialogHelper2.showPopupTip(((AppActivity)getHostActivity()).getToolbar(), 0, 0, getString(listBean.selected ? R.string.tj : R.string.tn,1));
                        }
                        break;
                    case R.id.jr:
                        // A single-row delete replaces the selection with that path so it takes
                        // the same confirm and delete path as a multi-row delete.
                        path = getKeyByTag(view);
                        selectedKeys.clear();
                        selectedKeys.add(path);
                        confirmDelete();
                        break;
                    case R.id.l_:
                        EventLogger.logEventValue("MusicFragment", "Edit");
                        AdPromoHelper.openAudioCutter(getHostActivity(), playList.get((int) view.getTag()));
                        break;
                    case R.id.x7:
                        VideoPlayListBean playListBean = playList.get((int) view.getTag());
                        DialogHelper2.showVideoDetailsDialog(getHostActivity(), playListBean);
                        break;
                    case R.id.a10:
                        AdPromoHelper.shareWithFileTransfer(getHostActivity(), Collections.singleton(playList.get((int) view.getTag()).uri), null, "audio/*");
                        break;
                }
            }

            // Returns null for a missing tag, a missing list or an index outside 0 to size - 1;
            // otherwise returns the bean's uri.
            private String getKeyByTag(View view) {
                Integer i = (Integer) view.getTag();
                String result = null;
                if (i == null) {
                } else if (playList == null) {
                } else if (i < 0 || i >= playList.size()) {
                } else {
                    result = playList.get(i).uri;
                }
                return result;
            }
        };
    }
}
