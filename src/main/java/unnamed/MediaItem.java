/*
 * Plain data holder for a media entry: its URI, display name, MIME type and an enabled flag.
 */
package unnamed;

import android.text.TextUtils;

public class MediaItem {
    private String uri;
    private String displayName;
    private String mimeType;
    private boolean enabled;

    public String getUri() {
        return uri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMimeType() {
        // A null or empty MIME type is replaced by "image/jpeg" and stored in the field, so later
        // calls skip this check.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "image/jpeg";
        }
        return mimeType;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
