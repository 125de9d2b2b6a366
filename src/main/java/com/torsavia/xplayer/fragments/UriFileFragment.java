/*
 * Lists the children of a content Uri folder in a swipe-to-refresh RecyclerView, with folders
 * first and media files showing a duration. loadFiles does the listing on a background thread and
 * posts results to a main-thread Handler created in onCreate. Each result carries its load
 * generation in arg1, so the Handler drops lists from superseded loads. A load can post twice:
 * first the sorted items, then, if any folder exists, copies with child folder and media counts
 * filled in. The Handler replaces items and refreshes the adapter and empty view only while the
 * view exists, and it stops the refresh spinner.
 */
package com.torsavia.xplayer.fragments;

import android.net.Uri;
import android.os.Build;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.BitmapTypeRequest;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.xfolder.bean.explore.UriWrapperFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.EventLogger;
import unnamed.GlideFragments;
import unnamed.MediaFileMapper;
import unnamed.PreferenceUtils;
import unnamed.ThemeManager;
import unnamed.ThumbnailRequestListener;
import unnamed.TimeFormatter;

import video.player.videoplayes.R;

/**
 * The fragment is its own refresh listener, so a swipe reruns loadFiles.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class UriFileFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private ListAdapter adapter;
    private List<FileItem> items;
    private Handler handler;
    private Uri uri;
    private String title;
    private ActionBar actionBar;
    private SwipeRefreshLayout refreshLayout;
    /**
     * True from onCreateView to onDestroyView; the Handler touches the adapter and empty view only
     * while it is set.
     */
    private boolean isViewActive;
    /**
     * Set when a media file is opened from the list, so the next onResume lists the folder again.
     */
    private boolean pendingRefresh;
    /**
     * Read from the "sendPV" argument; when true, onStart logs the page event on every start.
     */
    private boolean sendPageView;
    /**
     * Inflated lazily by the first showEmptyView and added to the fragment's root view.
     */
    private View emptyView;

    /**
     * True while a load runs; onViewCreated uses it to choose between the spinner and the empty
     * state.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);

    /**
     * Raised by each loadFiles call; lists posted by an older call are ignored.
     */
    private final AtomicInteger loadGeneration = new AtomicInteger(0);

    public UriFileFragment() {
    }

    private void hideEmptyView(){
        if(emptyView != null){
            emptyView.setVisibility(View.GONE);
        }
    }
    /**
     * Posted from onViewCreated; isLoading is checked again because the load may finish before the
     * post runs.
     */
    private void showRefreshing() {
        if (refreshLayout != null && isLoading.get()) {
            refreshLayout.setRefreshing(true);
        }
    }
    private void loadFiles() {
        isLoading.set(true);
        // Each call takes a new generation and stamps it on every message. If a swipe starts load
        // 3 while load 2 is still listing, load 2's lists arrive with arg1 2 and are discarded.
        final int generation = loadGeneration.incrementAndGet();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(uri == null){
                    return;
                }
                // This boolean preference, false by default, lets dot-prefixed folders through;
                // dot-prefixed plain files are kept either way.
                boolean showHidden = PreferenceUtils.getPrefs(AppContext.getAppContext()).getBoolean("lH9wboin", false);
                UriWrapperFile[] values = new UriWrapperFile(uri).listFiles();
                List<UriWrapperFile> showFiles = null;
                if(values != null) {
                    showFiles = new ArrayList<>();
                    for (UriWrapperFile value : values) { // 过滤掉隐藏的文件夹
                        if (value.isDirectory()){
                            if (showHidden || !value.getName().startsWith(".")) {
                                showFiles.add(value);
                            }
                        }else{
                            showFiles.add(value);
                        }
                    }
                }
                UriWrapperFile[] files = null;
                if (showFiles != null) {
                    files = showFiles.toArray(new UriWrapperFile[0]);
                }
                if(files == null){// 信息错误
                    // Only the newest load clears the flag, so an older load that finishes late
                    // cannot mark a newer, still-running load as done.
                    if (generation == loadGeneration.get()) {
                        isLoading.set(false);
                    }
                    // An empty list rather than null is posted, so the Handler still replaces
                    // items, shows the empty view and stops the spinner.
                    handler.obtainMessage(0, generation, 0, new ArrayList(0)).sendToTarget();
                    return;
                }
                // 先显示一遍，然后查询
                RecentMediaStorage recentStorage = new RecentMediaStorage(AppContext.getAppContext());


                List<FileItem> showItems = new ArrayList<>(files.length);
                boolean hasFolder = false;
                for (UriWrapperFile file : files) {
                    // Entries that vanish between listing and this check are skipped.
                    if(!file.exists()){
                        continue;
                    }
                    FileItem fileItem = new FileItem();
                    fileItem.uri = file.getUri();
                    fileItem.name = file.getName();
                    fileItem.isDirectory = file.isDirectory();
                    if (fileItem.isDirectory) {
                        hasFolder = true;
                    }else if(MediaFileMapper.isMediaFile(fileItem.name)){
                        fileItem.isMedia = true;
                        // The duration comes from the recent-media record keyed by the Uri string
                        // when one exists, otherwise from MediaFileMapper.getDuration. It is
                        // stored in size, which the adapter shows as a time.
                        fileItem.recentEntry = recentStorage.findByPath(fileItem.uri.toString());
                        if(fileItem.recentEntry != null){
                            fileItem.size = fileItem.recentEntry.duration;
                        }else{
                            fileItem.size = MediaFileMapper.getDuration(fileItem.uri);
                        }
                    }
                    showItems.add(fileItem);
                }
                // 从小到大排序
                Collections.sort(showItems, new Comparator<FileItem>() {
                    @Override
                    public int compare(FileItem o1, FileItem o2) {
                        // Folders sort before files. Within each group, names compare
                        // case-insensitively with English rules, and names equal apart from case
                        // fall back to case-sensitive order, e.g. "Movie" before "movie" since 'M'
                        // < 'm'.
                        if(o1.isDirectory && !o2.isDirectory){
                            return -1;
                        }
                        if(!o1.isDirectory && o2.isDirectory){
                            return 1;
                        }
                        String name1 = o1.name, name2 = o2.name;
                        if(name1 != null){
                            name1 = name1.toLowerCase(Locale.ENGLISH);
                        }
                        if(name2 != null){
                            name2 = name2.toLowerCase(Locale.ENGLISH);
                        }
                        if(!name1.equals(name2)) {
                            return name1.compareTo(name2);
                        }else{
                            return o1.name != null ? o1.name.compareTo(o2.name) : -1;
                        }
                    }
                });
                if (generation == loadGeneration.get()) {
                    isLoading.set(false);
                }
                // The first post happens before any subfolder is listed, so the rows appear
                // without waiting on child counts.
                handler.obtainMessage(0, generation, 0, showItems).sendToTarget();
                // With no folders there are no counts to add, so the first list is final.
                if(!hasFolder){
                    return;
                }
                // Copies are filled into a new list instead of mutating showItems, which the
                // Handler may already have handed to the adapter on the main thread.
                List<FileItem> showNewItems = new ArrayList<>(showItems.size());
                // 文件夹信息
                for (FileItem showItem : showItems) {
                    FileItem newItem = showItem.copy();
                    showNewItems.add(newItem);
                    if (newItem.isDirectory){
                        // Counts start at 0 (FileItem defaults are -1). A folder is empty only
                        // when listFiles returns null or nothing, so a folder whose children are
                        // all hidden is non-empty with zero counts.
                        newItem.childFolderCount = 0;
                        newItem.childFileCount = 0;
                        newItem.isEmptyFolder = true;
                        UriWrapperFile[] childFiles = new UriWrapperFile(newItem.uri).listFiles();
                        if (childFiles != null && childFiles.length != 0) {
                            newItem.isEmptyFolder = false;
                            for (UriWrapperFile childFile : childFiles) {
                                // Hidden children follow the same preference; non-media files are
                                // not counted at all.
                                if(!showHidden && childFile.getName().startsWith(".")){
                                    continue;
                                }
                                if(!childFile.exists()){
                                    continue;
                                }
                                if (childFile.isDirectory()){
                                    newItem.childFolderCount ++;
                                }else{
                                    if(MediaFileMapper.isMediaFile(childFile.getName())) {
                                        newItem.childFileCount++;
                                    }
                                }
                            }
                        }
                    }
                }

                // This second list replaces the first once counts are known; if a newer load
                // started meanwhile, the generation check in the Handler drops it.
                handler.obtainMessage(0, generation, 0, showNewItems).sendToTarget();
            }
        }).start();
    }

    /**
     * The Uri and the page-view flag live in the arguments Bundle, which onCreate reads back, so
     * they survive fragment recreation.
     */
    public static UriFileFragment newInstance(Uri uri, boolean onAttach){
        UriFileFragment fragment = new UriFileFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", uri);
        bundle.putBoolean("sendPV", onAttach);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Inflates once into the root ViewGroup, choosing the layout by theme; later calls only make
     * it visible. It does nothing while there is no root view or the root is not a ViewGroup.
     */
    private void showEmptyView(){
        if(emptyView == null){
            View dvg = getView();
            if(dvg instanceof ViewGroup){
                ViewGroup vg = (ViewGroup) dvg;
                boolean darkTheme = ThemeManager.isThemeSet();
                emptyView = LayoutInflater.from(getContext()).inflate(darkTheme ? R.layout.d7 : R.layout.d6, vg, false);
                ((TextView)emptyView.findViewById(R.id.lf)).setText(R.string.sr);
                vg.addView(emptyView);
            }
        }
        if(emptyView != null && emptyView.getVisibility() != View.VISIBLE){
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound to the looper of the thread running onCreate, the main thread, so items and the
        // adapter are only changed there.
        handler = new Handler(Looper.myLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Drops results that arrive after detach or while the activity is finishing.
                if(!isActive()){
                    return;
                }
                if(msg.arg1 != loadGeneration.get()){
                    return;
                }
                super.handleMessage(msg);
                if(msg.obj != null){
                    // The worker's list becomes the adapter data directly. When no view exists,
                    // items is still updated, so onViewCreated can later pick the empty or filled
                    // state from it.
                    items = (List<FileItem>) msg.obj;
                    if( isViewActive) {
                        adapter.notifyDataSetChanged();
                        if (items == null || items.isEmpty()) {
                            showEmptyView();
                        } else {
                            hideEmptyView();
                        }
                    }
                    if (refreshLayout != null && refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }
        };
        Bundle bundle = getArguments();
        if(bundle != null){
            uri = bundle.getParcelable("uri");
            sendPageView = bundle.getBoolean("sendPV");
        }
        adapter = new ListAdapter();
        // The first load starts before any view exists; its results wait in items until
        // onCreateView attaches the adapter.
        if(items == null){
            loadFiles();
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutResId = R.layout.dn;
        View view = inflater.inflate(layoutResId, container, false);
        // Without a Uri nothing can be listed, so the screen closes at once. The bare view is
        // returned before the refresh layout is wired, leaving refreshLayout null.
        if(uri == null){ // 信息错误
            getActivity().onBackPressed();
            return view;
        }
        refreshLayout = view.findViewById(R.id.g);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.hb, R.color.hc, R.color.hd);
        RecyclerView recyclerView = (RecyclerView) view.findViewById( R.id.xw);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContext.getAppContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The host must be an AppCompatActivity with a support action bar. The subtitle shows the
        // readable path, and the title is the folder name, which is also passed along when an item
        // is opened.
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.jc);
        actionBar.setSubtitle(UriWrapperFile.getReadablePath(AppContext.getAppContext(), uri));
        title = UriWrapperFile.getNameWithUri(uri);
        actionBar.setTitle(title);
        setHasOptionsMenu(true);
        // From here on, Handler results update the adapter and empty view.
        isViewActive = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        isViewActive = false;
        // Cleared so the Handler and showRefreshing skip the destroyed layout.
        refreshLayout = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(!isActive()){
            return false;
        }
        switch (item.getItemId()){
            case android.R.id.home:{
                // Back is skipped while isStopped is set, which includes the time after
                // onSaveInstanceState.
                if(!isStopped()) {
                    getActivity().onBackPressed();
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the spinner stops here; a load still running delivers its list later through the
        // Handler.
        if(refreshLayout != null){
            refreshLayout.setRefreshing(false);
            refreshLayout.destroyDrawingCache();
            refreshLayout.clearAnimation();
        }
    }

    @Override
    public void onRefresh() {
        loadFiles();
    }

    @Override
    public void onResume() {
        // Hides the explorer's bottom panel and records the current page name before the base
        // resume syncs full-screen state.
        if(getActivity() instanceof FileExplorerActivity){
            ((FileExplorerActivity)getActivity()).setBottomPanelHidden(true);
        }
        FileExplorerActivity.currentPage = "USBPage";
        super.onResume();
        // A media item was opened from here earlier, so the folder is listed again on return.
        if(pendingRefresh){
            pendingRefresh = false;
            loadFiles();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if(sendPageView) {
            EventLogger.logMessage("USBPage");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If the load finished before the view existed, the empty view is chosen from items now;
        // otherwise the spinner is turned on after layout via post.
        if(!isLoading.get()){
            if(items == null || items.isEmpty()) {
                showEmptyView();
            }else{
                hideEmptyView();
            }
        }else{
            if(refreshLayout != null) {
                refreshLayout.post(this::showRefreshing);
            }
        }
    }

    /**
     * Reads the fragment's items field on each call, so it reflects whatever list the Handler last
     * stored.
     */
    private class ListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
        ListAdapter(){
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 1 is a file and 0 a folder; onCreateViewHolder maps these to the two
            // holder classes.
            FileItem fileItem = items.get(position);
            if(!fileItem.isDirectory){//文件
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FileItem fileItem = items.get(position);
            if(!fileItem.isDirectory){//文件
                FileViewHolder fileHolder = (FileViewHolder)holder;
                fileHolder.title.setText(fileItem.name);
                // The thumbnail loads through Glide with a custom decoder given the Uri and the
                // duration; the placeholder differs for media and other files.
                BitmapTypeRequest glideRequest = GlideFragments.with(UriFileFragment.this).load(fileItem.uri).asBitmap();
                glideRequest.centerCrop();
                glideRequest.skipMemoryCache(false);
                glideRequest.decoder(new ThumbnailRequestListener(true, fileItem.uri, getContext(), fileItem.size));
                glideRequest.placeholder(fileItem.isMedia ? R.drawable.he : R.drawable.h_);
                glideRequest.into(fileHolder.icon);
                // size stays -1 for non-media files, so the label shows only for a positive
                // duration.
                if(fileItem.size > 0) {
                    fileHolder.sizeText.setText(TimeFormatter.format(fileItem.size));
                    fileHolder.sizeText.setVisibility(View.VISIBLE);
                }else{
                    fileHolder.sizeText.setVisibility(View.GONE);
                }
            }else{
                FolderViewHolder folderViewHolder = (FolderViewHolder)holder;
                folderViewHolder.title.setText(fileItem.name);
                folderViewHolder.icon.setImageResource(R.drawable.l1);
                if (fileItem.isEmptyFolder){
                    folderViewHolder.subtitle.setText(R.string.im);
                }else{
                    // Each count picks one of two strings depending on whether it is 1, and the
                    // two are joined by a comma. E.g. counts 2 and 1 give the h0 text, ", ", then
                    // the gv text.
                    StringBuilder builder = new StringBuilder();
                    if (fileItem.childFolderCount > 0){
                        builder.append(getString(fileItem.childFolderCount == 1 ? R.string.gz : R.string.h0, fileItem.childFolderCount));
                    }
                    if (fileItem.childFileCount > 0){
                        if (builder.length() > 0){
                            builder.append(", ");
                        }
                        builder.append(getString(fileItem.childFileCount == 1 ? R.string.gv : R.string.gw, fileItem.childFileCount));
                    }
                    // When both counts are 0, the gv string with 0 keeps the line from being
                    // blank. In the first post, counts are still -1 and isEmptyFolder is false, so
                    // the subtitle stays empty until the second list arrives.
                    if (builder.length() == 0 && fileItem.childFileCount == 0){
                        builder.append(getString(R.string.gv, 0));
                    }
                    folderViewHolder.subtitle.setText(builder);
                }
            }
            // The bound FileItem rides on the tag so one shared click listener can find it.
            holder.itemView.setTag(fileItem);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(!isActive()){
                return;
            }
            if(v.getTag() instanceof FileItem){
                FileItem item = (FileItem) v.getTag();
                if(item.isMedia){
                    pendingRefresh = true;
                }
                ((FileExplorerActivity)getActivity()).openUriItem(UriFileFragment.this, item, items, title);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if(viewType == 1){//文件
                return new FileViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ef, parent, false));
            }else{
                return new FolderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.eg, parent, false));
            }
        }
    }
    /**
     * Holds a folder row's name, the count subtitle and the icon set in onBindViewHolder.
     */
    private class FolderViewHolder extends RecyclerView.ViewHolder {
        final TextView title, subtitle;
        final ImageView icon;

        FolderViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.tn);
            subtitle = (TextView)itemView.findViewById(R.id.j9);
            icon = (ImageView)itemView.findViewById(R.id.icon);
        }
    }

    /**
     * Holds a file row's name, the duration label and the Glide thumbnail target.
     */
    private class FileViewHolder extends RecyclerView.ViewHolder {
        final TextView title, sizeText;
        final ImageView icon;

        FileViewHolder(View itemView) {
            super(itemView);
            title = (TextView)itemView.findViewById(R.id.tn);
            sizeText = (TextView)itemView.findViewById(R.id.l8);
            icon = (ImageView)itemView.findViewById(R.id.icon);
        }
    }
    /**
     * Row model built on the worker thread. childFolderCount, childFileCount and size start at -1;
     * the counts are filled only for folders in the second pass, and size only for media files.
     */
    public static class FileItem{
        public Uri uri;
        public String name;
        public boolean isDirectory;
        public boolean isEmptyFolder;
        public int childFolderCount = -1;
        public int childFileCount = -1;
        public boolean isMedia;
        public RecentMediaStorage.DBBean recentEntry;
        public long size = -1;
        /**
         * Field-by-field shallow copy; the Uri and the recent entry object are shared with the
         * original.
         */
        private FileItem copy(){
            FileItem file = new FileItem();
            file.uri = uri;
            file.name = name;
            file.isDirectory = isDirectory;
            file.isEmptyFolder = isEmptyFolder;
            file.childFolderCount = childFolderCount;
            file.childFileCount = childFileCount;
            file.isMedia = isMedia;
            file.recentEntry = recentEntry;
            file.size = size;
            return file;
        }
    }
}
