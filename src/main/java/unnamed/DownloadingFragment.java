package unnamed;

import a.m.z.R;
import a.m.z.vi.activity.DownloadingActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.supprot.design.widgit.activity.CommonAdActivity;
import android.supprot.design.widgit.vo.Record;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The finished page of the downloads screen: finished downloads page by page, newest first, with
 * open, menu and delete in RecordListAdapter, and select mode to delete several.
 */
public class DownloadingFragment extends Fragment {
    private static final int PAGE_SIZE = 20;

    public int selectMode = 0;
    /**
     * Takes the result of the screen a record action started (see RecordManager.lock).
     */
    public ActivityResultHandler pendingRequest;

    private final ArrayList<Record> records = new ArrayList<>();
    private RecordListAdapter adapter;
    private ListView listView;
    private LinearLayout adContainer;
    private int loadedPages;
    private boolean lastPageLoaded;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static DownloadingFragment newInstance(int sectionNumber) {
        DownloadingFragment fragment = new DownloadingFragment();
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.downloads_finished, container, false);
        listView = view.findViewById(R.id.finished_list);
        listView.setEmptyView(view.findViewById(R.id.finished_empty));
        adContainer = view.findViewById(R.id.finished_ad);
        adapter = new RecordListAdapter(this, records);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!lastPageLoaded && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        reload();
        if (getActivity() instanceof DownloadingActivity) {
            new ViewModelProvider(getActivity()).get(DownloadViewModel.class).getResetTime()
                    .observe(getViewLifecycleOwner(), time -> reload());
        }
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads the finished downloads again from the first page.
     */
    private void reload() {
        records.clear();
        loadedPages = 0;
        lastPageLoaded = false;
        loadNextPage();
    }

    private void loadNextPage() {
        if (getContext() == null) {
            return;
        }
        ArrayList<Record> page = RecordDao.getInstance().getPage(getContext(), PAGE_SIZE, loadedPages);
        loadedPages++;
        lastPageLoaded = page.size() < PAGE_SIZE;
        records.addAll(page);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordEvent event) {
        if (event.record == null || adapter == null) {
            return;
        }
        for (Record record : records) {
            if (record.getId() == event.record.getId()) {
                return;
            }
        }
        event.record.setDownloadState(2);
        records.add(0, event.record);
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteTaskEvent event) {
        if (adapter == null) {
            return;
        }
        for (Record record : records) {
            if (record.getId() == event.taskId) {
                records.remove(record);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pendingRequest != null) {
            pendingRequest.handleResult(resultCode, data);
            pendingRequest = null;
        }
    }

    public void enterSelectMode() {
        selectMode = 1;
        updateTitle(true);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    public void exitSelectMode() {
        selectMode = 0;
        for (Record record : records) {
            record.setSelect(false);
        }
        updateTitle(false);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    public void updateTitle(boolean selecting) {
        if (!(getActivity() instanceof DownloadingActivity)) {
            return;
        }
        Toolbar toolbar = ((DownloadingActivity) getActivity()).toolbar;
        if (toolbar == null) {
            return;
        }
        if (selecting) {
            int count = 0;
            for (Record record : records) {
                if (record.isSelect()) {
                    count++;
                }
            }
            toolbar.setTitle(getString(R.string.P0, count + "").toUpperCase());
        } else {
            toolbar.setTitle(getString(R.string.d));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!isAdded()) return;
        menu.clear();
        if (selectMode != 0) {
            MenuItem selectAll = menu.add(0, 3, 0, getString(R.string.O0).toLowerCase());
            selectAll.setIcon(R.drawable.I);
            MenuItemCompat.setShowAsAction(selectAll, MenuItem.SHOW_AS_ACTION_ALWAYS);
            MenuItem delete = menu.add(0, 2, 0, getString(R.string.F).toLowerCase());
            delete.setIcon(R.drawable.t);
            MenuItemCompat.setShowAsAction(delete, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2: {
                final ArrayList<Record> selected = new ArrayList<>();
                for (Record record : records) {
                    if (record.isSelect()) {
                        selected.add(record);
                    }
                }
                exitSelectMode();
                if (!selected.isEmpty()) {
                    final Activity activity = getActivity();
                    ProgressDialogHelper.showOrUpdateProgress(activity, getString(R.string.F).toLowerCase() + "...", false);
                    new Thread("finished fragment delete") {
                        @Override
                        public void run() {
                            try {
                                for (Record record : selected) {
                                    DownloadTaskUtils.deleteRecord(activity, record);
                                }
                            } finally {
                                handler.post(() -> ProgressDialogHelper.dismissProgressAndReset(activity));
                            }
                        }
                    }.start();
                }
                return true;
            }
            case 3: {
                boolean all = true;
                for (Record record : records) {
                    all &= record.isSelect();
                }
                for (Record record : records) {
                    record.setSelect(!all);
                }
                updateTitle(true);
                adapter.notifyDataSetChanged();
                return true;
            }
            case android.R.id.home:
                if (selectMode == 0) {
                    getActivity().finish();
                } else {
                    exitSelectMode();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void refreshAd() {
        if (getActivity() == null || adContainer == null) return;
        if (NativeAdManager.getInstance().isAdReady()) {
            NativeAdManager.getInstance().showAd(CommonAdActivity.getInstanceOrLaunch(getActivity()), adContainer);
        } else if (DownloadsBannerAdManager.getInstance().isAdReady()) {
            DownloadsBannerAdManager.getInstance().showAd(CommonAdActivity.getInstanceOrLaunch(getActivity()), adContainer);
        }
    }
}
