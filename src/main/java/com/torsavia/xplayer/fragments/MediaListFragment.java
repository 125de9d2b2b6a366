/*
 * Shows a checkable list of media entries that the host MusicSelectActivity collects into its own
 * selection set. With the videoTab argument, the entries come from the primary group returned by
 * MediaFolderProvider. Otherwise they come from the MediaLibraryCache snapshot, or from its
 * listener when the snapshot is empty. Entries whose path the host already reports in
 * getCurrentPaths are left out of filteredItems, and displayItems is either that list or a
 * search-filtered copy of it. Row checkboxes and the select-all checkbox both write into the
 * shared selectedItems set, and each is set in code only with its listener detached.
 */
package com.torsavia.xplayer.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.inplayer.bean.VideoPlayListBean;
import com.torsavia.xplayer.activities.MusicSelectActivity;
import com.torsavia.xplayer.content.MediaFileInfo;
import com.torsavia.xplayer.content.MediaFolderProvider;
import com.torsavia.xplayer.content.MediaGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import unnamed.MediaFileMapper;
import unnamed.MediaLibraryCache;
import unnamed.MediaListHelper;
import unnamed.MediaSelectionListener;

import video.player.videoplayes.R;

public class MediaListFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Read once in onCreate; it picks the data source and hides row subtitles.
     */
    private boolean videoTab;
    private ItemAdapter adapter;
    private RecyclerView recyclerView;
    private CheckBox selectAllCheckBox;
    /**
     * Fetched from the host activity and shared with it, so it holds selections beyond this
     * fragment's view; insertion order is kept.
     */
    private LinkedHashSet<VideoPlayListBean> selectedItems;
    /**
     * Starts at zero and moves by the net number of items this fragment adds to or removes from
     * selectedItems; it is compared with displayItems.size() to decide the select-all state.
     */
    private int selectedCount;
    /**
     * Every candidate not already present in the host; null until a list has been applied.
     */
    private ArrayList<VideoPlayListBean> filteredItems;
    @NonNull
    private List<VideoPlayListBean> displayItems = Collections.emptyList();
    private View selectAllView;
    private String searchQuery;
    private MediaSelectionListener mediaListener;

    /**
     * Converts the files, drops those whose uri is in the host's current paths, and rebinds the
     * adapter. Example: three files with one uri already present leave two entries. Null or empty
     * input, or an inactive fragment, leaves the current list untouched.
     */
    private void applyMediaList(ArrayList<MediaFileInfo> allFiles) {
        if (!isActive() || allFiles == null || allFiles.size() == 0) {
            return;
        }
        ArrayList<VideoPlayListBean> allItems = MediaListHelper.toPlayListBeans(allFiles);
        Set<String> existingPaths = ((MusicSelectActivity) getHostActivity()).getCurrentPaths();
        if (existingPaths != null) {
            filteredItems = new ArrayList<>(allItems.size());
            for (VideoPlayListBean item : allItems) {
                if (!existingPaths.contains(item.uri)) {
                    filteredItems.add(item);
                }
            }
        } else {
            filteredItems = new ArrayList<>(allItems);
        }
        displayItems = filteredItems;
        // The first call attaches the adapter; later calls make the RecyclerView rebind every row
        // against the new displayItems.
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses only the first group flagged isPrimary; with no such group, or a null list, nothing
     * changes. Entries are filtered by file path against the host's current paths and mapped one
     * by one.
     */
    private void applyFolderList(List<MediaGroup> folders) {
        if (folders == null) {
            return;
        }
        MediaGroup allGroup = null;
        for (MediaGroup group : folders) {
            if (group.isPrimary) {
                allGroup = group;
                break;
            }
        }
        if (allGroup == null) {
            return;
        }
        List<MediaFileInfo> allFiles = allGroup.files;
        Set<String> existingPaths = ((MusicSelectActivity) getHostActivity()).getCurrentPaths();
        if (existingPaths != null) {
            filteredItems = new ArrayList<>(allFiles.size());
            for (MediaFileInfo info : allFiles) {
                if (!existingPaths.contains(info.getFilePath())) {
                    filteredItems.add(MediaFileMapper.toPlayListBean(info));
                }
            }
        } else {
            filteredItems = new ArrayList<>(allGroup.files.size());
            for (MediaFileInfo info : allFiles) {
                filteredItems.add(MediaFileMapper.toPlayListBean(info));
            }
        }
        displayItems = filteredItems;
        recyclerView.setAdapter(adapter);
    }

    /**
     * The change type is ignored; every reported list is applied as a whole.
     */
    private void onMediaListChanged(ArrayList<MediaFileInfo> files, int changeType) {
        applyMediaList(files);
    }

    /**
     * The listener is created only once so onDestroy removes the same instance; after adding it, a
     * refresh is requested, and any list the cache reports to the listener goes through
     * applyMediaList.
     */
    private void registerMediaListener() {
        if (mediaListener == null) {
            mediaListener = (files, type) -> onMediaListChanged(files, type);
        }
        MediaLibraryCache.getInstance().addListener(mediaListener);
        MediaLibraryCache.getInstance().refresh();
    }

    /**
     * Aligns the select-all box with the counts without firing this fragment's onCheckedChanged,
     * which would otherwise add or remove every displayed item. Example: with 5 rows shown and
     * selectedCount 5, an unchecked box becomes checked; an empty list never checks it.
     */
    private void syncSelectAll() {
        if (selectAllCheckBox.isChecked() && selectedCount < displayItems.size()) {
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(false);
            selectAllCheckBox.setOnCheckedChangeListener(this);
        } else if (!selectAllCheckBox.isChecked() && displayItems.size() > 0 && selectedCount >= displayItems.size()) {
            selectAllCheckBox.setOnCheckedChangeListener(null);
            selectAllCheckBox.setChecked(true);
            selectAllCheckBox.setOnCheckedChangeListener(this);
        }
    }

    /**
     * A repeated query, including null after null, does nothing.
     */
    public void setSearchQuery(String query) {
        if (TextUtils.equals(searchQuery, query)) {
            return;
        }
        searchQuery = query;
        // Clearing the search restores the unfiltered list, or an empty one if no data has been
        // applied yet, and shows the select-all row again.
        if (TextUtils.isEmpty(query)) {
            if (displayItems != filteredItems) {
                if (filteredItems == null) {
                    displayItems = Collections.emptyList();
                } else {
                    displayItems = filteredItems;
                }
            }
            selectAllView.setVisibility(View.VISIBLE);
        } else {
            ArrayList<VideoPlayListBean> filteredData = new ArrayList<>();
            if (filteredItems != null) {
                for (VideoPlayListBean bean : filteredItems) {
                    // Case-insensitive substring match on the display name, so the query "Rock"
                    // matches "Hard rock.mp3".
                    if (bean.displayName.toLowerCase().contains(query.toLowerCase())) {
                        filteredData.add(bean);
                    }
                }
            }
            displayItems = filteredData;
            // Select-all is hidden while a query is active.
            selectAllView.setVisibility(View.GONE);
        }
        // The adapter is null until onViewCreated, so a query set earlier only updates the lists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        syncSelectAll();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            int oldCount = selectedItems.size();
            selectedItems.addAll(displayItems);
            selectedCount += selectedItems.size() - oldCount;
        } else {
            int oldCount = selectedItems.size();
            selectedItems.removeAll(displayItems);
            selectedCount -= oldCount - selectedItems.size();
        }
        adapter.notifyDataSetChanged();
        ((MusicSelectActivity) getHostActivity()).updateTitle();
    }

    @Override
    public void onClick(View v) {
        selectAllCheckBox.toggle();
    }

    /**
     * In the video tab the subtitle is hidden and the title is centred vertically in the row.
     */
    private class ItemHolder extends RecyclerView.ViewHolder {

        private final TextView title, subtitle;
        private final CheckBox checkBox;

        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.a3q);
            checkBox = (CheckBox) itemView.findViewById(R.id.tf);
            if (videoTab) {
                subtitle.setVisibility(View.GONE);
                ((RelativeLayout.LayoutParams) title.getLayoutParams()).addRule(RelativeLayout.CENTER_VERTICAL);
            }
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        private LayoutInflater inflater;

        private ItemAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(inflater.inflate(R.layout.go, parent, false));
        }

        /**
         * The checkbox listener is detached while its state is restored from selectedItems, so
         * rebinding a recycled row is not counted as a toggle. The tags chain the row to its
         * checkbox and the checkbox to its bean for the click and check handlers.
         */
        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            VideoPlayListBean bean = displayItems.get(position);
            holder.title.setText(bean.displayName);
            if (!videoTab) {
                holder.subtitle.setText(bean.thumbnailPath);
            }
            holder.checkBox.setOnCheckedChangeListener(null);
            holder.checkBox.setChecked(selectedItems.contains(bean));
            holder.checkBox.setOnCheckedChangeListener(this);
            holder.checkBox.setTag(bean);
            holder.itemView.setTag(holder.checkBox);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return displayItems.size();
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            VideoPlayListBean myBean = (VideoPlayListBean) buttonView.getTag();
            if (myBean != null) {
                if (isChecked) {
                    selectedCount++;
                    selectedItems.add(myBean);
                } else {
                    selectedCount--;
                    selectedItems.remove(myBean);
                }
                if (!isChecked && selectAllCheckBox.isChecked() && selectedCount < displayItems.size()) {
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(false);
                    selectAllCheckBox.setOnCheckedChangeListener(MediaListFragment.this);
                } else if (isChecked && !selectAllCheckBox.isChecked() && selectedCount >= displayItems.size()) {
                    selectAllCheckBox.setOnCheckedChangeListener(null);
                    selectAllCheckBox.setChecked(true);
                    selectAllCheckBox.setOnCheckedChangeListener(MediaListFragment.this);
                }
                ((MusicSelectActivity) getHostActivity()).updateTitle();
            }
        }

        @Override
        public void onClick(View v) {
            CheckBox checkBox = (CheckBox) v.getTag();
            checkBox.toggle();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // False when there are no arguments or the key is absent.
        videoTab = getArguments() != null && getArguments().getBoolean("videoTab");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dp, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the cache listener added by registerMediaListener.
        MediaLibraryCache.getInstance().removeListener(mediaListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (recyclerView != null) {
            // Detaching the adapter lets the RecyclerView release its rows, and the field is
            // cleared because its view hierarchy is gone.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched before any binding, since onBindViewHolder reads it.
        selectedItems = ((MusicSelectActivity) getHostActivity()).getSelectedVideos();
        // The adapter must exist before applyMediaList or applyFolderList attaches it.
        adapter = new ItemAdapter(getHostActivity());
        recyclerView = (RecyclerView) view.findViewById(R.id.xw);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false));
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.a0r);
        selectAllCheckBox.setOnCheckedChangeListener(this);
        selectAllView = view.findViewById(R.id.a0q);
        selectAllView.setOnClickListener(this);
        // The folder source is read synchronously; the cache source falls back to listening for a
        // refresh when its snapshot is null or empty.
        if (videoTab) {
            applyFolderList(MediaFolderProvider.getFolders());
        } else {
            ArrayList<MediaFileInfo> allFiles = MediaLibraryCache.getInstance().getFilesSnapshot();
            if (allFiles == null || allFiles.size() == 0) {
                registerMediaListener();
            } else {
                applyMediaList(allFiles);
            }
        }
    }
}
