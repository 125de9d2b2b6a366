/*
 * Builds and drives one browser tab: a view inflated from browser_tab that holds a search box, a
 * grid of suggestion cards, an ad area and a WebView. The constructor wires the listeners,
 * configures the WebView and applies stored preferences. It then loads either the given address or
 * the home page, so applyPreferences must run before reloadHome reads homepageUrl. Later loads go
 * through loadUrlString or reloadHome with the shared requestHeaders map, and onUrlLoaded switches
 * between the home layout (about:blank) and web content. Touch and gesture listeners show or hide
 * the activity toolbar, and long presses travel through UrlHandler to openHitTestResult, which
 * picks a context dialog.
 */
package unnamed;

import a.m.z.R;
import a.m.z.activity.ChromeActivity;
import browser.app.ChromeApp;
import browser.dialog.LightningDialogBuilder;
import app.preference.PreferenceManager;
import a.m.z.vi.activity.GuideActivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.supprot.design.widgit.activity.CommonAdActivity;
import android.supprot.design.widgit.view.AtMostGridView;
import android.supprot.design.widgit.view.CommonSearchView;
import android.supprot.design.widgit.vo.SourceInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import dev.in.status.activity.StatusSaverActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class BrowserTab {
    /**
     * Read once per process; the version checks below compare against it instead of querying Build
     * each time.
     */
    private static final int sdkVersion = Build.VERSION.SDK_INT;
    /**
     * A pixel distance computed from dpToPx(10). ScrollTouchListener compares both the vertical
     * drag length and the page's scroll offset against it.
     */
    private static final int scrollSlopDp = CurrentPageHelper.dpToPx(10.0f);
    /**
     * Static and overwritten by every constructor with the device's scaled maximum fling speed;
     * onFling divides by it to express a fling as a percentage.
     */
    private static float maxFlingVelocity;
    // Color filters applied to the WebView layer
    private static final float[] invertColorMatrix = {
            -1.0f, 0, 0, 0, 255,
            0, -1.0f, 0, 0, 255,
            0, 0, -1.0f, 0, 255,
            0, 0, 0, 1.0f, 0};
    /**
     * Night filter: each colour channel becomes 2c - 160 and alpha is kept, so 100 becomes 40 and
     * 200 becomes 240. Any channel at 80 or below clamps to 0, which darkens shadows while
     * boosting light tones.
     */
    private static final float[] nightColorMatrix = {
            2f, 0, 0, 0, -160,
            0, 2f, 0, 0, -160,
            0, 0, 2f, 0, -160,
            0, 0, 0, 1.0f, 0};
    @NonNull
    private final Paint layerPaint = new Paint();
    @NonNull
    private final FragmentActivity activity;
    @NonNull
    private final BrowserActivity tabCallback;
    @Inject
    BookmarkManager appSettings;
    @Inject
    LightningDialogBuilder dialogBuilder;
    @Nullable
    private static String homepageUrl;
    /**
     * Set to true only by colour modes 1 and 3 in applyColorMode; all other modes leave it false.
     */
    private boolean grayscaleEnabled = false;
    @NonNull
    private final UrlHandler urlHandler = new UrlHandler(this);
    @NonNull
    private final Map<String, String> requestHeaders = new ArrayMap<>();
    /**
     * isAssetPage needs assetPageFlag and an asset URL together; closeDialog2 clears the flag.
     * tagged is only stored and read back through setTagged and isTagged.
     */
    private boolean assetPageFlag = false;     private boolean tagged = false;
    private boolean searchActiveFlag = false;
    /**
     * The same list instance is given to suggestionAdapter, so loadSuggestions clears and refills
     * it in place rather than replacing it.
     */
    private List<SourceInfo> suggestions;
    private View rootView;
    /**
     * Container that is shown in place of the WebView while the home page (about:blank) is
     * displayed.
     */
    private View adView;
    private View closeSearchButton;
    private CommonSearchView searchInput;
    private View searchButton;
    private LinearLayout footerLayout;
    private LinearLayout homeLayout, helpLayout;
    private AtMostGridView suggestionGrid;
    private SourceAdapter suggestionAdapter;
    @Nullable
    private WebView webView;
    private final boolean incognito;
    @NonNull
    private final AvatarHolder thumbnailProvider;
    @NonNull
    private final GestureDetector gestureDetector;
    /**
     * Set by any touch on the WebView and cleared only when setPageVisible(false) hides the page.
     */
    public boolean touchActive;
    @Inject
    PreferenceManager preferences;
    @Inject
    AppService historyStore;

    /**
     * Chooses between the home screen and web content after a load, and does nothing unless the
     * WebView has a URL and the ad container exists. About:blank with home ads enabled hides the
     * WebView and shows the toolbar. Any other URL, or about:blank with home ads disabled, shows
     * the WebView and hides the ad container.
     */
    public void onUrlLoaded(@NonNull String url, boolean loading) {
        if (webView != null && webView.getUrl() != null && adView != null) {
            if (url.equals("about:blank") && SystemUtils.isHomeAdEnabled(activity)) {
                adView.setVisibility(View.VISIBLE);
                // The banner is shown only when this tab is the visible page and loading has
                // finished; otherwise the container is made visible without a banner request.
                if (isPageVisible() && !loading) {
                    BrowserBannerAdManager.getInstance().showAd(CommonAdActivity.getInstanceOrLaunch(activity), footerLayout);
                }
                webView.setVisibility(View.GONE);
                tabCallback.showToolbar();
                tabCallback.setWebContentShown(false);
            } else {
                adView.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                tabCallback.setWebContentShown(true);
            }
        }
    }

    @NonNull
    private RequestBuilder<File> createCacheDirectory(String name) {
        return RequestBuilder.create(new ResourceConverter<File>() {
            @Override
            public void convert(@NonNull ResourceHolder<File> holder){
                holder.deliver(activity.getDir(name, Context.MODE_PRIVATE));
                holder.complete();
            }
        });
    }

    /**
     * Yields a type-3 card, which the grid click handler opens as the status saver screen, only
     * when RemoteConfigCache reports a region match. Otherwise it returns null, which
     * loadSuggestions skips.
     */
    private static SourceInfo createWhatsAppSuggestion(Context context) {
        if(RemoteConfigCache.isRegionMatch(context)){
            return new SourceInfo("WhatsApp", R.drawable.ic_whatsapp, 3);
        }else{
            return null;
        }
    }

    private void setupSearchInput(AutoCompleteTextView editText) {
        // A threshold of 1 starts the suggestion drop-down after the first typed character.
        editText.setThreshold(1);
        // -1 is MATCH_PARENT, so the drop-down spans its anchor, the search_bar view, and sits 4
        // dp below it.
        editText.setDropDownWidth(-1);
        editText.setDropDownAnchor(R.id.search_bar);
        editText.setDropDownVerticalOffset(CurrentPageHelper.dpToPx(4.0f));
        editText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                TextView bookmarkView = view.findViewById(R.id.p3);
                String url = null;
                CharSequence searchText = bookmarkView.getText();
                if (searchText != null) {
                    url = searchText.toString();
                }
                // Prefers the text in p3, but falls back to the x2 text when p3 is empty or starts
                // with the search-suggestion prefix string.
                if (url == null || url.startsWith(activity.getString(R.string.suggestion_search_prefix))) {
                    TextView urlView = view.findViewById(R.id.x2);
                    CharSequence urlText = urlView.getText();
                    if (urlText != null) {
                        url = urlText.toString();
                    }
                }

                // An item with no usable text in either view is ignored rather than sent to
                // performSearch.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                performSearch(url);
            }
        });
        editText.setSelectAllOnFocus(true);
        // When this check is true the method returns before attaching an adapter, so no suggestion
        // drop-down appears at all.
        if( CommonUtils.isAndroidOreoMr1()){
           return;
        }
        editText.setAdapter(new SuggestionAdapter2(activity, false, isIncognito(), editText));
    }

    /**
     * Order matters: injection comes first because preferences and the dialog builder are used
     * later in this constructor. configureWebSettings and applyPreferences must finish before the
     * initial load, so that the first request already carries the headers and the user agent.
     */
    public BrowserTab(@NonNull FragmentActivity activity, @Nullable String url, boolean incognito) {
        ChromeApp.getAppComponent().inject(this);
        this.activity = activity;
        this.incognito = incognito;
        this.tabCallback = (BrowserActivity) activity;

        // Inflated without a parent; the caller attaches the result it gets from getView.
        rootView = LayoutInflater.from(activity).inflate(R.layout.browser_tab, null);
        adView = rootView.findViewById(R.id.ad_container);
        this.closeSearchButton = rootView.findViewById(R.id.search_close);
        searchInput = rootView.findViewById(R.id.search_view);
        searchButton = rootView.findViewById(R.id.search_go);


        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Only the key-down half of Enter starts a search and is consumed; the key-up and
                // all other keys fall through to the default handling.
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    performSearch(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                try {
                    // Any of these IME actions, or a matching key event, submits the current text.
                    // An exception thrown while searching is printed and reported as not handled.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO
                            || actionId == EditorInfo.IME_ACTION_NEXT
                            || actionId == EditorInfo.IME_ACTION_SEND
                            || (keyEvent != null && keyEvent.getAction() == KeyEvent.KEYCODE_ENTER)) {
                        performSearch(searchInput.getText().toString());
                        return true;
                    }
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focusing) {
                InputMethodManager imm = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Without an input method service neither branch runs, so the close button and the
                // activity callbacks are not updated either.
                if (imm == null) {
                    return;
                }
                if (focusing) {
                    closeSearchButton.setVisibility(View.VISIBLE);
                    tabCallback.onSearchFocused();
                    //noinspection ConstantConditions
                    imm.toggleSoftInputFromWindow(searchInput.getWindowToken(),
                            InputMethodManager.SHOW_FORCED, 0);
                    String url = CurrentPageHelper.getCopiedText(activity);
                    // The clipboard is checked only on gaining focus; when it holds text that
                    // looks like a URL, the drop-down is refreshed 250 ms later with whatever the
                    // box then contains.
                    if (!TextUtils.isEmpty(url) && CurrentPageHelper.isUrl(url)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchInput.filterAndShow(searchInput.getText(), 0);
                            }
                        }, 250);
                    }
                } else {
                    // Losing focus hides the close button, notifies the activity and hides the
                    // keyboard; clearSearchFocus is one way to get here.
                    closeSearchButton.setVisibility(View.GONE);
                    tabCallback.onSearchUnfocused();
                    CommonUtils.hideKeyboard(activity, searchInput);
                }
            }
        });
        // Called after the listeners above are set, so its own item-click listener and the adapter
        // are added to an already wired view.
        setupSearchInput(searchInput);

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearSearchFocus();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch(searchInput.getText().toString());
            }
        });

        footerLayout = rootView.findViewById(R.id.banner_container);

        homeLayout = (LinearLayout) rootView.findViewById(R.id.home_more_layout);
        TextView moreBtn = rootView.findViewById(R.id.home_more_text);
        moreBtn.getPaint().setFlags(moreBtn.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SupportNavigator().navigate(activity, 0, "");
            }
        });

        helpLayout = (LinearLayout) rootView.findViewById(R.id.help_layout);
        // While the vertical lock setting is on, the help entry replaces the home-more entry.
        // Tapping it turns the lock off and persists that, so it shows only until first used.
        if (PlayerSettings.getInstance(activity).getVerticalLock()) {
            helpLayout.setVisibility(View.VISIBLE);
            helpLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // Persisting before opening the guide means later tabs built from this setting
                    // start with the home-more entry instead.
                    PlayerSettings.getInstance(activity).setVerticalLock(false);
                    PlayerSettings.getInstance(activity).persist(activity);
                    helpLayout.setVisibility(View.GONE);
                    homeLayout.setVisibility(View.VISIBLE);

                    if (activity instanceof ChromeActivity)
                        ((ChromeActivity) activity).onGuideOpened();

                    MediaReporter.logEvent(activity, "main page", "click help button");
                    activity.startActivity(new Intent(activity, GuideActivity.class));
                }
            });
            homeLayout.setVisibility(View.GONE);
        } else {
            helpLayout.setVisibility(View.GONE);
            homeLayout.setVisibility(View.VISIBLE);
        }

        suggestionGrid = (AtMostGridView) rootView.findViewById(R.id.source_grid);

        suggestions = new ArrayList<>();

        // The list is filled before the adapter is created, so the first layout already shows the
        // cards.
        loadSuggestions(activity);
        suggestionAdapter = new SourceAdapter(activity, suggestions);
        suggestionGrid.setAdapter(suggestionAdapter);
        suggestionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Guards against a click position beyond the list, which can happen if the list
                // shrank after a refill.
                if (position >= suggestions.size()) {
                    return;
                }

                // 3: WhatsApp status saver, 4: promoted app, 5: web source
                switch (suggestions.get(position).getType()) {
                    // Type 3 opens the status saver only when RecordManager reports that the
                    // permission check passed; otherwise the click does nothing.
                    case 3:
                        if (RecordManager.getInstance().checkPermission(activity)) {
                            activity.startActivity(new Intent(activity, StatusSaverActivity.class));
                            MediaReporter.logEvent(activity, "new home","click:WhatsApp");
                        }
                        break;
                    case 4:
                        // Type 4 passes the card's title to LinkOpener, but logs its URL.
                        LinkOpener.getInstance().openLink(activity, suggestions.get(position).getTitle());
                        MediaReporter.logEvent(activity, "new home","pro:" + suggestions.get(position).getUrl());
                        break;
                    case 5:
                        // Type 5 loads the string from getMimeType as the address in this tab and
                        // logs the card's URL.
                        loadUrlString(suggestions.get(position).getMimeType());
                        MediaReporter.logEvent(activity, "new home","click:" + suggestions.get(position).getUrl());
                        break;
                    default:
                        break;
                }

            }
        });

        webView = (WebView) rootView.findViewById(R.id.web_view);
        // Replaces the layout id with a generated unique one, so WebViews inflated for several
        // tabs do not share an id.
        webView.setId(View.generateViewId());
        thumbnailProvider = new AvatarHolder(activity);
        maxFlingVelocity = ViewConfiguration.get(activity).getScaledMaximumFlingVelocity();
        webView.setDrawingCacheBackgroundColor(Color.WHITE);
        webView.setFocusableInTouchMode(true);
        webView.setFocusable(true);
        webView.setDrawingCacheEnabled(false);
        webView.setWillNotCacheDrawing(true);
        //noinspection deprecation
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            //noinspection deprecation
            webView.setAnimationCacheEnabled(false);
            //noinspection deprecation
            webView.setAlwaysDrawnWithCacheEnabled(false);
        }
        webView.setBackgroundColor(Color.WHITE);
        webView.setScrollbarFadingEnabled(true);
        webView.setSaveEnabled(true);
        webView.setNetworkAvailable(true);
        webView.setWebChromeClient(new BrowserChromeClient(activity, this));
        webView.setWebViewClient(new BrowserWebViewClient(activity, this));
        // A final copy for the download listener, which keeps its own reference to this WebView.
        final WebView downloadView = webView;
        webView.setDownloadListener(new WebDownloadListener(activity, downloadView));
        gestureDetector = new GestureDetector(activity, new FlingGestureListener());
        // The touch listener handles toolbar drags and then forwards each event to
        // gestureDetector, which drives flings and long presses.
        webView.setOnTouchListener(new ScrollTouchListener());
        webView.getSettings().getUserAgentString();
        // Static settings come first; applyPreferences then overrides the user-controlled ones
        // such as JavaScript and the user agent.
        configureWebSettings();

        applyPreferences(activity);
        // Exposed to page scripts under the name GetPear. Its callbacks hide the activity's player
        // view or switch it between full and mini layouts, and only when the activity is a
        // ChromeActivity.
        WebPlayerBridge bridge = new WebPlayerBridge(activity, webView);
        bridge.setListener(new WebPlayerBridge.BridgeListener() {
            @Override
            public void onDownloadStarted() {
                if (activity instanceof ChromeActivity)
                    ((ChromeActivity) activity).hidePlayerView();
            }

            @Override
            public void onPlayerOpened() {
                if (activity instanceof ChromeActivity)
                    ((ChromeActivity) activity).showPlayerView(R.layout.player_mode_full, 2);
            }

            @Override
            public void onStyleChanged() {
                if (activity instanceof ChromeActivity)
                    ((ChromeActivity) activity).showPlayerView(R.layout.player_mode_mini, 0);
            }
        });
        webView.addJavascriptInterface(bridge, "GetPear");
        WebViewLoader.addJsInterfaces(activity,webView);
        // A null address loads the home page, while an address that is empty or only spaces leaves
        // the WebView empty; any other address loads with the current headers.
        if (url != null) {
            if (!url.trim().isEmpty()) {
                webView.loadUrl(url, requestHeaders);
            }
        } else {
            reloadHome();
        }
    }


    @SuppressLint("NewApi")
    private void configureWebSettings() {
        if (webView == null) {
            return;
        }
        final WebSettings settings = webView.getSettings();
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //noinspection deprecation
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
        }
        if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            //noinspection deprecation
            settings.setEnableSmoothTransition(true);
        }
        if (sdkVersion > Build.VERSION_CODES.JELLY_BEAN) {
            settings.setMediaPlaybackRequiresUserGesture(true);
        }
        // Outside incognito, mixed content uses compatibility mode; incognito tabs never load
        // insecure subresources on secure pages. Before Lollipop neither call is made.
        if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP && !incognito) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        } else if (sdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
            // We're in Incognito mode, reject
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Incognito turns off DOM storage, app cache and databases and bypasses the HTTP cache, so
        // the tab keeps no site data.
        if (!incognito) {
            settings.setDomStorageEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDatabaseEnabled(true);

        } else {
            settings.setDomStorageEnabled(false);
            settings.setAppCacheEnabled(false);
            settings.setDatabaseEnabled(false);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(false);


        // Each directory is resolved on the single-thread executor and applied to the settings on
        // the main thread; the path is set only after the callback runs, not when this method
        // returns.
        RequestBuilder<File> cacheBuilder = createCacheDirectory("appcache");
        cacheBuilder.subscribeOn(AppExecutors.getSingleThreadExecutor());
        cacheBuilder.observeOn(AppExecutors.getMainThreadExecutor());
        cacheBuilder.subscribe(new ImageCallback<File>() {
            @Override
            public void onResult(@Nullable File file) {
                // A null directory fails here instead of passing a null path to the settings.
                ObjectUtils.requireNonNull(file);
                settings.setAppCachePath(file.getPath());
            }
        });

        // The geolocation database path is set only on versions below N.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            RequestBuilder<File> builder = createCacheDirectory("geolocation");
            builder.subscribeOn(AppExecutors.getSingleThreadExecutor());
            builder.observeOn(AppExecutors.getMainThreadExecutor());
            builder.subscribe(new ImageCallback<File>() {
                @Override
                public void onResult(@Nullable File file) {
                    ObjectUtils.requireNonNull(file);
                    settings.setGeolocationDatabasePath(file.getPath());
                }
            });
        }

        RequestBuilder<File> builder = createCacheDirectory("databases");
        builder.subscribeOn(AppExecutors.getSingleThreadExecutor());
        builder.observeOn(AppExecutors.getMainThreadExecutor());
        builder.subscribe(new ImageCallback<File>() {
            @Override
            public void onResult(@Nullable File file) {
                // The database path is applied only below API 19; on newer versions the directory
                // is still created, but the path is not used.
                if (sdkVersion < 19) {
                    ObjectUtils.requireNonNull(file);
                    settings.setDatabasePath(file.getPath());
                }
            }

            @Override
            public void onComplete() {

            }

        });

    }

    /**
     * Holds the tab through a WeakReference, so a pending long-press message does not keep a
     * closed tab reachable; if the tab is already gone, the message is dropped.
     */
    private static class UrlHandler extends Handler {

        @NonNull
        private final WeakReference<BrowserTab> tabRef;

        UrlHandler(@NonNull BrowserTab tab) {
            super();
            tabRef = new WeakReference<>(tab);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // requestFocusNodeHref fills the message data with the link under the touch; the value
            // can be null when no anchor was hit.
            String url = msg.getData().getString("url");
            BrowserTab tab = tabRef.get();
            if (tab != null) {
                tab.openHitTestResult(url);
            }
        }
    }

    /**
     * Chooses a context dialog for a long press. On the internal bookmarks or downloads pages it
     * shows that page's dialog, and on any other page it shows the image dialog for image hits or
     * the link dialog otherwise. The href from the message wins; the hit-test extra is the
     * fallback when the href is null.
     */
    private void openHitTestResult(@Nullable String url) {
        if (webView == null) {
            return;
        }
        WebView.HitTestResult result = webView.getHitTestResult();
        String currUrl = webView.getUrl();
        // Special pages other than bookmarks.html and downloads.html fall through with no dialog.
        if (currUrl != null && UrlFilter.isSpecialUrl(currUrl)) {
            if (currUrl.endsWith("bookmarks.html")) {
                if (url != null) {
                    dialogBuilder.showBookmarkPageDialog(activity, tabCallback, url);
                } else if (result != null && result.getExtra() != null) {
                    String newUrl = result.getExtra();
                    dialogBuilder.showBookmarkPageDialog(activity, tabCallback, newUrl);
                }
            } else if (currUrl.endsWith("downloads.html")) {
                if (url != null) {
                    dialogBuilder.showDownloadPageDialog(activity, tabCallback, url);
                } else if (result != null && result.getExtra() != null) {
                    String newUrl = result.getExtra();
                    dialogBuilder.showDownloadPageDialog(activity, tabCallback, newUrl);
                }
            }
        } else if (url != null) {
            // With an href present, an image or image-link hit opens the image dialog, which
            // receives both the href and the image source; anything else opens the link dialog.
            if (result != null && result.getExtra() != null) {
                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result
                        .getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    dialogBuilder.showLongPressImageDialog(activity, tabCallback, url, result.getExtra(), webView);
                } else {
                    dialogBuilder.showLongPressLinkDialog(activity, tabCallback, url);
                }
            } else {
                dialogBuilder.showLongPressLinkDialog(activity, tabCallback, url);
            }
        } else if (result != null && result.getExtra() != null) {
            String newUrl = result.getExtra();
            if (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result
                    .getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                dialogBuilder.showLongPressImageDialog(activity, tabCallback, newUrl, result.getExtra(), webView);
            } else {
                dialogBuilder.showLongPressLinkDialog(activity, tabCallback, newUrl);
            }
        }
    }

    // 0: normal, 1: inverted, 2: grayscale, 3: inverted grayscale, 4: night
    private void applyColorMode(int mode) {
        // Resets the flag so that only modes 1 and 3 set it again. Mode 0 drops the filter and the
        // hardware layer, and modes 1 to 4 install a filter and enable the layer.
        grayscaleEnabled = false;
        switch (mode) {
            case 0:
                layerPaint.setColorFilter(null);
                disableHardwareLayer();
                grayscaleEnabled = false;
                break;
            case 1:
                // The invert matrix maps each colour channel c to 255 - c, keeping alpha; for
                // example, red 200 becomes 55.
                ColorMatrixColorFilter filterInvert = new ColorMatrixColorFilter(invertColorMatrix);
                layerPaint.setColorFilter(filterInvert);
                enableHardwareLayer();
                grayscaleEnabled = true;
                break;
            case 2:
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 turns each pixel into a weighted grey of its channels.
                cm.setSaturation(0);
                ColorMatrixColorFilter filterGray = new ColorMatrixColorFilter(cm);
                layerPaint.setColorFilter(filterGray);
                enableHardwareLayer();
                break;
            case 3:
                ColorMatrix invertMatrix = new ColorMatrix();
                invertMatrix.set(invertColorMatrix);
                ColorMatrix grayscaleMatrix = new ColorMatrix();
                grayscaleMatrix.setSaturation(0);
                ColorMatrix concatMatrix = new ColorMatrix();
                // setConcat(invert, grey) applies the grey step first and then inverts it, so a
                // light grey becomes a dark grey.
                concatMatrix.setConcat(invertMatrix, grayscaleMatrix);
                ColorMatrixColorFilter filterInvertGray = new ColorMatrixColorFilter(concatMatrix);
                layerPaint.setColorFilter(filterInvertGray);
                enableHardwareLayer();
                grayscaleEnabled = true;
                break;
            case 4:
                ColorMatrixColorFilter filterInvertNight = new ColorMatrixColorFilter(nightColorMatrix);
                layerPaint.setColorFilter(filterInvertNight);
                enableHardwareLayer();
                break;
            // An unknown mode leaves the previous filter and layer type in place, while the
            // grayscale flag is still reset to false.
            default:
                break;
        }
    }

    /**
     * The filter takes effect only through a hardware layer, so every filtered mode calls this
     * after setting the paint.
     */
    private void enableHardwareLayer() {
        if (webView == null) {
            return;
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, layerPaint);
    }

    /**
     * Passing null removes the paint, so no colour filter stays attached after mode 0.
     */
    private void disableHardwareLayer() {
        if (webView == null) {
            return;
        }
        webView.setLayerType(View.LAYER_TYPE_NONE, null);
    }

    @SuppressLint("NewApi")
    private void updateUserAgent(Context context, int mode) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        if (mode != 2) {
            settings.setUserAgentString(ReadingGuard.getUserAgent(activity));
        } else {
            settings.setUserAgentString(ReadingGuard.getRegion(activity));
        }
    }

    /**
     * Moving focus to the search button takes it from the input, which runs the focus listener's
     * branch that hides the keyboard and the close button.
     */
    private void clearSearchFocus() {
        searchInput.clearFocus();
        searchButton.requestFocus();
    }

    /**
     * Turns typed text into a load. smartUrlFilter receives a search template made of the
     * activity's search URL followed by %s, which stands for the text. The box is then cleared,
     * and an interstitial is shown only when one is already loaded and the text contains a
     * configured keyword. Any exception is printed and swallowed.
     */
    private void performSearch(String text) {
        try {
            CommonUtils.hideKeyboard(activity, searchInput);
            this.loadUrlString(UrlFilter.smartUrlFilter(text, true,
                    ChromeActivity.searchUrl + "%s"));
            searchInput.setText("");

            if (InterstitialManager.getInstance().isAdLoaded()) {
                if (RemoteConfigCache.containsTokenKeyword(activity, text)) {
                    InterstitialManager.getInstance().showAd(activity, null);
                }
            }

            return;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getProgress() {
        // Reports 100 without a WebView, so callers treat a destroyed tab as fully loaded.
        return webView != null ? webView.getProgress() : 100;
    }

    @NonNull
    Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    @NonNull
    public String getTitle() {
        return thumbnailProvider.getName();
    }

    @NonNull
    public AvatarHolder getThumbnailProvider() {
        return thumbnailProvider;
    }

    @NonNull
    public String getUrl() {
        // Never returns null: a missing WebView or a WebView without a URL gives an empty string.
        return null != webView && null != webView.getUrl() ? webView.getUrl() : "";
    }

    @Nullable
    public synchronized View getView() {
        return rootView;
    }

    @Nullable
    public synchronized WebView getWebView() {
        return webView;
    }

    public synchronized void goBack() {
        if (webView != null) {
            // Sets the shared skip flag before navigating back, so the next interstitial is
            // skipped for back navigation.
            InterstitialManager2.skipNextAd = true;
            webView.goBack();
        }
    }

    public synchronized void goForward() {
        if (webView != null) {
            webView.goForward();
        }
    }

    public void showHome() {
        // Forces the home-more entry in place of the help entry; the null checks cover calls made
        // before the layouts exist.
        if (helpLayout != null)
            helpLayout.setVisibility(View.GONE);
        if (homeLayout != null)
            homeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the card list in a fixed order: secondary, tertiary, septenary, primary and senary
     * cards, then region- and install-dependent ones. Null cards are skipped, and an exception
     * stops filling, leaving the cards added so far.
     */
    public void loadSuggestions(Context context) {
        suggestions.clear();
        try {
            SourceInfo item;

            item = CardFactory.createSecondaryCard(context);
            if (item != null)
                suggestions.add(item);

            item = CardFactory.createTertiaryCard(context);
            if (item != null)
                suggestions.add(item);

            item = CardFactory.createSeptenaryCard(context);
            if (item != null)
                suggestions.add(item);

            item = CardFactory.createPrimaryCard(context);
            if (item != null)
                suggestions.add(item);

            item = CardFactory.createSenaryCard(context);
            if (item != null)
                suggestions.add(item);

            if (RegionDetector.isJapan(context)) {
                item = CardFactory.createTertiaryCardWithIcon(context, R.drawable.ic_source_card);
                if (item != null)
                    suggestions.add(item);
            }

            // The status saver card and the recent cards are added only when BaseLinkHandler
            // reports a sideloaded install.
            if (BaseLinkHandler.isSideloaded(context)) {
                item = createWhatsAppSuggestion(context);
                if (item != null)
                    suggestions.add(item);

                ArrayList<SourceInfo> items = CardFactory.loadRecentCards(context);
                if (items.size() > 0)
                    suggestions.addAll(items);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    public synchronized void applyPreferences(@NonNull Context context) {
        if (searchInput.getAdapter() instanceof SuggestionAdapter2) {
            ((SuggestionAdapter2) searchInput.getAdapter()).loadSuggestionType();
        }
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        if ( preferences.getDoNotTrackEnabled()) {
            // Do Not Track is sent as DNT: 1 and removed entirely when disabled.
            requestHeaders.put("DNT", "1");
        } else {
            requestHeaders.remove("DNT");
        }
        // X-Requested-With is always present: the package from DownloadTaskUtils when the proxy
        // flag is on, an empty value otherwise.
        if (RemoteConfigCache.isProxyEnabled(activity)) {
            String requestWithValue = DownloadTaskUtils.getBrowserPackage(activity);
            requestHeaders.put("X-Requested-With", requestWithValue);
        } else {
            requestHeaders.put("X-Requested-With", "");
        }
        if ( preferences.getRemoveIdentifyingHeadersEnabled()) {
            // An empty X-Wap-Profile value is sent when identifying headers should be removed;
            // otherwise the key is dropped and the WebView's own behaviour applies.
            requestHeaders.put("X-Wap-Profile", "");
        } else {
            requestHeaders.remove("X-Wap-Profile");
        }
        settings.setDefaultTextEncodingName( preferences.getTextEncoding());
        // Updates the static home page shared by all tabs before any reloadHome call on this or
        // another tab.
        homepageUrl =  preferences.getHomepage();
        applyColorMode( preferences.getRenderingMode());
        if (!incognito) {
            settings.setGeolocationEnabled( preferences.getLocationEnabled());
        } else {
            settings.setGeolocationEnabled(false);
        }
        if (sdkVersion < Build.VERSION_CODES.KITKAT) {
            // Plugin modes exist only before KitKat: 0 is off, 1 on demand, 2 on, and any other
            // value leaves the setting unchanged.
            switch ( preferences.getFlashSupport()) {
                case 0:
                    //noinspection deprecation
                    settings.setPluginState(WebSettings.PluginState.OFF);
                    break;
                case 1:
                    //noinspection deprecation
                    settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                    break;
                case 2:
                    //noinspection deprecation
                    settings.setPluginState(WebSettings.PluginState.ON);
                    break;
                default:
                    break;
            }
        }
        updateUserAgent(context,  preferences.getUserAgentChoice());
        // Form data, and on old versions passwords, are saved only when the preference allows it
        // and the tab is not incognito.
        if ( preferences.getSavePasswordsEnabled() && !incognito) {
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                //noinspection deprecation
                settings.setSavePassword(true);
            }
            settings.setSaveFormData(true);
        } else {
            if (sdkVersion < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                //noinspection deprecation
                settings.setSavePassword(false);
            }
            settings.setSaveFormData(false);
        }
        // Pages may open windows without a user gesture only while JavaScript is enabled.
        if ( preferences.getJavaScriptEnabled()) {
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
        } else {
            settings.setJavaScriptEnabled(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(false);
        }
        if ( preferences.getTextReflowEnabled()) {
            // Narrow columns is the fallback; from KitKat, text autosizing replaces it, and if the
            // engine rejects that value, narrow columns stays.
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                try {
                    settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
                } catch (Exception e) {
                    Log.e("LightningView", "Problem setting LayoutAlgorithm to TEXT_AUTOSIZING");
                }
            }
        } else {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        settings.setBlockNetworkImage( preferences.getBlockImagesEnabled());
        if (!incognito) {
            // Incognito tabs never support multiple windows, whatever the popup preference says.
            settings.setSupportMultipleWindows( preferences.getPopupsEnabled(activity));
        } else {
            settings.setSupportMultipleWindows( false);
        }
        settings.setUseWideViewPort( preferences.getUseWideViewportEnabled());
        settings.setLoadWithOverviewMode( preferences.getOverviewModeEnabled());
        // Text size index maps to a zoom percentage: 0 gives 200, 3 gives 100 and 5 gives 50;
        // values outside 0 to 5 keep the current zoom.
        switch ( preferences.getTextSize()) {
            case 0:
                settings.setTextZoom(200);
                break;
            case 1:
                settings.setTextZoom(150);
                break;
            case 2:
                settings.setTextZoom(125);
                break;
            case 3:
                settings.setTextZoom(100);
                break;
            case 4:
                settings.setTextZoom(75);
                break;
            case 5:
                settings.setTextZoom(50);
                break;
            default:
                break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop, third-party cookies are accepted for this WebView unless the block
            // preference is on.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, !preferences.getBlockThirdPartyCookiesEnabled());
        }
    }

    public boolean isPageVisible() {
        // Set through setPageVisible; banner display in onUrlLoaded, showAd and showAdIfNeeded
        // depends on it.
        return pageVisible;
    }

    public boolean isSearchActive() {
        return searchActiveFlag;
    }

    public boolean isIncognito() {
        return incognito;
    }

    public boolean isTagged() {
        return tagged;
    }

    public boolean isLoading() {
        return loadingFlag;
    }

    public boolean isViewShown() {
        return rootView != null && rootView.isShown();
    }

    public boolean isAssetPage() {
        // True only when the flag is set and the current URL lies under the bundled web assets
        // folder; either condition alone gives false.
        if (assetPageFlag && webView != null && webView.getUrl() != null && webView.getUrl().contains("file:///android_asset/web/")) {
            return true;
        }

        return false;
    }

    public void onSearchFocusChanged(boolean focus) {
        // Drops focus only when the input holds it and focus is being taken away; other
        // combinations leave it alone.
        if (searchInput != null && searchInput.isFocused() && !focus) {
            clearSearchFocus();
        }
    }

    public void loadBookmarks() {
        // The bookmark page is built on the single-thread executor, and its address is loaded on
        // the main thread once it is ready.
        RequestBuilder<String> builder = new BookmarkPage(activity).createBookmarkPage();
        builder.subscribeOn(AppExecutors.getSingleThreadExecutor());
        builder.observeOn(AppExecutors.getMainThreadExecutor());
        builder.subscribe(new ImageCallback<String>() {
            @Override
            public void onResult(@Nullable String url) {
                ObjectUtils.requireNonNull(url);
                loadUrlString(url);
            }

        });

    }

    public void loadHistory() {
        // Same flow as loadBookmarks, using the generated history page.
        RequestBuilder<String> builder = new HistoryPage().createHistoryPage();
        builder.subscribeOn(AppExecutors.getSingleThreadExecutor());
        builder.observeOn(AppExecutors.getMainThreadExecutor());
        builder.subscribe(new ImageCallback<String>() {
            @Override
            public void onResult(@Nullable String url) {
                ObjectUtils.requireNonNull(url);
                loadUrlString(url);
            }

        });

    }

    /**
     * about:home loads about:blank, which onUrlLoaded turns into the home screen; about:bookmarks
     * builds the bookmark page asynchronously; any other value loads directly with the headers.
     */
    public void reloadHome() {
        if (webView == null) {
            return;
        }
        // Throws if applyPreferences has never set the home page, which is why the constructor
        // applies preferences first.
        ObjectUtils.requireNonNull(homepageUrl);
        switch (homepageUrl) {
            case "about:home":
                webView.loadUrl("about:blank");
                break;
            case "about:bookmarks":
                loadBookmarks();
                break;
            default:
                webView.loadUrl(homepageUrl, requestHeaders);
        }

    }

    /**
     * Makes the WebView visible before loading and tells the activity a URL is loaded for every
     * address except about:blank.
     */
    public synchronized void loadUrlString(@NonNull String url) {
        if (webView == null) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        webView.loadUrl(url, requestHeaders);
        if(!url.equals("about:blank"))
            tabCallback.setUrlLoaded(true);
    }

    /**
     * Tears down the WebView: detaches it from its parent, stops loading, pauses it, clears
     * history and releases drawing resources. From JELLY_BEAN_MR2 it also calls destroy.
     * Afterwards the field is null and every guarded method becomes a no-op.
     */
    public synchronized void destroyWebView() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                Log.e("LightningView", "WebView was not detached from window before onDestroy");
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.onPause();
            webView.clearHistory();
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroyDrawingCache();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.destroy();
            }
            webView = null;
        }
    }

    public synchronized void onPauseWebView() {
        if (webView != null) {
            webView.onPause();
            String msg = "WebView onPause: " + webView.getId();
        }

    }

    public synchronized void onResumeWebView() {
        if (webView != null) {
            webView.onResume();
            String msg = "WebView onResume: " + webView.getId();
        }

    }

    public synchronized void pauseTimers() {
        // WebView.pauseTimers affects timers of all WebViews in the process, and it is skipped
        // while AdManager2 asks for timers to keep running.
        if (webView != null && !AdManager2.keepTimersRunning) {
            webView.pauseTimers();
        }
    }

    public void showAd() {
        // Only preloads a banner while the ad container is on screen and this page is visible;
        // showAdIfNeeded is what actually shows one.
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            if (isPageVisible()) {
                BrowserBannerAdManager.getInstance().preload(CommonAdActivity.getInstanceOrLaunch(activity));
            }
        }
    }

    public synchronized void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    public void focusView() {
        if (rootView != null && !rootView.hasFocus())
            rootView.requestFocus();
    }

    public synchronized void resumeTimers() {
        if (webView != null) {
            webView.resumeTimers();
        }
    }

    public void setSearchActive(boolean flag) {
        searchActiveFlag = flag;
    }

    private boolean pageVisible;

    public void setPageVisible(boolean isPageVisible) {
        // Every visibility change notifies the activity; hiding the page also clears touchActive.
        pageVisible = isPageVisible;
        this.tabCallback.onTabChanged(this);
        if (!pageVisible) {
            touchActive = false;
        }
    }

    private boolean loadingFlag;

    public void setLoading(boolean isLoading) {
        this.loadingFlag = isLoading;
    }

    public boolean canGoBack() {
        return webView != null && webView.canGoBack();
    }

    public void setTagged(boolean flag) {
        tagged = flag;
    }

    public boolean canGoForward() {
        return webView != null && webView.canGoForward();
    }

    public synchronized void clearMatches() {
        if (webView != null) {
            webView.clearMatches();
        }
    }

    public void setWebVisibility(int visibility) {
        if (webView != null) {
            webView.setVisibility(visibility);
        }
    }

    public void closeDialog2() {
        // Runs the page's closeDialog function, if the page defines one, and clears the asset-page
        // flag even without a WebView.
        if (webView != null) {
            webView.loadUrl("javascript:closeDialog()");

        }
        assetPageFlag = false;
    }

    public void showAdIfNeeded(boolean shouldCheck) {
        // Shows the banner only while the ad container is visible, the page is visible and
        // shouldCheck is false.
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            if (isPageVisible() && !shouldCheck)
                BrowserBannerAdManager.getInstance().showAd(CommonAdActivity.getInstanceOrLaunch(activity), footerLayout);
        }
    }

    public synchronized void findPrevious() {
        if (webView != null) {
            // Searches backwards for the previous match of the WebView's current find query;
            // findNext searches forwards.
            webView.findNext(false);
        }
    }

    public void showWebView() {
        // Undoes the home-screen state from onUrlLoaded without loading anything.
        if (adView != null)
            adView.setVisibility(View.GONE);
        if (webView != null)
            webView.setVisibility(View.VISIBLE);
    }

    public synchronized void findNext() {
        if (webView != null) {
            webView.findNext(true);
        }
    }

    @Deprecated
    public synchronized void freeMemory() {
        // Calls the engine's legacy memory release only below KitKat; on newer versions nothing
        // happens.
        if (webView != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //noinspection deprecation
            webView.freeMemory();
        }
    }

    public synchronized void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
    }

    @NonNull
    public Bitmap getScreenshot() {
        // The thumbnail is drawn using the activity's current UI colour.
        return thumbnailProvider.getBitmap(tabCallback.getUiColor());
    }

    /**
     * Turns vertical flings into toolbar changes and long presses into href requests. A double tap
     * disables long presses until the next show-press event enables them again.
     */
    private class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {

        private boolean allowLongPress = true;

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            allowLongPress = false;
            return false;
        }

        @Override
        public boolean onFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {
            // Fling speed as a percentage of the maximum; with a maximum of 8000, a velocity of
            // -1000 gives -12 and hides the toolbar. +1000 gives 12, which changes nothing, since
            // showing requires more than 15.
            int power = (int) (velocityY * 100 / maxFlingVelocity);
            if (power < -10) {
                tabCallback.hideToolbar();
            } else if (power > 15) {
                tabCallback.showToolbar();
            }
            return super.onFling(firstEvent, secondEvent, velocityX, velocityY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (allowLongPress) {
                // The message targets urlHandler, so the WebView's reply reaches openHitTestResult
                // on the handler's thread.
                final Message msg = urlHandler.obtainMessage();
                if (msg != null) {
                    msg.setTarget(urlHandler);
                    if (webView == null) {
                        return;
                    }
                    webView.requestFocusNodeHref(msg);
                }
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {
            allowLongPress = true;
        }

    }

    public void refreshUserAgent(@NonNull Context context) {
        // Reapplies only the user agent, without touching the other preferences that
        // applyPreferences sets.
        if (webView == null) {
            return;
        }
        updateUserAgent(context,  preferences.getUserAgentChoice());
    }

    public boolean isGrayscaleEnabled() {
        return grayscaleEnabled;
    }


    /**
     * Measures each gesture from touch-down to touch-up. A downward drag longer than scrollSlopDp
     * shows the toolbar, but only while the page is scrolled less than that distance from the top;
     * an upward drag of the same size hides it.
     */
    private class ScrollTouchListener implements View.OnTouchListener {
        float previousY;
        float deltaY;
        int action;

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(@Nullable View v, @NonNull MotionEvent event) {
            if (v == null) {
                return false;
            }
            touchActive = true;
            if (!v.hasFocus()) {
                v.requestFocus();
            }
            action = event.getAction();
            float y = event.getY();
            // previousY is updated on every event but not read anywhere in this listener.
            previousY = y;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    this.deltaY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // Example with a slop of 30 px: going down at y=100 and up at y=150 gives 50,
                    // which shows the toolbar if scrollY is below 30. Going up at y=60 gives -40,
                    // which hides it whatever the scroll position.
                    float totalY = y - this.deltaY;
                    if (totalY > scrollSlopDp && v.getScrollY() < scrollSlopDp) {
                        tabCallback.showToolbar();
                    } else if (totalY < -scrollSlopDp) {
                        tabCallback.hideToolbar();
                    }
                    this.deltaY = 0.0f;
                    break;
                default:
                    break;
            }
            gestureDetector.onTouchEvent(event);
            // Returning false lets the WebView still scroll, click and select normally after the
            // detector sees the event.
            return false;
        }
    }
}
