package unnamed;

import android.content.Context;

/**
 * A myTarget (VK) ad source: its numeric slot id.
 */
public class VkSource {
    private final String spaceId;

    public VkSource(Context context, String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSpaceId() {
        return spaceId;
    }
}
