package unnamed;

import android.content.Context;

/**
 * What an ad source list reports to the manager that asked for it; ViewBinder adds the loaded
 * view (banners, natives), ContextInitializer the load and close of a full-screen ad.
 */
public interface ViewCallback {
    void onAdClicked(Context context);

    void onAdLoadFailed(Context context, AdLoadError error);
}
