/*
 * Chooses at most one prompt to show each time the observed screen resumes, trying them in order
 * and stopping once one reports it was shown. The order is: the rate dialog when toReview is set,
 * then the promo item and the battery prompt when CommonApp.isAppKilled is set, then a pending
 * feedback flag, then the rate-or-feedback prompt.
 */
package androidx.lifecycle;

import android.content.Context;

import androidx.fragment.app.CommonApp;

import unnamed.BatteryOptimizationPrompt;
import unnamed.RateOrFeedbackPrompt;
import unnamed.FeedbackSender;
import unnamed.PlayerSettings;
import unnamed.PromoItem;
import unnamed.RateManager;
import unnamed.RemoteConfigCache;
import unnamed.ResultCallback;

public class RateFileLife implements LifecycleObserver {
    /**
     * Both static flags are shared with RateMainLife.rateUs; toReview is reset at the end of
     * onResume here, and finishToMainPage is reset only in RateMainLife.
     */
    public static boolean toReview = false;
    public static boolean finishToMainPage = false;
    private Context context;
    private String appName;
    private ResultCallback feedback;


    public RateFileLife(Context context, String appName, ResultCallback feedback) {
        this.context = context;
        this.appName = appName;
        this.feedback = feedback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        // Called only for its effect; the returned value is discarded.
        RemoteConfigCache.getCachedThumbnail(context);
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
        // Each later step runs only while shown is false, so the first prompt that reports success
        // stops the chain.
        boolean shown = false;
        if (toReview) {
            shown = new RateManager().tryShowRate(context, feedback);
        }
        // The promo and battery prompts are considered only when play history existed at app
        // start.
        if (CommonApp.isAppKilled) {
            if (!shown) {
                if (PlayerSettings.getInstance(context)
                        .getVolumeMode() == 1) {
                    PromoItem promoteItem = new PromoItem(appName);
                    shown = promoteItem.show(context);
                }
            }
            if (!shown) {
                if (PlayerSettings.getInstance(context)
                        .getRotation() == 1) {
                    shown = new BatteryOptimizationPrompt()
                            .show(context);
                }
            }
        }
        if (!shown) {
            // A consumed pending feedback flag counts as shown and suppresses the final prompt.
            shown = FeedbackSender.consumePendingFlag(context);
        }
        if (!shown) {
            if (!PlayerSettings.getInstance(context).getTouchEnabled()) {
                // The result of this prompt is not tracked, because no step follows it.
                new RateOrFeedbackPrompt().showIfNeeded(context,feedback);
            }
        }
        // Reset whether or not the rate dialog appeared, so a review request is tried on one
        // resume only.
        toReview = false;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
    }
}
