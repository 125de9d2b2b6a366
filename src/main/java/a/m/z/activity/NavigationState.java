package a.m.z.activity;

import androidx.annotation.Nullable;

/**
 * The folder the bookmark list shows: null is the root.
 */
public class NavigationState {
    @Nullable private String query;

    public boolean isSearching() {
        return query != null;
    }

    @Nullable
    public String getQuery() {
        return query;
    }

    public void setQuery(@Nullable String query) {
        this.query = query;
    }
}
