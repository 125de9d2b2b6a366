package a.m.z.activity;

import a.m.z.R;
import a.m.z.receiver.NetworkReceiver;
import a.m.z.vi.activity.BrowserHistoryActivity;
import a.m.z.vi.activity.DownloadingActivity;
import a.m.z.vi.activity.GuideActivity;

import android.app.SearchManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.AndroidBug5497Workaround;
import androidx.lifecycle.MainLife;
import androidx.lifecycle.RateMainLife;
import androidx.palette.graphics.Palette;

import app.preference.PreferenceManager;
import browser.app.ChromeApp;
import browser.dialog.LightningDialogBuilder;

import me.shaohui.bottomdialog.BottomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import unnamed.AppExecutors;
import unnamed.BrowserBannerAdManager;
import unnamed.Bookmark;
import unnamed.BookmarkManager;
import unnamed.BookmarksFragment;
import unnamed.BrowserActivity;
import unnamed.BrowserDataCleaner;
import unnamed.BrowserTab;
import unnamed.ClearDataTask;
import unnamed.DownloadInfo;
import unnamed.DownloadInitializer;
import unnamed.DownloadRecordUtils;
import unnamed.DownloadTaskManager;
import unnamed.DownloadTaskUtils;
import unnamed.IntHolder;
import unnamed.PinSetupFragment;
import unnamed.RecordAdapter;
import unnamed.SessionState;
import unnamed.StringHolder;
import unnamed.SupportNavigator;
import unnamed.UrlFilter;

/**
 * The browser screen: one tab on screen at a time (a link opened "in a new tab" stacks on top of
 * it, Back goes back in the page and then closes it), the bookmarks in a drawer at the end, the
 * options menu, the download button that lists the media found on the page, and the toolbar
 * tinted from the page's icon.
 */
public abstract class ChromeActivity extends SecondActivity implements BrowserActivity, ActivityComponent {
    /** An intent with this action opens the home page. */
    public static final String ACTION_OPEN_HOME = "a.m.z.action.OPEN_HOME";
    private static final int REQUEST_HISTORY = 1;
    private static final String STATE_PREFS = "browser_state";
    private static final String STATE_URLS = "urls";

    /** The search engine's URL; the query goes after it. */
    public static String searchUrl = "https://www.google.com/search?q=";

    @Inject public BookmarkManager bookmarkManager;
    @Inject public LightningDialogBuilder dialogBuilder;
    @Inject public PreferenceManager preferences;

    boolean isNightMode;
    ColorDrawable statusBarDrawable;
    int currentColor;
    View contentView;
    @Nullable Selector selector;

    private final List<BrowserTab> tabs = new ArrayList<>();
    @Nullable private BrowserTab currentTab;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;
    private ColorDrawable toolbarBackground;
    private ProgressBar progressBar;
    private FrameLayout tabFrame;
    private FrameLayout playerContainer;
    private TextView downloadButton;
    private BookmarksFragment bookmarksFragment;
    private NetworkReceiver networkReceiver;
    @Nullable private Bitmap tintedFrom;

    public abstract void exitApp();

    @NonNull
    public abstract ClearDataTask initCookies();

    public abstract boolean shouldShowBackButton();

