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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.torsavia.adcool.AdManager;
import com.torsavia.adcool.gdpr.ConsentStatus;

import java.util.Queue;

/**
 * 插页式广告加载器
 */
public class InterstitialLoader {

    @NonNull
    private final Queue<String> adUnitQueue;
    private final AdManagerBase owner;

    private LoadListener listener;
    private InterstitialAd ad;
    private Runnable timeoutTask;
    private long loadedAt;
    private boolean finished;

    /**
     * Reported as the failure code when the queue runs out before any request has set a code.
     */
    private int lastErrorCode = -1000;

    /**
     * 广告加载监听器
     */
    public interface LoadListener {

        /**
         * 广告关闭了
         * */
        void onAdClosed();

        /**
         * 广告加载失败！
         */
        void onAdFailedToLoad(int errorCode);

        /**
         * 广告加载成功
         */
        void onAdLoaded();

        /**
         * 广告显示了
         * */
        void onAdShown();
    }

    /**
     * Units are polled and consumed from this queue, so one loader walks the list only once.
     */
    InterstitialLoader(AdManagerBase manager, StringListPreference preference) {

        this.owner = manager;
        this.adUnitQueue = preference.loadQueue();
    }

    private void clearAd() {

        if (ad != null) {
            ad = null;
        }
    }

    /**
     * Fires only if nothing has loaded and the loader has not finished. 10086 marks the timeout.
     */
    private void onTimeout() {
        if (!finished && loadedAt == 0) {
            notifyFailed(10086);
        }
    }

    private void requestAd(String adUnit) {
        Context context = AdManager.getContext();
        if (ad != null) {
            clearAd();
        }
        // A finished loader never starts a new request, even if one is still pending.
        if (context == null || finished) {
            return;
        }
        try {
            AdRequest.Builder builder = new AdRequest.Builder();
            ConsentStatus status = ConsentManager.getConsentStatus(context);
            // Without consent, the AdMob "npa"=1 extra asks for non-personalized ads.
            if (status == ConsentStatus.EXPLICIT_NO) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            AdRequest request = builder.build();
            InterstitialAd.load(context, adUnit, request, new InterstitialAdLoadCallback() {

                @Override
                public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                    InterstitialLoader.this.handleAdLoaded(interstitialAd);
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError e) {

                    super.onAdFailedToLoad(e);

                    // Each failure records its code and moves on, so the final report carries the
                    // last unit's error.
                    InterstitialLoader.this.clearAd();
                    InterstitialLoader.this.lastErrorCode = e.getCode();
                    InterstitialLoader.this.loadNext();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // 10087 marks an exception while building or starting the request. The next unit is
            // still tried.
            lastErrorCode = 10087;
            loadNext();
        }
    }

    private void loadNext() {
        String adUnit = adUnitQueue.poll();
        // Null means the queue is exhausted. Empty entries are skipped by recursion.
        if (adUnit == null) {
            notifyFailed(lastErrorCode);
        } else if (!TextUtils.isEmpty(adUnit)) {
            requestAd(adUnit);
        } else {
            loadNext();
        }
    }

    private void notifyFailed(int code) {
        // The timeout is cancelled first so it cannot report a second failure after this one.
        AdManager.getInstance().removeTask(timeoutTask);

        LoadListener l = listener;
        if (l != null) {
            l.onAdFailedToLoad(code);
        }
        finish();
    }

    private void handleAdLoaded(InterstitialAd interstitialAd) {

        // Cancelling here, and setting loadedAt, both keep onTimeout from reporting a failure
        // after a load.
        AdManager.getInstance().removeTask(timeoutTask);

        loadedAt = System.currentTimeMillis();
        ad = interstitialAd;

        LoadListener l = listener;
        if (l != null) {
            l.onAdLoaded();
        }

       interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

           @Override
           public void onAdDismissedFullScreenContent() {
               // Called when fullscreen content is dismissed.

               AdManager.getInstance().notifyShown();
               // The listener is called before finish() because finish() clears it.
               super.onAdDismissedFullScreenContent();

               LoadListener l = listener;
               if (l != null) {
                   l.onAdClosed();
               }

               InterstitialLoader.this.finish();
               InterstitialLoader.this.owner.notifyListener();
           }

           @Override
           public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
               // Called when fullscreen content failed to show.
               super.onAdFailedToShowFullScreenContent(adError);
               // A failed show still reports shown then closed, so callers waiting on close are
               // released. The owner listener is not notified here.
               LoadListener l = listener;
               if (l != null) {
                   l.onAdShown();
                   l.onAdClosed();
               }
               InterstitialLoader.this.finish();
           }

           @Override
           public void onAdShowedFullScreenContent() {
               // Called when fullscreen content is shown.
               AdManager.getInstance().notifyHidden();
               super.onAdShowedFullScreenContent();

               InterstitialLoader.this.owner.saveShowTime();

               LoadListener l = listener;
               if (l != null) {
                   l.onAdShown();
               }
           }
       });
    }

    /**
     * Clears the listener, so no callback reaches it afterwards. The owner is told on every
     * finish, including failures.
     */
    public void finish() {
        finished = true;
        listener = null;
        clearAd();

        owner.onAdClosed(this);
    }

    public boolean isFinished() {
        return finished;
    }
    public boolean isExpired() {
        // 1800000 ms is 30 minutes after loading. A never-loaded loader is not expired.
        return loadedAt > 0 && (System.currentTimeMillis() - loadedAt) > 1800000L;
    }

    public boolean hasAd() {
        return ad != null;
    }

    public void start() {

        // No loading happens while AdManager.isAvailable() is true. showAd applies the same check.
        if (AdManager.isAvailable()) {
            return;
        }

        // The same Runnable is reused so removeTask can cancel the instance that was posted.
        if (timeoutTask == null) {
            timeoutTask = this::onTimeout;
        }

        // 120000 ms gives the whole queue 2 minutes to produce an ad.
        AdManager.getInstance().postTask(
                timeoutTask, 120000L);

        loadNext();
    }

    public void setListener(LoadListener l) {
        listener = l;
    }

    public boolean showAd(Activity activity) {

        if (activity != null && !AdManager.isAvailable() && hasAd()) {
            ad.show(activity);
            return true;
        }

        return false;
    }
}
