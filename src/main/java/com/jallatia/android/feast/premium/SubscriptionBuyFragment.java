/*
 * Sells premium membership and shows its status. Product ids are read from settings, in-app
 * billing is set up, and owned-item inventory is queried for prices and trial lengths. The
 * monthly, yearly and lifetime offers, or the active membership, are then drawn. A tap on an offer
 * starts a purchase flow only once setup and inventory have finished and nothing is busy. Each buy
 * method saves the chosen plan in AppSettings and moves PremiumManager to its trial state before
 * launching billing. Results come back through onActivityResult, the purchase callback and
 * EventBus events, and onResume uses the saved state and its timestamp to restore an interrupted
 * purchase.
 */
package com.jallatia.android.feast.premium;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.FeastTextView;
import com.jallatia.android.feast.purchase.IabHelper;
import com.jallatia.android.feast.purchase.IabResult;
import com.jallatia.android.feast.purchase.Inventory;
import com.jallatia.android.feast.purchase.Purchase;
import com.jallatia.android.feast.recipe.controls.AddToShoppingListDialogFragment;

import app.logging.AnalyticsTracker;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.util.Clock;
import app.util.LogUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubscriptionBuyFragment extends BaseFragment
{

    /**
     * Becomes true only after billing setup succeeds while the helper still exists; it is one of
     * the three conditions every offer click checks.
     */
    boolean setupDone = false;
    /**
     * Created in onCreate and set to null in onDestroyView; the billing callbacks test it for null
     * to tell that the view has been torn down.
     */
    IabHelper iabHelper;
    /**
     * Set once an inventory query succeeds, even if it found none of the three products; offer
     * clicks are ignored until then.
     */
    boolean inventoryLoaded = false;

    FeastTextView titleView;
    FeastTextView descriptionView;
    FeastTextView manageButton;
    SubscriptionBuyPeriodView monthlyView;
    SubscriptionBuyPeriodView yearlyView;
    SubscriptionBuyPeriodView foreverView;

    SubscriptionWhyView whyView1;
    SubscriptionWhyView whyView2;
    SubscriptionWhyView whyView3;

    /**
     * Rebuilt by loadSkus on every call: the monthly and yearly ids go into the subscription list,
     * the lifetime id into the in-app list, and both are passed to the inventory query.
     */
    List<String> subscriptionSkus;
    List<String> inAppSkus;

    /**
     * Null when the matching setting is absent; a null id hides that offer in updateUi and is
     * skipped by setBusy2.
     */
    String monthlySku = null;
    String yearlySku = null;
    String foreverSku = null;

    /**
     * Prices are in micros, millionths of a currency unit, so 4990000 means 4.99; they stay 0
     * until inventory fills them, and updateUi then shows "-".
     */
    long monthlyPriceMicros;
    String monthlyCurrency;
    long yearlyPriceMicros;
    String yearlyCurrency;
    long foreverPriceMicros;
    String foreverCurrency;

    /**
     * Null until inventory supplies a trial length; updateUi treats null or 0 as no trial.
     */
    Integer monthlyTrialDays = null;
    Integer yearlyTrialDays = null;

    /**
     * Set when the purchase callback reports success; after that onResume skips its recovery of a
     * half-finished purchase.
     */
    boolean purchaseStarted = false;
    /**
     * Premium flag captured at purchase success, so the welcome dialog appears only when
     * verification makes a non-premium user premium.
     */
    boolean wasPremium;

    @Override
    protected String getScreenName()
    {
        return "SubscriptionBuyFragment";
    }


    /**
     * Factory that attaches the caller's bundle as fragment arguments.
     */
    public static SubscriptionBuyFragment newInstance(Bundle data)
    {
        SubscriptionBuyFragment myFragment = new SubscriptionBuyFragment();
        myFragment.setArguments(data);
        return myFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("onCreate");

        // Only the busy flag changes here, because the SKUs and views are not loaded yet; it
        // blocks offer clicks until the setup callback clears it.
        setBusy2("ALL");

        // Create the helper without a public key
        iabHelper = new IabHelper(getContext(), null);

        // enable debug logging
        if (AppSettings2.isLoggingEnabled())
        {
            iabHelper.enableDebugLogging(true);
        }

        // Must run before setup starts so the product lists exist when the inventory query is
        // issued.
        loadSkus();

        // When already premium, setup is never started, so setupDone stays false and offers cannot
        // be bought from this screen.
        if (PremiumManager.getState() != PremiumManager.STATE_PREMIUM)
        {

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
            {
                @Override
                public void onIabSetupFinished(IabResult result)
                {
                    LogUtil.debug("Setup finished.");

                    // Busy is cleared as soon as setup reports back, whatever the outcome.
                    setBusy2(null);

                    if (!result.isSuccess())
                    {
                        // Oh noes, there was a problem.
                        showError(R.string.Cannot_perform_purchase_right_now_Please_try_again, "Error Problem setting up in-app billing(" + result.getResponse() + "): " + result.getMessage(), true);
                        setBusy2(null);
                        return;
                    }

                    // Have we been disposed of in the meantime? If so, quit.
                    if (iabHelper == null)
                    {
                        return;
                    }

                    setupDone = true;

                    // IAB is fully set up. Now, let's get an inventory of stuff we own.
                    LogUtil.debug("Setup successful. Querying inventory.");
                    try
                    {
                        // Passing true asks for product details along with ownership; the answer
                        // arrives in inventoryListener, which stores prices and redraws.
                        iabHelper.queryInventoryAsync(true, inAppSkus, subscriptionSkus, inventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e)
                    {
                        setBusy2(null);
                        showError(R.string.Cannot_perform_purchase_right_now_Please_try_again, "Error querying inventory. Another async operation in progress.", true);
                    }
                }
            });
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_subscription_buy, null);
        LogUtil.debug("onCreateView");

        titleView = (FeastTextView) rootView.findViewById(R.id.sub_title);

        descriptionView = (FeastTextView) rootView.findViewById(R.id.sub_desc);

        manageButton = (FeastTextView) rootView.findViewById(R.id.manageButton);
        // What the button does depends on the stored payment source; see manageSubscription.
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manageSubscription();
            }
        });

        monthlyView = (SubscriptionBuyPeriodView) rootView.findViewById(R.id.monthly);
        yearlyView = (SubscriptionBuyPeriodView) rootView.findViewById(R.id.yearly);
        foreverView = (SubscriptionBuyPeriodView) rootView.findViewById(R.id.forever);

        whyView1 = (SubscriptionWhyView) rootView.findViewById(R.id.why1);
        whyView2 = (SubscriptionWhyView) rootView.findViewById(R.id.why2);
        whyView3 = (SubscriptionWhyView) rootView.findViewById(R.id.why3);

        AnalyticsTracker.getInstance().trackEvent("Buy Premium Screen");
        return rootView;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        iabHelper = null;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        LogUtil.debug("onStart");

        // register event bus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();

        LogUtil.debug("onStop");

        // unregister event bus
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        LogUtil.debug("onResume");

        // settings
        PremiumManager.logPaymentSettings2();
        // Products and UI are refreshed on every resume so the screen matches current settings.
        loadSkus();
        updateUi();

        int state = PremiumManager.getState();
        // Milliseconds since the payment state last changed; a missing key reads as 0, which makes
        // the gap equal to the current time and so longer than either window below.
        long timeSinceMs = Clock.now() - AppSettings.getLong(AppSettings.paymentTransactionStateLastChangedKey, 0L);
        LogUtil.debug("onResume state " + state + ", timeSinceMs=" + timeSinceMs);

        // After the purchase callback has succeeded, completion is left to the verification event
        // instead of this recovery.
        if (purchaseStarted)
        {
            // handle if purchase started already
            return;
        }

        // Recovery runs only when the user is not yet premium but a payment state is recorded.
        if ((!AppSettings2.isUserPremium()) && (state != PremiumManager.STATE_DEFAULT))
        {
            if (state == PremiumManager.STATE_TRIAL)
            {
                LogUtil.debug("onResume GP");

                // In the trial state, younger than 300000 ms (5 minutes), the saved plan's offer
                // is marked busy again and the in-progress state is kept.
                if (timeSinceMs < 5 * 60 * 1000)
                {
                    LogUtil.debug("onResume < 5min");
                    restoreBusyState();
                    return;
                }
            }
            else if (state == PremiumManager.STATE_PREMIUM)
            {
                LogUtil.debug("onResume FS");

                // In the premium state without the user premium flag, younger than 86400000 ms (24
                // hours), the offer is marked busy and a retry dialog is shown.
                if (timeSinceMs < 24 * 60 * 60 * 1000)
                {
                    LogUtil.debug("onResume < 24H");
                    restoreBusyState();

                    showRetryDialog(R.string.It_seems_you_already_purchased_premium_in_Google_Play, "Already purchased item", true);
                    return;
                }
            }

            LogUtil.debug("onResume clear...");
            // Anything older than its window, or in another state, has its payment settings
            // cleared.
            PremiumManager.clearPaymentSettings2();

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CancelPremiumEvent event)
    {
        // The screen is redrawn before the alive check, so premium status updates even if no
        // dialog can be shown.
        updateUi();
        if (!isActivityAlive())
        {
            return;
        }

        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(getContext());

        // A non-empty message from the event wins; otherwise status "OK" picks the cancelled text
        // and any other status the try-later text.
        if ((event.message != null) && (event.message.length() > 0))
        {
            alertBuilder.setMessage(event.message);
        } else
        {
            if ("OK".equals(event.status))
            {
                alertBuilder.setMessage(R.string.Your_subscription_has_been_cancelled_and_your_Prem);
            } else
            {
                alertBuilder.setMessage(R.string.Please_try_again_later);
            }
        }

        alertBuilder.setNeutralButton("OK", (dialog, which) ->
        {
        });
        alertBuilder.create().show();
    }

    private void manageSubscription()
    {
        String paymentSource = AppSettings.getStringOrDefault(AppSettings.paymentSourceKey, null);

        if ((paymentSource != null) && ("GOOGLE".equals(paymentSource)))
        {
            AnalyticsTracker.getInstance().trackEvent("Buy " + "Premium Manage Subscription");

            if (isActivityAlive())
            {
                String packageName = getContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + packageName));
                startActivity(intent);
            }
        }
        else if ((paymentSource != null) && ("STRIPE".equals(paymentSource)))
        {
            // The shopping-list dialog is reused purely as a generic confirm dialog by giving it
            // its own title and message.
            AddToShoppingListDialogFragment dialogFragment = new AddToShoppingListDialogFragment();
            Bundle args = new Bundle();
            args.putString(AddToShoppingListDialogFragment.TITLE_KEY, getString(R.string.Cancel_Subscription));
            args.putString(AddToShoppingListDialogFragment.MESSAGE_KEY, getString(R.string.Are_you_sure_you_want_to_cancel_your_Premium_membe));

            dialogFragment.setArguments(args);
            dialogFragment.setListener(new AddToShoppingListDialogFragment.ShoppingDialogListener()
            {
                @Override
                public void onPositive(androidx.fragment.app.DialogFragment dialog)
                {
                    PremiumManager.getInstance().requestCancelPremium2();
                }

                @Override
                public void onNegative(androidx.fragment.app.DialogFragment dialog)
                {

                }
            });
            dialogFragment.show(getChildFragmentManager(), "CancelPremium");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtil.debug("onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);

        // Pass on the activity result to the helper for handling
        if (!handleIabResult(requestCode, resultCode, data))
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns true only when the helper still exists and consumed the result; once the view is
     * destroyed every result is reported as unhandled.
     */
    public boolean handleIabResult(int requestCode, int resultCode, Intent data)
    {
        LogUtil.debug("checkIabHelperHandleActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
        return (iabHelper != null) && iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryListener inventoryListener = new IabHelper.QueryInventoryListener()
    {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            // Completes the chain started in onCreate; it also returns quietly if the hosting
            // activity is no longer alive, so no dialog is shown there.
            LogUtil.debug("Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (iabHelper == null)
            {
                return;
            }

            if (!isActivityAlive())
            {
                return;
            }

            // Is it a failure?
            if (result.isFailure())
            {
                showError(R.string.Cannot_perform_purchase_right_now_Please_try_again, "Failed to query inventory(" + result.getResponse() + "): " + result.getMessage(), true);
                return;
            }

            // Busy is cleared here only outside the premium state.
            if (PremiumManager.getState() != PremiumManager.STATE_PREMIUM)
            {
                setBusy2(null);
            }

            LogUtil.debug("Query inventory was successful.");

            // Each product's price, currency and trial length are copied only when the inventory
            // holds a purchase for it with a non-null order id; otherwise the fields keep their
            // previous values.
            if (inventory.hasPurchase(monthlySku))
            {
                LogUtil.debug("Inventory for " + monthlySku + ": " + inventory.getPurchase(monthlySku));
                if (inventory.getPurchase(monthlySku).getOrderId() != null)
                {
                    monthlyPriceMicros = inventory.getPurchase(monthlySku).getPriceMicros();
                    monthlyCurrency = inventory.getPurchase(monthlySku).getCurrency();
                    monthlyTrialDays = inventory.getPurchase(monthlySku).getTrialDays();
                }
            }

            if (inventory.hasPurchase(yearlySku))
            {
                LogUtil.debug("Inventory for " + yearlySku + ": " + inventory.getPurchase(yearlySku));
                if (inventory.getPurchase(yearlySku).getOrderId() != null)
                {
                    yearlyPriceMicros = inventory.getPurchase(yearlySku).getPriceMicros();
                    yearlyCurrency = inventory.getPurchase(yearlySku).getCurrency();
                    yearlyTrialDays = inventory.getPurchase(yearlySku).getTrialDays();
                }
            }

            if (inventory.hasPurchase(foreverSku))
            {
                LogUtil.debug("Inventory for " + foreverSku + ": " + inventory.getPurchase(foreverSku));
                if (inventory.getPurchase(foreverSku).getOrderId() != null)
                {
                    foreverPriceMicros = inventory.getPurchase(foreverSku).getPriceMicros();
                    foreverCurrency = inventory.getPurchase(foreverSku).getCurrency();
                }
            }

            // update UI accordingly
            inventoryLoaded = true;
            updateUi();
        }
    };


    /**
     * Installed as PremiumManager.purchaseCallback just before each flow launches; the helper
     * itself is given PremiumManager.purchaseFinishedListener.
     */
    PremiumManager.PurchaseCallback purchaseListener =new PremiumManager.PurchaseCallback() {
        @Override
        public void onPurchaseFinished(IabResult result, Purchase purchase)
        {
            LogUtil.debug("Purchase finished UI:");

            // if we were disposed of in the meantime, quit.
            if (iabHelper == null)
            {
                setBusy2(null);
                return;
            }

            // user cancelled the purchase
            if (result.getResponse() == -1005)
            {
                // A cancelled purchase unlocks the offers and clears the recorded payment state
                // without any dialog.
                setBusy2(null);

                PremiumManager.clearPaymentSettings2();

                return;
            }

            if (result.isFailure())
            {
                setBusy2(null);

                // Payment state is cleared before the error dialog, so onResume finds nothing to
                // restore afterwards.
                PremiumManager.clearPaymentSettings2();

                // item already owned
                if(result.getResponse() == 7)
                {
                    showError(R.string.You_have_already_purchased_this_once_Go_to_Settings_and_try_to_restore, "Error purchasing(" + result.getResponse() + "): " + result.getMessage(), true);
                } else {
                    showError(R.string.Cannot_perform_purchase_right_now_Please_try_again, "Error purchasing(" + result.getResponse() + "): " + result.getMessage(), true);
                }

                return;
            }

            // Success only records that a purchase went through; premium is confirmed later by
            // PremiumVerificationEvent, and the busy state stays on until then.
            purchaseStarted = true;

            wasPremium = AppSettings.getBoolean(AppSettings.userPremiumKey, false);
        }
    };

    /**
     * The dialog is posted through runOnUiThread so it can be called from billing callbacks; its
     * OK button finishes the hosting activity. Logging and optional tracking happen even when no
     * dialog can be shown.
     */
    private void showError(final int messageResId, String logMessage, boolean trackEvent)
    {

        if ((getContext() != null) && (isActivityAlive()))
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage(messageResId);
                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            getActivity().finish();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }

        LogUtil.logException(new Throwable(logMessage));

        if (trackEvent)
        {
            AnalyticsTracker.getInstance().trackEventWithProperty("Buy " + "Premium Screen Message", "Message", logMessage);
        }
    }

    /**
     * The runnable checks again that the activity is alive because it runs later. Inside the
     * lambda, this is the fragment, which PremiumDialogListener receives. The positive button
     * reads Retry; logging and tracking match showError.
     */
    private void showRetryDialog(final int messageResId, String logMessage, boolean trackEvent)
    {
        if ((getContext() != null) && (isActivityAlive()))
        {
            getActivity().runOnUiThread(() -> {
                if (!isActivityAlive())
                {
                    return;
                }
                AddToShoppingListDialogFragment dialogFragment = new AddToShoppingListDialogFragment();
                Bundle args = new Bundle();
                args.putString(AddToShoppingListDialogFragment.TITLE_KEY, getString(R.string.Error));
                args.putString(AddToShoppingListDialogFragment.MESSAGE_KEY, getString(messageResId));
                args.putInt(AddToShoppingListDialogFragment.POSITIVE_BTN_KEY, R.string.Retry);

                dialogFragment.setArguments(args);

                dialogFragment.setListener(new PremiumDialogListener(this));
                dialogFragment.show(getChildFragmentManager(), "retryPremium");
            });
        }

        LogUtil.logException(new Throwable(logMessage));

        if (trackEvent)
        {
            AnalyticsTracker.getInstance().trackEventWithProperty("Buy " + "Premium Screen Message", "Message", logMessage);
        }
    }

    /**
     * Steps run in this order: lock the offer, save the plan, price, currency and product id, set
     * the trial state, then launch. onResume relies on the saved plan and state if the app is left
     * mid-flow.
     */
    private void buyMonthly()
    {
        setBusy2(PremiumManager.SKU_MONTHLY);

        AnalyticsTracker.getInstance().trackEvent("Buy Premium Screen Buy Monthly");
        AppSettings.setString(AppSettings.subscriptionKey, PremiumManager.SKU_MONTHLY);
        // Stored as a decimal amount, for example 4990000 micros becomes 4.99.
        AppSettings.setDouble(AppSettings.subscriptionPriceKey, monthlyPriceMicros / 1.0e6);
        AppSettings.setString(AppSettings.subscriptionCurrencyKey, monthlyCurrency);
        AppSettings.setString(AppSettings.subscriptionProductIdKey, monthlySku);


        // This state, with its timestamp, drives the 5-minute window in onResume.
        PremiumManager.setState2(PremiumManager.STATE_TRIAL);

        // launch the subscription purchase UI flow
        try
        {
            // The callback is set before launching so it is already in place when the billing
            // result is delivered.
            PremiumManager.purchaseCallback = purchaseListener;
            // All three flows use request code 10001 and an empty developer payload.
            iabHelper.launchSubscriptionPurchaseFlow(getActivity(), monthlySku, 10001, PremiumManager.purchaseFinishedListener, "");
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            // If the helper is busy with another operation, the saved payment state is rolled back
            // and the offers unlocked.
            showError(R.string.Cannot_perform_purchase_right_now_Please_try_again,"Error launching purchase flow. Another async operation in progress.", true);
            PremiumManager.clearPaymentSettings2();
            setBusy2(null);
        }
    }

    /**
     * Same sequence as buyMonthly, using the yearly product, price and plan key.
     */
    private void buyYearly()
    {
        setBusy2(PremiumManager.SKU_YEARLY);

        AnalyticsTracker.getInstance().trackEvent("Buy Premium Screen Buy Yearly");
        AppSettings.setString(AppSettings.subscriptionKey, PremiumManager.SKU_YEARLY);
        AppSettings.setDouble(AppSettings.subscriptionPriceKey, yearlyPriceMicros / 1.0e6);
        AppSettings.setString(AppSettings.subscriptionCurrencyKey, yearlyCurrency);
        AppSettings.setString(AppSettings.subscriptionProductIdKey, yearlySku);

        PremiumManager.setState2(PremiumManager.STATE_TRIAL);

        // launch the subscription purchase UI flow
        try
        {
            PremiumManager.purchaseCallback = purchaseListener;
            iabHelper.launchSubscriptionPurchaseFlow(getActivity(), yearlySku, 10001, PremiumManager.purchaseFinishedListener, "");
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            showError(R.string.Cannot_perform_purchase_right_now_Please_try_again, "Error launching purchase flow. Another async operation in progress.", true);
            PremiumManager.clearPaymentSettings2();
            setBusy2(null);
        }
    }

    /**
     * Same sequence as the subscription purchases, but the lifetime product is bought as a
     * one-time item through launchPurchaseFlow.
     */
    private void buyForever()
    {
        setBusy2(PremiumManager.SKU_LIFETIME);

        AnalyticsTracker.getInstance().trackEvent("Buy Premium Screen Buy Lifetime");

        AppSettings.setString(AppSettings.subscriptionKey, PremiumManager.SKU_LIFETIME);
        AppSettings.setDouble(AppSettings.subscriptionPriceKey, foreverPriceMicros / 1.0e6);
        AppSettings.setString(AppSettings.subscriptionCurrencyKey, foreverCurrency);
        AppSettings.setString(AppSettings.subscriptionProductIdKey, foreverSku);


        PremiumManager.setState2(PremiumManager.STATE_TRIAL);

        // launch the item purchase UI flow
        try
        {
            PremiumManager.purchaseCallback = purchaseListener;
            iabHelper.launchPurchaseFlow(getActivity(), foreverSku, 10001, PremiumManager.purchaseFinishedListener, "");
        }
        catch (IabHelper.IabAsyncInProgressException e)
        {
            showError(R.string.Cannot_perform_purchase_right_now_Please_try_again, "Error launching purchase flow. Another async operation in progress.", true);
            PremiumManager.clearPaymentSettings2();
            setBusy2(null);
        }
    }

    /**
     * True while setup, a purchase or restored state is pending; every offer click is ignored
     * while it is set.
     */
    private boolean busy = false;


    /**
     * A non-null value sets busy and shows progress on the matching offer: "ALL" marks every
     * offer, a plan key marks just that one, and an unknown value sets only the flag. Null clears
     * the flag and every offer. Offers whose id or view is null are skipped, which covers the call
     * from onCreate made before views exist.
     */
    private void setBusy2(String skuBuyType)
    {
        LogUtil.debug("setBusy(" + skuBuyType + ")");

        if (skuBuyType != null)
        {
            busy = true;

            if ("ALL".equals(skuBuyType))
            {
                if (monthlySku != null && monthlyView != null)
                {
                        monthlyView.setBusy(true);
                }
                if (yearlySku != null && yearlyView != null)
                {
                    yearlyView.setBusy(true);
                }
                if (foreverSku != null && foreverView != null)
                {
                   foreverView.setBusy(true);
                }
            }
            else if (PremiumManager.SKU_MONTHLY.equals(skuBuyType))
            {
                if (monthlySku != null && monthlyView != null)
                {
                    
                    monthlyView.setBusy(true);
                }
            }
            else if (PremiumManager.SKU_YEARLY.equals(skuBuyType))
            {
                if (yearlySku != null && yearlyView != null)
                {
                    yearlyView.setBusy(true);
                }
            }
            else if (PremiumManager.SKU_LIFETIME.equals(skuBuyType))
            {
                if (foreverSku != null && foreverView != null)
                {
                    foreverView.setBusy(true);
                }
            }
        }
        else
        {
            busy = false;


            if (monthlySku != null && monthlyView != null)
            {
                monthlyView.setBusy(false);
            }
            if (yearlySku != null && yearlyView != null)
            {
                yearlyView.setBusy(false);
            }
            if (foreverSku != null && foreverView != null)
            {
                foreverView.setBusy(false);
            }
        }
    }


    private void restoreBusyState()
    {
        LogUtil.debug("setCurrentBusy");

        // Falls back to "ALL" when no plan was saved, locking every offer.
        String skuBuyType = AppSettings.getStringOrDefault(AppSettings.subscriptionKey, "ALL");
        setBusy2(skuBuyType);
    }

    /**
     * Starts from empty lists each time, so repeated calls never duplicate ids; settings that are
     * null are left out of both the lists and the offers.
     */
    private void loadSkus()
    {
        subscriptionSkus = new ArrayList<>();
        inAppSkus = new ArrayList<>();

        monthlySku = AppSettings.getString(AppSettings.androidProductIdMonthlySubscriptionKey);
        LogUtil.debug("SKU: " + monthlySku);
        if (monthlySku != null)
        {
            subscriptionSkus.add(monthlySku);
        }

        yearlySku = AppSettings.getString(AppSettings.androidProductIdYearlySubscriptionKey);
        LogUtil.debug("SKU: " + yearlySku);
        if (yearlySku != null)
        {
            subscriptionSkus.add(yearlySku);
        }

        foreverSku = AppSettings.getString(AppSettings.androidProductIdForeverKey);
        LogUtil.debug("SKU: " + foreverSku);
        if (foreverSku != null)
        {
            inAppSkus.add(foreverSku);
        }
    }


    /**
     * Same OK-finishes-activity behaviour as showError, shown once premium is newly granted.
     */
    private void showWelcomeDialog()
    {
        if ((isActivityAlive()))
        {
            getActivity().runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    builder.setMessage(R.string.Youre_now_a_Premium_member);

                    builder.setNeutralButton("OK", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            getActivity().finish();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }
    }

    /**
     * Needs the views from onCreateView, so it is only called from onResume and later callbacks.
     * The manage button is hidden first and shown again only when a case below allows it.
     */
    private void updateUi()
    {
        manageButton.setVisibility(View.GONE);
        boolean isPremium = AppSettings2.isUserPremium();

        if (isPremium)
        {
            monthlyView.setVisibility(View.GONE);
            yearlyView.setVisibility(View.GONE);
            foreverView.setVisibility(View.GONE);
            titleView.setText(R.string.Premium_Membership_Active);
            descriptionView.setText(R.string.Enjoy_unlimited_access_to_all_recipes_master_classes);

            // A stored expiry means a time-limited membership; no expiry is treated as lifetime.
            Long expiresTime = AppSettings.getLongOrNull(AppSettings.userPremiumExpiresKey);
            if (expiresTime != null)
            {
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
                Date date = new Date(expiresTime);
                // The date uses the default locale's medium date style.
                descriptionView.setText(String.format(getString(R.string.Membership_is_active_until_Xs),dateFormat.format(date)));

                String paymentSource = AppSettings.getStringOrDefault(AppSettings.paymentSourceKey, null);
                if ((paymentSource != null) && ("GOOGLE".equals(paymentSource)))
                {
                    manageButton.setVisibility(View.VISIBLE);
                    manageButton.setText(R.string.Manage_Subscription);
                } else if ((paymentSource != null) && (paymentSource.equals("STRIPE")))
                {
                    // For Stripe, the cancel button stays hidden once this flag is set.
                    boolean willStopAtPeriodEnd = AppSettings.getBoolean(AppSettings.userPremiumWillStopAtPeriodEndKey, false);
                    if (!willStopAtPeriodEnd)
                    {
                        manageButton.setVisibility(View.VISIBLE);
                        manageButton.setText(R.string.Cancel_Subscription);
                    }
                }
            }
            else
            {
                descriptionView.setText(R.string.Your_membership_lasts_forever_Thank_you_for_your_s);
            }
        }
        else
        {
            titleView.setText(R.string.Continue_the_experience);
            descriptionView.setText(R.string.Enjoy_unlimited_access_to_all_recipes_master_classes);

            // monthly
            if (monthlySku != null)
            {
                monthlyView.setVisibility(View.VISIBLE);
                monthlyView.setPopular(false);

                monthlyView.updateTrialInfo(true, monthlyTrialDays);

                monthlyView.setPeriod(R.string.Monthly);

                String priceStr = "-";
                // Without a price the "-" placeholder is shown. String.format uses the default
                // locale, so 4990000 micros in EUR shows as "4.99 EUR / month" or "4,99 EUR /
                // month".
                if (monthlyPriceMicros > 0)
                {
                    double price = monthlyPriceMicros / 1.0e6;
                    priceStr = String.format("%.02f %s / %s", price, monthlyCurrency, getString(R.string.month));
                }

                monthlyView.setPrice(priceStr);

                String descStr = "";
                // Exactly 30 trial days gets the one-month wording; any other positive count uses
                // the X-days text; null or 0 falls back to the payment text, which may contain
                // "-".
                if ((monthlyTrialDays != null) && (monthlyTrialDays == 30))
                {
                    descStr = getString(R.string.str_1_month_free_trial_then_payment_every_month_Re);
                } else if ((monthlyTrialDays != null) && (monthlyTrialDays > 0))
                {
                    descStr = String.format(getString(R.string.str_X_days_free_trial_then_payment_every_month_Re), monthlyTrialDays);
                } else
                {
                    descStr = String.format(getString(R.string.Payment_of_Xs_every_month_Recurring_billing_can), priceStr);
                }

                monthlyView.setDescription(descStr);

                monthlyView.setIcon(R.drawable.ic_forward_gray);
                monthlyView.setOnClickListener(v -> {
                    // Clicks do nothing until setup and inventory are done and nothing is busy.
                    if (setupDone && inventoryLoaded && (!busy))
                    {
                        buyMonthly();
                    }
                });
            }
            else
            {
                monthlyView.setVisibility(View.GONE);
            }


            // yearly
            if (yearlySku != null)
            {
                yearlyView.setVisibility(View.VISIBLE);
                yearlyView.setPopular(true);

                yearlyView.updateTrialInfo(true, yearlyTrialDays);

                yearlyView.setPeriod(R.string.Yearly);

                String priceStr = "-";
                if (yearlyPriceMicros > 0)
                {
                    // The price is shown per month: 59990000 micros / 12000000 = 4.999..., shown
                    // as "5.00".
                    double price = (double) yearlyPriceMicros / (12.0 * 1.0e6);
                    priceStr = String.format("%.02f %s / %s", price, yearlyCurrency, getString(R.string.month));
                }

                yearlyView.setPrice(priceStr);

                String descStr = "";
                // The same string is then reused for the full yearly price in the description, for
                // example "59.99 EUR".
                priceStr = "-";
                if (yearlyPriceMicros > 0)
                {
                    double price = yearlyPriceMicros / 1.0e6;
                    priceStr = String.format("%.02f %s", price, yearlyCurrency);
                }
                if ((yearlyTrialDays != null) && (yearlyTrialDays == 30))
                {
                    descStr = String.format(getString(R.string.str_1_month_free_trial_then_payment_of_Xs_every_12), priceStr);
                }
                else if ((yearlyTrialDays != null) && (yearlyTrialDays > 0))
                {
                    descStr = String.format(getString(R.string.str_X_days_free_trial_then_payment_of_Xs_every_12), yearlyTrialDays, priceStr);
                }
                else
                {
                    descStr = String.format(getString(R.string.Payment_of_Xs_every_12_months_Recurring_billing_ca), priceStr);
                }

                yearlyView.setDescription(descStr);

                yearlyView.setIcon(R.drawable.ic_forward_pink);
                yearlyView.setOnClickListener(v -> {
                    if (setupDone && inventoryLoaded && (!busy))
                    {
                        buyYearly();
                    }
                });
            }
            else
            {
                yearlyView.setVisibility(View.GONE);
            }


            // forever
            if ((foreverSku != null) && (AppSettings.getBoolean(AppSettings.enableBuyLifetimeKey, false)))
            {
                foreverView.setVisibility(View.VISIBLE);
                foreverView.setPopular(false);

                foreverView.updateTrialInfo(false, null);

                foreverView.setPeriod(R.string.Forever);

                String priceStr = "-";
                if (foreverPriceMicros > 0)
                {
                    double price = foreverPriceMicros / 1.0e6;
                    priceStr = String.format("%.02f %s", price, foreverCurrency);
                }

                foreverView.setPrice(priceStr);

                foreverView.setDescription(getString(R.string.Unlimited_access_to_Simple_Feast_forever_including));

                foreverView.setIcon(R.drawable.ic_forward_gray);
                foreverView.setOnClickListener(v -> {
                    if (setupDone && inventoryLoaded && (!busy))
                    {
                        buyForever();
                    }
                });
            }
            else
            {
                foreverView.setVisibility(View.GONE);

            }
        }


        // why
        whyView1.setTitle(R.string.strSubscriptionWhy1Title);
        // The benefit sections are built the same way whether or not the user is premium, one line
        // per string.
        String whyDesc1 = getString(R.string.strSubscriptionWhy1Desc1) + "\n" +
                getString(R.string.strSubscriptionWhy1Desc2) + "\n" +
                getString(R.string.strSubscriptionWhy1Desc3) + "\n" +
                getString(R.string.strSubscriptionWhy1Desc4);
        whyView1.setDescription(whyDesc1);

        whyView2.setTitle(R.string.strSubscriptionWhy2Title);
        String whyDesc2 = getString(R.string.strSubscriptionWhy2Desc1) + "\n" +
                getString(R.string.strSubscriptionWhy2Desc2) + "\n" +
                getString(R.string.strSubscriptionWhy2Desc3);
        whyView2.setDescription(whyDesc2);

        whyView3.setTitle(R.string.strSubscriptionWhy3Title);
        String whyDesc3 = getString(R.string.strSubscriptionWhy3Desc1) + "\n" +
                getString(R.string.strSubscriptionWhy3Desc2);
        whyView3.setDescription(whyDesc3);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PremiumVerificationEvent event)
    {
        LogUtil.debug("RequestPremiumEvent event received: status = " + event.status + ", message = " + event.message);


        // "OK" unlocks the offers and shows the welcome dialog only if the user was not premium at
        // purchase time and is premium now. "DUPLICATION" is ignored, as is any status not listed.
        if ("OK".equals(event.status))
        {
            setBusy2(null);

            if (!wasPremium)
            {
                boolean isPremium = AppSettings.getBoolean(AppSettings.userPremiumKey, false);
                if (isPremium)
                {
                    showWelcomeDialog();
                }
            }
        }
        else if ("DUPLICATION".equals(event.status))
        {

        }
        else if ("VERIFICATION_FAILED".equals(event.status))
        {
            LogUtil.debug("RequestPremiumEvent VERIFICATION_FAILED complain!!");
            // Both failure statuses show the retry dialog and leave the busy state as it is.
            showRetryDialog(R.string.Sending_the_purchase_information_to, "Error verifying: " + event.message, true);
        }

        else if ("ERROR".equals(event.status))
        {
            LogUtil.debug("RequestPremiumEvent ERROR complain!!");
            showRetryDialog(R.string.Sending_the_purchase_information_to, "Error verifying: " + event.message, true);
        }
    }

}
