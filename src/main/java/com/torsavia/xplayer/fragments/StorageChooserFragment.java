/*
 * Lists the device's storage roots and opens the tapped one in the host FileExplorerActivity.
 * onCreate builds a Handler on the calling thread's looper and the adapter, then loadStorages
 * scans storage paths on a new thread and posts the resulting list back as a message. The handler
 * swaps the list in, refreshes the adapter only while the view exists, and stops the swipe-refresh
 * spinner. A pull to refresh reruns the same scan, and isVisibleToUser, set in onCreateView and
 * cleared in onDestroyView, gates the adapter updates.
 */
package com.torsavia.xplayer.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.StorageUtils;
import unnamed.TimeFormatter;

import video.player.videoplayes.R;

public class StorageChooserFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Replaced as a whole by loadHandler on each finished scan and never edited in place; null
     * until the first result arrives.
     */
    private List<StorageItem> storageItems;
    private StorageAdapter adapter;
    private ActionBar actionBar;
    private SwipeRefreshLayout refreshLayout;
    private Handler loadHandler;
    private boolean isVisibleToUser;

    private class StorageViewHolder extends RecyclerView.ViewHolder {
        final TextView titleView;
        final TextView subtitleView;
        final ImageView iconView;

        StorageViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.tn);
            subtitleView = view.findViewById(R.id.j9);
            iconView = view.findViewById(androidx.room.R.id.icon);
        }
    }

    private class StorageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the list can be attached before the first scan
            // has posted its result.
            return storageItems == null ? 0 : storageItems.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            StorageItem item = storageItems.get(position);
            StorageViewHolder storageHolder = (StorageViewHolder) holder;

            // Each detected storage is a folder entry: it shows a fixed title string with the
            // storage name as subtitle, while the single leading non-folder entry shows its own
            // label and hides the subtitle.
            if (item.isFolder) {
                storageHolder.subtitleView.setVisibility(View.VISIBLE);
                storageHolder.titleView.setText(R.string.zk);
                storageHolder.subtitleView.setText(item.title);
            } else {
                storageHolder.titleView.setText(item.title);
                storageHolder.subtitleView.setVisibility(View.GONE);
            }

            storageHolder.iconView.setImageResource(item.isFolder ? R.drawable.l7 : R.drawable.l1);

            // The item rides on the row's tag so the adapter's single shared click listener can
            // recover which row was tapped.
            holder.itemView.setTag(item);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (!isActive()) {
                return;
            }

            if (v.getTag() instanceof StorageItem) {
                StorageItem storageItem = (StorageItem) v.getTag();
                // The cast assumes the host is a FileExplorerActivity; openPath receives the
                // item's path, which for the first row is the primary storage path.
                String path = storageItem.path;
                ((FileExplorerActivity) getHostActivity()).openPath(path);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.eg, parent, false);
            return new StorageViewHolder(view);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadHandler = new Handler(Looper.myLooper()) {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                // A result arriving after isActive() turns false is dropped, and storageItems
                // keeps its old value.
                if (!isActive()) {
                    return;
                }

                super.handleMessage(msg);
                if (msg.obj != null) {
                    storageItems = (List<StorageItem>) msg.obj;
                    // Without a view there is nothing to notify; the new list is read when
                    // onCreateView attaches the adapter again.
                    if (isVisibleToUser) {
                        adapter.notifyDataSetChanged();
                    }
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        };

        adapter = new StorageAdapter();
        // Only scans when no list is held yet, so an instance that already has results skips the
        // rescan.
        if (storageItems == null) {
            loadStorages();
        }
    }

    // Collects the available storages on a worker thread and hands the list to loadHandler.
    private void loadStorages() {
        // The label is resolved before the thread starts, so the worker only reads this final
        // local.
        final String allLabel = getString(R.string.nm);

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> storages = StorageUtils.getStoragePaths();
                // One extra slot for the leading entry that is always added ahead of the scanned
                // paths.
                ArrayList<StorageItem> storageItems = new ArrayList<>(storages.size() + 1);
                storageItems.add(new StorageItem(StorageUtils.primaryStoragePath, allLabel, false));

                for (String path : storages) {
                    // Null paths and paths that do not exist are skipped; for example, three
                    // scanned paths with one missing from disk give 1 + 2 = 3 items.
                    if (path != null && new File(path).exists()) {
                        storageItems.add(new StorageItem(path, TimeFormatter.getStorageName(path, path), true));
                    }
                }
                // The message's what value is 0 and is not read by the handler, which only uses
                // obj.
                loadHandler.obtainMessage(0, storageItems).sendToTarget();
            }
        }).start();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dn, container, false);

        refreshLayout = view.findViewById(R.id.g);
        // Pulling down calls onRefresh on this fragment, which starts another scan.
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.hb, R.color.hc, R.color.hd);

        RecyclerView listView = view.findViewById(R.id.xw);
        listView.setLayoutManager(new LinearLayoutManager(AppContext.getAppContext(), RecyclerView.VERTICAL, false));
        listView.setAdapter(adapter);

        actionBar = ((AppCompatActivity) getHostActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.jc);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.il);

        setHasOptionsMenu(true);

        // From here on, results delivered to loadHandler refresh the list straight away.
        isVisibleToUser = true;
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive()) {
            return false;
        }

        // Back is triggered only when the fragment is not stopped; the item is still passed on to
        // the superclass.
        if (item.getItemId() == android.R.id.home && !isStopped()) {
            getHostActivity().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away so a late result neither notifies the adapter nor
        // touches the released refresh layout.
        isVisibleToUser = false;
        refreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a running spinner so it does not resume animating when the page comes back.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onRefresh() {
        // Each pull starts its own thread; if scans overlap, each posts a list and the last one
        // handled wins.
        loadStorages();
    }

    @Override
    public void onResume() {
        // Hides the host's bottom panel and records this page in the activity's static currentPage
        // field.
        if (getHostActivity() instanceof FileExplorerActivity) {
            ((FileExplorerActivity) getHostActivity()).setBottomPanelHidden(true);
        }
        FileExplorerActivity.currentPage = "StorageChooserPage";
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private class StorageItem {
        private String path;
        private String title;
        private boolean isFolder;

        private StorageItem(String path, String title, boolean isFolder) {
            this.path = path;
            this.title = title;
            this.isFolder = isFolder;
        }
    }
}