    /** An intent that asks for the home page rather than a link. */
    public static boolean isTabIntent(@Nullable Intent intent) {
        return intent != null && ACTION_OPEN_HOME.equals(intent.getAction());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChromeApp.getAppComponent().injectChromeActivity(this);
        setContentView(R.layout.activity_browser);

        drawerLayout = findViewById(R.id.drawer_layout);
        contentView = findViewById(R.id.browser_root);
        toolbar = findViewById(R.id.y2);
        progressBar = findViewById(R.id.progress_view);
        tabFrame = findViewById(R.id.content_frame);
        playerContainer = findViewById(R.id.player_container);
        downloadButton = findViewById(R.id.download_button);

        isNightMode = preferences.getTheme() != 0;
        currentColor = ContextCompat.getColor(this, isNightMode ? R.color.toolbar_night : R.color.toolbar_day);
        statusBarDrawable = new ColorDrawable(currentColor);
        toolbarBackground = new ColorDrawable(currentColor);
        toolbar.setBackground(toolbarBackground);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(shouldShowBackButton());

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDownloadDrawer(false);
            }
        });
        downloadButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showDownloadDrawer(true);
                return true;
            }
        });

        bookmarksFragment = BookmarksFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.bookmark_drawer, bookmarksFragment).commit();

        getLifecycle().addObserver(new MainLife(this));
        getLifecycle().addObserver(new RateMainLife(this, getString(R.string.app_name), getPackageName(), new SupportNavigator()));
        getLifecycle().addObserver(new AndroidBug5497Workaround(this));
        networkReceiver = new NetworkReceiver() {
            @Override
            public void onNetworkChanged(boolean isConnected) {
                for (BrowserTab tab : tabs) {
                    WebView webView = tab.getWebView();
                    if (webView != null) {
                        webView.setNetworkAvailable(isConnected);
                    }
                }
            }
        };
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        EventBus.getDefault().register(this);
        DownloadInitializer.getInstance().init(this);
        BrowserBannerAdManager.getInstance().preload(this);
        SessionState.started = true;

        Intent intent = getIntent();
        String url = intent == null || isTabIntent(intent) ? null : intent.getDataString();
        if (url != null) {
            newTab(url);
        } else {
            restoreState();
            if (!isTabIntent(intent)) {
                processIntent(intent);
            }
        }
    }

    /** Opens the tabs saved when the browser was last closed; the home page when there are none. */
    private void restoreState() {
        String saved = getSharedPreferences(STATE_PREFS, MODE_PRIVATE).getString(STATE_URLS, "");
        for (String url : saved.split("\n")) {
            if (!url.isEmpty()) {
                newTab(url);
            }
        }
        if (tabs.isEmpty()) {
            newTab(null);
        }
    }

    /** Keeps the URL of each open tab, in order, for the next start. */
    public void saveState() {
        StringBuilder urls = new StringBuilder();
        for (BrowserTab tab : tabs) {
            String url = tab.getUrl();
            if (!url.isEmpty() && !url.startsWith("about:") && !UrlFilter.isSpecialUrl(url)) {
                urls.append(url).append('\n');
            }
        }
        getSharedPreferences(STATE_PREFS, MODE_PRIVATE).edit().putString(STATE_URLS, urls.toString()).apply();
    }

    /** Clears what the pages left behind: the WebView cache and the sites' web storage. */
    public void clearBrowsingData() {
        BrowserDataCleaner.clearWebViewCache(currentTab != null ? currentTab.getWebView() : null);
        BrowserDataCleaner.clearWebStorage();
    }

    /** Closes the drawer and the player view, then runs the exit work. */
    public void runBeforeExit(@NonNull Runnable exit) {
        closeBookmarks();
        hidePlayerView();
        exit.run();
    }

    private void newTab(@Nullable String url) {
        BrowserTab tab = new BrowserTab(this, url, false);
        tabs.add(tab);
        showTab(tab);
    }

    private void showTab(@NonNull BrowserTab tab) {
        if (currentTab != null && currentTab != tab) {
            currentTab.setPageVisible(false);
            currentTab.onPauseWebView();
        }
        tabFrame.removeAllViews();
        View view = tab.getView();
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            tabFrame.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        currentTab = tab;
        tab.onResumeWebView();
        tab.setPageVisible(true);
        tab.focusView();
    }

    private void closeCurrentTab() {
        BrowserTab closing = currentTab;
        if (closing == null) {
            return;
        }
        tabs.remove(closing);
        closing.setPageVisible(false);
        tabFrame.removeAllViews();
        closing.destroyWebView();
        currentTab = null;
        showTab(tabs.get(tabs.size() - 1));
    }

    /** Shows the home page in the tab on screen. */
    public void openDefaultPage() {
        if (currentTab == null) {
            newTab(null);
        } else {
            currentTab.reloadHome();
        }
    }

    /** A link (VIEW) opens in a new tab; a web search (WEB_SEARCH) runs in the tab on screen. */
    public void processIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        if (Intent.ACTION_WEB_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            if (!TextUtils.isEmpty(query)) {
                loadInCurrentTab(query);
            }
        } else if (intent.getDataString() != null) {
            newTab(intent.getDataString());
        }
    }

    private void loadInCurrentTab(@NonNull String text) {
        String url = UrlFilter.smartUrlFilter(text, true, searchUrl + "%s");
        if (url.isEmpty()) {
            return;
        }
        if (currentTab == null) {
            newTab(url);
        } else {
            currentTab.loadUrlString(url);
        }
    }

    public void pauseAll() {
        if (currentTab != null) {
            currentTab.pauseTimers();
            currentTab.onPauseWebView();
        }
    }

    /** The settings (PreferActivity) may have changed while the screen was away: they apply now. */
    @Override
    protected void onResume() {
        super.onResume();
        ClearDataTask cookies = initCookies();
        cookies.subscribeOn(AppExecutors.getMainThreadExecutor());
        cookies.start();
        for (BrowserTab tab : tabs) {
            tab.applyPreferences(this);
        }
        if (currentTab != null) {
            currentTab.resumeTimers();
            currentTab.onResumeWebView();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(networkReceiver);
        for (BrowserTab tab : tabs) {
            tab.destroyWebView();
        }
        tabs.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            closeBookmarks();
        } else if (playerContainer.getVisibility() == View.VISIBLE) {
            hidePlayerView();
        } else if (currentTab != null && currentTab.canGoBack()) {
            currentTab.goBack();
        } else if (tabs.size() > 1) {
            closeCurrentTab();
        } else {
            exitApp();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String url = currentTab != null ? currentTab.getUrl() : "";
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.t) {
            preferences.setUserAgentChoice(preferences.getUserAgentChoice() == PreferenceManager.USER_AGENT_DESKTOP
                    ? PreferenceManager.USER_AGENT_MOBILE : PreferenceManager.USER_AGENT_DESKTOP);
            if (currentTab != null) {
                currentTab.refreshUserAgent(this);
                currentTab.reload();
            }
            invalidateOptionsMenu();
        } else if (id == R.id.action_forward) {
            if (currentTab != null && currentTab.canGoForward()) {
                currentTab.goForward();
            }
        } else if (id == R.id.action_reload) {
            if (currentTab != null) {
                currentTab.reload();
            }
        } else if (id == R.id.action_bookmarks) {
            bookmarksFragment.onRefresh();
            drawerLayout.openDrawer(GravityCompat.END);
        } else if (id == R.id.action_add_bookmark) {
            if (URLUtil.isNetworkUrl(url)) {
                new PinSetupFragment(this).show(url, currentTab.getTitle());
            }
        } else if (id == R.id.action_history) {
            startActivityForResult(new Intent(this, BrowserHistoryActivity.class), REQUEST_HISTORY);
        } else if (id == R.id.action_downloads) {
            startActivity(new Intent(this, DownloadingActivity.class));
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, PreferActivity.class));
        } else if (id == R.id.action_guide) {
            onGuideOpened();
            startActivity(new Intent(this, GuideActivity.class));
        } else if (id == R.id.action_exit) {
            exitApp();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HISTORY && resultCode == RESULT_OK && data != null) {
            String url = data.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                loadInCurrentTab(url);
            }
        }
    }

    /** A URL posted by another screen (history, recommended sites, a download's page) opens here. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringHolder holder) {
        if (!TextUtils.isEmpty(holder.getValue())) {
            loadInCurrentTab(holder.getValue());
        }
    }

    /** 7: the home page's banner has loaded (BrowserBannerAdManager); the home page shows it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IntHolder holder) {
        if (holder.value == 7 && currentTab != null) {
            currentTab.showAdIfNeeded(false);
        }
    }

    /** The media found on a page; the download button shows how many for the page on screen. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadInfo info) {
        if (currentTab != null && currentTab.getUrl().equals(info.getName())) {
            updateDownloadButton(info.getDownloads() == null ? 0 : info.getDownloads().size());
        }
    }

    private void updateDownloadButton(int count) {
        downloadButton.setText(String.valueOf(count));
        downloadButton.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @NonNull
    private ArrayList<Record> loadPageRecords() {
        ArrayList<Record> records = new ArrayList<>();
        if (currentTab != null) {
            DownloadRecordUtils.loadRecords(this, currentTab.getUrl(), records);
        }
        return records;
    }

    /**
     * The media found on the page: to tick and download, or (manual) to pick one of with the
     * selector.
     */
    private void showDownloadDrawer(final boolean manual) {
        final ArrayList<Record> records = loadPageRecords();
        if (records.isEmpty()) {
            Toast.makeText(this, R.string.G0, Toast.LENGTH_SHORT).show();
            return;
        }
        final BottomDialog dialog = BottomDialog.create(getSupportFragmentManager());
        dialog.setLayoutRes(R.layout.download_drawer).setViewListener(new BottomDialog.ViewListener() {
            @Override
            public void bindView(View view) {
                View footer = view.findViewById(R.id.drawer_download);
                ListView list = view.findViewById(R.id.drawer_list);
                if (manual) {
                    selector = new Selector(list, records);
                    footer.setOnClickListener(new ManualDownloadClickListener(ChromeActivity.this, records, dialog));
                } else {
                    list.setAdapter(new RecordAdapter(ChromeActivity.this, records, dialog, footer));
                    footer.setOnClickListener(new DownloadClickListener(ChromeActivity.this, 0, records, dialog));
                }
            }
        }).show();
    }

    /** True when the list holds something to download: position 0 the ticked items, 1 any item. */
    boolean canDownload(int position, ArrayList list) {
        for (Object item : list) {
            Record record = (Record) item;
            if (!record.isExist() && (position != 0 || record.isSelect())) {
                return true;
            }
        }
        return false;
    }

    /** Starts the downloads (position 0: the ticked items; 1: every item) and closes the drawer. */
    void downloadItems(int position, ArrayList list, BottomDialog dialog) {
        for (Object item : list) {
            Record record = (Record) item;
            if (!record.isExist() && (position != 0 || record.isSelect())) {
                DownloadTaskUtils.startDownload(this, record);
            }
        }
        dialog.dismissAllowingStateLoss();
        DownloadTaskUtils.showToast(this);
    }

    /**
     * A file the page offers joins the media found on the page (DownloadTaskManager), from where
     * the download button lists it.
     */
    public void startDownload(@Nullable String url, @NonNull String contentDisposition) {
        if (TextUtils.isEmpty(url) || currentTab == null) {
            return;
        }
        DownloadTaskManager.getInstance().handleDownload(this, url, currentTab.getUrl(),
                URLUtil.guessFileName(url, contentDisposition, null), true);
    }

    void applyColors(int color, int baseColor) {
        toolbarBackground.setColor(color);
        getWindow().setStatusBarColor(color == Color.TRANSPARENT ? baseColor : color);
    }

    public void onGuideOpened() {
        closeBookmarks();
        hidePlayerView();
    }

    /** The overlay a page's player asks for: mode 2 full screen, 0 a bar at the bottom. */
    public void showPlayerView(@LayoutRes int layoutRes, int mode) {
        playerContainer.removeAllViews();
        View player = LayoutInflater.from(this).inflate(layoutRes, playerContainer, false);
        player.findViewById(R.id.player_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePlayerView();
            }
        });
        playerContainer.addView(player);
        playerContainer.setVisibility(View.VISIBLE);
    }

    public void hidePlayerView() {
        playerContainer.removeAllViews();
        playerContainer.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public ActivityComponent getActivityComponent() {
        return this;
    }

    @Nullable
    @Override
    public BrowserTab getCurrentTab() {
        return currentTab;
    }

    @Override
    public void handleBookmarkClicked(@NonNull Bookmark bookmark) {
        closeBookmarks();
        loadInCurrentTab(bookmark.getUrl());
    }

    @Override
    public void handleBookmarkDeleted(@NonNull Bookmark bookmark) {
        bookmarksFragment.onBookmarkChanged(bookmark);
    }

    @Override
    public void handleNewTab(@NonNull String url) {
        newTab(url);
    }

    @Override
    public void closeBookmarks() {
        drawerLayout.closeDrawer(GravityCompat.END);
    }

    @Override
    public void collapseSearch() {
        closeBookmarks();
    }

    @Override
    public void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void setWebContentShown(boolean shown) {
        if (!shown) {
            updateDownloadButton(0);
        }
    }

    @Override
    public void setUrlLoaded(boolean loaded) {
        progressBar.setVisibility(loaded ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSearchFocused() {
        hideToolbar();
    }

    @Override
    public void onSearchUnfocused() {
        showToolbar();
    }

    /** Title, progress and colour of the tab on screen. */
    @Override
    public void onTabChanged(@NonNull BrowserTab tab) {
        if (tab != currentTab) {
            return;
        }
        getSupportActionBar().setTitle(tab.getTitle());
        progressBar.setProgress(tab.getProgress());
        progressBar.setVisibility(tab.isLoading() ? View.VISIBLE : View.GONE);
        Bitmap icon = tab.getScreenshot();
        if (icon != tintedFrom) {
            tintedFrom = icon;
            int color = ContextCompat.getColor(this, isNightMode ? R.color.toolbar_night : R.color.toolbar_day);
            Palette.from(icon).generate(new PaletteListener(this, color, toolbarBackground));
        }
    }

    @Override
    public boolean getUiColor() {
        return isNightMode;
    }

    /** Single choice over the page's media in the manual drawer. */
    static final class Selector {
        @NonNull private final ListView list;

        Selector(@NonNull ListView list, @NonNull ArrayList<Record> records) {
            this.list = list;
            List<String> names = new ArrayList<>();
            for (Record record : records) {
                names.add(record.getShowFileName());
            }
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            list.setAdapter(new ArrayAdapter<>(list.getContext(), android.R.layout.simple_list_item_single_choice, names));
        }

        int getPosition() {
            return list.getCheckedItemPosition();
        }
    }
}
