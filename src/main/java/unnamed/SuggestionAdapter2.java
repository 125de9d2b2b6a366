/*
 * Feeds the search-field dropdown with Bookmark rows built from three asynchronous sources. Each
 * filtering pass starts a prefix match over the in-memory HistoryManager list, a
 * HistoryManager.searchHistory query and, when allowed, a remote suggestion request. Each response
 * that still matches the field's text goes to updateResults, which merges it into per-source lists
 * on a shared single-thread executor and hands the combined list to applyResults. applyResults
 * rebuilds items and notifies the list, and getView renders rows, loading favicons asynchronously
 * and tracking them in pendingLoads.
 */
package unnamed;

import a.m.z.R;
import browser.app.ChromeApp;
import app.preference.PreferenceManager;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

/**
 * A custom adapter for holding the suggestions that are presented in the URL bar
 * dropdown list, preparing the list view and formatting it.
 */
public class SuggestionAdapter2 extends BaseAdapter implements Filterable {

    @NonNull private final Context context;

    @NonNull private final Drawable defaultIcon;
    @NonNull private final Drawable placeholderIcon;
    @NonNull private final Drawable historyIcon;

    /**
     * Favicon subscriptions keyed by URL; getView cancels any earlier load for a URL before
     * starting a new one, and the callback removes the entry once a bitmap arrives.
     */
    private final Map<String, Subscription> pendingLoads;

    /**
     * items is the list the dropdown shows. The next three lists keep the latest response of each
     * source so separately arriving responses can be combined, and topSites receives every
     * bookmark from loadBookmarks.
     */
    private final List<Bookmark> items = new ArrayList<>(5);
    private final List<Bookmark> historyResults = new ArrayList<>(5);
    private final List<Bookmark> bookmarkResults = new ArrayList<>(5);
    private final List<Bookmark> searchResults = new ArrayList<>(5);
    private final List<Bookmark> topSites = new ArrayList<>(5);

    private final boolean darkTheme;
    /**
     * When true, remote suggestions are off; the constructor sets it from the incognito flag.
     */
    private boolean localOnly = true;
    private PreferenceManager.Suggestion suggestionType;

    /**
     * A single-thread executor from createSingleThreadExecutor, static so every adapter shares it;
     * the per-source lists are changed on it, which keeps those updates serial.
     */
    private static final TaskExecutor mainThread = AppExecutors.createSingleThreadExecutor();

    @Inject BookmarkManager historyRepository;
    @Inject PreferenceManager preferences;
    @Inject Application application;
    @Inject AppService imageLoader;

    private AutoCompleteTextView searchField;

