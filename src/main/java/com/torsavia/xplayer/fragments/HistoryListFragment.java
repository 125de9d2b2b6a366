/*
 * Shows the recently played media list in a vertical RecyclerView, optionally with a native ad
 * card, and keeps that list current. onCreate builds the adapter, starts the first history query
 * and registers for EventBus events. loadHistory reads storage off the main thread and posts the
 * result to showList on the main thread. History and refresh events reload at once while the
 * fragment is resumed and otherwise set pendingRefresh, which onResume acts on. The visible flag,
 * true between onCreateView and onDestroyView, decides whether the adapter is notified and which
 * thread runs the query.
 */
package com.torsavia.xplayer.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.ad.AdConfig;
import com.torsavia.xplayer.ad.NativeAdPlain;
import com.torsavia.xplayer.ad.NativeAdPlainManager;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.RecentMediaStorage;
import com.torsavia.xplayer.content.RecentMediaFilter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdLoadedListener;
import unnamed.CardViewCleaner;
import unnamed.AppPrefs;
import unnamed.EventLogger;
import unnamed.HistoryAdapter;
import unnamed.HistoryChangeEvent;
import unnamed.NativeCardFactory;
import unnamed.PairFlags;
import unnamed.AdManagerBase;

import video.player.videoplayes.R;

public class HistoryListFragment extends BaseFragment implements AdLoadedListener<NativeAdPlain> {
    private HistoryAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Current ad card view; replaced in onAdLoaded and cleaned up in onDestroy.
     */
    public View adView;
    private boolean visible;
    /**
     * True between onResume and onPause.
     */
    private boolean resumed;
    /**
     * Set when a refresh is requested while not resumed, so onResume can run it once.
     */
    private boolean pendingRefresh;

    /**
     * Read once when the fragment is constructed, so a later change in AdConfig does not affect
     * this instance.
     */
    private final boolean adsEnabled = AdConfig.isVideoListAdEnabled();

    private void loadHistory() {
        // Runs on a background thread and returns at most 1000 entries matched by a default
        // filter.
        ArrayList items = new RecentMediaStorage(AppContext.getAppContext()).query(new RecentMediaFilter(), 1000);
        // The result is posted to the main thread because the adapter must only be touched there.
        AppContext.getInstance().runOnMain(() -> showList(items));
    }

