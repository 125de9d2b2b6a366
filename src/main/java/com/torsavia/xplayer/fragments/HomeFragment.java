package com.torsavia.xplayer.fragments;

import android.content.Intent;
import android.net.Uri;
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
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.activities.SimpleFragmentActivity;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaFolderProvider;
import com.torsavia.xplayer.content.MediaGroup;
import com.torsavia.xplayer.content.MediaManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.DialogHelper2;
import unnamed.EventLogger;
import unnamed.OtgHelper;
import unnamed.PairFlags;
import unnamed.PreferenceUtils;
import unnamed.StoragePermissionUtils;
import unnamed.StorageUtils;
import unnamed.ThemeManager;

import video.player.videoplayes.R;

/**
 * The Home tab: the folders that hold videos (from MediaManager's scan). A folder opens its file
 * list; the menu opens the play history, the storage volumes and a USB drive.
 */
public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final int REQUEST_OTG_TREE = 292;

    private List<MediaGroup> folders;
    private FolderAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private View emptyView;
    private boolean isViewActive;
    private boolean scanning;
    private String otgVolume;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what != MediaManager.MSG_SCAN_DONE || !isActive()) {
                return;
            }
            scanning = false;
            showFolders(MediaFolderProvider.getFolders());
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new FolderAdapter();
        MediaManager.addHandler(handler);
        EventBus.getDefault().register(this);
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
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setSubtitle(null);
            actionBar.setTitle(R.string.cb);
        }
        setHasOptionsMenu(true);
        isViewActive = true;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (MediaFolderProvider.needsScan()) {
            scan();
        } else {
            showFolders(MediaFolderProvider.getFolders());
        }
    }

    @Override
    public void onResume() {
        if (getHostActivity() instanceof FileExplorerActivity) {
            ((FileExplorerActivity) getHostActivity()).setBottomPanelHidden(false);
        }
        FileExplorerActivity.currentPage = "HomePage";
        super.onResume();
        // A file played since the last scan changed its resume position.
        if (!scanning && MediaFolderProvider.needsScan()) {
            scan();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventLogger.logMessage("HomePage");
    }

    @Override
    public void onDestroyView() {
        isViewActive = false;
        refreshLayout = null;
        emptyView = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        MediaManager.removeHandler(handler);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The videos to list changed: MediaStore (FileExplorerActivity's observer posts enabled), a
     * setting or the hidden folders (HiddenFolderListFragment, SettingFragment post no flag).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaChanged(PairFlags event) {
        if (event != null && !scanning) {
            scan();
        }
    }

    @Override
    public void onRefresh() {
        scan();
    }

    private void scan() {
        scanning = true;
        if (refreshLayout != null) {
            refreshLayout.post(() -> {
                if (refreshLayout != null && scanning) {
                    refreshLayout.setRefreshing(true);
                }
            });
        }
        MediaManager.startScan();
    }

    private void showFolders(List<MediaGroup> groups) {
        List<MediaGroup> list = new ArrayList<>();
        if (groups != null) {
            for (MediaGroup group : groups) {
                if (!group.isPrimary && group.getSize() > 0) {
                    list.add(group);
                }
            }
        }
        folders = list;
        if (!isViewActive) {
            return;
        }
        adapter.notifyDataSetChanged();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        showEmptyView(list.isEmpty());
    }

    private void showEmptyView(boolean show) {
        if (emptyView == null && show && getView() instanceof ViewGroup) {
            ViewGroup root = (ViewGroup) getView();
            emptyView = LayoutInflater.from(getContext()).inflate(ThemeManager.isThemeSet() ? R.layout.d7 : R.layout.d6, root, false);
            ((TextView) emptyView.findViewById(R.id.lf)).setText(R.string.sr);
            root.addView(emptyView);
        }
        if (emptyView != null) {
            emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.main_home, menu);
        // The USB entry is there only while a volume other than the primary one is mounted.
        menu.findItem(R.id.main_usb).setVisible(!StorageUtils.getStoragePaths().isEmpty());
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // The PIN can be changed once one is set (a PIN is set on the first visit of the private folder).
        MenuItem changePin = menu.findItem(R.id.main_change_pin);
        if (changePin != null) {
            changePin.setVisible(PinFragment.isPinSet());
        }
        // Settings' "Show history" switch.
        MenuItem history = menu.findItem(R.id.main_history);
        if (history != null) {
            history.setVisible(PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("XlP1RLWW", true));
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive()) {
            return false;
        }
        int id = item.getItemId();
        if (id == R.id.main_history) {
            AppActivity.showFragment(getHostActivity().getSupportFragmentManager(), new HistoryListFragment(), true);
            return true;
        } else if (id == R.id.main_storage) {
            AppActivity.showFragment(getHostActivity().getSupportFragmentManager(), new StorageChooserFragment(), true);
            return true;
        } else if (id == R.id.main_usb) {
            openUsbVolume();
            return true;
        } else if (id == R.id.main_private) {
            if (PinFragment.isPinSet()) {
                AppActivity.showFragment(getHostActivity().getSupportFragmentManager(), PinFragment.newInstance(0), true);
            } else {
                startActivity(new Intent(getHostActivity(), SimpleFragmentActivity.class).putExtra("_mode", 3));
            }
            return true;
        } else if (id == R.id.main_change_pin) {
            AppActivity.showFragment(getHostActivity().getSupportFragmentManager(), PinFragment.newInstance(1), true);
            return true;
        } else if (id == R.id.main_settings) {
            AppActivity.showFragment(getHostActivity().getSupportFragmentManager(), new SettingFragment(), true);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A USB volume is browsed through its document tree: the one granted before, or the user is
     * asked to grant it first.
     */
    private void openUsbVolume() {
        List<String> volumes = StorageUtils.getStoragePaths();
        if (volumes.isEmpty()) {
            return;
        }
        otgVolume = volumes.get(volumes.size() - 1);
        Uri granted = OtgHelper.getUri(otgVolume);
        if (granted != null) {
            ((FileExplorerActivity) getHostActivity()).showUriFragment(granted, true);
        } else {
            DialogHelper2.showOtgPermissionDialog(this, otgVolume);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == REQUEST_OTG_TREE && otgVolume != null) {
            Uri uri = StoragePermissionUtils.parseOtgPermissionResult(resultCode, data, otgVolume);
            if (uri != null && isActive()) {
                ((FileExplorerActivity) getHostActivity()).showUriFragment(uri, true);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class FolderHolder extends RecyclerView.ViewHolder {
        final TextView title, subtitle;
        final ImageView icon;

        FolderHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tn);
            subtitle = itemView.findViewById(R.id.j9);
            icon = itemView.findViewById(R.id.icon);
        }
    }

    private class FolderAdapter extends RecyclerView.Adapter<FolderHolder> implements View.OnClickListener {
        @NonNull
        @Override
        public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FolderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.eg, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FolderHolder holder, int position) {
            MediaGroup group = folders.get(position);
            holder.title.setText(group.name);
            int count = group.getSize();
            holder.subtitle.setText(getString(count == 1 ? R.string.gv : R.string.gw, count));
            holder.icon.setImageResource(R.drawable.l1);
            holder.itemView.setTag(group);
            holder.itemView.setOnClickListener(this);
        }

        @Override
        public int getItemCount() {
            return folders == null ? 0 : folders.size();
        }

        @Override
        public void onClick(View v) {
            if (isActive() && v.getTag() instanceof MediaGroup) {
                ((FileExplorerActivity) getHostActivity()).openFragmentForPath(((MediaGroup) v.getTag()).key, false, true, false);
            }
        }
    }
}
