package unnamed;

import android.content.Context;

/**
 * The update offer: after the hosting config is read, UpdateChecker looks for a newer app in it;
 * accepting opens that app's store page.
 */
public class UpdateManager {

    private static final UpdateManager instance = new UpdateManager();

    public static UpdateManager getInstance() {
        return instance;
    }

    public void checkForUpdate(Context context) {
        new UpdateChecker().checkUpdate(context);
    }

    public void startDownload(Context context, String packageName) {
        MarketHelper.openMarket(context, packageName, "");
    }
}
