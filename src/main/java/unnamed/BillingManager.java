/*
 * Wraps Google Play Billing for one client. initBilling connects and, once setup succeeds, reports
 * existing purchases. startPurchase looks up a single SKU and launches the purchase screen. Each
 * purchase delivered to onPurchasesUpdated is acknowledged before the PurchaseListener hears of
 * it, and errors reach that listener as CodeHolder values built from the response code and debug
 * message. queryPurchases and querySkuDetails, and therefore startPurchase, return without calling
 * back unless the shared billingClient is ready.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
    public interface SkuDetailsCallback {
        void onSkuDetails(@Nullable List<SkuDetails> result);
    }

    public interface PurchaseListener {
        void onAcknowledged(PurchaseResult result);
        void onError(CodeHolder error);
    }

    public interface PurchaseQueryCallback {
        void onResult(boolean success, @NonNull List<PurchaseResult> result);
    }

    /**
     * Hands results from the background query thread back to the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BillingClient billingClient;
    /**
     * May be null; each use is null-checked, so events that arrive without a listener are dropped.
     */
    private PurchaseListener listener;

    private void acknowledgePurchase(Purchase purchase, PurchaseResult result) {
        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // The acknowledgement result arrives asynchronously; result carries the caller-built
        // purchase data through to the listener.
        billingClient.acknowledgePurchase(params, result_ -> onAcknowledged(result, result_));
    }

    private static CodeHolder toBillingError(BillingResult result) {
        return new CodeHolder(result.getResponseCode(), result.getDebugMessage());
    }

    private boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    private void onAcknowledged(PurchaseResult result, BillingResult billingResult) {
        String logMsg = "acknowledgePurchase: " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage();
        // 0 is the Billing library's OK response code; any other code becomes an error for the
        // listener.
        if (billingResult.getResponseCode() == 0) {
            if (listener != null) {
                listener.onAcknowledged(result);
            }
        } else {
            if (listener != null) {
                listener.onError(toBillingError(billingResult));
            }
        }
    }

    private void launchBillingFlow(WeakReference reference, List skuDetailsList) {
        // Dereferenced first; null means the activity was collected while the SKU query ran.
        Activity activity = (Activity) reference.get();
        if (!isReady()) {
            return;
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Both a null and an empty SKU list are reported as error -1 "Sku not found".
        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
            if (listener != null) {
                listener.onError(new CodeHolder(-1, "Sku not found"));
            }
            return;
        }
        // Only the first result is used, matching the single SKU that startPurchase asks for.
        SkuDetails skuDetails = (SkuDetails) skuDetailsList.get(0);
        BillingClient client = billingClient;
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        BillingResult result = client.launchBillingFlow(activity, params);
        String logMsg = "launchBillingFlow: " + result.getResponseCode() + ", " + result.getDebugMessage();
        // A failed launch is reported at once; a successful one reports later through
        // onPurchasesUpdated.
        if (result.getResponseCode() != 0 && listener != null) {
            listener.onError(toBillingError(result));
        }
    }

    /**
     * Runs a blocking query of one purchase type and appends only purchased items to the shared
     * list. It returns false on a non-OK response, so the caller can tell whether this type was
     * read.
     */
    private boolean collectPurchases(String type, List<PurchaseResult> purchases) {
        Purchase.PurchasesResult result = billingClient.queryPurchases(type);
        if (result.getResponseCode() != 0) {
            Log.e("IABv3", "queryHistory: " + result.getBillingResult().getResponseCode() + ", " + result.getBillingResult().getDebugMessage());
            return false;
        }
        List<Purchase> list = result.getPurchasesList();
        if (list != null && list.size() > 0) {
            for (Purchase purchase : list) {
                String logMsg = "queryHistory: " + firstSku(purchase) + "=" + purchase.getPurchaseState();
                switch (purchase.getPurchaseState()) {
                    // State 1 is PURCHASED in the Billing library; pending and unspecified
                    // purchases are skipped.
                    case 1: {
                        PurchaseResult item = new PurchaseResult();
                        item.setPurchaseToken(purchase.getPurchaseToken());
                        item.setProductId(firstSku(purchase));
                        item.setPurchaseData(purchase.getOriginalJson());
                        item.setPurchaseInfo(purchase.getSignature());
                        purchases.add(item);
                        break;
                    }
                }
            }
        }
        return true;
    }

    // Billing 4 purchases carry a list of SKUs; the app sells single-SKU products.
    private static String firstSku(Purchase purchase) {
        List<String> skus = purchase.getSkus();
        // An empty SKU list gives null, so productId may be null.
        return skus.isEmpty() ? null : skus.get(0);
    }

    /**
     * On OK, each purchase is copied into a PurchaseResult and acknowledged. The listener is
     * called per purchase only after its acknowledgement returns.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        String logMsg = "onPurchasesUpdated: " + result.getResponseCode() + ", " + result.getDebugMessage();
        if (result.getResponseCode() != 0) {
            if (listener != null) {
                listener.onError(toBillingError(result));
            }
            return;
        }
        if (purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                PurchaseResult item = new PurchaseResult();
                item.setPurchaseInfo(purchase.getSignature());
                item.setPurchaseData(purchase.getOriginalJson());
                item.setProductId(firstSku(purchase));
                item.setPurchaseToken(purchase.getPurchaseToken());
                acknowledgePurchase(purchase, item);
            }
        }
    }

    public void startPurchase(Activity activity, String sku, String skuType) {
        // Weak, so the pending SKU query does not keep a closed activity alive.
        WeakReference reference = new WeakReference<>(activity);
        querySkuDetails(Collections.singletonList(sku), skuType, skuDetailsList -> launchBillingFlow(reference, skuDetailsList));
    }

    public void initBilling(Context context, final PurchaseQueryCallback callback) {
        // This manager receives the purchase updates for every flow launched through this client.
        BillingClient.Builder builder = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    // Existing purchases are queried only after a successful setup; on failure the
                    // callback is never called.
                    queryPurchases(callback);
                } else {
                    Log.e("IABv3", "onBillingSetupFinished: not prepared");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    public void queryPurchases(final PurchaseQueryCallback callback) {
        if (!isReady()) {
            return;
        }
        // The purchase lookups block, so both run off the main thread in sequence on one worker.
        new Thread() {
            @Override
            public void run() {
                List purchases = new ArrayList();
                boolean inAppQueried = collectPurchases("inapp", purchases);
                boolean subsQueried = collectPurchases("subs", purchases);
                // success is true if at least one type was read. For example, if in-app succeeds
                // and subs fails, the callback gets true with only the in-app purchases.
                mainHandler.post(() -> callback.onResult(inAppQueried || subsQueried, purchases));
            }
        }.start();
    }

    public void querySkuDetails(List<String> skuList, String skuType, final SkuDetailsCallback callback) {
        if (!isReady()) {
            return;
        }
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(skuType);
        // The BillingResult is dropped; the callback gets only the list, which launchBillingFlow
        // treats as a missing SKU when it is null or empty.
        billingClient.querySkuDetailsAsync(builder.build(), (billingResult, skuDetailsList) -> callback.onSkuDetails(skuDetailsList));
    }

    public void endConnection() {
        // Only a ready connection is ended; a client that is still connecting is left as it is.
        if (!isReady()) {
            return;
        }
        billingClient.endConnection();
    }

    public void setListener(PurchaseListener listener) {
        this.listener = listener;
    }
}
