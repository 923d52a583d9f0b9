/*
 * Keeps the app's premium state in settings and runs two flows that both end in server
 * verification. A Google Play purchase arrives through the static purchaseFinishedListener. A
 * restore runs billing setup, then an inventory query, then restoreInventoryListener on a fresh
 * IabHelper. Both flows store the order id and token, set STATE_PREMIUM and call requestPremium,
 * which refreshes the user through RegisterUserManager and posts the outcome as a
 * PremiumVerificationEvent on the default EventBus. requestCancelPremium2 posts a
 * CancelPremiumEvent in the same way. init must run first, because it creates the singleton, keeps
 * the Context used for toasts and billing, and builds the purchase listener.
 */
package com.jallatia.android.feast.premium;

import android.content.Context;
import android.widget.Toast;

import com.facebook.appevents.AppEventsLogger;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.purchase.IabHelper;
import com.jallatia.android.feast.purchase.IabResult;
import com.jallatia.android.feast.purchase.Inventory;
import com.jallatia.android.feast.purchase.Purchase;

import app.logging.AnalyticsTracker;
import app.server.api.RegisterUserManager;
import app.server.callback.ErrorCallback;
import app.server.callback.NoArgCallback;
import app.server.callback.SuccessCallback;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.util.Clock;
import app.util.LogUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PremiumManager {

    /**
     * Values stored under paymentTransactionStateKey; getState falls back to STATE_DEFAULT when
     * nothing is stored.
     */
    public static int STATE_DEFAULT = 0;
    public static int STATE_TRIAL = 1;
    public static int STATE_PREMIUM = 2;

    public static String SKU_MONTHLY = "MONTHLY";
    public static String SKU_YEARLY = "YEARLY";
    public static String SKU_LIFETIME = "LIFETIME";

    /**
     * Set only by init and null until then, so every getInstance caller depends on init having
     * run.
     */
    private static PremiumManager instance;

    /**
     * Supplied to init and used for error toasts and to build the IabHelper during a restore.
     */
    private Context context;

    /**
     * Assigned a new helper by each restore that gets past the early returns; the restore
     * callbacks quit when it is null.
     */
    IabHelper mHelper;

    /**
     * Optional hook set by callers; purchaseFinishedListener hands it every finished purchase,
     * failures included, before doing its own handling.
     */
    public static PurchaseCallback purchaseCallback;

    // flags if user had premium before a verification request
    boolean wasPremium = false;

    /**
     * Built inside init, so it is null before init runs.
     */
    public static IabHelper.PurchaseFinishedListener purchaseFinishedListener;

    public interface PurchaseCallback {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }


    /**
     * Resets the state to STATE_DEFAULT with a fresh change time and nulls every stored
     * subscription field, including the price and currency that purchase logging reads.
     */
    public static void clearPaymentSettings2() {
        LogUtil.debug("clearPaymentSettings()");
        PremiumManager.setState2(PremiumManager.STATE_DEFAULT);
        AppSettings.setString(AppSettings.subscriptionKey, null);
        AppSettings.setDouble(AppSettings.subscriptionPriceKey, null);
        AppSettings.setString(AppSettings.subscriptionCurrencyKey, null);
        AppSettings.setString(AppSettings.subscriptionProductIdKey, null);
        AppSettings.setString(AppSettings.subscriptionTransactionIdKey, null);
        AppSettings.setString(AppSettings.subscriptionReceiptKey, null);
    }

    public static PremiumManager getInstance() {
        return instance;
    }

    /**
     * Picks one owned purchase from the inventory and re-verifies it. Subscriptions are scanned
     * for the newest purchase time. In-app products are then scanned with their own newest-time
     * counter, so any qualifying in-app purchase replaces the chosen subscription. Example: a
     * subscription bought at time 200 and an in-app product bought at time 100 restore the in-app
     * product.
     */
    IabHelper.QueryInventoryListener restoreInventoryListener = new IabHelper.QueryInventoryListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            LogUtil.debug("Restore Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) {
                restoreInProgress = false;
                return;
            }

            // Is it a failure?
            if (result.isFailure() || inventory == null) {
                restoreInProgress = false;
                showError(R.string.Please_try_again_later, "Restore: Failed to query inventory(" + result.getResponse() + "): " + result.getMessage());
                return;
            }
            LogUtil.debug("Restore: Query inventory was successful.");

            // Retrieve purchase
            Purchase restorePurchase = null;
            // retrieve subscription
            List<String> subsSkus = inventory.getAllOwnedSkus("subs");
            long subsLatestTime = 0;
            if (subsSkus != null && subsSkus.size() > 0) {
                for (String subsSku : subsSkus) {
                    LogUtil.debug("Restore: ----------------------------------------");
                    LogUtil.debug("Restore: owned subs sku: " + subsSku);
                    LogUtil.debug("Restore: owned subs sku details: " + inventory.getSkuDetails(subsSku));
                    Purchase purchase = inventory.getPurchase(subsSku);
                    // The strict comparison keeps the first of two purchases with equal times.
                    if (purchase != null && purchase.getPurchaseTime() > subsLatestTime) {
                        subsLatestTime = purchase.getPurchaseTime();
                        restorePurchase = purchase;
                    }
                }
            }
            // retrieve in-app purchase
            List<String> inappSkus = inventory.getAllOwnedSkus("inapp");
            long inappLatestTime = 0;
            if (inappSkus != null && inappSkus.size() > 0) {
                for (String inappSku : inappSkus) {
                    LogUtil.debug("Restore: ----------------------------------------");
                    LogUtil.debug("Restore: owned in-app sku: " + inappSku);
                    LogUtil.debug("Restore: owned in-app sku details: " + inventory.getSkuDetails(inappSku));
                    Purchase purchase = inventory.getPurchase(inappSku);
                    // Unlike the subscription loop, this one also requires purchase state 0.
                    if (purchase != null && purchase.getPurchaseTime() > inappLatestTime && purchase.getPurchaseState() == 0) {
                        inappLatestTime = purchase.getPurchaseTime();
                        restorePurchase = purchase;
                    }
                }
            }
            // Verify purchase
            if (restorePurchase != null) {
                LogUtil.debug("Restore: requesting restore for purchase: " + restorePurchase);
                // Clearing first drops the old price, currency and subscription entries, so only
                // this purchase's product, order id and token stay stored for verification.
                clearPaymentSettings2();
                AppSettings.setString(AppSettings.subscriptionProductIdKey, restorePurchase.getSku());
                AppSettings.setString(AppSettings.subscriptionTransactionIdKey, restorePurchase.getOrderId());
                AppSettings.setString(AppSettings.subscriptionReceiptKey, restorePurchase.getToken());
                // Marked premium before the server answers; requestPremium's success callback
                // clears the payment settings again, this state included, whatever status comes
                // back.
                setState2(STATE_PREMIUM);
                requestPremium();
            } else {
                // Reached when no purchase qualified, including when the inventory is empty.
                showError(R.string.An_error_occurred_restoring, "Restore: Failed to restore");
            }
        }
    };

    /**
     * The user sees a localized message, while the detailed text goes to the exception log wrapped
     * in a Throwable.
     */
    private void showError(int messageRes, String message) {
        Toast.makeText(context, messageRes, Toast.LENGTH_LONG).show();
        LogUtil.logException(new Throwable(message));
    }

    /**
     * Static and reads only AppSettings, so it works without init.
     */
    public static int getState() {
        return AppSettings.getInt(AppSettings.paymentTransactionStateKey, PremiumManager.STATE_DEFAULT);
    }

    /**
     * Replaces any earlier instance on each call; the listener built here reads the new instance's
     * context for purchase logging.
     */
    public static void init(Context context) {
        instance = new PremiumManager();
        instance.context = context;

        purchaseFinishedListener = new IabHelper.PurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                LogUtil.debug("Purchase finished: " + result + ", purchase: " + purchase);

                // The callback runs first and also runs on failures; only successful results reach
                // the code below.
                if (purchaseCallback != null) {
                    purchaseCallback.onPurchaseFinished(result, purchase);
                }

                LogUtil.debug("Purchase finished PM:");

                if (result.isSuccess()) {
                    LogUtil.debug("Purchased from Google Play: " + purchase);
                    // Stores the proof of purchase, marks the state premium, then asks the server
                    // to verify.
                    AppSettings.setString(AppSettings.subscriptionTransactionIdKey, purchase.getOrderId());
                    AppSettings.setString(AppSettings.subscriptionReceiptKey, purchase.getToken());
                    LogUtil.debug("Now verify to server");
                    PremiumManager.setState2(STATE_PREMIUM);
                    getInstance().requestPremium();

                    try {
                        // Price and currency come from settings, not from the purchase. Any
                        // exception here, such as Currency.getInstance rejecting a missing or
                        // unknown code, is only logged, so the verification already started is
                        // unaffected.
                        double price = AppSettings.getDoubleOrNull(AppSettings.subscriptionPriceKey);
                        String currencyCode = AppSettings.getString(AppSettings.subscriptionCurrencyKey);

                        AppEventsLogger logger = AppEventsLogger.newLogger(instance.context, instance.context.getString(R.string.facebook_app_id));
                        logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currencyCode));

                    } catch (Exception ex) {
                        LogUtil.logException(ex);
                    }
                }
            }
        };
    }

    /**
     * Debug dump of every stored payment field; the change time is formatted from 0 when it was
     * never set.
     */
    public static void logPaymentSettings2() {
        LogUtil.debug("logPaymentSettings()");
        LogUtil.debug("state   = " + AppSettings.getIntOrNull(AppSettings.paymentTransactionStateKey));
        LogUtil.debug("changed = " + Clock.format(AppSettings.getLong(AppSettings.paymentTransactionStateLastChangedKey, 0)));
        LogUtil.debug("subscr. = " + AppSettings.getString(AppSettings.subscriptionKey));
        LogUtil.debug("price   = " + AppSettings.getDoubleOrNull(AppSettings.subscriptionPriceKey));
        LogUtil.debug("curren. = " + AppSettings.getString(AppSettings.subscriptionCurrencyKey));
        LogUtil.debug("product = " + AppSettings.getString(AppSettings.subscriptionProductIdKey));
        LogUtil.debug("transId = " + AppSettings.getString(AppSettings.subscriptionTransactionIdKey));
        LogUtil.debug("receipt = " + AppSettings.getString(AppSettings.subscriptionReceiptKey));
    }

    /**
     * Every state write also records Clock.now under paymentTransactionStateLastChangedKey, which
     * logPaymentSettings2 prints.
     */
    public static void setState2(int state) {
        LogUtil.debug("setState() to: " + state);
        AppSettings.setInt(AppSettings.paymentTransactionStateKey, state);
        AppSettings.setLong(AppSettings.paymentTransactionStateLastChangedKey, Clock.now());
    }

    /**
     * Compares only the local state; it does not read userPremiumKey or ask the server.
     */
    public boolean isPremium() {
        return getState() == STATE_PREMIUM;
    }

    /**
     * Refreshes the user and posts a CancelPremiumEvent with status OK only when the response's
     * requestPremiumStatus is OK. Any other status, a missing status, the second callback and
     * errors produce only log entries and no event.
     */
    public void requestCancelPremium2() {
        LogUtil.debug("requestCancelPremium()");

        RegisterUserManager.getInstance().refreshUserWithCallbacks(new SuccessCallback() {
            @Override
            public void onSuccess(String status, JSONObject response) {
                LogUtil.debug("requestCancelPremium onSuccess status " + status);

                String requestPremiumStatus = response.optString("requestPremiumStatus", null);
                if (requestPremiumStatus != null) {
                    LogUtil.debug("requestPremium onSuccess requestPremiumStatus " + requestPremiumStatus);
                    if ("OK".equals(requestPremiumStatus)) {
                        EventBus.getDefault().post(new CancelPremiumEvent("OK", null));
                    }
                }
            }

        }, new NoArgCallback() {
            @Override
            public void onComplete() {
                LogUtil.logException(new Throwable("requestCancelPremium onDuplication!!"));
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String errorMessage) {
                LogUtil.logException(new Throwable("requestCancelPremium onFailure: " + errorMessage));
            }
        });
    }

    public void requestPremium() {
        // Snapshot taken before the request, so the success callback can tell whether this
        // verification made the user premium.
        wasPremium = AppSettings.getBoolean(AppSettings.userPremiumKey, false);

        // Each of the three callbacks posts exactly one PremiumVerificationEvent on every path it
        // can take.
        RegisterUserManager.getInstance().refreshUserRequestingPremium(true
                , new SuccessCallback() {
                    @Override
                    public void onSuccess(String status, JSONObject response) {
                        LogUtil.debug("requestPremium onSuccess status " + status);
                        // Runs before the status is read, so stored payment data and the
                        // STATE_PREMIUM mark are reset on every successful reply, even one that
                        // rejects the purchase.
                        PremiumManager.clearPaymentSettings2();

                        String requestPremiumStatus = response.optString("requestPremiumStatus", null);
                        if (requestPremiumStatus != null) {
                            LogUtil.debug("requestPremium onSuccess requestPremiumStatus " + requestPremiumStatus);
                            if ("OK".equals(requestPremiumStatus)) {
                                // The conversion is tracked only when userPremiumKey changes from
                                // false to true; a user who was already premium before the call is
                                // not tracked again.
                                if (!wasPremium && AppSettings.getBoolean(AppSettings.userPremiumKey, false)) {
                                    AnalyticsTracker.getInstance().trackEvent("Became Premium");
                                }
                                EventBus.getDefault().post(new PremiumVerificationEvent("OK", null));
                            } else if ("OTHER_ACCOUNT_TRANSACTION".equals(requestPremiumStatus)) {
                                // another account's transaction is reported as a failed verification
                                EventBus.getDefault().post(new PremiumVerificationEvent("VERIFICATION_FAILED", null));
                            } else {
                                EventBus.getDefault().post(new PremiumVerificationEvent("VERIFICATION_FAILED", null));
                            }
                        } else {
                            // A reply without requestPremiumStatus counts as a failed
                            // verification.
                            EventBus.getDefault().post(new PremiumVerificationEvent("VERIFICATION_FAILED", null));
                        }
                    }
                }, new NoArgCallback() {
                    @Override
                    public void onComplete() {
                        LogUtil.logException(new Throwable("requestPremium onDuplication!!"));
                        // Subscribers see DUPLICATION, and the payment settings are left as they
                        // were.
                        EventBus.getDefault().post(new PremiumVerificationEvent("DUPLICATION", null));
                    }
                }, new ErrorCallback() {
                    @Override
                    public void onError(String errorMessage) {
                        if (errorMessage != null) {
                            LogUtil.debug(String.format("[RegisterUserManager] Got error %s refreshing register user", errorMessage));
                        }
                        // The message may be null; it is passed on as the event message either
                        // way.
                        EventBus.getDefault().post(new PremiumVerificationEvent("ERROR", errorMessage));
                    }
                });
    }

    /**
     * restorePurchase2 checks this to ignore a second restore, and each failure path of the
     * restore callbacks sets it back to false.
     */
    boolean restoreInProgress = false;

    /**
     * Entry point for restoring. When the local state already says premium, it only re-verifies
     * with the server; otherwise it sets up billing and continues in restoreInventoryListener.
     */
    public void restorePurchase2() {
        LogUtil.debug("restorePurchase()");

        if (isPremium()) {
            requestPremium();
            return;
        }

        if (restoreInProgress) {
            LogUtil.debug("restorePurchase() ongoing!");
            return;
        }
        LogUtil.debug("restorePurchase()");

        // Replaces any helper left by an earlier restore.
        mHelper = new IabHelper(context, null);
        if (AppSettings2.isLoggingEnabled()) {
            mHelper.enableDebugLogging(true);
        }

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                LogUtil.debug("Restore Setup finished");

                // A setup failure ends the restore with a toast and a logged reason.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    showError(R.string.Please_try_again_later, "Restore: Error Problem setting up in-app billing(" + result.getResponse() + "): " + result.getMessage());
                    restoreInProgress = false;
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) {
                    restoreInProgress = false;
                    return;
                }

                // Hooray, IAB is fully set up. Now, restore purchases
                LogUtil.debug("Restore Setup successful. Querying inventory.");
                try {
                    // Passing true requests SKU details, which restoreInventoryListener logs; the
                    // two null lists add no extra products.
                    mHelper.queryInventoryAsync(true, null, null, restoreInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    // Thrown when the helper is already running another async operation; the
                    // restore then ends with an error toast.
                    restoreInProgress = false;
                    showError(R.string.Please_try_again_later, "Restore: Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }


}
