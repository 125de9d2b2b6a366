/*
 * Tracks whether the one-time ad-removal in-app purchase is owned. The answer is kept in a shared
 * state object, a persisted preference and the media file manager's storage-location flag, and
 * changes are sent to registered listeners. The constructor reads the cached preference and, if
 * the item is not owned yet, attaches a purchase listener to the billing manager. queryPurchases
 * then starts billing once, and handlePurchases marks the state ready. Purchasing, restoring and
 * price lookup all require that ready flag, so they return without action before the first
 * purchase query completes or after release clears the billing manager.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;

import com.android.billingclient.api.SkuDetails;
import com.torsavia.xplayer.application.AppContext;

import java.util.Collections;
import java.util.List;
import java.util.LinkedList;

import video.player.videoplayes.R;

public class AdRemovalBilling {

    /**
     * addListener and getState hand out this same instance, so holders see later changes without
     * fetching a new reference.
     */
    private final AdRemovalState state = new AdRemovalState();
    /**
     * Request code of the last purchaseAdRemoval call, echoed to listeners in onAdRemovalChanged
     * for both success and error.
     */
    private int requestCode;
    private LinkedList<AdRemovalListener> listeners = new LinkedList<>();
    /**
     * Keeps queryPurchases from starting the billing connection more than once until release
     * resets it.
     */
    private boolean loadRequested;
    @NonNull
    private BillingManager billingHelper = new BillingManager();
    /**
     * Static, so a price fetched by one instance is reused by all; it stays null until a non-empty
     * SKU details query answers.
     */
    private static String price;

    public AdRemovalBilling() {
        loadPurchaseState();
    }

    public static String getPrice() {
        // Falls back to a fixed display price until loadPrice has stored the store's formatted
        // price.
        return price == null ? "$4.99" : price;
    }


    private void loadPurchaseState() {
        if (billingHelper == null) return;

        // Cached result from an earlier session, so ownership is known before billing connects.
        state.adRemoved = AppPrefs.getBoolean("adRemoved", false);

        MediaFileManager.setStorageLocationFlag(state.adRemoved);

        // Handles purchases started by purchaseAdRemoval. Only the ad-removal product id marks
        // ownership, but listeners get a success with code 0 for any acknowledged purchase.
        final BillingManager.PurchaseListener purchaseListener = new BillingManager.PurchaseListener() {
            @Override
            public void onAcknowledged(PurchaseResult purchase) {
                if (billingHelper == null) return;
                if ("com.camerasideas.xplayer.removead".equals(purchase.getProductId())) {
                    AppPrefs.putBoolean("adRemoved", true);
                    state.adRemoved = true;
                    MediaFileManager.setStorageLocationFlag(true);
                }
                notifyStateChanged();
                notifyAdRemovalChanged(true, 0);
            }

            @Override
            public void onError(CodeHolder code) {
                // Errors reach listeners only after the first purchase query has set ready.
                if (state.ready && billingHelper != null) {
                    notifyAdRemovalChanged(false, code.getCode());
                }
            }
        };

        notifyStateChanged();

        // The listener is attached only when the cached flag says not owned, so an owner gets no
        // acknowledgement or error callbacks from this instance.
        if (!state.adRemoved) {
            billingHelper.setListener(purchaseListener);
        }
    }

    /**
     * Completion callback for initBilling. It marks billing ready, starts the price lookup now
     * that it is allowed, and on success records ownership if any returned purchase is the
     * ad-removal product. A failed or empty result never clears an existing flag.
     */
    private void handlePurchases(boolean success, List purchaseList) {
        if (billingHelper == null) return;

        // Must be set before loadPrice, which returns early while not ready.
        state.ready = true;
        loadPrice();
        if (success) {
            List<PurchaseResult> purchases = purchaseList;
            for (PurchaseResult purchase : purchases) {
                if ("com.camerasideas.xplayer.removead".equals(purchase.getProductId())) {
                    AppPrefs.putBoolean("adRemoved", true);
                    state.adRemoved = true;
                    MediaFileManager.setStorageLocationFlag(true);
                }
            }
        }
        // Runs on every completion, so listeners also learn that ready has turned true.
        notifyStateChanged();
    }

    /**
     * Unlike handlePurchases, a successful query without the ad-removal product revokes ownership,
     * so this is the only path that clears the flag. Messages go to a snackbar on the view, or to
     * a toast when the view is null. If the manager has not been released, the callback then
     * receives the query's success value.
     */
    private void handleRestoreResult(final View view, final ResultCallback callback, boolean success, List purchaseList) {
        if (billingHelper == null) {
            return;
        }

        if (success) {

            boolean valid = false;
            for (PurchaseResult purchase : (List<PurchaseResult>) purchaseList) {
                if ("com.camerasideas.xplayer.removead".equals(purchase.getProductId())) {
                    valid = true;
                    break;
                }
            }

            if (!valid) {
                if (view != null) {
                    ToastHelper.showSnackbar(view, AppContext.getAppContext().getString(R.string.wl,
                            AppContext.getAppContext().getString(R.string.cb)));
                } else {
                    ToastHelper.showToast(AppContext.getAppContext().getString(R.string.wl,
                            AppContext.getAppContext().getString(R.string.cb)));
                }
                // Preference, state and storage flag change, and listeners hear of it, only when
                // ownership actually flips, so repeated restores send no duplicate notifications.
                if (state.isAdRemoved()) {
                    // 标记失效
                    AppPrefs.putBoolean("adRemoved", false);
                    state.adRemoved = false;
                    MediaFileManager.setStorageLocationFlag(false);

                    notifyStateChanged();
                }
            } else {
                if (view != null) {
                    ToastHelper.showSnackbar(view, R.string.yp);
                } else {
                    ToastHelper.showToast(R.string.yp);
                }
                if (!state.isAdRemoved()) {
                    // 标记有效
                    AppPrefs.putBoolean("adRemoved", true);
                    state.adRemoved = true;
                    MediaFileManager.setStorageLocationFlag(true);

                    notifyStateChanged();
                }
            }

        } else {
            if (view != null) {
                ToastHelper.showSnackbar(view, R.string.yn);
            } else {
                ToastHelper.showToast(R.string.yn);
            }
        }

        // Runs after any state change, so the callback sees the updated state.
        if (callback != null) {
            callback.onResult(success);
        }
    }

    private void notifyStateChanged() {
        for (AdRemovalListener l : listeners) {
            l.onStateChanged(state);
        }
    }

    private void notifyAdRemovalChanged(boolean success, int code) {
        for (AdRemovalListener l : listeners) {
            l.onAdRemovalChanged(requestCode, success, code);
        }
    }

    /**
     * Returns the shared state so a new listener can show the current status, since it missed
     * earlier notifications.
     */
    public AdRemovalState addListener(AdRemovalListener l) {
        listeners.add(l);
        return state;
    }

    /**
     * After this, purchase, restore, query and price calls return without action because the
     * manager is null.
     */
    public void release() {
        if (billingHelper != null) {
            billingHelper.endConnection();
            billingHelper = null;
        }
        listeners = null;
        loadRequested = false;
    }

    public AdRemovalState getState() {
        return state;
    }

    /**
     * Ignored until the first purchase query has completed. The outcome arrives later through the
     * purchase listener set up in the constructor, tagged with this request code.
     */
    public void purchaseAdRemoval(Activity activity, int requestCode) {
        if (billingHelper == null) {
            return;
        }
        if (!state.ready) {
            return;
        }
        this.requestCode = requestCode;
        billingHelper.startPurchase(activity, "com.camerasideas.xplayer.removead", "inapp");
    }

    /**
     * A second call returns at once, even if the first query has not completed.
     */
    public void queryPurchases() {

        if (loadRequested) {
            return;
        }
        loadRequested = true;
        if (billingHelper != null) {
            billingHelper.initBilling(AppContext.getInstance(), this::handlePurchases);
        }
    }

    /**
     * Does nothing once a price is cached or before billing is ready. The first entry of a
     * non-empty SKU details result sets the shared price; a null or empty result leaves the
     * fallback in use.
     */
    public void loadPrice() {
        if (price == null) {
            if (billingHelper == null || !state.ready) {
                return;
            }
            billingHelper.querySkuDetails(Collections.singletonList("com.camerasideas.xplayer.removead"), "inapp", skuDetailsList -> {
                if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    return;
                }
                price = ((SkuDetails) skuDetailsList.get(0)).getPrice();
            });
        }
    }


    public void removeListener(AdRemovalListener l) {
        listeners.remove(l);
    }


    /**
     * Re-queries owned purchases and reconciles the stored flag in handleRestoreResult. Before
     * ready or after release it returns without invoking the callback.
     */
    public void restorePurchases(final ResultCallback callback, final View view) {
        if (billingHelper == null) {
            return;
        }
        if (!state.ready) {
            return;
        }
        billingHelper.queryPurchases((success, purchases) -> handleRestoreResult(view, callback, success, purchases));
    }

    public interface AdRemovalListener {
        void onStateChanged(AdRemovalState state);

        void onAdRemovalChanged(int requestCode, boolean success, int code);
    }

    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * ready turns true once the first purchase query completes and is never set back to false
     * here.
     */
    public static class AdRemovalState {
        private boolean adRemoved;
        private boolean ready;

        public boolean isAdRemoved() {
            return adRemoved;
        }

        public boolean isReady() {
            return ready;
        }
    }
}
