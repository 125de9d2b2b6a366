/*
 * Shows the list of unfinished downloads and keeps it in step with the download engine. Records
 * load from RecordDao when the view is built, and EventBus events then patch that same list in
 * place: rows are added, removed or redrawn. A main-thread Handler does the timed work: it polls
 * running tasks every second, refreshes progress rows, dismisses the delete dialog and runs
 * retries. A select mode swaps the toolbar menu and title for bulk select-all and delete. A
 * network banner and an ad slot are refreshed on resume and on events.
 */
package unnamed;

import a.m.z.R;
import a.m.z.activity.PreferActivity;
import a.m.z.vi.activity.DownloadingActivity;
import a.m.z.vi.activity.GuideActivity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.supprot.design.widgit.activity.CommonAdActivity;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ActiveDownloadsFragment extends Fragment implements View.OnClickListener {
    private ListView listView;
    private ActiveDownloadsAdapter adapter;
    /**
     * Shared list: the adapter, the event handlers, the select-mode code and the retry helpers all
     * read or change this one list. Every change is followed by notifyDataSetChanged so the rows
     * match it.
     */
    private ArrayList<Record> records = new ArrayList<>();
    /**
     * 0 means normal mode and any other value means select mode. onCreateOptionsMenu switches on
     * it to choose the toolbar items, and it is reset to 0 each time the view is created.
     */
    public int selectMode = 0;
    private LinearLayout adContainer;
    private LinearLayout helpButton;
    private RelativeLayout wifiBanner;
    private View anchorView;
    /**
     * Set after the first resume that finds a usable network, so that first resume always calls
     * refreshBanner once even if the banner is already hidden.
     */
    private boolean refreshedOnce;
    /**
     * True only while a scroll to the record passed in curRecordId is still pending; the layout
     * listener clears it after one attempt.
     */
    private boolean scrollToRecord;
    /**
     * What codes the Handler uses: 1 dismisses the delete progress dialog, 2 is the self-repeating
     * poll, 4 refreshes one row's progress, and 8 hands a retry message to RetryManager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ProgressDialogHelper.dismissProgressAndReset(getContext());
                    break;
                case 2:
                    try {
                        // Each pass walks the registry's tasks and reposts every task whose status
                        // is 3 as a reuse DownloadRecord. The DownloadRecord subscriber below only
                        // redraws status 3 when reuse is set.
                        for (String key : FileDownloadTaskRegistry.getInstance().getTasks().keySet()) {
                            BaseDownloadTask task = (BaseDownloadTask) FileDownloadTaskRegistry.getInstance().getTasks().get(key);
                            if (task != null && task.getStatus() == 3) {
                                EventBus.getDefault().post(new DownloadRecord(task, true));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Rescheduling in finally keeps the one-second poll alive even when a pass
                        // throws. onResume starts it only if no code 2 is queued, so just one
                        // chain runs, and onDestroy removes it.
                        handler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 4:
                    final DownloadRecord rocord = (DownloadRecord) msg.obj;
                    if (rocord != null) {
                        // The stored event may be up to 200 ms old, so the byte count is read
                        // again from FileDownloader by id before the row is redrawn.
                        rocord.soFar = FileDownloader.getImpl().getSoFar(rocord.id);
                        if (adapter != null && listView != null) {

                            adapter.updateItem(rocord, listView);
                        }
                    }
                    break;
                case 8:
                    // When RetryManager has a record ready from this message, the callback
                    // restarts its download through TaskStatusListener; the final true argument is
                    // passed as is.
                    RetryManager.handleRetryMessage(getContext(), msg, adapter, new RetryManager.RecordCallback() {
                        @Override
                        public void onRecordReady(Record record) {
                            TaskStatusListener.getInstance().startDownload(getContext(), record, true);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * Only curRecordId is read back in this class, in onCreateView; passing -1 or less turns off
     * the scroll to a record.
     */
    public static ActiveDownloadsFragment newInstance(int sectionNumber, long curRecordId) {
        ActiveDownloadsFragment fragment = new ActiveDownloadsFragment();
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        args.putLong("curRecordId", curRecordId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 活动菜单
     */
    private void showActionMenu() {
        // The popup is anchored to the view found in onCreateView, so it can only be shown after
        // that view exists. Item ids 4, 5 and 6 are matched in the click listener below.
        final PopupMenu menus = new PopupMenu(getContext(), anchorView);
        menus.getMenu().add(0, 4, 0, getString(R.string.C0));
        menus.getMenu().add(0, 5, 0, getString(R.string.L0));
        menus.getMenu().add(0, 6, 0, getString(R.string.t));
        menus.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 4:
                        MediaReporter.logEvent(getContext(), "progress fragment", "pause all");
                        // Item 4 passes the whole shared list to DownloadRemover and then redraws
                        // the rows.
                        DownloadRemover.removeDownloads(getContext(), records);

                        adapter.notifyDataSetChanged();
                        MessageUtils.show(getContext(), getString(R.string.C0), 1);
                        break;
                    case 5:
                        // The retries start right away when confirm returns true. Otherwise they
                        // start only if the callback's onConfirmed runs later, since it makes the
                        // same scheduleRetries call.
                        if (ConfirmHelper.confirm(getActivity(), new ConfirmHelper.Callback() {
                            @Override
                            public void onConfirmed() {
                                RetryManager.scheduleRetries(getContext(), records, handler, getString(R.string.L0));
                            }
                        })) {
                            RetryManager.scheduleRetries(getContext(), records, handler, getString(R.string.L0));
                        }
                        break;
                    case 6:
                        MediaReporter.logEvent(getContext(), "progress fragment", "click batch delete");
                        enterSelectMode();
                        break;
                }

                return true;
            }
        });

        menus.show();
    }

    /**
     * 退出选择模式
     */
    public void exitSelectMode() {
        // Clearing every record's select flag here means a later enterSelectMode starts with
        // nothing ticked.
        selectMode = 0;
        for (int i = 0; i < records.size(); i++) {
            records.get(i).setSelect(false);
        }
        updateTitle(false);

        adapter.notifyDataSetChanged();
        // Invalidating the options menu makes onCreateOptionsMenu run again, which rebuilds the
        // toolbar items for the new mode.
        getActivity().supportInvalidateOptionsMenu();
    }

    public void refreshBanner() {
        if (wifiBanner == null || getContext() == null) {
            return;
        }
        // The banner is hidden when a network is up and either getIntroShown is true or the
        // connection is Wi-Fi. In that case queued retries are rescheduled through the handler; in
        // every other case the banner stays visible.
        if (NetworkUtils.isNetworkAvailable(getContext()) && (PlayerSettings.getInstance(getContext()).getIntroShown() || NetworkUtils.isWifiConnected(getContext()))) {
            wifiBanner.setVisibility(View.GONE);
            RetryManager.rescheduleAll(getContext(), records, handler);
        } else {
            wifiBanner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the banner with a network up opens PreferActivity; with no network it opens the
        // system Wi-Fi settings. NEW_TASK is set and any failure to start that screen is caught
        // and printed.
        if (v.getId() == R.id.d1) {
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                openPreferences();
            } else {
                try {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void openPreferences() {
        startActivity(new Intent(getContext(), PreferActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    /**
     * 进入选择模式
     */
    public void enterSelectMode() {
        selectMode = 1;
        updateTitle(true);
        adapter.notifyDataSetChanged();
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The fragment may be detached when the menu is rebuilt, and getString would then fail.
        if (!isAdded()) return;
        // The items are added from scratch on each call so the two modes never mix. Ids 1, 2 and 3
        // are the cases handled in onOptionsItemSelected.
        menu.clear();
        switch (selectMode) {
            case 0:
                MenuItem im = menu.add(0, 1, 0, "");
                im.setIcon(R.drawable.B);
                MenuItemCompat.setShowAsAction(im, MenuItem.SHOW_AS_ACTION_ALWAYS);
                break;
            default://选择模式菜单
                MenuItem selsectItem = menu.add(0, 3, 0, getString(R.string.O0).toLowerCase());
                selsectItem.setIcon(R.drawable.I);
                MenuItemCompat.setShowAsAction(selsectItem, MenuItem.SHOW_AS_ACTION_ALWAYS);

                MenuItem im1 = menu.add(0, 2, 0, getString(R.string.F).toLowerCase());
                im1.setIcon(R.drawable.t);
                MenuItemCompat.setShowAsAction(im1, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.B, null);
        // If the download service is not bound yet, downloads are resumed through the handler once
        // binding finishes. onResume repeats this check.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService(new Runnable() {
                @Override
                public void run() {
                    DownloadTaskUtils.resumeDownloads(getContext(), handler);
                }
            });
        }

        // This replaces the field's initial empty list, and the adapter below is built around this
        // same instance.
        records = RecordDao.getInstance().getAll(getActivity());

        final long curRecordId = getArguments().getLong("curRecordId", -1);
        // The default of -1 means no record was asked for, so only ids above -1 start the one-time
        // scroll.
        scrollToRecord = curRecordId > -1;
        selectMode = 0;

        anchorView = view.findViewById(R.id.k);

        wifiBanner = (RelativeLayout) view.findViewById(R.id.d1);
        wifiBanner.setOnClickListener(this);

        adContainer = (LinearLayout) view.findViewById(R.id.s);

        listView = (ListView) view.findViewById(R.id.R0);
        listView.setEmptyView(view.findViewById(R.id.e0));
        adapter = new ActiveDownloadsAdapter(ActiveDownloadsFragment.this, records);
        listView.setAdapter(adapter);

        helpButton = (LinearLayout) view.findViewById(R.id.q0);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerSettings.getInstance(getActivity()).setVerticalLock(false);
                PlayerSettings.getInstance(getActivity()).persist(getActivity());

                MediaReporter.logEvent(getActivity(), "finished page", "click help button");
                getActivity().startActivity(new Intent(getActivity(), GuideActivity.class));
            }
        });

        (view.getViewTreeObserver()).addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout fires on every layout pass, so the flag limits the scroll to the
                // first one. For example, if curRecordId 42 sits at index 3, the list scrolls to
                // 3; if no record has that id, nothing scrolls and the flag is still cleared.
                if (scrollToRecord) {
                    for (int i = 0; i < records.size(); i++) {
                        if (records.get(i).getId() == curRecordId) {
                            listView.smoothScrollToPosition(i);
                            break;
                        }
                    }
                    scrollToRecord = false;
                }
            }
        });

        // Registration happens here and unregistration in onDestroy, so events keep arriving while
        // the view is off screen. The handlers therefore check for a null activity, list or
        // adapter.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            // The poll (2), dialog (1) and retry (8) messages are removed so they do not run
            // against a destroyed fragment.
            handler.removeMessages(2);
            handler.removeMessages(1);
            handler.removeMessages(8);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordWrapper event) {
        // Only the download link and retry count are copied onto the matching record; the break
        // stops after the first id match.
        if (event.record == null || records == null || adapter == null) return;
        for (Record record : records) {
            if (record.getId() == event.record.getId()) {
                record.setDownloadLink(event.record.getDownloadLink());
                record.setRetryNumbers(event.record.getRetryNumbers());
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordAddedEvent event) {
        if (getActivity() == null || event.record == null || records == null || adapter == null) return;
        // The id check stops a record that is already listed from being added twice. New records
        // go to index 0, so the newest is shown first.
        boolean found = false;
        for (Record record : records) {
            if (record.getId() == event.record.getId()) {
                found = true;
                break;
            }
        }
        if (!found) {
            records.add(0, event.record);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BannerRefreshEvent event) {
        refreshBanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeleteTaskEvent event) {
        // A taskId of 0 is ignored. The loop breaks right after remove because going on with the
        // for-each after changing the list would throw ConcurrentModificationException.
        if (getActivity() == null || event.taskId == 0 || records == null || adapter == null) return;
        for (Record record : records) {
            if (record.getId() == event.taskId) {
                records.remove(record);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DownloadRecord rocord) {
        final String path = rocord.path;
        if (getActivity() == null || TextUtils.isEmpty(path) || records == null || adapter == null || listView == null)
            return;
        // What happens by status: -3 drops the record that matches the task's tag, -2 queues a
        // handler code 4 redraw 200 ms later, 3 redraws only reuse events from the poll, and any
        // other status redraws the row at once.
        switch (rocord.status) {
            case -3:
                // The task's tag is expected to hold a Record, and the list entry is matched by id
                // instead of by reference.
                Record infoRecord = (Record) rocord.task.getTag();
                Record delRecord = null;
                for (Record record : records) {
                    if (record.getId() == infoRecord.getId()) {
                        delRecord = record;
                        break;
                    }
                }
                if (delRecord != null) {
                    records.remove(delRecord);
                    adapter.notifyDataSetChanged();
                }
                break;
            case -2:
                if (handler != null) {
                    final Message msg = Message.obtain();
                    msg.what = 4;
                    msg.obj = rocord;
                    handler.sendMessageDelayed(msg, 200);
                }
                break;
            case 3:
                if (rocord.reuse) {
                    //复用任务
                    adapter.updateItem(rocord, listView);
                }
                break;
            default:
                adapter.updateItem(rocord, listView);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RefreshEvent refresh) {
        refreshBanner();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntHolder event) {
        // Only a value of 0 triggers an ad load; other values are ignored.
        if (event.value == 0) {
            loadAd();
        }
    }

    /**
     * 更新顶部标题
     */
    public void updateTitle(boolean selectModel) {
        Toolbar toolbar = null;
        // The title is only changed when the host is a DownloadingActivity whose toolbar is set;
        // otherwise the call does nothing.
        if (getActivity() != null && getActivity() instanceof DownloadingActivity) {
            toolbar = ((DownloadingActivity) getActivity()).toolbar;
        }
        if (toolbar == null) {
            return;
        }
        if (selectModel) {
            int mode_count = 0;
            for (Record record : records) {

                boolean guideflag = false;
                // Records with file type 1000 are never counted. For example, 4 selected records
                // of which one has type 1000 give a title count of 3.
                if (record.getFileType() == 1000) {
                    guideflag = true;
                }
                if (record.isSelect() && !guideflag) {
                    mode_count++;
                }


            }
            toolbar.setTitle(getString(R.string.P0, mode_count + "").toUpperCase());
        } else {
            toolbar.setTitle(getString(R.string.d));
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                showActionMenu();
                MediaReporter.logEvent(getContext(), "progress fragment", "click action menu");
                break;
            case 2://批量删除
                MediaReporter.logEvent(getContext(), "progress fragment", "click delete all");
                // Select mode ends before the deletion starts, so the toolbar returns to normal at
                // once while the work goes on.
                selectMode = 0;
                updateTitle(false);
                adapter.notifyDataSetChanged();
                getActivity().supportInvalidateOptionsMenu();

                // The selected records, minus file type 1000, are copied into their own list here
                // on the main thread, so the worker thread never walks the shared list.
                final ArrayList<Record> mDeletelist = new ArrayList<>();
                for (Record record : records) {
                    boolean guideflag = false;
                    if (record.getFileType() == 1000) {
                        guideflag = true;
                    }
                    if (record.isSelect() && !guideflag) {
                        mDeletelist.add(record);
                    }
                }
                // With nothing selected, no dialog is shown and no thread is started.
                if (mDeletelist.size() != 0) {
                    ProgressDialogHelper.showOrUpdateProgress(getContext(), getString(R.string.F).toLowerCase() + "...", false);
                    Thread thread = new Thread("progress fragment delete all") {
                        @Override
                        public void run() {
                            try {
                                for (int i = 0; i < mDeletelist.size(); i++) {
                                    Record infor = mDeletelist.get(i);
                                    if (infor.getFileType() != 1000) {
                                        //开始删除
                                        DownloadTaskUtils.deleteRecord(getContext(), infor);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (handler != null) {
                                    // Sending code 1 in finally makes sure the progress dialog is
                                    // dismissed even if a delete throws.
                                    handler.sendEmptyMessage(1);
                                }
                            }
                        }
                    };
                    thread.start();
                }
                break;
            case 3://全选

                MediaReporter.logEvent(getContext(), "progress fragment", "click select all");
                // Select-all acts as a toggle over the records whose type is not 1000. For
                // example, with 3 such records and 2 selected (3 ≠ 2), all 3 get selected; with
                // all 3 selected, all are cleared.
                int mode_all = 0;
                int loadModels = 0;
                for (Record record : records) {
                    if (record.getFileType() != 1000) {
                        mode_all++;

                        if (record.isSelect()) {
                            loadModels++;
                        }
                    }
                }
                if (mode_all == loadModels) {//证明全部选中
                    for (Record record : records) {
                        if (record.getFileType() != 1000) {
                            record.setSelect(false);
                        }
                    }
                } else {
                    for (Record record : records) {
                        if (record.getFileType() != 1000) {
                            record.setSelect(true);
                        }
                    }
                }
                updateTitle(true);
                adapter.notifyDataSetChanged();
                break;

            case android.R.id.home:
                // Home closes the activity in normal mode, but in select mode it only leaves
                // select mode.
                if (selectMode == 0) {
                    getActivity().finish();
                } else {
                    exitSelectMode();
                }
                MediaReporter.logEvent(getContext(), "progress fragment", "click home back");
                break;
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The poll starts 100 ms after resume unless a code 2 message is already queued, which
        // stops a second chain from starting.
        if (handler != null && !handler.hasMessages(2)) {
            handler.sendEmptyMessageDelayed(2, 100);
        }

        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService(new Runnable() {
                @Override
                public void run() {
                    DownloadTaskUtils.resumeDownloads(getContext(), handler);
                }
            });
        }

        if (wifiBanner != null && getContext() != null) {
            if (NetworkUtils.isNetworkAvailable(getContext()) && (PlayerSettings.getInstance(getContext()).getIntroShown()
                    || NetworkUtils.isWifiConnected(getContext()))) {
                // The first usable-network resume calls refreshBanner once. Later resumes call it
                // only if the banner had been shown, for example after the network came back.
                // Either way the banner ends up hidden.
                if (!refreshedOnce) {
                    refreshBanner();
                    refreshedOnce = true;
                }
                if (wifiBanner.getVisibility() == View.VISIBLE) {
                    refreshBanner();
                }
                wifiBanner.setVisibility(View.GONE);
            } else {
                // Here a network is missing, or the connection is not Wi-Fi while getIntroShown is
                // false.
                wifiBanner.setVisibility(View.VISIBLE);
            }
        }

        loadAd();
    }


    public void loadAd() {
        if (getActivity() == null || adContainer == null) return;
        // The native ad takes priority; the banner ad is shown only when no native ad is ready,
        // and if neither is ready nothing is shown.
        if (NativeAdManager.getInstance().isAdReady()) {
            NativeAdManager.getInstance().showAd(CommonAdActivity.getInstanceOrLaunch(getActivity()), adContainer);
        } else if (DownloadsBannerAdManager.getInstance().isAdReady()) {
            DownloadsBannerAdManager.getInstance().showAd(CommonAdActivity.getInstanceOrLaunch(getActivity()), adContainer);
        }
    }
}
