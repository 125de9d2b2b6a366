package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A bookmark, a bookmark folder, a history entry or a search suggestion: a URL with a title.
 * Bookmarks sit in a folder ("" is the root); a folder entry carries the folder's name as title.
 */
public class Bookmark {
    @NonNull private String url;
    @NonNull private String title;
    @NonNull private String folder = "";
    private boolean isFolder;
    private int position;
    private int iconRes;
    @Nullable private Bitmap favicon;

    public Bookmark(@NonNull String url, @NonNull String title) {
        this.url = url;
        this.title = title;
    }

    public Bookmark(@NonNull String url, @NonNull String title, int iconRes) {
        this(url, title);
        this.iconRes = iconRes;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    public void setTitle(@NonNull String title) {
        this.title = title;
    }

    @NonNull
    public String getFolder() {
        return folder;
    }

    public void setFolder(@Nullable String folder) {
        this.folder = folder == null ? "" : folder;
    }

    public boolean isFolder() {
        return isFolder;
    }

    public void setIsFolder(boolean isFolder) {
        this.isFolder = isFolder;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    @Nullable
    public Bitmap getFavicon() {
        return favicon;
    }

    public void setFavicon(@Nullable Bitmap favicon) {
        this.favicon = favicon;
    }

    @Nullable
    public Bitmap getBitmap() {
        return favicon;
    }

    public void setBitmap(@Nullable Bitmap bitmap) {
        this.favicon = bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Bookmark)) {
            return false;
        }
        Bookmark other = (Bookmark) o;
        return isFolder == other.isFolder && url.equals(other.url) && title.equals(other.title)
                && folder.equals(other.folder);
    }

    @Override
    public int hashCode() {
        return (url.hashCode() * 31 + title.hashCode()) * 31 + folder.hashCode();
    }
}
