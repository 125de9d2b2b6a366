package unnamed;

import android.content.Context;

/**
 * Listener of a full-screen ad source list: the ad loaded, the shown ad was closed.
 */
public interface ContextInitializer extends ViewCallback {
    void onAdLoaded(Context ctx);
    void onAdClosed(Context ctx);
}
