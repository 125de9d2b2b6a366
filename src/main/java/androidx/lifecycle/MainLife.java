/*
 * Ties main-activity setup and teardown to its lifecycle. On create, it warns when free storage is
 * low, updates the URL whitelist from the cached domain and sets up storage directories. On
 * resume, it refreshes the remote hosting config, but only when blocking is enabled, the last
 * update has expired and the network is available. On destroy, it releases the activity's ad
 * managers.
 */
package androidx.lifecycle;

import android.app.Activity;
import android.supprot.design.hosting.CacheExpiry;
import android.supprot.design.hosting.RemoteHostingConfig;

import unnamed.AdIntervalPolicy;
import unnamed.AdManagerHolder;
import unnamed.AdShowManager;
import unnamed.ErrorDialog;
import unnamed.InterstitialAdManager;
import unnamed.InterstitialManager;
import unnamed.InterstitialManager2;
import unnamed.MediaReporter;
import unnamed.NetworkUtils;
import unnamed.RemoteConfigCache;
import unnamed.StorageDirs;
import unnamed.StorageUtils;
import unnamed.UrlWhitelist;

public class MainLife implements LifecycleObserver {

    private Activity activity;

    public MainLife(Activity activity) {
        this.activity = activity;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // The free space in megabytes is truncated to an int; a value below 32 shows the error
        // dialog with that number.
        int freeSpace = (int) StorageUtils.getFreeSpaceMb();
        if (freeSpace < 32) {
            ErrorDialog dialog = new ErrorDialog();
            dialog.showErrorDialog(activity, String.valueOf(freeSpace));
            MediaReporter.logEvent(activity,"内部空间检测","内存小于10M");
        }
        // The whitelist is built from the domain cached by earlier remote config runs, not from a
        // fresh request.
        String hostingHost = RemoteConfigCache.getCachedDomain(activity);
        UrlWhitelist.update(activity, hostingHost);


        StorageDirs.init(activity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        long lastSuccess = RemoteHostingConfig.getInstance().getLastUpdateTime();
        boolean blockEnabled = RemoteConfigCache.isBlockEnabled(activity);
        // The guards run in a fixed order: blocking enabled, then cache expiry, then network; if
        // any one fails, the method returns without refreshing.
        if (!blockEnabled) return;
        int updateInterval = RemoteHostingConfig.getInstance().getUpdateInterval();
        boolean isTimeOut = CacheExpiry.isExpired(lastSuccess, updateInterval);
        if (!isTimeOut) return;
        if (!NetworkUtils.isNetworkAvailable(activity))
            return;
        RemoteHostingConfig.getInstance().refresh(activity);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Each ad manager is released here so it does not keep ads alive after the activity is
        // destroyed.
        InterstitialAdManager.getInstance().release();
        InterstitialManager2.getInstance().destroyAd(activity);
        AdIntervalPolicy.getInstance().releaseLoader(activity);
        AdShowManager.getInstance().releaseAd(activity);
        AdManagerHolder.getInstance().destroyAd(activity);
        InterstitialManager.getInstance().destroyAd(activity);
    }

}
