package unnamed;

import android.content.Context;

public class OfflineNotifier {
    public OfflineNotifier(Context appCtx, String thumbnailUrl) {
        notifyIfOffline(appCtx, thumbnailUrl);
    }

    public void notifyIfOffline(Context context, String id) {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            EmptyLogger.logDebugMessage(id); // log offline id
        }
    }
}
