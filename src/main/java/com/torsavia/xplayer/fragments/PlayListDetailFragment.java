/*
 * Shows the entries of one playlist, taken from the fragment arguments, in a list whose toolbar
 * fades in as the user scrolls, and lets the user select entries and act on them. A long press or
 * the select menu item puts the adapter into selection mode, which swaps the toolbar menu and
 * navigation icon; exitSelectionMode restores them. Menu actions first copy the selected entries,
 * in list order, into selectedItems, which the remove, queue, share, properties and
 * add-to-playlist paths then read. EventBus events and background player callbacks keep the list
 * in step with changes made elsewhere. Subscriptions are paired by lifecycle: EventBus in onAttach
 * and onDetach, the player listener in onCreate and onDestroy.
 */
package com.torsavia.xplayer.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.ad.AdPromoHelper;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.content.PlayListManager;
import com.torsavia.xplayer.service.BackgroundPlayer;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DensityUtil;
import unnamed.DialogHelper2;
import unnamed.EventLogger;
import unnamed.IntBox;
import unnamed.MediaListHelper;
import unnamed.PlayListAdapter;
import unnamed.PlayListDetailAdapter;
import unnamed.PlaylistRemoveEvent;
import unnamed.TextHolder;
import unnamed.ThemeUtils;
import unnamed.AppUtils;

import video.player.videoplayes.R;

/**
 * Acts as its own back, menu, long-click, adapter change and adapter selection listener, so all
 * these callbacks share the fields below.
 */