    public SuggestionAdapter2(@NonNull Context context, boolean darkTheme, boolean incognito, AutoCompleteTextView searchField) {

        // Injection runs first because loadSuggestionType and loadBookmarks read the injected
        // preferences and historyRepository.
        ChromeApp.getAppComponent().inject(this);

        this.context = context;
        this.searchField = searchField;
        // Incognito forces the dark theme and local-only mode, whatever value darkTheme had.
        this.darkTheme = incognito || darkTheme;
        this.localOnly = incognito;

        loadSuggestionType();
        loadBookmarks();

        defaultIcon = TintHelper.getThemedDrawable(context, R.drawable.d, this.darkTheme);
        TintHelper.getThemedDrawable(context, R.drawable.s, this.darkTheme);
        placeholderIcon = TintHelper.getThemedDrawable(context, R.drawable.z, this.darkTheme);
        historyIcon = TintHelper.getThemedDrawable(context, R.drawable.v, this.darkTheme);

        pendingLoads = new ConcurrentHashMap<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Filter getFilter() {
        return new SuggestionFilter(this);
    }

    /**
     * Empties the per-source lists on the shared executor but leaves items alone, so rows stay
     * visible until the next applyResults.
     */
    private void clearResults() {

        ClearDataTask clearTask = ClearDataTask.create(new TaskWork() {
            @Override
            public void execute(TaskEmitter emitter) {
                bookmarkResults.clear();
                historyResults.clear();
                searchResults.clear();
                emitter.finish();
            }
        });
        clearTask.runOn(mainThread);
        clearTask.callbackOn(AppExecutors.getMainThreadExecutor());
        clearTask.execute();
    }

    /**
     * A null list means no new data for that source and keeps its previous contents; each filter
     * callback passes exactly one non-null list, so the three responses add up over time.
     */
    private void updateResults(@Nullable final List<Bookmark> bookmarks,
                               @Nullable final List<Bookmark> history,
                               @Nullable final List<Bookmark> searches,
                               final boolean fromCache) {

        RequestBuilder<List<Bookmark>> request = RequestBuilder
            .from(new ResourceConverter<List<Bookmark>>() {
                @Override
                public void convert(@NonNull ResourceHolder<List<Bookmark>> emitter) {

                    List<Bookmark> filteredList = new ArrayList<>(5);

                    if (bookmarks != null) {
                        bookmarkResults.clear();
                        bookmarkResults.addAll(bookmarks);
                    }

                    if (history != null) {
                        historyResults.clear();
                        historyResults.addAll(history);
                    }

                    if (searches != null) {
                        searchResults.clear();
                        searchResults.addAll(searches);
                    }

                    // The order is history, then whatever arrived as bookmarks (the filter passes
                    // its local prefix matches here), then remote suggestions. With fromCache,
                    // which means an empty query, only history is kept: for example, 4 history, 2
                    // local and 5 remote entries give 4 rows.
                    filteredList.addAll(historyResults);

                    if (!fromCache) {
                        filteredList.addAll(bookmarkResults);
                        filteredList.addAll(searchResults);
                    }

                    emitter.setResult(filteredList);
                    emitter.complete();
                }
            });

        request.subscribeOn(mainThread);
        request.observeOn(AppExecutors.getMainThreadExecutor());
        request.subscribe(new ImageCallback<List<Bookmark>>() {
            @Override public void onResult(@Nullable List<Bookmark> result) {
                ObjectUtils.ensureNotNull(result);
                applyResults(result, fromCache);
            }
        });
    }

    @NonNull
    private RequestBuilder<List<Bookmark>> fetchSuggestions(@NonNull String query) {

        // Picks the remote provider from the stored preference; any other value, including
        // SUGGESTION_NONE, gives an empty request.
        if (suggestionType == PreferenceManager.Suggestion.SUGGESTION_GOOGLE) {
            return SuggestionSource.googleSuggestions(query, application);
        } else if (suggestionType == PreferenceManager.Suggestion.SUGGESTION_DUCK) {
            return SuggestionSource.duckSuggestions(query, application);
        } else if (suggestionType == PreferenceManager.Suggestion.SUGGESTION_BAIDU) {
            return SuggestionSource.baiduSuggestions(query, application);
        } else {
            return RequestBuilder.empty();
        }
    }

    @NonNull
    private RequestBuilder<List<Bookmark>> queryLocalHistory(@NonNull final String query) {

        return RequestBuilder.from(new ResourceConverter<List<Bookmark>>() {
            @Override
            public void convert(@NonNull ResourceHolder<List<Bookmark>> emitter) {

                List<Bookmark> filteredList = new ArrayList<>(5);
                List<Bookmark> historyItems = HistoryManager.historyItems;
                // Reads the static HistoryManager.historyItems; a null or empty list gives an
                // empty result.
                if (historyItems == null || historyItems.size() == 0) {
                    emitter.setResult(filteredList);
                    emitter.complete();
                    return;
                }
                for (int i = 0; i < HistoryManager.historyItems.size(); i++) {
                    String url = HistoryManager.historyItems.get(i).getUrl();

                    if (url.startsWith("www.")) {
                        url = url.substring(4);
                    } else if (url.startsWith("m.")) {
                        url = url.substring(2);
                    }

                    if (!TextUtils.isEmpty(query) && url.startsWith(query)) {
                        filteredList.add(HistoryManager.historyItems.get(i));
                    }
                }

                emitter.setResult(filteredList);
                emitter.complete();
            }
        });
    }

    private synchronized void applyResults(@NonNull List<Bookmark> results, boolean fromCache) {

        // items are replaced only when results are non-empty; an empty response keeps the current
        // rows and appends nothing, so items never shrink here.
        if (results.size() > 0) {
            items.clear();
        }

        String currentUrl = CurrentPageHelper.getCurrentUrl(context);
        // For an empty query with a valid current page URL, one entry for that URL, titled with
        // string K0 and marked with R.drawable.v, goes before the results; the title check
        // prevents a second copy when items were kept from before.
        if (fromCache && !TextUtils.isEmpty(currentUrl) && CurrentPageHelper.isValidUrl(currentUrl)) {
            boolean currentFound = false;
            for (Bookmark bookmark : items) {
                if (bookmark.getTitle().equals(context.getString(R.string.K0))) {
                    currentFound = true;
                    break;
                }
            }
            if (!currentFound) {
                Bookmark bookmark = new Bookmark(currentUrl, context.getString(R.string.K0));
                bookmark.setIconRes(R.drawable.v);
                items.add(bookmark);
            }
        }

        items.addAll(results);

        notifyDataSetChanged();
    }

    private boolean isSuggestionEnabled() {
        return !localOnly && suggestionType != PreferenceManager.Suggestion.SUGGESTION_NONE;
    }

    @Nullable
    @Override
    public Object getItem(int p) {

        // Out-of-range positions return null instead of throwing.
        if (p >= items.size() || p < 0) {
            return null;
        }

        return items.get(p);
    }

    @Override
    public long getItemId(int p) {
        return 0;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {

        SuggestionViewHolder holder;

        // Rows reuse a holder stored in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.Z, parent, false);
            holder = new SuggestionViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuggestionViewHolder) convertView.getTag();
        }

        final Bookmark web = items.get(position);
        // The URL's hashCode tags the title view; the favicon callback compares it so a bitmap is
        // set only if the recycled row still shows the same URL.
        holder.titleView.setTag(web.getUrl().hashCode());
        holder.titleView.setText(web.getTitle());
        holder.subtitleView.setText(web.getUrl());
        if (darkTheme) holder.titleView.setTextColor(Color.WHITE);

        // Only rows with icon R.drawable.z load a favicon; rows marked R.drawable.v, as
        // applyResults marks the current page, get the history icon, and all others get the
        // default icon.
        if (web.getIconRes() == R.drawable.z) {

            // Cancels an earlier favicon load for the same URL before starting another.
            SubscriptionUtils.unsubscribe(pendingLoads.get(web.getUrl()));

            final RequestBuilder<Bitmap> bitmapRequest = imageLoader.getFavicon(web.getUrl());
            bitmapRequest.subscribeOn(AppExecutors.getFixedPoolExecutor());
            bitmapRequest.observeOn(AppExecutors.getMainThreadExecutor());

            final SuggestionViewHolder boundHolder = holder;
            Subscription subscription = bitmapRequest.subscribe(new ImageCallback<Bitmap>() {
                @Override
                public void onResult(@Nullable Bitmap result) {
                    // A null bitmap shows the placeholder icon instead.
                    if (result == null) {
                        boundHolder.iconView.setImageDrawable(placeholderIcon);
                        return;
                    }

                    pendingLoads.remove(web.getUrl());

                    Object tag = boundHolder.titleView.getTag();
                    if (tag != null && tag.equals(web.getUrl().hashCode())) {
                        boundHolder.iconView.setImageBitmap(result);
                    }
                }
            });

            // Stored after subscribe so the next getView for this URL can cancel it.
            pendingLoads.put(web.getUrl(), subscription);
        } else if (web.getIconRes() == R.drawable.v) {
            holder.iconView.setImageDrawable(historyIcon);
        } else {
            holder.iconView.setImageDrawable(defaultIcon);
        }

        return convertView;
    }

