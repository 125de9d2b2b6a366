package unnamed;

import android.content.Context;

/**
 * A Smaato ad source: its ad space and publisher ids.
 */
public class SmaatoCardSource {
    private final String spaceId;
    private final String publisherId;

    public SmaatoCardSource(Context context, String spaceId, String publisherId) {
        this.spaceId = spaceId;
        this.publisherId = publisherId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getPublisherId() {
        return publisherId;
    }
}
