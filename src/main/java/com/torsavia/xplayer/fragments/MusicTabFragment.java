/*
 * Hosts four music list fragments in a ViewPager with a scrollable TabLayout and feeds each of
 * them the same media list from MediaLibraryCache. loadMedia either dispatches the cached snapshot
 * or starts a scan. During a scan, the loading flag and every tab's refreshing state stay on until
 * the listener reports change type 5. Deletion events from EventBus only mark needRefresh, and the
 * rescan happens on the next onResume. With a FileExplorerActivity host, it also follows
 * ad-removal results on the host's playbackHelper, stores the visible tab index back on the host,
 * and passes back presses to the current tab.
 */
package com.torsavia.xplayer.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.torsavia.xplayer.activities.EqualizerActivity;
import com.torsavia.xplayer.activities.FileExplorerActivity;
import com.torsavia.xplayer.application.AppActivity;
import com.torsavia.xplayer.application.AppContext;
import com.torsavia.xplayer.content.MediaFileInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdRemovalBilling;
import unnamed.DensityUtil;
import unnamed.EmptyLogger;
import unnamed.EventLogger;
import unnamed.MediaLibraryCache;
import unnamed.MediaSelectionListener;
import unnamed.PreferenceUtils;
import unnamed.TextHolder;
import unnamed.DialogHelper;

import video.player.videoplayes.R;

public class MusicTabFragment extends BaseFragment implements AppActivity.BackPressListener {

    /**
     * Title resources in the same order as the tabs array; its length also sets the minimum tab
     * width.
     */
    private static final int tabTitles[] = new int[]{R.string.a28, R.string.lr, R.string.bz, R.string.cj};
    private ViewPager.OnPageChangeListener pageListener = null;

    @NonNull
    public static MusicTabFragment newInstance(int tabIndex) {
        MusicTabFragment musicTabHostFragment = new MusicTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tabPosition", tabIndex);
        musicTabHostFragment.setArguments(bundle);
        EventLogger.logMessage(tabTag(tabIndex));
        return musicTabHostFragment;
    }

