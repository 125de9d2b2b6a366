/*
 * Loads one AdMob rewarded ad and shows it on request. It polls ad unit IDs from a queue, tries
 * them in order until one loads, and gives up after a two-minute timeout. Callers set a Listener,
 * call load, check isReady or isExpired, then call show. A failed load, a failed show or a
 * dismissal each call release, which marks the controller released, drops the listener and the ad,
 * and removes it from RewardAdProvider.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.torsavia.adcool.AdManager;
import com.torsavia.adcool.gdpr.ConsentStatus;

import java.util.Queue;

/**
 * 这是一个 Admob 奖励视频广告控制器
 */
public class RewardedAdController {
    /**
     * 1,800,000 ms is 30 minutes; a loaded ad older than this counts as expired.
     */
    private static final long AUTO_LOAD_INTERVAL1 = 1800000;
    /**
     * 120,000 ms is two minutes; onTimeout fails the load after this if nothing has loaded.
     */
    private static final long TIMEOUT_DELAY = 120000;

    /**
     * Passed to onError when the load times out.
     */
    private static final int CODE_TIMEOUT = 10086;
    /**
     * Passed to onError when building or starting a request threw.
     */
    private static final int CODE_BY_SIMPLE_EXCEPTION = 10087;

    /**
     * Filled in the constructor and consumed by poll, so each ID is tried at most once per
     * controller.
     */
    @NonNull
    private final Queue<String> adUnitQueue;

    private boolean released;
    private Listener listener;
    private RewardedAd rewardedAd;
    private long loadedTime;
    private Runnable timeoutTask;
    /**
     * Holds the last failure code; if the queue is empty from the start, onError receives -1000.
     */
    private int errorCode = -1000;

    RewardedAdController(Activity activity, StringListPreference queuePreference) {
        adUnitQueue = queuePreference.loadQueue();
    }

    private void clearAd(){
        if(rewardedAd != null){
            rewardedAd = null;
        }
    }

    private void onTimeout() {
        // loadedTime stays zero until an ad loads, so a timeout after success does nothing, and so
        // does one after release.
        if (!released && loadedTime == 0) {
            onLoadFailed(CODE_TIMEOUT);
            AdManager.getNetworkFactory().logEvent("rvAD", "TimeoutFailed");
        }
    }

    private void onReward(RewardItem item) {
        if (listener != null) {
            listener.onRewarded();
        }
    }

    /**
     * With consent status EXPLICIT_NO, the request carries the "npa"="1" AdMob extra for
     * non-personalized ads. Success goes to handleAdLoaded. A load error or a thrown exception
     * records its code and moves on to the next ID.
     */
    private void loadAd(String adUnitId) {
        AdManager.getNetworkFactory().logEvent("rvAD", "AdmobLoad");
        AdManager.initAdsAsync(AdManager.getContext());
        Context context = AdManager.getContext();
        try {
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
                ConsentStatus consentStatus = ConsentManager.getConsentStatus(context);
                if(consentStatus == ConsentStatus.EXPLICIT_NO){
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }

            RewardedAd.load(context, adUnitId, adRequestBuilder.build(), new RewardedAdLoadCallback(){
                @Override
                public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                    AdManager.getNetworkFactory().logEvent("rvAD", "AdmobLoaded");
                    handleAdLoaded(rewardedAd);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    clearAd();
                    errorCode = loadAdError.getCode();
                    loadNextAdUnit();
                }
            });
        } catch (Exception ex){
            ex.printStackTrace();
            errorCode = CODE_BY_SIMPLE_EXCEPTION;
            loadNextAdUnit();
        }
    }

    /**
     * A null poll means the queue is spent, and the last recorded code is reported. Empty IDs are
     * skipped by recursing, so a queue of "" then "x" loads x.
     */
    private void loadNextAdUnit(){
        String nextAdUnitId = adUnitQueue.poll();
        if(nextAdUnitId == null){
            onLoadFailed(errorCode);
            return;
        }
        if(!TextUtils.isEmpty(nextAdUnitId)){
            loadAd(nextAdUnitId);
        } else {
            loadNextAdUnit();
        }
    }

    /**
     * Cancels the pending timeout, notifies the listener, then releases, so onError arrives before
     * the listener is dropped.
     */
    private void onLoadFailed(int errorCode) {
        AdManager.getNetworkFactory().logEvent("rvAD", "AdmobFailed/" + errorCode);
        AdManager.getInstance().removeTask(timeoutTask);
        if (listener != null) {
            listener.onError(errorCode);
        }
        release();
    }

    /**
     * Cancels the timeout and stamps loadedTime, which makes isExpired work and keeps onTimeout
     * from failing a loaded ad. Only then does it announce onLoaded and install the full-screen
     * callbacks.
     */
    private void handleAdLoaded(@NonNull RewardedAd ad) {
        AdManager.getInstance().removeTask(timeoutTask);
        loadedTime = System.currentTimeMillis();
        rewardedAd = ad;
        if (listener != null) {
            listener.onLoaded();
        }
        ad.setFullScreenContentCallback(new FullScreenContentCallback(){
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // A failed show still reports onShown, then onClosed.
                if (listener != null) {
                    listener.onShown();
                    listener.onClosed();
                }
                release();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AdManager.getInstance().notifyHidden();
                super.onAdShowedFullScreenContent();
                if (listener != null) {
                    listener.onShown();
                }
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AdManager.getInstance().notifyShown();
                super.onAdDismissedFullScreenContent();
                if (listener != null) {
                    listener.onClosed();
                }
                // A dismissal ends this controller; showing another ad needs a new one.
                release();

            }
        });
    }

    /**
     * After this no further events reach the old listener, and isReady stays false.
     */
    public void release() {
        released = true;
        listener = null;
        clearAd();
        RewardAdProvider.getInstance().remove(this);
    }

    public Listener getListener() {
        return listener;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * False until an ad has loaded; after that, true once more than 30 minutes have passed since
     * loading.
     */
    public boolean isExpired() {
        return loadedTime > 0 && (System.currentTimeMillis() - loadedTime) > AUTO_LOAD_INTERVAL1;
    }

    public boolean isReady() {
        return !released && rewardedAd != null;
    }

    public void load() {
        // Reuses the same Runnable so that removeTask cancels exactly what postTask scheduled.
        if (timeoutTask == null) timeoutTask = () -> onTimeout();
        AdManager.getInstance().postTask(timeoutTask, TIMEOUT_DELAY);
        loadNextAdUnit();
    }

    /**
     * Clears the listener only when the given one is the current instance.
     */
    public void removeListener(Listener listener) {
        if (listener == this.listener) {
            this.listener = null;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Returns false for a null activity or when not ready. True means only that the show started;
     * the reward arrives through onReward and then onRewarded.
     */
    public boolean show(Activity activity) {
        if (activity == null || !isReady()) {
            return false;
        }
        rewardedAd.show(activity, item -> onReward(item));
        return true;
    }

    public interface Listener {
        void onError(int errorCode);

        void onRewarded();

        void onClosed();

        void onShown();

        void onLoaded();
    }
}
