/*
 * Tracks one ad's load state for an AdHost. The constructor builds an AdLoader for the host's ad
 * unit and attaches this object, startLoad runs that loader, and its callbacks set loadTime and
 * the wrapped view. loadTime holds the state: 0 means never loaded, -1 means failed or
 * invalidated, and a positive value is the success time in milliseconds. A success notifies the
 * listener given to setListener. destroy detaches the ad from the host, and release also cancels
 * and drops the loader.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * 广告基类
 */

public class BaseAd<Ad extends BaseAd> implements AdObject, AdViewListener {
    // 持有的ad host
    @NonNull
    protected AdHost host;
    private AdLoadedListener<Ad> listener;
    private AdLoader loader;

    // 加载成功时间
    private long loadTime = 0;
    // 广告视图
    private View view = null;

    // 是否加载失败了
    private boolean isFailed() {
        return loadTime == -1;
    }

    // 收到加载失败
    @Override
    public void onAdFailed(int errorCode) {
        loadTime = -1;
    }

    // 过期,
    @Override
    public boolean isExpired() {
        // A failed ad counts as expired. A loaded ad expires once more than 1800000 ms (30
        // minutes) have passed since loadTime. A never-loaded ad (loadTime 0) is not expired.
        return isFailed() || loadTime > 0 && System.currentTimeMillis() - loadTime > 1800000;
    }

    // 是否加载过本广告
    @Override
    public boolean isLoaded() {
        return loadTime > 0 && loader != null;
    }

    public BaseAd(@NonNull AdHost host, boolean singleLoad, int retryLimit, int delayTime) {
        this.host = host;

        loader = new AdLoader(host.getAdUnit(), singleLoad, retryLimit, delayTime);
        // 监听
        loader.attach(this);
    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdLoaded(View view) {
        // A null view is handled as a failure with code -1025, so loadTime becomes -1 and no
        // listener is notified.
        if (view == null) {
            onAdFailed(-1025);
            return;
        }

        this.view = wrapView(view);
        loadTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdLoaded((Ad) this);
        }
    }

    // 启动加载
    @Override
    public void startLoad() {
        loader.load();
    }

    @Override
    public boolean destroy() {
        invalidate();
        host.removeAd(this);
        listener = null;
        loadTime = -1;
        return false;
    }

    public void release() {
        destroy();

        if (loader != null) {
            loader.cancel(false);
            loader = null;
        }
    }

    protected void invalidate() {
        loadTime = -1;
    }

    protected View wrapView(@NonNull View view) {
        return view;
    }

    public View getView() {
        return view;
    }

    void setListener(AdLoadedListener<Ad> listener) {
        this.listener = listener;
    }
}
