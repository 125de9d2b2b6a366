package unnamed;

import android.app.Activity;

import androidx.annotation.NonNull;

import browser.app.ChromeApp;

import java.io.File;
import java.util.List;

/**
 * The bookmarks as a page of links, written to bookmarks.html in the app's files.
 */
public class BookmarkPage {
    @NonNull private final Activity activity;

    public BookmarkPage(@NonNull Activity activity) {
        this.activity = activity;
    }

    /** Writes the page and hands its file URL. */
    @NonNull
    public RequestBuilder<String> createBookmarkPage() {
        return RequestBuilder.create(new ResourceConverter<String>() {
            @Override
            public void convert(@NonNull final ResourceHolder<String> holder) {
                BookmarkItemHolder store = new BookmarkItemHolder();
                ChromeApp.getAppComponent().inject(store);
                store.bookmarkManager.getAllBookmarks().subscribe(new ImageCallback<List<Bookmark>>() {
                    @Override
                    public void onResult(List<Bookmark> bookmarks) {
                        File page = new File(activity.getFilesDir(), UrlFilter.BOOKMARK_PAGE);
                        HistoryPage.writeLinks(page, bookmarks);
                        holder.setResult("file://" + page.getPath());
                        holder.complete();
                    }
                });
            }
        });
    }
}