    public void clearCache() {
        // Deletes the cache files matched by CacheFileFilter on a background single-thread
        // executor.
        AppExecutors.getSingleThreadExecutor().execute(new CacheCleaner(application));
    }

    public void loadBookmarks() {

        // Loads every bookmark and replaces the contents of topSites with them.
        RequestBuilder<List<Bookmark>> request = historyRepository.getAllBookmarks();
        request.subscribeOn(AppExecutors.getSingleThreadExecutor());
        request.subscribe(new ImageCallback<List<Bookmark>>() {
            @Override
            public void onResult(@Nullable List<Bookmark> result) {
                ObjectUtils.ensureNotNull(result);

                topSites.clear();
                topSites.addAll(result);
            }
        });
    }

    public void loadSuggestionType() {
        suggestionType = preferences.getSuggestion();
    }

    private static class SuggestionFilter extends Filter {

        @NonNull private final SuggestionAdapter2 adapter;

        SuggestionFilter(@NonNull SuggestionAdapter2 adapter) {
            this.adapter = adapter;
        }

        @Override
        @NonNull
        public CharSequence convertResultToString(@NonNull Object resultValue) {
            // Choosing a row puts its URL, not its title, into the text field.
            return ((Bookmark) resultValue).getUrl();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

        }

        @Override
        @NonNull
        protected FilterResults performFiltering(@Nullable CharSequence query) {

            FilterResults filterResults = new FilterResults();

            // A null query clears the per-source lists and returns empty results.
            if (query == null) {
                adapter.clearResults();
                return filterResults;
            }

            final String original = query.toString().toLowerCase(Locale.getDefault()).trim();
            // fromCache is tested on the raw length before trimming: "" gives true, while "  "
            // trims to "" but gives false, and local matching then finds nothing.
            final boolean fromCache = query.length() == 0;

            // Results are only applied if the text field still holds the same query
            RequestBuilder<List<Bookmark>> localRequest = adapter.queryLocalHistory(original);
            // Runs on the shared background single-thread executor, and its result goes to
            // updateResults as the first (bookmarks) list.
            localRequest.subscribeOn(AppExecutors.getSingleThreadExecutor());
            localRequest.observeOn(AppExecutors.getMainThreadExecutor());
            localRequest.subscribe(new ImageCallback<List<Bookmark>>() {
                @Override
                public void onResult(@Nullable List<Bookmark> result) {
                    if (original.equals(adapter.searchField.getText().toString().toLowerCase(Locale.getDefault()).trim())) {
                        adapter.updateResults(result, null, null, fromCache);
                    }
                }
            });

            // Query the browser history
            RequestBuilder<List<Bookmark>> historyRequest = HistoryManager.searchHistory(original);
            // History results go in as the second list.
            historyRequest.subscribeOn(AppExecutors.getSingleThreadExecutor());
            historyRequest.observeOn(AppExecutors.getMainThreadExecutor());
            historyRequest.subscribe(new ImageCallback<List<Bookmark>>() {
                @Override
                public void onResult(@Nullable List<Bookmark> result) {
                    if (original.equals(adapter.searchField.getText().toString().toLowerCase(Locale.getDefault()).trim())) {
                        adapter.updateResults(null, result, null, fromCache);
                    }
                }
            });

            // Query the suggestions API if that feature is enabled and the device
            // is not offline. If the suggestion provider is set to "none", then
            // don't load any suggestions, otherwise check if the user is offline
            if (adapter.isSuggestionEnabled() && !SuggestionSource.isOffline()) {

                RequestBuilder<List<Bookmark>> searchRequest = adapter.fetchSuggestions(original);
                // Remote requests run on the fixed pool rather than the single-thread executor and
                // feed the third list.
                searchRequest.subscribeOn(AppExecutors.getFixedPoolExecutor());
                searchRequest.observeOn(AppExecutors.getMainThreadExecutor());
                searchRequest.subscribe(new ImageCallback<List<Bookmark>>() {
                    @Override
                    public void onResult(@Nullable List<Bookmark> result) {
                        if (original.equals(adapter.searchField.getText().toString().toLowerCase(Locale.getDefault()).trim())) {
                            adapter.updateResults(null, null, result, fromCache);
                        }
                    }
                });
            }

            // Set the fields and return them
            filterResults.count = 1;
            // count is 1 with no values; because publishResults is empty, only the callbacks above
            // update the dropdown.
            return filterResults;
        }
    }

    /**
     * Lists the app cache directory through CacheFileFilter and deletes each match, ignoring the
     * delete results.
     */
    private static class CacheCleaner implements Runnable {

        @NonNull private final Application application;

        CacheCleaner(@NonNull Application application) {
            this.application = application;
        }

        @Override
        public void run() {
            File appCacheDir = new File(application.getCacheDir().toString());
            String[] children = appCacheDir.list(new CacheFileFilter());
            for (String aChildren : children) {
                new File(appCacheDir, aChildren).delete();
            }
        }

        private static class CacheFileFilter implements FilenameFilter {

            @Override
            public boolean accept(File dir, @NonNull String name) {
                // Accepts only names ending in ".sgg".
                return name.endsWith(".sgg");
            }
        }
    }

    /**
     * Caches the title, URL and icon views of one row so getView avoids repeated lookups.
     */
    private static class SuggestionViewHolder {

        @NonNull final TextView titleView;
        @NonNull final TextView subtitleView;
        @NonNull final ImageView iconView;

        SuggestionViewHolder(@NonNull View root) {
            this.titleView = root.findViewById(R.id.x2);
            this.subtitleView = root.findViewById(R.id.p3);
            this.iconView = root.findViewById(R.id.l2);
        }
    }
}
