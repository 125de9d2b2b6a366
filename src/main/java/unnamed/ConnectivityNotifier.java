package unnamed;

import android.content.Context;

public class ConnectivityNotifier {

  public ConnectivityNotifier(Context context, String source) {
    notifyIfOffline(context, source);
  }

  public void notifyIfOffline(Context context, String source) {
    if (!NetworkUtils.isNetworkAvailable(context)) {
      EmptyLogger.logDebugMessage(source);
    }
  }
}
