/*
 * Lists media folders and lets the user hide or show each one, saving the hidden set as lowercased
 * paths in the "scanList" preferences under one key for video and another for music. reloadFolders
 * builds the rows on a background thread from the discovered folders plus saved and earlier-seen
 * entries, then hands the sorted list to uiHandler. uiHandler swaps the list in on the main thread
 * and refreshes the RecyclerView. Tapping a row's action flips its state, writes the change
 * straight to preferences and sets listChanged. When the view is destroyed, that flag triggers a
 * rescan request for music or a stale mark and an event for video, with the isMusic argument
 * choosing the list throughout.
 */
package com.torsavia.xplayer.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaFileInfo;
import com.torsavia.xplayer.content.MediaFolderProvider;
import com.torsavia.xplayer.content.MediaManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.MediaLibraryCache;
import unnamed.PairFlags;
import unnamed.PreferenceUtils;
import unnamed.ThemeManager;
import unnamed.ThemeUtils;

import video.player.videoplayes.R;

public class HiddenFolderListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String BLACK_LIST_KEY = "blackList";
    private static final String AUDIO_LIST_KEY = "audioList";

    /**
     * Maps a real folder path to the label shown in its place; reloadFolders copies it at the
     * start of each load and matches keys exactly against the path as discovered, so a row shows
     * the alias but keeps its real path for saving.
     */
    public static final Map<String, String> RENAMED_FOLDERS = new HashMap<>(3);

    /**
     * One row: name is what is displayed and sorted on, path is what gets written to or removed
     * from the hide list.
     */
    private class FolderItem implements Comparable<FolderItem>{

        public String name;
        // real folder path, kept when name is replaced by an alias
        public String path;
        // true when the folder is not in the saved hide list
        public boolean visible;

        FolderItem(String name, boolean visible) {
            this.name = name;
            this.path = name;
            this.visible = visible;
        }

        @Override
        public int compareTo(@NonNull FolderItem o) {
            // Ordering uses the displayed name, so an aliased folder sorts by its alias rather
            // than its path.
            return MediaManager.comparePaths(this.name, o.name);
        }
    }

    private class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        /**
         * normalColor is a fixed action color for the light theme; the other two are read from the
         * host's theme and resources once, when the adapter is built in onCreate.
         */
        private int normalColor = -0x0CCCCCD, accentColor, darkColor;

        FolderAdapter() {
            prepareColor();
        }

        private void prepareColor() {
            accentColor = ThemeUtils.getAttrColor(getHostActivity(), R.attr.em);
            darkColor = getResources().getColor(R.color.d1);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.et, parent, false);
            return new FolderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FolderItem item = folderItems.get(position);
            FolderViewHolder folderHolder = (FolderViewHolder) holder;
            folderHolder.title.setText(item.name);
            // Shown folders get a plain title and the color for the theme; hidden ones get a
            // struck-through title and the accent color. The title's paint flags are rebuilt from
            // the action view's flags with only the strike-through bit set or cleared, so a
            // recycled holder does not keep the previous row's strike.
            if (item.visible) {
                folderHolder.actionView.setText(R.string.mg);
                folderHolder.actionView.setTextColor(darkTheme ? darkColor : normalColor);
                folderHolder.title.getPaint().setFlags(folderHolder.actionView.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                folderHolder.actionView.setText(R.string.a1m);
                folderHolder.actionView.setTextColor(accentColor);
                folderHolder.title.getPaint().setFlags(folderHolder.actionView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // The adapter position rides on the view's tag so the one shared click listener can
            // find the row.
            folderHolder.actionView.setTag(position);
            folderHolder.actionView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return folderItems == null ? 0 : folderItems.size();
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored once the fragment is no longer active.
            if (!isActive()) {
                return;
            }
            Object obj = v.getTag();
            if (obj instanceof Integer) {
                int position = (Integer) obj;
                // The tag is rechecked against the current list because a reload may have replaced
                // folderItems with a shorter one since binding.
                if (folderItems != null && position >= 0 && position < folderItems.size()) {
                    FolderItem item = folderItems.get(position);
                    item.visible = !item.visible;
                    // The new state is saved at once and only this row is redrawn; listChanged
                    // defers the rescan request until the view is destroyed.
                    if (!item.visible) {
                        addToList(item.path, isMusic);
                    } else {
                        removeFromList(item.path, isMusic);
                    }
                    if (adapter != null) {
                        adapter.notifyItemRangeChanged(position, 1);
                    }
                    listChanged = true;
                }
            }
        }
    }

    private class FolderViewHolder extends RecyclerView.ViewHolder {

        final TextView title;
        final TextView actionView;

        FolderViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.tn);
            this.actionView = view.findViewById(R.id.nv);
        }
    }

    /**
     * Replaced wholesale by uiHandler after each reload; null until the first load arrives, which
     * getItemCount treats as empty.
     */
    private List<FolderItem> folderItems;
    private Handler uiHandler;
    private boolean darkTheme;
    // saved folders seen on the first load, kept listed after they are unhidden
    private Set<String> pendingFolders = null;
    private FolderAdapter adapter;
    private boolean isMusic;
    /**
     * Set by any toggle and cleared when a new view is created; onDestroyView acts on it.
     */
    private boolean listChanged;
    /**
     * True between onCreateView and onDestroyView, so a load finishing without a view only stores
     * the list.
     */
    private boolean viewActive;
    private SwipeRefreshLayout refreshLayout;

    private ActionBar actionBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            isMusic = getArguments().getBoolean("isMusic");
        }
        // Bound to the looper of the thread running onCreate, the main thread, so the list built
        // by reloadFolders is swapped in and the adapter notified on the thread that owns the
        // views. Messages arriving after the fragment stops being active are dropped.
        uiHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (!isActive()) {
                    return;
                }
                super.handleMessage(msg);
                if (msg.obj != null) {
                    // The cast holds because reloadFolders is the only sender and passes its
                    // List<FolderItem> as obj.
                    folderItems = (List<FolderItem>) msg.obj;
                    if (viewActive) {
                        adapter.notifyDataSetChanged();
                    }
                    // Ends the pull-to-refresh spinner started through onRefresh.
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        };
        darkTheme = ThemeManager.isThemeSet();
        adapter = new FolderAdapter();
        // Starts the first background load; its result may arrive before or after the view exists.
        if (folderItems == null) {
            reloadFolders();
        }
    }

    /**
     * Adds one path lowercased with Locale.ENGLISH so matching ignores case, e.g. "/sdcard/Movies"
     * is stored as "/sdcard/movies". It edits a copy, since a set returned by SharedPreferences
     * must not be changed in place; a missing set starts empty and a null path does nothing.
     */
    private static void addToList(String path, boolean isMusic) {
        if (path == null) {
            return;
        }
        Set<String> blUser = getSavedFolders(isMusic);
        Set<String> user;
        if (blUser == null) {
            user = new HashSet<>();
        } else {
            user = new HashSet<>(blUser);
        }
        user.add(path.toLowerCase(Locale.ENGLISH));
        SharedPreferences shared = AppContext.getAppContext().getSharedPreferences("scanList", Context.MODE_PRIVATE);
        shared.edit().putStringSet(isMusic ? AUDIO_LIST_KEY : BLACK_LIST_KEY, user).apply();
    }

    /**
     * Same as addToList for many paths with a single write; a null set does nothing.
     */
    public static void addAllToList(Set<String> paths, boolean isMusic) {
        if (paths == null) {
            return;
        }
        Set<String> blUser = getSavedFolders(isMusic);
        Set<String> user;
        if (blUser == null) {
            user = new HashSet<>();
        } else {
            user = new HashSet<>(blUser);
        }

        for (String path : paths) {
            user.add(path.toLowerCase(Locale.ENGLISH));
        }
        SharedPreferences shared = AppContext.getAppContext().getSharedPreferences("scanList", Context.MODE_PRIVATE);
        shared.edit().putStringSet(isMusic ? AUDIO_LIST_KEY : BLACK_LIST_KEY, user).apply();
    }

    /**
     * Returns null, not an empty set, when nothing has been saved for that list; callers treat
     * null as nothing hidden.
     */
    public static Set<String> getSavedFolders(boolean isMusic) {
        return AppContext.getAppContext().getSharedPreferences("scanList", Context.MODE_PRIVATE)
                .getStringSet(isMusic ? AUDIO_LIST_KEY : BLACK_LIST_KEY, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dn, container, false);
        RecyclerView listView = rootView.findViewById(R.id.xw);
        listView.setLayoutManager(new LinearLayoutManager(AppContext.getAppContext(), RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);
        refreshLayout = rootView.findViewById(R.id.g);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.hb, R.color.hc, R.color.hd);

        // Sets up the action bar for this screen; the home button is handled in
        // onOptionsItemSelected.
        actionBar = ((AppCompatActivity)getHostActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.jc);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.pq);

        setHasOptionsMenu(true);
        // A new view starts with no pending changes and lets the handler notify the adapter again.
        listChanged = false;
        viewActive = true;
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive()) {
            return false;
        }
        // Home goes back only while the fragment isn't stopped; the call still falls through to
        // the superclass.
        if (item.getItemId() == android.R.id.home && !isStopped()) {
            getHostActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Cleared first so a load completing later stores its list without touching the adapter.
        viewActive = false;
        super.onDestroyView();
        if (listChanged) {
            if (isMusic) {
                // The music scan reads only files changed since time_scanned: a folder shown
                // again holds older ones, so they are read only with that time reset.
                PreferenceManager.getDefaultSharedPreferences(AppContext.getAppContext()).edit().putLong("time_scanned", 0).apply();
                PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("need_rescan", true).apply();
            } else {
                // Video folders come from the folder provider, so it is marked stale and an event
                // is posted for listeners to reload.
                MediaFolderProvider.markStale();
                EventBus.getDefault().post(new PairFlags());
            }
        }
    }

    @Override
    public void onResume() {
        // Records this page in the explorer activity's static currentPage field.
        FileExplorerActivity.currentPage = "HideList";
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any spinner left running when the fragment leaves the foreground.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onRefresh() {
        reloadFolders();
    }

    @WorkerThread
    private static List<String> loadFolderPaths(boolean isMusic) {
        // Music folders are derived from the cached library: each file's folder path goes into a
        // set, so a folder holding many files appears once and order is left to the later sort.
        // Returns null when there is no snapshot; files without a folder are skipped.
        if (!isMusic) {
            return MediaManager.getVideoFolderPaths();
        }
        ArrayList<MediaFileInfo> infos = MediaLibraryCache.getInstance().getFilesSnapshot();
        if (infos == null) {
            return null;
        }
        Set<String> folders = new HashSet<>();
        for (MediaFileInfo pinf : infos) {
            String folder = pinf.getFolderPath();
            if (folder == null) {
                continue;
            }
            folders.add(folder);
        }
        return new ArrayList<>(folders);
    }

    private void reloadFolders() {
        // Aliases are copied on the calling thread so changes made during the load do not affect
        // it.
        final Map<String, String> renamed = new HashMap<>(RENAMED_FOLDERS);

        new Thread(new Runnable() {

            @Override
            public void run() {

                // Runs off the main thread, where the saved set and the folder paths are read.
                List<FolderItem> list = new ArrayList<>(folderItems == null ? 0 : folderItems.size());
                Set<String> presetList = getSavedFolders(isMusic);
                Set<String> preset;
                if (presetList == null) {
                    preset = new HashSet<>();
                } else {
                    preset = new HashSet<>(presetList);
                }
                // The first load records the saved set in pendingFolders, and later loads add it
                // back, so a folder unhidden in this screen still gets a row. E.g. saved {"/a"} on
                // the first load, then /a unhidden: the next load's saved set is empty, but /a is
                // still listed, now as shown.
                if (pendingFolders == null) {
                    pendingFolders = new HashSet<>(preset);
                } else {
                    preset.addAll(pendingFolders);
                }

                List<String> folders = loadFolderPaths(isMusic);
                if (folders != null) {
                    for (String name : folders) {
                        // Visibility is judged against the saved set alone; a discovered hidden
                        // folder is dropped from preset so it is not added a second time below.
                        boolean visible = presetList == null || !presetList.contains(name.toLowerCase(Locale.ENGLISH));
                        list.add(new FolderItem(name, visible));
                        if (!visible) {
                            preset.remove(name.toLowerCase(Locale.ENGLISH));
                        }
                    }
                }
                // What remains are saved or earlier-seen paths not among the discovered folders,
                // listed in their lowercased form so they can still be toggled.
                if (!preset.isEmpty()) {
                    for (String name : preset) {
                        boolean visible = presetList == null || !presetList.contains(name.toLowerCase(Locale.ENGLISH));
                        list.add(new FolderItem(name, visible));
                    }
                }
                // Only the displayed name changes; path keeps the real folder for later writes.
                if (!renamed.isEmpty()) {
                    for (FolderItem fi : list) {
                        String alias = renamed.get(fi.name);
                        if (alias != null) {
                            fi.name = alias;
                        }
                    }
                }
                Collections.sort(list);

                // Hands the finished list to the main thread.
                uiHandler.obtainMessage(0, list).sendToTarget();
            }
        }).start();
    }

    /**
     * With no saved set there is nothing to remove; otherwise the lowercased path is removed from
     * a copy and written back.
     */
    private static void removeFromList(String path, boolean isMusic) {
        if (path == null) {
            return;
        }
        Set<String> blBis = getSavedFolders(isMusic);
        if (blBis == null) {
            return;
        }
        Set<String> user = new HashSet<>(blBis);
        user.remove(path.toLowerCase(Locale.ENGLISH));
        SharedPreferences shared = AppContext.getAppContext().getSharedPreferences("scanList", Context.MODE_PRIVATE);
        shared.edit().putStringSet(isMusic ? AUDIO_LIST_KEY : BLACK_LIST_KEY, user).apply();
    }
}
