/*
 * Exercises the subscription screen and PremiumManager against the test server and a store hook
 * that can be cleared or told that a purchase is owned. Each test starts from a freshly signed-up
 * account with an empty store, and ends by signing up again and waiting until the premium flag is
 * off. The tests cover an unpaid purchase followed by an empty restore, and an owned purchase that
 * is refused as a repeat buy and then restored and verified. They also cover what opening the
 * screen does with a stored pending purchase state, depending on its age.
 */
package com.jallatia.android.feast.premium;

import static com.jallatia.android.feast.AppHost.latestDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.purchase.StoreHook;

import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.util.Clock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ServerHook;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    @Before
    public void freshAccount() throws Exception {
        // The store is cleared before sign-up so no owned purchase from an earlier test is seen.
        StoreHook.clear();
        assertTrue(AppHost.signUp());
    }

    /** A fresh account again, so no later test finds a premium user. */
    @After
    public void notPremiumAfterwards() throws Exception {
        StoreHook.clear();
        assertTrue(AppHost.signUp());
        // The reply's fields land one by one: wait for the new account's premium flag too.
        assertTrue(AppHost.runUntil(() -> !AppSettings2.isUserPremium(), 20000));
    }

    /**
     * Reads a text view found anywhere in the activity; the overload below searches inside one
     * offer row.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Activity open() throws Exception {
        Activity activity = Robolectric.buildActivity(SubscriptionBuyActivity.class).setup().visible().get();
        // A condition that is never true makes runUntil simply run for 200 ms, letting
        // asynchronous store and server work land; its result is ignored. The same idiom follows
        // the clicks and restores below.
        AppHost.runUntil(() -> false, 200);
        return activity;
    }

    /** Job 28: the offers from the server's products; buying through the store stand-in ends unpaid; restore finds nothing. */
    @Test
    public void buyingEndsUnpaidAndRestoreFindsNothing() throws Exception {
        Activity activity = open();
        assertEquals(activity.getString(R.string.Continue_the_experience), text(activity, R.id.sub_title));
        View monthly = activity.findViewById(R.id.monthly);
        View yearly = activity.findViewById(R.id.yearly);
        // With nothing from the store, the monthly price shows the placeholder "-".
        assertEquals("-", text(monthly, R.id.price));
        assertEquals(View.VISIBLE, yearly.findViewById(R.id.popular_label).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.forever).getVisibility());

        monthly.performClick();
        AppHost.runUntil(() -> false, 200);
        // After the tap the state is back to default, with no premium and no dialog shown.
        assertEquals(PremiumManager.STATE_DEFAULT, PremiumManager.getState());
        assertFalse(AppSettings2.isUserPremium());
        assertEquals(null, latestDialogMessage());

        PremiumManager.getInstance().restorePurchase2();
        AppHost.runUntil(() -> false, 200);
        assertEquals(activity.getString(R.string.An_error_occurred_restoring), ShadowToast.getTextOfLatestToast());
        assertFalse(AppSettings2.isUserPremium());
    }

    /** Job 28: a purchase the store owns shows its price, is refused as bought again, and restore verifies it with the server. */
    @Test
    public void ownedPurchaseIsRestoredAndVerifiedWithTheServer() throws Exception {
        // The nanoTime makes each token unique, and registering it with the server lets the later
        // verification succeed.
        String token = "token-" + System.nanoTime();
        ServerHook.addPurchase(AppHost.startServer(), token, "premium_yearly");
        // 59990000 is 59.99 in millionths. The yearly row is expected to read 5.00 EUR per month,
        // since 59.99 / 12 = 4.999 rounds to 5.00 at two places.
        StoreHook.own("subs", "premium_yearly", token, 59990000L, "EUR");
        Activity activity = open();
        View yearly = activity.findViewById(R.id.yearly);
        assertEquals(String.format("%.02f EUR / %s", 5.0, activity.getString(R.string.month)), text(yearly, R.id.price));

        yearly.performClick();
        AppHost.runUntil(() -> false, 200);
        assertEquals(activity.getString(R.string.You_have_already_purchased_this_once_Go_to_Settings_and_try_to_restore),
                latestDialogMessage());
        // Reset so that latestDialogMessage below reports the restore's dialog, not this one.
        ShadowAlertDialog.reset();

        PremiumManager.getInstance().restorePurchase2();
        assertTrue(AppHost.runUntil(AppSettings2::isUserPremium, 20000));
        AppHost.runUntil(() -> false, 200);
        assertEquals(PremiumManager.STATE_DEFAULT, PremiumManager.getState());
        assertEquals(activity.getString(R.string.Youre_now_a_Premium_member), latestDialogMessage());

        // Opened again as a premium member: the title changes, the monthly offer is gone and the
        // button manages the subscription.
        Activity member = open();
        assertEquals(activity.getString(R.string.Premium_Membership_Active), text(member, R.id.sub_title));
        assertEquals(View.GONE, member.findViewById(R.id.monthly).getVisibility());
        assertEquals(activity.getString(R.string.Manage_Subscription), text(member, R.id.manageButton));
    }

    /**
     * Stores a purchase state and backdates its last change to ageMs before Clock.now(), so
     * opening the screen sees a pending state of that age.
     */
    private static void pending(int state, long ageMs) {
        PremiumManager.setState2(state);
        AppSettings.setLong(AppSettings.paymentTransactionStateLastChangedKey, Clock.now() - ageMs);
    }

    /** Job 28 rules: a pending purchase is kept while young, cleared when old; a young unverified one offers a retry. */
    @Test
    public void pendingPurchaseStatesOnOpeningTheScreen() throws Exception {
        // Expected outcomes: a trial state 1 minute old is kept, 6 minutes old is cleared, and a
        // premium state 25 hours old is cleared.
        long minute = 60 * 1000L;
        pending(PremiumManager.STATE_TRIAL, 1 * minute);
        open();
        assertEquals(PremiumManager.STATE_TRIAL, PremiumManager.getState());
        pending(PremiumManager.STATE_TRIAL, 6 * minute);
        open();
        assertEquals(PremiumManager.STATE_DEFAULT, PremiumManager.getState());
        pending(PremiumManager.STATE_PREMIUM, 25 * 60 * minute);
        open();
        assertEquals(PremiumManager.STATE_DEFAULT, PremiumManager.getState());

        // A young premium state with a receipt the store does not know shows progress on the
        // monthly row and offers to send it again. Pressing the positive button ends in the
        // sending-failed message with the state reset and no premium.
        pending(PremiumManager.STATE_PREMIUM, 1 * minute);
        AppSettings.setString(AppSettings.subscriptionReceiptKey, "receipt-the-store-never-gave");
        Activity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.monthly).findViewById(R.id.progress).getVisibility());
        assertEquals(activity.getString(R.string.It_seems_you_already_purchased_premium_in_Google_Play), latestDialogMessage());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        String failed = activity.getString(R.string.Sending_the_purchase_information_to);
        assertTrue(AppHost.runUntil(() -> failed.equals(latestDialogMessage()), 20000));
        assertEquals(PremiumManager.STATE_DEFAULT, PremiumManager.getState());
        assertFalse(AppSettings2.isUserPremium());
    }
}
