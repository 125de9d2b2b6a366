/*
 * On resume, shows at most one of three things: a share dialog when its settings conditions are
 * met, otherwise a rate dialog requested through the RateFileLife flags. If neither appears, it
 * consumes a pending feedback flag. The other lifecycle callbacks do nothing.
 */
package androidx.lifecycle;

import android.content.Context;

import unnamed.FeedbackSender;
import unnamed.PlayerSettings;
import unnamed.RateManager;
import unnamed.RemoteConfigCache;
import unnamed.ResultCallback;
import unnamed.ShareDialogHelper;

public class RateMainLife implements LifecycleObserver {
    private String appName, packageName;
    private ResultCallback feedback;
    private Context context;

    public RateMainLife(Context context, String appName, String packageName, ResultCallback feedback) {
        this.context = context;
        this.appName = appName;
        this.packageName = packageName;
        this.feedback = feedback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {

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
        boolean shown = false;
        // All four conditions must hold. Setting the history flag to true and persisting it
        // afterwards makes the last condition false on later resumes, so the share dialog is
        // attempted only once while that setting persists.
        if (PlayerSettings.getInstance(context).getAudioDelay() >= RemoteConfigCache.getThreadCount(context)
                && PlayerSettings.getInstance(context).getAspectRatio() > 0
                && PlayerSettings.getInstance(context).getRememberPosition() && !PlayerSettings.getInstance(context)
                .getHistoryEnabled()) {
            shown = ShareDialogHelper.showDialog(context, appName, packageName);
            // The flag is set even when showDialog returns false.
            PlayerSettings.getInstance(context).setHistoryEnabled(true);
            PlayerSettings.getInstance(context).persist(context);
        }
        if (!shown) {
            shown = rateUs();
        }
        if (!shown) {
            // The result is ignored because no step follows it.
            FeedbackSender.consumePendingFlag(context);
        }
    }

    private boolean rateUs() {
        boolean shown = false;
        // finishToMainPage is checked first, and only one flag is consumed per call; if both are
        // set, toReview stays set until the next resume.
        if (RateFileLife.finishToMainPage) {
            RateFileLife.finishToMainPage = false;
            shown = new RateManager().tryShowRate(context, feedback);
        } else if (RateFileLife.toReview) {
            RateFileLife.toReview = false;
            shown = new RateManager().tryShowRate(context, feedback);
        }
        return shown;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {

    }
}
