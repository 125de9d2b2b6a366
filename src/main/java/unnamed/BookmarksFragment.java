/*
 * Shows bookmarks in a RecyclerView. Each list load runs on the single-thread executor, is
 * delivered on the main thread through BookmarkLoadCallback and, for the root,
 * RootBookmarkLoadCallback; these callbacks write back into loadSubscription and rootSubscription.
 * onCreate must run before onCreateView: it injects dependencies and builds the icons and tint
 * that the adapter and buttons use. Folder clicks reload the list using the folder title as the
 * search word. Rows without a favicon fetch one asynchronously. Every pending request is cancelled
 * when the view or the fragment is destroyed.
 */
package unnamed;

import a.m.z.R;
import a.m.z.activity.ActivityComponent;
import a.m.z.activity.NavigationState;
import browser.app.ChromeApp;
import browser.dialog.LightningDialogBuilder;
import app.preference.PreferenceManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/**
 * The BookmarkFragment that displays the bookmarks and the search UI when query's are passed to it.
 */
public class BookmarksFragment extends Fragment
    implements View.OnClickListener,
    View.OnLongClickListener,
    BookmarkView {

    /**
     * These are filled by the app component in onCreate and are null before it.
     */
    @Inject BookmarkManager presenter;
    @Inject LightningDialogBuilder dialogBuilder;
    @Inject PreferenceManager preferenceManager;
    @Inject AppService faviconProvider;

    /**
     * Package-visible because BookmarkLoadCallback clears it on arrival. loadBookmarks cancels the
     * previous load before replacing it, so only the newest load reaches the screen.
     */
    @Nullable
    Subscription loadSubscription;
    /**
     * Set by BookmarkLoadCallback for the root stage and cleared by RootBookmarkLoadCallback when
     * the root list arrives.
     */
    @Nullable
    Subscription rootSubscription;
    /**
     * Tracks the isBookmark check started by loadFavicon. It is cleared when the result arrives.
     */
    @Nullable
    private Subscription faviconSubscription;

    private ImageView headerImage;
    ImageView emptyStateImage;
    /**
     * The first visible row, saved when a folder is opened. The reload button and onRefresh scroll
     * back to it.
     */
    private int scrollPosition;
    RecyclerView recyclerView;
    private BrowserActivity host;
    private BookmarkAdapter adapter;
    private boolean incognitoMode;

    /**
     * Set in onCreate and refreshIcons. It is applied to views only in onCreateView and in
     * loadFavicon's result, so views tinted earlier keep the old colour.
     */
    private int tintColor;

    /**
     * Cached activity component. getComponent fills it lazily if it is still null.
     */
    private ActivityComponent component;

    private Bitmap folderIcon, bookmarkIcon;

    /**
     * BookmarkLoadCallback stores each query here. isSearching then picks the header drawable and
     * decides what refresh does.
     */
    @NonNull final NavigationState navigationState = new NavigationState();

    /**
     * The cast to LinearLayoutManager holds because onCreateView installs one. For a folder, the
     * title becomes the search word for loadBookmarks.
     */
    private final BookmarkItemClickListener itemClickListener = new BookmarkItemClickListener() {
        @Override
        public void onItemClick(@NonNull Bookmark item) {
            if (item.isFolder()) {
                BookmarksFragment.this.scrollPosition
                    = ((LinearLayoutManager) BookmarksFragment.this.recyclerView.getLayoutManager())
                    .findFirstVisibleItemPosition();

                loadBookmarks(item.getTitle(), true);
            } else {
                host.handleBookmarkClicked(item);
            }
        }
    };

    /**
     * Always returns true, so every long press is consumed after the options dialog opens.
     */
    private final BookmarkItemLongClickListener itemLongClickListener = new BookmarkItemLongClickListener() {
        @Override
        public boolean onItemLongClick(@NonNull Bookmark item) {
            handleLongClick(item);
            return true;
        }
    };

    /**
     * Creates an instance of this class based on whether or not
     * the contained webpage is being browsed privately.
     *
     * @param incognito flag indicating incognito mode.
     * @return an instance of this class.
     */
    @NonNull
    public static BookmarksFragment newInstance(boolean incognito) {
        // The flag lives in the arguments bundle under the same key that onCreate reads, so
        // onCreate depends on this factory. Without arguments, getArguments would be null there.
        BookmarksFragment fragment = new BookmarksFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("BookmarksFragment.INCOGNITO_MODE", incognito);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Falls back to the host activity's component when the field is still null.
     */
    private ActivityComponent getComponent() {
        if (component == null) {
            component = host.getActivityComponent();
        }
        return component;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must happen first, because preferenceManager is read a few lines below.
        ChromeApp.getAppComponent().inject(this);
        final Bundle bundle = getArguments();
        final Context context = getContext();

        // The hosting context must be a BrowserActivity, or this cast throws.
        host = (BrowserActivity) context;
        component = host.getActivityComponent();

        incognitoMode = bundle.getBoolean("BookmarksFragment.INCOGNITO_MODE", false);

        // Dark styling applies for any theme value other than 0, or in incognito. Example: theme 0
        // with incognito false gives the light colours.
        final boolean darkMode
            =  preferenceManager.getTheme() != 0 || incognitoMode;

        // Both bitmaps must exist before onCreateView, which passes them to the adapter.
        folderIcon = TintHelper.getThemedBitmap(context, R.drawable.K, darkMode);
        bookmarkIcon = TintHelper.getThemedBitmap(context, R.drawable.c, darkMode);

        tintColor = darkMode ? TintHelper.getIconDarkThemeColor(context) : TintHelper.getIconLightThemeColor(context);
    }

    /**
     * A folder gets the folder options dialog and any other bookmark gets the bookmark dialog,
     * both anchored to the host.
     */
    private void handleLongClick(@NonNull Bookmark bookmark) {
        if (bookmark.isFolder()) {
            dialogBuilder.showFolderOptions(getActivity(), host, bookmark);
        } else {
            dialogBuilder.showBookmarkOptions(getActivity(), host, bookmark);
        }
    }

    /**
     * An empty list clears the rows already shown. The header is null until onCreateView runs.
     */
    final void displayBookmarks(@NonNull List<Bookmark> bookmarks, boolean full) {
        // setBookmarks copies the list into the adapter's own list, so later changes to the
        // argument do not affect the rows.
        adapter.setBookmarks(bookmarks);
        final int headerResource;
        // BookmarkLoadCallback calls setQuery just before this, so isSearching reflects the query
        // of the load being shown.
        if (navigationState.isSearching()) {
            headerResource = R.drawable.s;
        } else {
            headerResource = R.drawable.m;
        }
        if (headerImage != null) {
            headerImage.setImageResource(headerResource);
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // The header, empty-state image and list are looked up here. Until this method runs,
        // headerImage and emptyStateImage stay null.
        View v = inflater.inflate(R.layout.l, container, false);
        headerImage = (ImageView) v.findViewById(R.id.k2);
        headerImage.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);

        View reload = v.findViewById(R.id.x);

        emptyStateImage = (ImageView) v.findViewById(R.id.z0);
        recyclerView = (RecyclerView) v.findViewById(R.id.q1);

        // The reload button acts only outside a search. It reloads the root and scrolls to the
        // position saved when a folder was opened; the scroll runs at once, without waiting for
        // the asynchronous load.
        reload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!BookmarksFragment.this.navigationState.isSearching()) {
                    loadBookmarks(null, true);
                    BookmarksFragment.this.recyclerView.getLayoutManager()
                        .scrollToPosition(scrollPosition);
                }
            }
        });

        // All three buttons share this fragment's click handlers. onClick acts only on R.id.a and
        // R.id.q, so a click on R.id.m does nothing.
        setupButton(v, R.id.a, R.id.z0);
        setupButton(v, R.id.m, R.id.y0);
        setupButton(v, R.id.q, R.id.t0);

        // The adapter receives the bitmaps built in onCreate. Its listeners are set before
        // setAdapter, because each holder captures them when it is created.
        adapter = new BookmarkAdapter(faviconProvider, bookmarkIcon, folderIcon);
        adapter.setItemClickListener(itemClickListener);
        adapter.setItemLongClickListener(itemLongClickListener);


        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Starts the first root load. onResume skips loading until the adapter exists.
        loadBookmarks(null, true);

        return v;
    }

    /**
     * The button view must be a FrameLayout, and its paired image gets the current tintColor.
     */
    private void setupButton(@NonNull View container, @IdRes int buttonResId, @IdRes int imageResId) {
        FrameLayout button = (FrameLayout) container.findViewById(buttonResId);
        button.setOnClickListener(this);
        button.setOnLongClickListener(this);
        ImageView image = (ImageView) container.findViewById(imageResId);
        image.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onClick(@NonNull View view) {
        final int iconResId = view.getId();
        if (iconResId == R.id.a) {
            // R.id.a closes the bookmarks.
            host.closeBookmarks();
        } else if (iconResId == R.id.q) {
            // R.id.q refreshes the current tab, if there is one.
            final BrowserTab currentTab = getComponent().getCurrentTab();
            if (currentTab != null) {
                // The user agent is refreshed before the reload, so the reload uses the updated
                // agent.
                currentTab.refreshUserAgent(getActivity());

                currentTab.reload();
            }
        }
    }



    @Override
    public boolean onLongClick(View view) {
        // Returning false leaves long presses on the buttons unconsumed.
        return false;
    }

    /**
     * Keeps its own list of rows and one favicon subscription per URL. A later bind for the same
     * URL cancels the earlier request.
     */
    private static class BookmarkAdapter extends RecyclerView.Adapter<BookmarkViewHolder> {

        @NonNull
        private List<Bookmark> bookmarks;
        @NonNull
        private final Bitmap defaultIcon;
        @NonNull
        private final Bitmap folderIcon;
        @NonNull
        private final Map<String, Subscription> subscriptions;
        @Nullable private BookmarkItemClickListener clickListener;
        @Nullable private BookmarkItemLongClickListener longClickListener;
        @NonNull
        private final AppService repository;

        BookmarkAdapter(@NonNull AppService repository, @NonNull Bitmap defaultIcon, @NonNull Bitmap folderIcon) {
            bookmarks = new ArrayList<>();
            // A ConcurrentHashMap, because favicon callbacks remove entries while binds add them.
            subscriptions = new ConcurrentHashMap<>();
            this.repository = repository;
            this.defaultIcon = defaultIcon;
            this.folderIcon = folderIcon;
        }

        /**
         * Cancels every pending favicon request and empties the map. The fragment calls this when
         * its view or itself is destroyed.
         */
        void clearSubscriptions() {
            for (Subscription subscription : subscriptions.values()) {
                subscription.unsubscribe();
            }
            subscriptions.clear();
        }

        /**
         * A copy is needed because setBookmarks clears this.bookmarks before adding the argument;
         * passing the field itself would empty the list. List.remove drops only the first equal
         * element.
         */
        void removeBookmark(@NonNull Bookmark bookmark) {
            List<Bookmark> newBookmarks = new ArrayList<>(bookmarks);
            newBookmarks.remove(bookmark);

            this.setBookmarks(newBookmarks);
        }

        @NonNull
        Bookmark getBookmark(int position) {
            return bookmarks.get(position);
        }

        @Override
        public void onViewRecycled(BookmarkViewHolder holder) {
            super.onViewRecycled(holder);
        }

        void setItemClickListener(@Nullable BookmarkItemClickListener listener) {
            clickListener = listener;
        }

        void setItemLongClickListener(@Nullable BookmarkItemLongClickListener listener) {
            this.longClickListener = listener;
        }

        @Override
        public BookmarkViewHolder onCreateViewHolder(final ViewGroup parent,
                                                     int viewType) {

            // Every row uses the same layout, whatever the viewType.
            final LayoutInflater userInflater = LayoutInflater.from(parent.getContext());
            final int layoutRes
                = R.layout.m;
            View userView = userInflater.inflate(layoutRes, parent, false);
            // The listeners are captured at creation, so changing them later does not affect
            // holders that already exist.
            return new BookmarkViewHolder(userView, this, longClickListener, clickListener);
        }

        @Override
        public void onBindViewHolder(BookmarkViewHolder x, int i) {
            // Ends any pressed-state animation left over from the row's previous item.
            ViewCompat.jumpDrawablesToCurrentState(x.itemView);

            final Bookmark bookmark = bookmarks.get(i);
            x.titleView.setText(bookmark.getTitle());

            // A holder that showed a letter placeholder before gets its icon view back.
            x.iconView.setVisibility(View.VISIBLE);
            x.letterView.setVisibility(View.GONE);
            if (bookmark.isFolder()) {
                x.iconView.setImageBitmap(folderIcon);
            } else {
                // Without a cached favicon, the row shows the URL's first letter and starts an
                // asynchronous fetch.
                Bitmap favicon = bookmark.getFavicon();
                if (favicon == null) {
                    final String url = bookmark.getUrl();
                    x.iconView.setVisibility(View.GONE);
                    x.letterView.setVisibility(View.VISIBLE);
                    String firstChar = CurrentPageHelper.getFirstLetter(url);
                    // When the first letter is empty, the letter view's text is left unchanged.
                    if (!TextUtils.isEmpty(firstChar)) {
                        // substring(0, 1) keeps a single UTF-16 unit.
                        x.letterView.setText(firstChar.substring(0, 1));
                    }
                    // The URL hash tags the icon view. The callback checks the tag, so a holder
                    // recycled for another URL ignores this result. Example: bound to A, then
                    // rebound to B; A's bitmap arrives, the tag now holds B's hash, so the row is
                    // not changed, but A still caches the favicon.
                    x.iconView.setTag(bookmark.getUrl().hashCode());
                    // Cancels the earlier request for the same URL before its map entry is
                    // overwritten below.
                    SubscriptionUtils.unsubscribe(subscriptions.get(url));
                    RequestBuilder<Bitmap> builder = repository.getFavicon(url);
                    // Favicons load on the fixed pool, while the list queries use the
                    // single-thread executor.
                    builder.subscribeOn(AppExecutors.getFixedPoolExecutor());
                    builder.observeOn(AppExecutors.getMainThreadExecutor());
                    Subscription subscription = builder.subscribe(new ImageCallback<Bitmap>() {
                        @Override
                        public void onResult(@Nullable Bitmap result) {
                            // On a null result the entry stays in the map until clearSubscriptions
                            // or a rebind of the same URL.
                            if (result == null) {
                                return;
                            }
                            subscriptions.remove(url);
                            if (x.iconView.getTag() != null
                                && x.iconView.getTag().equals(url.hashCode())) {
                                x.iconView.setVisibility(View.VISIBLE);
                                x.letterView.setVisibility(View.GONE);
                                x.iconView.setImageBitmap(result);
                            }
                            // Caches the favicon on the bookmark, so the next bind takes the
                            // direct branch below.
                            bookmark.setFavicon(result);
                        }
                    });
                    subscriptions.put(url, subscription);

                } else {
                    x.iconView.setImageBitmap(bookmark.getFavicon());
                }
            }
        }

        /**
         * Set the bookmarks that the adapter should display.
         *
         * @param list the list of bookmarks to display.
         */
        void setBookmarks(@NonNull List<Bookmark> list) {
            // An empty list clears the rows already shown.
            this.bookmarks.clear();
            this.bookmarks.addAll(list);
            // Every row is rebound, which also restarts favicon fetches for rows still lacking
            // one.
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return bookmarks.size();
        }
    }

    /**
     * Routes row clicks to the adapter's listeners using the holder's current adapter position.
     */
    static class BookmarkViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

        TextView titleView;
        ImageView iconView;
        TextView letterView;
        @Nullable
        private final BookmarkItemLongClickListener longClickListener;
        @Nullable
        private final BookmarkItemClickListener clickListener;
        @NonNull
        private final BookmarkAdapter adapter;

        BookmarkViewHolder(@NonNull View itemView, @NonNull BookmarkAdapter adapter,
                                   @Nullable BookmarkItemLongClickListener longClickListener,
                                   @Nullable BookmarkItemClickListener clickListener) {
            super(itemView);

            this.titleView = (TextView) itemView.findViewById(R.id.t2);
            this.iconView = (ImageView) itemView.findViewById(R.id.f0);
            this.letterView = (TextView) itemView.findViewById(R.id.N2);

            this.adapter = adapter;
            this.clickListener = clickListener;
            this.longClickListener = longClickListener;

            itemView.setOnLongClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = this.getAdapterPosition();
            // getAdapterPosition is NO_POSITION while the row is being removed or laid out, and
            // such clicks are ignored.
            if (clickListener != null && position != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(adapter.getBookmark(position));
            }
        }

        @Override
        public boolean onLongClick(View view) {
            final int position = this.getAdapterPosition();

            if (position == RecyclerView.NO_POSITION || longClickListener == null) {
                // Returning false leaves the long press unconsumed.
                return false;
            }

            return longClickListener.onItemLongClick(adapter.getBookmark(position));
        }
    }

    interface BookmarkItemClickListener {
        void onItemClick(@NonNull Bookmark item);
    }

    interface BookmarkItemLongClickListener {
        boolean onItemLongClick(@NonNull Bookmark item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter is null until onCreateView runs, and the first load starts there.
        if (adapter == null) {
            return;
        }

        // Reloads the root without asking to scroll to the top, so changes made elsewhere show on
        // return.
        loadBookmarks(null, false);
    }

    @Override
    public void onRefresh() {
        // Outside a search this reloads the root and restores the saved scroll position. During a
        // search it asks the host to collapse the search instead.
        if (!navigationState.isSearching()) {
            loadBookmarks(null, true);
            recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
        } else {
            host.collapseSearch();
        }
    }

    @Override
    public void onSearchQuery(@NonNull String query) {
        // The passed query is used only for the bookmark check. The list reload uses the query
        // stored in navigationState by the last load.
        loadFavicon(query);
        loadBookmarks(navigationState.getQuery(), false);
    }

    @Override
    public void onBookmarkChanged(@NonNull Bookmark bookmark) {
        // A folder change reloads everything, because its contents may be shown. A single bookmark
        // is removed from the adapter without a new query.
        if (bookmark.isFolder()) {
            loadBookmarks(null, false);
        } else {
            adapter.removeBookmark(bookmark);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // onDestroyView runs the same cancellations, so pending requests stop once the view is
        // gone and again when the fragment is destroyed.
        SubscriptionUtils.unsubscribe(loadSubscription);
        SubscriptionUtils.unsubscribe(rootSubscription);
        SubscriptionUtils.unsubscribe(faviconSubscription);

        if (adapter != null) {
            adapter.clearSubscriptions();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        SubscriptionUtils.unsubscribe(loadSubscription);
        SubscriptionUtils.unsubscribe(rootSubscription);
        SubscriptionUtils.unsubscribe(faviconSubscription);

        if (adapter != null) {
            adapter.clearSubscriptions();
        }
    }


    /**
     * searchWord is null for the root listing. displayAll is passed to BookmarkLoadCallback as
     * scrollToTop.
     */
    private void loadBookmarks(@Nullable String searchWord,
                               final boolean displayAll) {

        FragmentActivity activity = getActivity();
        // A detached fragment has no activity for the settings and network checks, so nothing is
        // loaded.
        if (activity == null) {
            return;
        }

        // Only one list load is active at a time, and its callback is the only one that updates
        // the rows.
        SubscriptionUtils.unsubscribe(loadSubscription);

        RequestBuilder<List<Bookmark>> request;

        // The full list is used when the display mode equals 1 or no network is available.
        // Otherwise the presenter searches by searchWord.
        if (PlayerSettings.getInstance(activity).getDisplayMode() == 1
            || !NetworkUtils.isNetworkAvailable(activity)) {

            request = presenter.getAllBookmarks();

        } else {
            request = presenter.searchBookmarks(searchWord);

        }

        request.subscribeOn(AppExecutors.getSingleThreadExecutor());
        request.observeOn(AppExecutors.getMainThreadExecutor());

        loadSubscription = request.subscribe(
            new BookmarkLoadCallback
                (this, searchWord, displayAll)
        );
    }

    /**
     * Asks whether url is bookmarked and tints emptyStateImage to match. A bookmark gets the
     * accent colour, and anything else gets tintColor; the drawable is the same in both cases.
     */
    private void loadFavicon(String url) {
        SubscriptionUtils.unsubscribe(faviconSubscription);

        RequestBuilder<Boolean> request = presenter.isBookmark(url);
        request.subscribeOn(AppExecutors.getSingleThreadExecutor());
        request.observeOn(AppExecutors.getMainThreadExecutor());

        faviconSubscription = request.subscribe(new ImageCallback<Boolean>() {
            @Override
            public void onResult(@Nullable Boolean result) {
                // Cleared first, so the field never points to a finished request.
                faviconSubscription = null;
                boolean isBookmark = ObjectUtils.checkNotNull(result);

                FragmentActivity activity = getActivity();
                // Stops here if the view was never built or the fragment is detached.
                if (emptyStateImage == null || activity == null) {
                    return;
                }

                if (!isBookmark) {
                    emptyStateImage.setImageResource(R.drawable.s);
                    emptyStateImage.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                } else {
                    emptyStateImage.setImageResource(R.drawable.s);
                    int accentColor = TintHelper.getAccentColor(activity);
                    emptyStateImage.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                }
            }
        });
    }

    /**
     * Uses the same dark-mode rule as onCreate, but only updates the fields. The adapter and views
     * already shown keep the old bitmaps and colours.
     */
    public void refreshIcons() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        final boolean darkMode
            = preferenceManager.getTheme() != 0 || incognitoMode;

        folderIcon = TintHelper.getThemedBitmap(activity, R.drawable.K, darkMode);
        bookmarkIcon = TintHelper.getThemedBitmap(activity, R.drawable.c, darkMode);

        tintColor = darkMode ? TintHelper.getIconDarkThemeColor(activity) : TintHelper.getIconLightThemeColor(activity);
    }
}
