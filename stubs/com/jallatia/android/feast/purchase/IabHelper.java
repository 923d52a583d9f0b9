// Stand-in for Google Play in-app billing (the IabHelper sample's helper). There is no store
// here, and this stand-in answers unpaid: setup succeeds, an inventory holds only what is in
// ownedPurchases (which nothing outside the tests fills, so it is empty), and every purchase
// flow ends unpaid: "item already owned" for an owned sku, else "user cancelled". Listeners are
// called on the main thread.
package com.jallatia.android.feast.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    /** Purchases the store knows as owned. Only tests (same package) add to it. */
    static final List<Purchase> ownedPurchases = new ArrayList<>();

    public static class IabAsyncInProgressException extends Exception {
        private static final long serialVersionUID = 1L;

        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private String asyncOperation;
    private int purchaseRequestCode;
    private String purchaseSku;
    private PurchaseFinishedListener purchaseListener;

    /**
     * The context and key are dropped, while the sample's helper keeps them to bind the billing
     * service and to verify purchase signatures.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // Setup succeeds on every call, while the sample reports a failure when the billing
        // service is missing or in-app billing is unsupported.
        mainHandler.post(() -> listener.onIabSetupFinished(
                new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> moreItemSkus,
            List<String> moreSubsSkus, final QueryInventoryListener listener)
            throws IabAsyncInProgressException {
        // There is no setup check here, while the sample's helper throws IllegalStateException
        // when it is queried before setup has finished.
        flagStartAsync("refresh inventory");
        final Inventory inventory;
        // The inventory is built at once from the owned list, and querySkuDetails and the extra
        // skus are ignored; the sample asks the store on a background thread.
        synchronized (ownedPurchases) {
            inventory = new Inventory(ownedPurchases);
        }
        mainHandler.post(() -> {
            flagEndAsync();
            listener.onQueryInventoryFinished(
                    new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                    inventory);
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
            PurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_INAPP, requestCode, listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode,
            PurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(activity, sku, ITEM_TYPE_SUBS, requestCode, listener);
    }

    /**
     * No store screen opens: the flow ends as the store screen would when closed without paying,
     * through handleActivityResult with RESULT_CANCELED.
     */
    private void launchPurchaseFlow(Activity activity, String sku, String itemType,
            final int requestCode, PurchaseFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        logDebug("Constructing buy intent for " + sku + ", item type: " + itemType);
        purchaseRequestCode = requestCode;
        purchaseSku = sku;
        purchaseListener = listener;
        mainHandler.post(() -> handleActivityResult(requestCode, Activity.RESULT_CANCELED, null));
    }

    /** True when the result belongs to the purchase flow in progress. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (purchaseListener == null || requestCode != purchaseRequestCode) {
            return false;
        }
        PurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        flagEndAsync();
        IabResult result;
        // An owned sku is reported here, after the flow ends, whereas in the sample that answer
        // comes back from the buy-intent request before any store screen opens.
        if (isOwned(purchaseSku)) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED,
                    "Unable to buy item: item already owned");
        } else if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response.");
        }
        logDebug("Purchase finished: " + result);
        listener.onIabPurchaseFinished(result, null);
        return true;
    }

    private static boolean isOwned(String sku) {
        synchronized (ownedPurchases) {
            for (Purchase purchase : ownedPurchases) {
                if (purchase.getSku().equals(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

    private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncOperation != null) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
    }

    private synchronized void flagEndAsync() {
        asyncOperation = null;
    }

    private void logDebug(String message) {
        if (debugLogging) {
            Log.d("IabHelper", message);
        }
    }
}
