package unnamed;

import android.app.Activity;

/**
 * A full-screen (interstitial) adapter: once loaded it is shown on request.
 */
public abstract class AdPresenter extends BaseTask {
    public interface ShowResultCallback {
        void onShowResult(boolean shown);
    }

    public abstract boolean isReady();

    public abstract void show(Activity activity, ShowResultCallback callback);
}
