package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import a.m.z.activity.ActivityComponent;

/**
 * The browser screen as its tabs, bookmark list and dialogs call it.
 */
public interface BrowserActivity {
    @NonNull
    ActivityComponent getActivityComponent();

    void handleBookmarkClicked(@NonNull Bookmark bookmark);

    void handleBookmarkDeleted(@NonNull Bookmark bookmark);

    void handleNewTab(@NonNull String url);

    void onDownloadRequested(@Nullable String url, @NonNull String contentDisposition);

    void closeBookmarks();

    void collapseSearch();

    void showToolbar();

    void hideToolbar();

    void setWebContentShown(boolean shown);

    void setUrlLoaded(boolean loaded);

    void onSearchFocused();

    void onSearchUnfocused();

    void onTabChanged(@NonNull BrowserTab tab);

    /** True when the screen is dark (night mode). */
    boolean getUiColor();
}
