package unnamed;

import android.os.Bundle;

/**
 * One request to an ad network: the unit/slot/space id and the network's extras (layout id,
 * publisher id, position key, ...).
 */
public class AdNetworkRequest {
    private final String id;
    private final Bundle extras = new Bundle();

    public AdNetworkRequest(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public Bundle getExtras() {
        return extras;
    }
}
