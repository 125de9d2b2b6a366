package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.ads.ADRequestList;

/**
 * The mediation loader: tries the units of an ADRequestList in order, each through the adapter
 * class the unit names, until one delivers an ad. A full-screen ad is kept for show(); a banner
 * or native view goes to the list's ViewBinder. When every unit failed, the list's listener gets
 * the last error.
 */
public class WaterfallAdLoader {
    private final Activity activity;
    private final ADRequestList requests;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int next;
    private BaseTask current;
    private boolean loaded;
    private boolean finished;
    private boolean paused;
    private AdLoadError lastError = new AdLoadError("no ad source");
    private Runnable pendingShow;

    public WaterfallAdLoader(Activity activity, ADRequestList requests, boolean loadNow) {
        this.activity = activity;
        this.requests = requests;
        if (loadNow) {
            // Started from the looper, so no outcome reaches the caller before it holds the loader.
            handler.post(this::loadNext);
        }
    }

    private void loadNext() {
        while (!finished && next < requests.size()) {
            AdUnit unit = requests.get(next++);
            BaseTask adapter;
            try {
                adapter = (BaseTask) Class.forName(unit.getClassName()).newInstance();
            } catch (Throwable e) {
                lastError = new AdLoadError("no adapter " + unit.getClassName());
                continue;
            }
            current = adapter;
            try {
                adapter.loadAd(activity, unit, new UnitListener(adapter));
            } catch (Throwable e) {
                onFailed(adapter, new AdLoadError(adapter.describe() + ": " + e));
            }
            return;
        }
        if (!finished && !loaded) {
            finished = true;
            cancelPendingShow(true);
            ViewCallback listener = requests.getListener();
            if (listener != null) {
                listener.onAdLoadFailed(activity, lastError);
            }
        }
    }

    private void onFailed(BaseTask adapter, AdLoadError error) {
        if (adapter != current || loaded) {
            return;
        }
        lastError = error;
        current = null;
        adapter.destroy(activity);
        if (!paused) {
            loadNext();
        }
    }

    private class UnitListener implements BaseTask.LoadListener {
        private final BaseTask adapter;

        UnitListener(BaseTask adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onAdLoaded(Context context, View view) {
            if (adapter != current || finished) {
                return;
            }
            loaded = true;
            ViewCallback listener = requests.getListener();
            if (listener instanceof ViewBinder) {
                ((ViewBinder) listener).bindView(context, view);
            } else if (listener instanceof ContextInitializer) {
                ((ContextInitializer) listener).onAdLoaded(context);
            }
            if (pendingShow != null) {
                Runnable show = pendingShow;
                cancelPendingShow(false);
                show.run();
            }
        }

        @Override
        public void onAdFailed(Context context, AdLoadError error) {
            onFailed(adapter, error);
        }

        @Override
        public void onAdClicked(Context context) {
            ViewCallback listener = requests.getListener();
            if (adapter == current && listener != null) {
                listener.onAdClicked(context);
            }
        }

        @Override
        public void onAdShown(Context context) {
        }

        @Override
        public void onAdDismissed(Context context) {
            ViewCallback listener = requests.getListener();
            if (adapter == current && listener instanceof ContextInitializer) {
                ((ContextInitializer) listener).onAdClosed(context);
            }
        }
    }

    public boolean isLoaded() {
        if (!loaded || current == null) {
            return false;
        }
        return !(current instanceof AdPresenter) || ((AdPresenter) current).isReady();
    }

    /**
     * Shows the loaded full-screen ad. With waitForLoad, a load still running gets up to
     * timeoutMs; otherwise (or when nothing can be shown) the callback hears false at once.
     */
    public void show(Activity activity, AdPresenter.ShowResultCallback callback, boolean waitForLoad, int timeoutMs) {
        if (isLoaded() && current instanceof AdPresenter) {
            ((AdPresenter) current).show(activity, callback);
            return;
        }
        if (waitForLoad && !finished && !loaded) {
            cancelPendingShow(true);
            pendingShow = () -> show(activity, callback, false, 0);
            pendingCallback = callback;
            handler.postDelayed(timeout, timeoutMs);
            return;
        }
        if (callback != null) {
            callback.onShowResult(false);
        }
    }

    private AdPresenter.ShowResultCallback pendingCallback;

    private final Runnable timeout = () -> cancelPendingShow(true);

    private void cancelPendingShow(boolean tellCaller) {
        handler.removeCallbacks(timeout);
        AdPresenter.ShowResultCallback callback = pendingCallback;
        pendingShow = null;
        pendingCallback = null;
        if (tellCaller && callback != null) {
            callback.onShowResult(false);
        }
    }

    /** Stops trying further units; a load already running may still finish. */
    public void pause() {
        paused = true;
    }

    public void destroy(Activity activity) {
        finished = true;
        cancelPendingShow(false);
        if (current != null) {
            current.destroy(activity);
            current = null;
        }
    }
}