    private BaseListFragment[] tabs;
    private ViewPager viewPager;
    /**
     * needRefresh defers a rescan to onResume; loading is true from requestMediaScan until change
     * type 5 arrives, and blocks refreshIfNeeded meanwhile.
     */
    private boolean needRefresh, loading;
    /**
     * Random code of the latest purchase request, matched in onAdRemovalChanged so results for
     * other requests are ignored.
     */
    private int removeAdRequestCode;
    private AdRemovalBilling.AdRemovalListener removeAdListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so events arrive only while the view
        // exists.
        EventBus.getDefault().register(this);
        if (getHostActivity() instanceof FileExplorerActivity) {
            ((FileExplorerActivity) getHostActivity()).playbackHelper.addListener(removeAdListener = new AdRemovalBilling.AdRemovalListener() {
                @Override
                public void onStateChanged(AdRemovalBilling.AdRemovalState state) {
                    notifyTabsRefresh();
                }

                @Override
                public void onAdRemovalChanged(int requestCode, boolean success, int errorCode) {
                    // Only the result for this fragment's own request is handled, and only while
                    // active; a failure reopens the confirm dialog with the same code.
                    if (requestCode == removeAdRequestCode && isActive()) {
                        if (success) {
                            EventLogger.logEventValue(FileExplorerActivity.currentPage, "RemoveAd/Success/");
                        } else {
                            DialogHelper.showConfirmDialog(getHostActivity(), ((FileExplorerActivity) getHostActivity()).playbackHelper, removeAdRequestCode);
                            EventLogger.logEventValue(FileExplorerActivity.currentPage, "RemoveAd/Failed/");
                        }
                    }
                }
            });
        }
        return inflater.inflate(R.layout.e0, container, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance and handed out by the pager adapter; index 0 must
        // stay MusicFragment and index 1 the folder tab, because other methods cast or address
        // them by position.
        tabs = new BaseListFragment[]{new MusicFragment(), new MusicFolderFragment(), new MusicAlbumFragment(), new MusicArtistFragment()};
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the scan listener, which is set only once requestMediaScan has run.
        MediaLibraryCache.getInstance().removeListener(mediaListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EmptyLogger.logDebugMessage("MusicTapFragment -onDestroyView");
        if (viewPager != null) {
            // The visible tab is stored on the host before the pager is released, so the host
            // keeps the last tab index.
            if (getHostActivity() instanceof FileExplorerActivity) {
                ((FileExplorerActivity) getHostActivity()).setTabIndex(viewPager.getCurrentItem());
            }
            viewPager.removeOnPageChangeListener(pageListener);
            viewPager.setAdapter(null);
            viewPager = null;
        }
        EventBus.getDefault().unregister(this);
        if (getHostActivity() instanceof FileExplorerActivity) {
            ((FileExplorerActivity) getHostActivity()).playbackHelper.removeListener(removeAdListener);
        }
    }

    @Override
    public void onDetach() {
        // Saves the tab index again if the view still exists at detach time.
        if ((getHostActivity() instanceof FileExplorerActivity) && viewPager != null) {
            ((FileExplorerActivity) getHostActivity()).setTabIndex(viewPager.getCurrentItem());
        }
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicDel(TextHolder textHolder) {
        if (textHolder.text != null) {
            needRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first; refreshIfNeeded still skips the scan if one is already
        // running.
        if (needRefresh) {
            needRefresh = false;
            refreshIfNeeded();
        }
        FragmentActivity activity = getHostActivity();
        if (activity instanceof FileExplorerActivity) {
            ((FileExplorerActivity) activity).setBottomPanelHidden(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventLogger.logMessage("MusicFragment");
        ((AppCompatActivity) getHostActivity()).getSupportActionBar().setElevation(0.0F);
    }

    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getHostActivity()).getSupportActionBar().setElevation(DensityUtil.dpToPx(getHostActivity(), 4.0F));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EmptyLogger.logDebugMessage("MusicTapFragment -onDestroyView");
        ((FileExplorerActivity) getHostActivity()).setBackListener(this);
        ((FileExplorerActivity) getHostActivity()).getSupportActionBar().setTitle(((FileExplorerActivity) getHostActivity()).playbackHelper.getState().isAdRemoved() ? R.string.w_ : R.string.ro);
        viewPager = (ViewPager) view.findViewById(R.id.uu);
        // The adapter hands out the prebuilt tabs instead of creating fragments, and titles come
        // from tabTitles by position.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(tabTitles[position]);
            }
        });
        int position = 0;
        // Defaults to the first tab when no arguments were given.
        if (getArguments() != null)
            position = getArguments().getInt("tabPosition", 0);
        viewPager.setCurrentItem(position);
        viewPager.addOnPageChangeListener(pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // When the folder tab becomes visible while pendingTabSelect is set, it receives
                // the song tab's current files once and the flag is cleared.
                if (position == 1 && isActive() && pendingTabSelect) {
                    pendingTabSelect = false;
                    if (tabs != null) {
                        tabs[1].showFiles(((MusicFragment) tabs[0]).getMediaFiles());
                    }
                }
                EventLogger.logMessage(tabTag(position));
            }
        });
        TabLayout mBottomTab = (TabLayout) view.findViewById(R.id.a4f);
        mBottomTab.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Spread the tabs over the screen width through TabLayout's private minimum width
        try {
            // If the field is absent or inaccessible, the exception is printed and the default
            // minimum width stays. Example: a 1080-pixel screen divided by 4 tabs gives 270.
            Field mMinWidthField = mBottomTab.getClass().getDeclaredField("requestedTabMinWidth");
            mMinWidthField.setAccessible(true);
            mMinWidthField.set(mBottomTab, DensityUtil.getScreenWidth(AppContext.getAppContext()) / tabTitles.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Linked after the pager has its adapter, so the tabs take their titles from getPageTitle.
        mBottomTab.setupWithViewPager(viewPager);

        loadMedia();
    }

    /**
     * Position 0 is the song tab; positions 1 to 3 map to the values 0, 1 and 2 passed to
     * mediaTypeName, so position 2 uses 1. Any other position throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String tabTag(int position) {
        if (position == 0) {
            return "MusicSong";
        }
        return MusicFolderFragment.mediaTypeName(new byte[]{0, 1, 2}[position - 1]);
    }

    private void dispatchMediaList(ArrayList<MediaFileInfo> list) {
        // Ignored while inactive; otherwise the same list instance goes to every tab.
        if (!isActive()) {
            return;
        }
        if (tabs != null) {
            for (BaseListFragment tab : tabs) {
                tab.showFiles(list);
            }
        }
    }

    private void onMediaListUpdated(ArrayList<MediaFileInfo> list, int type) {
        // Only change type 5 ends the loading state; other types still deliver their list.
        if (type == 5) {
            setTabsLoading(false);
        }
        if (list != null) {
            // Each delivery is copied, so the tabs do not hold the list instance the cache passed
            // in.
            dispatchMediaList(new ArrayList<>(list));
        }
    }

    private MediaSelectionListener mediaListener;

    /**
     * A null or empty snapshot, or the need_rescan preference, starts a scan; the forced case
     * empties the cache first, and the preference is reset right after the scan is requested.
     * Otherwise the snapshot is dispatched without copying.
     */
    private void loadMedia() {
        ArrayList<MediaFileInfo> cachedList = MediaLibraryCache.getInstance().getFilesSnapshot();
        boolean forceRefresh = PreferenceUtils.getPreferences(AppContext.getAppContext()).getBoolean("need_rescan", false);
        if (cachedList == null || cachedList.size() == 0 || forceRefresh) {
            if (forceRefresh) {
                MediaLibraryCache.getInstance().clearAll();
            }
            requestMediaScan();
            PreferenceUtils.getPreferences(AppContext.getAppContext()).edit().putBoolean("need_rescan", false).apply();
        } else {
            dispatchMediaList(cachedList);
        }
    }

    private void requestMediaScan() {
        // The tabs show refreshing before the listener is added, and the listener is created once
        // so onDestroy removes the same instance.
        setTabsLoading(true);
        if (mediaListener == null) {
            mediaListener = (files, type) -> onMediaListUpdated(files, type);
        }
        MediaLibraryCache.getInstance().addListener(mediaListener);
        MediaLibraryCache.getInstance().refresh();
    }

    private void notifyTabsRefresh() {
        // Skipped while inactive; each tab reloads through its own reloadData.
        if (!isActive()) {
            return;
        }
        if (tabs != null) {
            for (BaseListFragment tab : tabs) {
                tab.reloadData();
            }
        }
    }

    private void openSearch() {
        // Needs the tabs because the search is seeded with the song tab's current files.
        if (tabs == null) {
            return;
        }
        MusicSearchFragment musicSearchFragment = new MusicSearchFragment();
        musicSearchFragment.setMediaFiles(((MusicFragment) tabs[0]).getMediaFiles());
        AppActivity.showFragment(getHostActivity().getSupportFragmentManager(), musicSearchFragment, true);
    }

    private void setTabsLoading(boolean isLoading) {
        loading = isLoading;
        if (tabs != null) {
            for (BaseListFragment tab : tabs) {
                tab.setRefreshing(isLoading);
            }
        }
    }

    private void openEqualizer() {
        startActivity(new Intent(getHostActivity(), EqualizerActivity.class));
    }

    @Nullable
    public BaseFragment getCurrentTab() {
        if (viewPager != null && tabs != null) {
            return tabs[viewPager.getCurrentItem()];
        }
        return null;
    }

    boolean isLoading() {
        return loading;
    }

    /**
     * Returns true for the five menu ids it handles and false otherwise. The remove-ad entry opens
     * a dialog whose purchase button uses a fresh request code from 0 to 999999, kept in
     * removeAdRequestCode for the result listener.
     */
    boolean handleMenuItem(int itemId) {
        switch (itemId) {
            case R.id.xx: {
                EventLogger.logEventValue(FileExplorerActivity.currentPage, "TopRefresh");
                refreshIfNeeded();
                return true;
            }
            case R.id.a05: {
                EventLogger.logEventValue(FileExplorerActivity.currentPage, "Search");
                openSearch();
                return true;
            }
            case R.id.lr: {
                EventLogger.logEventValue(FileExplorerActivity.currentPage, "Equalizer");
                openEqualizer();
                return true;
            }
            case R.id.a0w: {
                EventLogger.logEventValue(FileExplorerActivity.currentPage, "Setting");
                AppActivity.showFragment(getHostActivity().getSupportFragmentManager(), new SettingFragment(), true);
                return true;
            }
            case R.id.yf: {
                DialogHelper.showLockedDialogWithListener(getHostActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isActive()) {
                            return;
                        }
                        // Other dialog buttons do nothing here.
                        if (v.getId() == R.id.gx) {
                            EventLogger.logEventValue(FileExplorerActivity.currentPage, "VIPDialog/RemoveAd");
                            ((FileExplorerActivity) getHostActivity()).playbackHelper.purchaseAdRemoval(getHostActivity(), removeAdRequestCode = (int) (Math.random() * 1000000));
                        }
                    }
                });
                EventLogger.logEventValue(FileExplorerActivity.currentPage, "RemoveAd");
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a scan only when none is running, so repeated refresh requests do not overlap.
     */
    void refreshIfNeeded() {
        if (!loading) {
            requestMediaScan();
        }
    }

    /**
     * Never set in this class; the page listener reads it and clears it when the folder tab is
     * shown.
     */
    boolean pendingTabSelect;

    @Override
    public boolean consumeBackPress() {
        BaseFragment baseFragment = getCurrentTab();
        if (baseFragment instanceof AppActivity.BackPressListener) {
            return ((AppActivity.BackPressListener) baseFragment).consumeBackPress();
        }
        if (getHostActivity() != null) {
            getHostActivity().finish();
            return true;
        }
        return false;
    }
}