public class PlayListDetailFragment extends BaseFragment implements
        AppActivity.BackPressListener, Toolbar.OnMenuItemClickListener,
        View.OnLongClickListener, PlayListDetailAdapter.ChangeListener, PlayListDetailAdapter.SelectionListener
{
    private RecyclerView recyclerView;
    private PlayListDetailAdapter adapter;
    /**
     * Null until loadPlayList runs with a non-null bean; from then on it is never null, because an
     * empty list replaces a null result.
     */
    private ArrayList<VideoPlayListBean> items;
    /**
     * Built fresh by onMenuItemClick on every action other than select; cleared and set to null
     * once the add-to-playlist sheet has used it.
     */
    private ArrayList<VideoPlayListBean> selectedItems;
    private PlayListManager.PlayListBean playList;
    private Toolbar toolbar;
    /**
     * Only the RGB part is used for the scroll fade, which writes its own alpha byte over it.
     */
    private int toolbarColor;
    /**
     * Last scroll fade fraction between 0 and 1, kept so onSelectionChanged can restore the faded
     * toolbar after selection mode ends.
     */
    private float scrollFraction;
    /**
     * Running sum of vertical scroll deltas, used as the current scroll offset from the top.
     */
    private int scrollY;
    /**
     * Kept so the playlist click listener can dismiss the sheet that addSelectedToPlaylist opened.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Assigned only in onResume, so it stays true after the first resume; onActivityResult uses it
     * to decide whether to show the add result.
     */
    private boolean resumed;

    /**
     * Refreshes the list whenever playback starts, pauses or stops, so rows can reflect the
     * player's current state.
     */
    private BackgroundPlayer.PlaybackListener serviceListener = new BackgroundPlayer.PlaybackListener() {
        @Override
        public boolean shouldTrackProgress() {
            // Progress ticks are declined, so onProgress has nothing to do.
            return false;
        }

        @Override
        public void onStarted() {
            if (isActive() && adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onProgress(long positionMs) {

        }

        @Override
        public void onPaused() {
            // Pause and stop delegate down to onStarted, so all three events do the same refresh.
            onStarted();
        }

        @Override
        public void onStopped() {
            onPaused();
        }
    };

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            // fade the toolbar in over the first 166dp of scrolling
            int dist = DensityUtil.dpToPx(getHostActivity(), 166.0f);
            // scrollY goes up on downward scrolls and down on upward ones, so it follows the
            // distance from the top of the list.
            scrollY += dy;
            // Maps the offset to a fraction clamped to 0..1: negative gives 0, past dist gives 1,
            // otherwise scrollY / dist; with dist 498 px and scrollY 249 the fraction is 0.5.
            float f = scrollY <= dist ? (scrollY > dist || scrollY < 0 ? 0 : (scrollY * 1.0f) / dist) : 1;
            scrollFraction = f;

            // In selection mode the toolbar stays fully opaque, so only the fraction is recorded
            // here.
            if (adapter != null && adapter.isSelectionMode()) {
                return;
            }

            // Puts the fraction into the alpha byte: 0.5 gives (int)127.5 = 127, 0x7F, over the
            // theme RGB.
            toolbar.setBackgroundColor(((int)(f * 255) << 24) | (toolbarColor & 0xffffff));
            if (playList != null && !adapter.isSelectionMode()) {
                // The title appears only once the fade reaches 80 percent, and it is drawn in
                // white at the same alpha.
                if (f >= 0.8) {
                    toolbar.setTitle(playList.getName());
                    toolbar.setTitleTextColor(0xffffff | ((int)(f * 255) << 24));
                } else {
                    toolbar.setTitle("");
                }
            }
        }
    };

    /**
     * The bean is stored under "_data", and onCreate reads it back from there.
     */
    public static PlayListDetailFragment newInstance(PlayListManager.PlayListBean bean)
    {
        PlayListDetailFragment fragment = new PlayListDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable("_data", bean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so the subscribers below get events for as
        // long as the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        BackgroundPlayer.getInstance().addListener(serviceListener);
        toolbarColor = ThemeUtils.getThemeColor(getHostActivity(), net.smaato.ad.api.R.attr.colorPrimaryDark);
        // Loading happens before the view exists; onCreateView hands the loaded items to the
        // adapter.
        PlayListManager.PlayListBean bean = getArguments().getParcelable("_data");
        loadPlayList(bean);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.dw, container, false);
        toolbar = view.findViewById(R.id.a6l);
        toolbar.setNavigationIcon(R.drawable.jc);
        // In normal mode navigation acts as back; enterSelectionMode replaces this listener and
        // exitSelectionMode puts it back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.l);
        toolbar.setOnMenuItemClickListener(this);

        recyclerView = view.findViewById(R.id.xw);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false));
        adapter = new PlayListDetailAdapter(this);
        adapter.setLongClickListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setChangeListener(this);
        // items is null only when no bean came through the arguments; the adapter then stays
        // empty.
        if (items != null)
        {
            adapter.setPlayList(playList);
            adapter.setItems(items);
        }
        adapter.setSelectionListener(this);

        recyclerView.addOnScrollListener(scrollListener);
        // Only a FileExplorerActivity host routes back presses to consumeBackPress.
        if (getHostActivity() instanceof FileExplorerActivity) {
            ((FileExplorerActivity)getHostActivity()).setBackListener(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BackgroundPlayer.getInstance().removeListener(serviceListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // Detaching the adapter drops the view's link to it; the fragment keeps its own
            // adapter field.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onItemAdd(IntBox event) {
        if (event == null || !isActive() || adapter == null) {
            return;
        }
        if (playList != null && playList.getId() == event.value) {
            loadPlayList(playList);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Selection mode is switched on before the item is selected; the view tag is offset by 2
        // from the index selectAt takes.
        enterSelectionMode();
        int pos = (int) v.getTag();
        adapter.selectAt(pos - 2);
        // The long press counts as handled only if the adapter really is in selection mode.
        return adapter.isSelectionMode();
    }

    private void enterSelectionMode()
    {
        // Turns selection mode on in the adapter and swaps the toolbar to the selection menu, with
        // navigation that leaves selection mode rather than going back.
        adapter.setSelectionMode(true);
        toolbar.setNavigationIcon(R.drawable.jv);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.u);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitSelectionMode();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
    }

    private void exitSelectionMode()
    {
        // Selection is cleared before the mode is turned off, and the normal menu and back
        // navigation are restored.
        adapter.clearSelection();
        adapter.setSelectionMode(false);
        toolbar.setNavigationIcon(R.drawable.jc);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.l);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getHostActivity().onBackPressed();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        if (item.getItemId() == R.id.a0p) {
            EventLogger.logEventValue("PlayListDetailPage", "Select");
            // An empty or missing playlist never enters selection mode, but the click still counts
            // as handled.
            if (playList == null || playList.isEmpty()) {
                return true;
            }
            enterSelectionMode();
            return true;
        }
        // Any other item needs at least one selected path; with none selected the click is
        // reported as unhandled.
        HashSet<String> selected = adapter.getSelectedPaths();
        if (selected == null || adapter.getSelectedPaths().size() == 0) {
            return false;
        }
        // Walks items rather than the path set, so selectedItems keeps playlist order and holds
        // only paths still present in the list.
        selectedItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            VideoPlayListBean bean = items.get(i);
            if (adapter.getSelectedPaths().contains(bean.uri)) {
                selectedItems.add(bean);
            }
        }
        if (item.getItemId() == R.id.jr) {
            EventLogger.logEventValue("PlayListDetailPage", "MenuRemove");
            removeSelected();
        } else if (item.getItemId() == R.id.vx) {
            EventLogger.logEventValue("PlayListDetailPage", "MenuPlayNext");
            addSelectedToPlayNext();
        } else if (item.getItemId() == R.id.cz) {
            EventLogger.logEventValue("PlayListDetailPage", "MenuAddToQueue");
            addSelectedToQueue();
        } else if (item.getItemId() == R.id.cy) {
            EventLogger.logEventValue("PlayListDetailPage", "MenuAddToPlaylist");
            addSelectedToPlaylist();
        } else if (item.getItemId() == R.id.a10) {
            EventLogger.logEventValue("PlayListDetailPage", "MenuShare");
            shareSelected();
        } else if (item.getItemId() == R.id.x7) {
            EventLogger.logEventValue("PlayListDetailPage", "MenuProperties");
            showProperties();
        }
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDel(TextHolder event) {
        removeItemById(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDel(PlaylistRemoveEvent event) {
        removeItemById(event.path);
    }

    private void removeItemById(String id)
    {
        if (items == null || id == null) {
            return;
        }
        // Only the first matching entry is removed, because the loop breaks after it.
        Iterator<VideoPlayListBean> iterator = items.iterator();
        while (iterator.hasNext()) {
            VideoPlayListBean next = iterator.next();
            if (id.equals(next.uri)) {
                iterator.remove();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    private void showProperties()
    {
        if (!isActive()) {
            return;
        }
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        // With one entry, its selected flag picks the dialog: true opens the details dialog, false
        // opens the info dialog.
        if (selectedItems.size() == 1) {
            VideoPlayListBean bean = selectedItems.get(0);
            if (bean.selected) {
                DialogHelper2.showVideoDetailsDialog(getHostActivity(), bean);
            } else {
                DialogHelper2.showVideoInfoDialog(this, bean);
            }
        } else {
            // With several entries the same flag splits the count: true counts as video, false as
            // image.
            int imageCount = 0, videoCount = 0;
            long totalSize = 0;

            if (selectedItems != null) {
                for (VideoPlayListBean bean : selectedItems) {
                    if (bean.selected) {
                        videoCount++;
                    } else {
                        imageCount++;
                    }
                    totalSize += bean.dateModified;
                }
            }

            View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.fk, null, false);
            TextView tvCount = view.findViewById(R.id.a93);
            tvCount.setText(MediaListHelper.buildCountLabel(getContext(), videoCount, imageCount));

            TextView tvSize = view.findViewById(R.id.a99);
            // Shows the formatted size plus the exact count with US grouping, for example 1234567
            // becomes "1,234,567 bytes".
            tvSize.setText(String.format(Locale.ENGLISH, "%s (%s bytes)", AppUtils.formatFileSize(totalSize),
                    NumberFormat.getNumberInstance(Locale.US).format(totalSize)));
            new AlertDialog.Builder(getHostActivity())
                    .setTitle(R.string.wp)
                    .setView(view)
                    .setPositiveButton(R.string.u0, null).show();
        }
    }

    private void removeSelected()
    {
        if (adapter.getSelectedPaths() == null && adapter.getSelectedPaths().size() == 0) {
            return;
        }
        // Collects the entries whose uri is selected, removes them from the list on show, and then
        // hands the removed and the remaining lists to the manager.
        ArrayList<VideoPlayListBean> addList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            VideoPlayListBean bean = items.get(i);
            if (adapter.getSelectedPaths().contains(bean.uri)) {
                addList.add(bean);
            }
        }
        if (addList.size() > 0) {
            items.removeAll(addList);
            adapter.notifyDataSetChanged();
            PlayListManager.getInstance().removeItems(playList, addList, items, toolbar);
        }
        // Selection mode is left even when nothing matched.
        exitSelectionMode();
    }

    private void addSelectedToPlaylist()
    {
        RecyclerView view = new RecyclerView(getHostActivity());
        view.setLayoutManager(new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false));
        // Fills a bottom sheet with the playlist picker; selectedItems stays set after selection
        // mode ends, because the click listener below still needs it.
        PlayListAdapter adapter = new PlayListAdapter(getHostActivity());
        adapter.setOnItemClickListener(itemClickListener);
        view.setAdapter(adapter);
        bottomSheetDialog = DialogHelper2.showBottomSheet(getHostActivity(), view, null);
        exitSelectionMode();
    }

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The sheet is closed on any click, even one on a view without a tag.
            if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                bottomSheetDialog.dismiss();
            }

            if (v.getTag() == null) {
                return;
            }

            // tag 1 creates a new playlist, higher tags point at existing playlists
            int position = (int) v.getTag();
            // Tag 1 creates a new playlist named in a dialog; any other tag t is the existing
            // playlist at index t - 2, so tag 3 picks index 1.
            if (position == 1) {
                DialogHelper2.showRenameDialog(getHostActivity(), new DialogHelper2.TextConfirmListener() {
                    @Override
                    public void onConfirm(AppCompatEditText et) {
                        createPlaylist(et);
                    }
                });
            } else {
                addToExistingPlaylist(position - 2);
            }
        }

        private void addToExistingPlaylist(int index) {
            PlayListManager.PlayListBean bean = PlayListManager.getInstance().getAllLists().get(index);
            if (bean == null) {
                return;
            }
            // Entries are added only once: selectedItems is cleared and set to null after use, so
            // a later click adds nothing.
            if (selectedItems != null && selectedItems.size() > 0) {
                PlayListManager.getInstance().addItemsAndNotify(bean, selectedItems, toolbar);
                selectedItems.clear();
                selectedItems = null;
            }
        }

        private void createPlaylist(AppCompatEditText et) {
            PlayListManager.PlayListBean bean = new PlayListManager.PlayListBean();
            ArrayList<VideoPlayListBean> addList = new ArrayList<>();
            bean.setName(et.getText().toString());
            // The selection is copied before it is cleared, so the new playlist still gets the
            // entries; with no selection the playlist is created empty.
            if (selectedItems != null && selectedItems.size() > 0) {
                addList.addAll(selectedItems);
                selectedItems.clear();
                selectedItems = null;
            }
            PlayListManager.getInstance().addList(bean);
            PlayListManager.getInstance().addItemsAndNotify(bean, addList, toolbar);
        }
    };

    private void addSelectedToQueue()
    {
        // Nothing is queued without a running player playlist.
        if (BackgroundPlayer.getInstance() == null || BackgroundPlayer.getInstance().getPlaylist() == null) {
            return;
        }
        if (adapter.getSelectedPaths() == null || adapter.getSelectedPaths().size() == 0) {
            return;
        }
        ArrayList<VideoPlayListBean> addList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            VideoPlayListBean bean = items.get(i);
            if (adapter.getSelectedPaths().contains(bean.uri)) {
                addList.add(bean);
            }
        }

        Toolbar bar = ((AppActivity) getHostActivity()).getToolbar();
        // The value returned by appendAll feeds the count label on the host toolbar.
        MediaListHelper.bindCountLabel(bar, BackgroundPlayer.getInstance().appendAll(addList));

        exitSelectionMode();
    }

    /**
     * Works like addSelectedToQueue, but the entries go after the current one through
     * queueNextAll.
     */
    private void addSelectedToPlayNext()
    {
        if (adapter.getSelectedPaths() == null || adapter.getSelectedPaths().size() == 0) {
            return;
        }
        if (BackgroundPlayer.getInstance() == null || BackgroundPlayer.getInstance().getPlaylist() == null) {
            return;
        }

        adapter.getSelectedPaths().size();
        HashSet<String> paths = adapter.getSelectedPaths();
        ArrayList<VideoPlayListBean> addList = new ArrayList<>(paths.size());
        for (VideoPlayListBean bean : items) {
            if (adapter.getSelectedPaths().contains(bean.uri)) {
                addList.add(bean);
            }
        }

        Toolbar bar = ((AppActivity) getHostActivity()).getToolbar();
        MediaListHelper.bindCountLabel(bar, BackgroundPlayer.getInstance().queueNextAll(addList));

        exitSelectionMode();
    }

    private void loadPlayList(PlayListManager.PlayListBean bean)
    {
        // A null bean keeps the current playlist and items as they are.
        if (bean == null) {
            return;
        }
        playList = bean;
        items = PlayListManager.getInstance().refreshItems(bean);
        if (items == null) {
            items = new ArrayList<>();
        }
        // The media info is filled in place in the freshly loaded list.
        PlayListManager.getInstance().fillMediaInfo(items);
    }

    /**
     * Shares the uris of the entries gathered by the last menu action, with a wildcard MIME type.
     */
    private void shareSelected()
    {
        if (selectedItems == null || selectedItems.size() == 0) {
            return;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (VideoPlayListBean b : selectedItems) {
            arrayList.add(b.uri);
        }
        AdPromoHelper.shareWithFileTransfer(getHostActivity(), arrayList, null, "*/*");
    }

    public Toolbar getToolbar()
    {
        return toolbar;
    }

    /**
     * Fills media info for the current items through the manager.
     */
    public void savePlayList()
    {
        PlayListManager.getInstance().fillMediaInfo(items);
    }

    @Override
    public boolean consumeBackPress()
    {
        // While selecting, back only leaves selection mode; otherwise the back press goes on to
        // the activity.
        if (adapter.isSelectionMode()) {
            exitSelectionMode();
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always ends selection mode, so it never survives a pause.
        if (adapter.isSelectionMode()) {
            exitSelectionMode();
        }
    }

    @Override
    public void onResume() {
        resumed = true;
        FileExplorerActivity.currentPage = "PlayListDetailPage";
        super.onResume();
        // While this page shows, the host's action bar and bottom panel are hidden; onStop shows
        // the action bar again.
        if (isActive() && getHostActivity() instanceof FileExplorerActivity) {
            ((FileExplorerActivity) getHostActivity()).getSupportActionBar().hide();
            ((FileExplorerActivity) getHostActivity()).setBottomPanelHidden(true);
        }
        if (adapter != null) {
            // Rebinds on every resume so rows show changes made while the page was hidden.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventLogger.logMessage("PlayListDetailPage");
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isActive() && getHostActivity() instanceof FileExplorerActivity) {
            ((FileExplorerActivity) getHostActivity()).getSupportActionBar().show();
        }
    }

    @Override
    public void onSelectionChanged(boolean selectionMode, int count)
    {
        // Leaving selection mode restores the scroll fade, but the title comes back only when the
        // fraction is exactly 1, not at the 0.8 the scroll listener uses.
        if (!selectionMode) {
            toolbar.setBackgroundColor(((int)(scrollFraction * 255) << 24) | (toolbarColor & 0xffffff));
            toolbar.setTitle(scrollFraction == 1 ? playList != null ? playList.getName() : "" : "");
        } else {
            // In selection mode the toolbar is fully opaque with a white title that shows the
            // selected count.
            toolbar.setBackgroundColor(toolbarColor);
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setTitle(getResources().getString(R.string.s4, count));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of adding items to a playlist
        if (requestCode == 4369 && resultCode == 4369 && data != null) {
            PlayListManager.AddPlayListResult listResult = data.getParcelableExtra("PlayListResult");
            if (resumed) {
                PlayListManager.getInstance().showAddResult(listResult, ((AppActivity) getHostActivity()).getToolbar());
            }
            EventBus.getDefault().post(new IntBox(playList.getId()));
        } else if (requestCode == 4370) {
            // The other request code only refills media info for the current items.
            PlayListManager.getInstance().fillMediaInfo(items);
        }
    }

    @Override
    public void onListChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
