/*
 * Gates an action on either an ad-removal purchase or a rewarded video, and reports the outcome
 * with the stored payload through UnlockCallback. attach registers with AdRemovalBilling and must
 * run before showUnlockDialog or isUnlocked, since both read the state it returns.
 * showUnlockDialog succeeds at once when ads are removed, and otherwise offers a purchase or a
 * video. startRewardFlow shows a ready video, or loads one behind a loading dialog with a 60
 * second fallback. The ad callbacks run through onLoaded, onShown, onRewarded and onClosed, and
 * detach unregisters everything and drops the activity.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;

import video.player.videoplayes.R;

import com.torsavia.xplayer.application.AppContext;

public class RewardUnlockController<T> implements
        AdRemovalBilling.AdRemovalListener, RewardedAdController.Listener {

    private final String placement;
    /**
     * A random code from 0 to 999999 that matches billing replies to this instance in
     * onAdRemovalChanged.
     */
    private final int requestCode = (int) (Math.random() * 1000000);
    @NonNull
    private AdRemovalBilling adManager;
    private AdRemovalBilling.AdRemovalState unlockChecker;
    private RewardedAdController rewardLoader;
    private UnlockCallback<T> callback;
    private T payload;
    private Activity activity;
    private boolean resumed;
    private boolean pendingShow;
    /**
     * True from onShown until onRewarded; if it is still true at onClosed, the video closed
     * without a reward.
     */
    private boolean awaitingReward;
    /**
     * Set after an error or a shown ad, so the next flow loads a fresh ad instead of reusing the
     * old loader.
     */
    private boolean reloadNeeded;
    private boolean dialogShowing;
    private Runnable timeoutTask;
    private Dialog loadingDialog;

    public RewardUnlockController(Activity activity, UnlockCallback<T> listener,
                                  String place, @NonNull AdRemovalBilling manager) {
        this.activity = activity;
        placement = place;
        callback = listener;
        adManager = manager;
    }

    private void startRewardFlow() {
        // A loaded, unexpired ad is shown directly; otherwise the loading dialog stays up until
        // onLoaded, onError or the timeout resolves it.
        if (rewardLoader != null && rewardLoader.isReady() && !rewardLoader.isExpired()) {
            rewardLoader.setListener(RewardUnlockController.this);
            rewardLoader.show(activity);
        } else {
            if (loadingDialog == null) {
                loadingDialog = DialogHelper.createDialog(activity);
            }
            loadingDialog.show();
            dialogShowing = true;
            if (rewardLoader == null || reloadNeeded) {
                reloadNeeded = false;
                rewardLoader = RewardAdProvider.getInstance().load(RewardUnlockController.this, activity);
            }

            // The timeout task is made once and reused. After 60 s it closes the dialog and tries
            // a rewarded-kind interstitial, then a full-screen one, reporting success if either
            // shows and failure only if neither does.
            if (timeoutTask == null) {
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }

                        dialogShowing = false;
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }

                        if (AdManagerBase.getRewardInstance().showAd(activity)) {
                            EventLogger.logEventValue(placement, "VideoAd/Reward/SplashAd");
                            callback.onResult(payload, false);
                        } else if (AdManagerBase.getFullScreenInstance().showAd(activity)) {
                            EventLogger.logEventValue(placement, "VideoAd/Reward/FullAd");
                            callback.onResult(payload, false);
                        } else {
                            callback.onResult(payload, true);
                        }
                    }
                };
            }
            AppContext.getInstance().postDelayed(timeoutTask, 60 * 1000);
        }
    }

    @Override
    public void onError(int error) {
        // An error while no dialog is showing only marks a reload. During a wait, the timeout is
        // cancelled and the same interstitial fallback runs at once.
        reloadNeeded = true;
        if (dialogShowing) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            dialogShowing = false;
            AppContext.getInstance().removeCallback(timeoutTask);
            timeoutTask = null;

            if (AdManagerBase.getRewardInstance().showAd(activity)) {
                EventLogger.logEventValue(placement, "VideoAd/Reward/SplashEAd");
                callback.onResult(payload, false);
            } else if (AdManagerBase.getFullScreenInstance().showAd(activity)) {
                EventLogger.logEventValue(placement, "VideoAd/Reward/FullAd");
                callback.onResult(payload, false);
            } else {
                callback.onResult(payload, true);
            }
        }
    }

    @Override
    public void onStateChanged(AdRemovalBilling.AdRemovalState state) {
        // Each billing state update replaces the stored state and tells the callback it is ready.
        unlockChecker = state;
        callback.onReady();
    }

    @Override
    public void onRewarded() {
        EventLogger.logEventValue(placement, "VideoAd/Reward");
        awaitingReward = false;
        // A reward that arrives while paused is held in pendingShow and delivered by onResume.
        if (resumed) {
            callback.onResult(payload, false);
        } else {
            pendingShow = true;
        }
    }

    @Override
    public void onClosed() {
        if (awaitingReward) {
            EventLogger.logEventValue(placement, "Unlock/Failed");
            DialogHelper.showMessageDialog(activity, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EventLogger.logEventValue(placement, "Unlock/Failed/Retry");
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    startRewardFlow();
                }
            });
        }
    }

    @Override
    public void onShown() {
        EventLogger.logEventValue(placement, "VideoAd/Open");
        reloadNeeded = true;
        awaitingReward = true;
    }

    @Override
    public void onLoaded() {
        // Acts only when a load was being awaited, and cancels the timeout before showing the ad.
        if (dialogShowing) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            dialogShowing = false;
            AppContext.getInstance().removeCallback(timeoutTask);
            timeoutTask = null;

            rewardLoader.setListener(RewardUnlockController.this);
            rewardLoader.show(activity);
        }
    }

    public boolean isUnlocked() {
        // Throws NullPointerException if attach has not run yet.
        return unlockChecker.isAdRemoved();
    }

    @Override
    public void onAdRemovalChanged(int requestCode, boolean alreadyRemoved, int payment) {
        if (requestCode != this.requestCode) {
            return;
        }

        if (activity == null || activity.isFinishing()) {
            return;
        }

        // alreadyRemoved reports success; otherwise the confirm dialog is shown with the same
        // request code.
        if (alreadyRemoved) {
            callback.onResult(payload, false);
            EventLogger.logEventValue(placement, "RemoveAd/Success");
        } else {
            DialogHelper.showConfirmDialogWithTheme(activity, adManager, this.requestCode, true);
            EventLogger.logEventValue(placement, "RemoveAd/Failed");
        }
    }

    public void showUnlockDialog(T payload) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        this.payload = payload;

        if (unlockChecker.isAdRemoved()) {
            callback.onResult(this.payload, false);
        } else {
            EventLogger.logEventValue(placement, "UnlockDialog/Show");
            DialogHelper.showUnlockDialog(activity, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    // A click on view gx starts the purchase with this instance's request code; a
                    // click on h5 starts the reward flow.
                    if (v.getId() == R.id.gx) {
                        EventLogger.logEventValue(placement, "VIPDialog/RemoveAd");
                        adManager.purchaseAdRemoval(activity, requestCode);
                    } else if (v.getId() == R.id.h5) {
                        startRewardFlow();
                    }
                }
            }, placement);
        }
    }

    public void attach() {
        adManager.queryPurchases();
        unlockChecker = adManager.addListener(this);
    }

    public void detach() {
        adManager.removeListener(this);
        if (rewardLoader != null) {
            rewardLoader.removeListener(this);
        }
        if (timeoutTask != null) {
            AppContext.getInstance().removeCallback(timeoutTask);
            timeoutTask = null;
        }

        // The activity is cleared last, so callbacks that check it for null stop acting after
        // detach.
        activity = null;
    }

    public void onPause() {
        resumed = false;
    }

    public void onResume() {
        resumed = true;
        if (pendingShow) {
            pendingShow = false;
            callback.onResult(payload, false);
        }
    }

    public interface UnlockCallback<T> {
        void onResult(T payload, boolean fail);

        void onReady();
    }

}
