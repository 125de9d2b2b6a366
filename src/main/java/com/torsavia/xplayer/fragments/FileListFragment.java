package com.torsavia.xplayer.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.BitmapTypeRequest;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaManager;
import com.torsavia.xplayer.content.RecentMediaStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.EventLogger;
import unnamed.GlideFragments;
import unnamed.MediaFileMapper;
import unnamed.PreferenceUtils;
import unnamed.ThemeManager;
import unnamed.ThumbnailRequestListener;
import unnamed.TimeFormatter;

import video.player.videoplayes.R;

/**
 * The folders and media files of one folder on disk (the java.io.File twin of UriFileFragment).
 * A folder opens another list on the back stack, a media file starts the player with the
 * folder's media as its list (FileExplorerActivity.openVideoItem).
 */
public class FileListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private String path;
    private boolean isRoot;
    private boolean fromPlayerAutoOpen;
    private String title;
    private List<Entry> items;
    private ListAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private boolean isViewActive;
    private boolean pendingRefresh;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * isRoot marks a volume root (from the storage chooser), titled with the volume's name;
     * fromPlayerAutoOpen is handed on to openVideoItem as its fromFilesApp.
     */
    public static FileListFragment newInstance(String path, boolean isRoot, boolean fromPlayerAutoOpen) {
        FileListFragment fragment = new FileListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putBoolean("isRoot", isRoot);
        bundle.putBoolean("fromPlayerAutoOpen", fromPlayerAutoOpen);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            path = bundle.getString("path");
            isRoot = bundle.getBoolean("isRoot");
            fromPlayerAutoOpen = bundle.getBoolean("fromPlayerAutoOpen");
        }
        title = path == null ? null : (isRoot ? TimeFormatter.getStorageName(path, new File(path).getName()) : new File(path).getName());
        adapter = new ListAdapter();
        loadFiles();
    }

    /**
     * Lists the folder on a worker thread: folders first (hidden ones only when the settings show
     * hidden files), then files, each by name. Media files carry their history record and their
     * duration (from the record, or read from the file).
     */
    private void loadFiles() {
        final String dir = path;
        new Thread(() -> {
            List<Entry> result = new ArrayList<>();
            File[] files = dir == null ? null : new File(dir).listFiles();
            if (files != null) {
                boolean showHidden = PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("lH9wboin", false);
                RecentMediaStorage storage = new RecentMediaStorage(AppContext.getAppContext());
                for (File file : files) {
                    if (!showHidden && file.getName().startsWith(".")) {
                        continue;
                    }
                    Entry entry = new Entry();
                    entry.path = file.getPath();
                    entry.name = file.getName();
                    entry.isDirectory = file.isDirectory();
                    if (entry.isDirectory) {
                        countChildren(entry, file, showHidden);
                    } else if (MediaFileMapper.isMediaFile(entry.name)) {
                        entry.isMedia = true;
                        entry.recentEntry = storage.findByPath(entry.path);
                        entry.size = entry.recentEntry != null && entry.recentEntry.duration > 0
                                ? entry.recentEntry.duration : MediaFileMapper.readDuration(entry.path);
                    }
                    result.add(entry);
                }
                Collections.sort(result, (a, b) -> a.isDirectory != b.isDirectory ? (a.isDirectory ? -1 : 1)
                        : MediaManager.comparePaths(a.name, b.name));
            }
            handler.post(() -> showItems(result));
        }).start();
    }

    private static void countChildren(Entry entry, File dir, boolean showHidden) {
        File[] children = dir.listFiles();
        entry.isEmptyFolder = children == null || children.length == 0;
        entry.childFolderCount = 0;
        entry.childFileCount = 0;
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (!showHidden && child.getName().startsWith(".")) {
                continue;
            }
            if (child.isDirectory()) {
                entry.childFolderCount++;
            } else if (MediaFileMapper.isMediaFile(child.getName())) {
                entry.childFileCount++;
            }
        }
    }

    private void showItems(List<Entry> result) {
        if (!isActive()) {
            return;
        }
        items = result;
        if (!isViewActive) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (emptyView == null && items.isEmpty() && getView() instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) getView();
            emptyView = LayoutInflater.from(getContext()).inflate(ThemeManager.isThemeSet() ? R.layout.d7 : R.layout.d6, root, false);
            ((TextView) emptyView.findViewById(R.id.lf)).setText(R.string.sr);
            root.addView(emptyView);
        }
        if (emptyView != null) {
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dn, container, false);
        refreshLayout = view.findViewById(R.id.g);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.hb, R.color.hc, R.color.hd);
        RecyclerView recyclerView = view.findViewById(R.id.xw);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getAppContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        ActionBar actionBar = ((AppCompatActivity) getHostActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.jc);
            actionBar.setTitle(title);
            actionBar.setSubtitle(path);
        }
        setHasOptionsMenu(true);
        isViewActive = true;
        if (items != null) {
            handler.post(() -> showItems(items));
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        isViewActive = false;
        refreshLayout = null;
        emptyView = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive()) {
            return false;
        }
        if (item.getItemId() == android.R.id.home && !isStopped()) {
            getHostActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        loadFiles();
    }

    @Override
    public void onResume() {
        if (getHostActivity() instanceof FileExplorerActivity) {
            ((FileExplorerActivity) getHostActivity()).setBottomPanelHidden(true);
        }
        FileExplorerActivity.currentPage = "FilesPage";
        super.onResume();
        // A played file has a new resume position.
        if (pendingRefresh) {
            pendingRefresh = false;
            loadFiles();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isRoot) {
            EventLogger.logMessage("FilesPage");
        }
    }

    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).isDirectory ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return viewType == 1 ? new FileHolder(inflater.inflate(R.layout.ef, parent, false))
                    : new FolderHolder(inflater.inflate(R.layout.eg, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Entry entry = items.get(position);
            if (holder instanceof FileHolder) {
                FileHolder fileHolder = (FileHolder) holder;
                fileHolder.title.setText(entry.name);
                if (entry.isMedia) {
                    BitmapTypeRequest request = GlideFragments.with(FileListFragment.this).load(entry.path).asBitmap();
                    request.centerCrop();
                    request.decoder(new ThumbnailRequestListener(entry.path, getContext(), entry.size));
                    request.placeholder(R.drawable.he);
                    request.into(fileHolder.icon);
                } else {
                    fileHolder.icon.setImageResource(R.drawable.h_);
                }
                if (entry.size > 0) {
                    fileHolder.sizeText.setText(TimeFormatter.format(entry.size));
                    fileHolder.sizeText.setVisibility(View.VISIBLE);
                } else {
                    fileHolder.sizeText.setVisibility(View.GONE);
                }
            } else {
                FolderHolder folderHolder = (FolderHolder) holder;
                folderHolder.title.setText(entry.name);
                folderHolder.icon.setImageResource(R.drawable.l1);
                if (entry.isEmptyFolder) {
                    folderHolder.subtitle.setText(R.string.im);
                } else {
                    StringBuilder builder = new StringBuilder();
                    if (entry.childFolderCount > 0) {
                        builder.append(getString(entry.childFolderCount == 1 ? R.string.gz : R.string.h0, entry.childFolderCount));
                    }
                    if (entry.childFileCount > 0 || builder.length() == 0) {
                        if (builder.length() > 0) {
                            builder.append(", ");
                        }
                        builder.append(getString(entry.childFileCount == 1 ? R.string.gv : R.string.gw, entry.childFileCount));
                    }
                    folderHolder.subtitle.setText(builder);
                }
            }
            holder.itemView.setTag(entry);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!isActive() || !(v.getTag() instanceof Entry)) {
                return;
            }
            Entry entry = (Entry) v.getTag();
            if (entry.isMedia) {
                pendingRefresh = true;
            }
            ((FileExplorerActivity) getHostActivity()).openVideoItem(FileListFragment.this, entry, items, title, fromPlayerAutoOpen);
        }
    }

    private static class FolderHolder extends RecyclerView.ViewHolder {
        final TextView title, subtitle;
        final ImageView icon;

        FolderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tn);
            subtitle = itemView.findViewById(R.id.j9);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    private static class FileHolder extends RecyclerView.ViewHolder {
        final TextView title, sizeText;
        final ImageView icon;

        FileHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tn);
            sizeText = itemView.findViewById(R.id.l8);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    /**
     * One row: a folder or a file of the listed folder.
     */
    public static class Entry {
        public String path;
        public String name;
        public boolean isDirectory;
        public boolean isMedia;
        public boolean isEmptyFolder;
        public int childFolderCount = -1;
        public int childFileCount = -1;
        /**
         * The media duration (as in UriFileFragment.FileItem); -1 when none is known.
         */
        public long size = -1;
        public RecentMediaStorage.DBBean recentEntry;
    }
}