    private void showList(ArrayList items) {
        // The fragment may have been destroyed while the query ran, so the result is applied only
        // while the adapter exists and isActive() holds.
        if (adapter != null && isActive()) {
            adapter.setItems(items);
            // Without a view the items are only stored; the RecyclerView binds them when
            // onCreateView attaches the adapter.
            if (visible) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    // Without a view the history is loaded on a fresh thread, otherwise on the storage executor.
    private void reloadHistory() {
        // Cleared first so that onResume does not start a second load for a request already being
        // handled.
        pendingRefresh = false;
        Runnable r = this::loadHistory;
        if (!visible) {
            new Thread(r).start();
        } else {
            RecentMediaStorage.getExecutor().execute(r);
        }
    }

    @Override
    public void onAdLoaded(NativeAdPlain ad) {
        if (!isActive()) {
            return;
        }
        // The previous card is cleared before its reference is replaced.
        NativeCardFactory.clearCard(adView);
        adView = ad != null ? ad.getView() : null;
        // The ad is marked used only when it can be shown now.
        if (visible && adapter != null) {
            adapter.notifyDataSetChanged();
            NativeAdPlainManager.getInstance().markAdUsed(ad);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "adRemoved" preference switches off both the reward ad and the native card.
        if (!AppPrefs.getBoolean("adRemoved", false)) {
            if (AdManagerBase.getRewardInstance().showAd(getActivity())) {
                EventLogger.logPlayback("SplashAd", "Show/HistoryList");
            }

            if (adsEnabled) {
                // Registered before checking for a loaded ad, so an ad that finishes later still
                // reaches onAdLoaded.
                NativeAdPlainManager.getInstance().addListener(this);
                NativeAdPlain ad = (NativeAdPlain) NativeAdPlainManager.getInstance().getLoadedAd();
                if (ad != null && ad.isLoaded()) {
                    adView = ad.getView();
                    NativeAdPlainManager.getInstance().markAdUsed(ad);
                }
                // Without a ready ad a placeholder card is built from a layout, so adView is not
                // null while ads are enabled.
                if (adView == null) {
                    adView = NativeCardFactory.createCardView(AppContext.getAppContext(), R.layout.ir);
                }
            }
        }
        // The adapter must exist before reloadHistory, since showList drops results while it is
        // null.
        adapter = new HistoryAdapter(this);
        reloadHistory();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Existing items are cleared so this fragment's menu is not added on top of entries
        // already present.
        if (menu != null) {
            menu.clear();
        }
        inflater.inflate(R.menu.i, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.dm, container, false);
        // Only the presence of the key matters: the tip shows until it is dismissed once.
        if (!AppPrefs.contains("historyTips")) {
            rootView.findViewById(R.id.ny).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.i8).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rootView.findViewById(R.id.ny).setVisibility(View.GONE);
                    AppPrefs.putInt("historyTips", 1);
                }
            });
        }
        recyclerView = rootView.findViewById(R.id.xw);
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppContext.getAppContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
        // Requires the host to be an AppCompatActivity that has a support action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.jc);
        actionBar.setSubtitle(null);
        actionBar.setTitle(R.string.zp);
        setHasOptionsMenu(true);
        // Marks the list as on screen, so later results call notifyDataSetChanged and reloads use
        // the storage executor.
        visible = true;
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in onCreate.
        NativeAdPlainManager.getInstance().removeListener(this);
        CardViewCleaner.clean(adView);
        adView = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Cleared first so results arriving after this point do not notify a list that is going
        // away.
        visible = false;
        super.onDestroyView();
        if (recyclerView != null) {
            // The adapter lives from onCreate to onDestroy, so it is detached from the old
            // RecyclerView here and attached to the new one in onCreateView.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHistoryChange(HistoryChangeEvent event) {
        // Reload now if resumed, otherwise defer to onResume.
        if(resumed) {
            reloadHistory();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (!isActive()) {
            return false;
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!isStopped()) {
                    getActivity().onBackPressed();
                }
                break;
            // Asks for confirmation before deleting all history.
            case R.id.i8: {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.fe)
                        .setPositiveButton(R.string.fc, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fragment may no longer be active by the time the button is
                                // tapped.
                                if (!isActive()) {
                                    return;
                                }
                                EventLogger.logEventValue("HistoryList", "ClearAll");
                                // Deletes all stored history, then leaves the screen.
                                new RecentMediaStorage(AppContext.getAppContext()).clear();
                                getActivity().onBackPressed();
                            }
                        })
                        .setNegativeButton(R.string.dm, null).show();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshList(PairFlags event) {
        // Only events with selected set trigger a refresh.
        if (event != null && event.selected) {
            if(resumed) {
                reloadHistory();
            } else {
                pendingRefresh = true;
            }
        }
    }

    @Override
    public void onResume() {
        FragmentActivity activity = getActivity();
        // Hides the host's bottom panel while this list is shown.
        if (activity instanceof FileExplorerActivity) {
            ((FileExplorerActivity) activity).setBottomPanelHidden(true);
        }
        FileExplorerActivity.currentPage = "HistoryList";
        super.onResume();
        // Runs a deferred refresh once, on the first resume after it was requested.
        if(!resumed && pendingRefresh) {
            reloadHistory();
        }
        resumed = true;
        if(adsEnabled && !AppPrefs.getBoolean("adRemoved", false)) {
            // Requests a fresh ad on each resume; the result arrives through onAdLoaded.
            NativeAdPlainManager.getInstance().loadAd();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventLogger.logMessage("HistoryList");
    }
}
