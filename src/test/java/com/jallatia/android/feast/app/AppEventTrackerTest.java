package com.jallatia.android.feast.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.premium.PremiumManager;
import com.jallatia.android.feast.settings.ui.SettingsActivity;

import app.auth.AccountManager;
import app.engagement.ActiveRecipeEngagement;
import app.engagement.RecipeEngagementTracker;
import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.settings.SyncSettings;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.FeastServer;
import server.ServerHook;

@RunWith(RobolectricTestRunner.class)
public class AppEventTrackerTest {

    /** A new process: no event seen yet. */
    private static void newSession() throws Exception {
        Field lastEvent = AppEventTracker.class.getDeclaredField("lastEventTime");
        lastEvent.setAccessible(true);
        lastEvent.setLong(null, 0L);
    }

    /**
     * Job 40: a drawer screen resumed in a new session counts the open, refreshes the user with
     * the server, then runs the syncs, which upload the queued planning engagements.
     */
    @Test
    public void resumeInANewSessionRefreshesTheUserThenSyncs() throws Exception {
        AppHost.startServer();
        // A new process: no event seen yet, no purchase waiting for verification.
        newSession();
        PremiumManager.setState2(PremiumManager.STATE_DEFAULT);
        AppPrefs.putString(AppPrefs.authToken, null);
        long start = System.currentTimeMillis();
        int opens = AppPrefs.getInt(AppPrefs.appOpens, 0);
        RecipeEngagementTracker.getInstance().trackPlanning("R.1." + start);
        RecipeEngagementTracker.getInstance().trackPlanning("R.2." + start);

        Robolectric.buildActivity(SettingsActivity.class).setup();

        assertEquals(opens + 1, AppPrefs.getInt(AppPrefs.appOpens, 0));
        assertTrue(AppHost.runUntil(() -> ActiveRecipeEngagement.countEntries() == 0
                && SyncSettings.getLong(SyncSettings.contentSyncSuccessMsKey, 0) >= start, 20000));
        assertNotNull(AppPrefs.getAuthToken());
    }

    /**
     * Job 40, the premium state: a purchase still waiting for verification is verified with the
     * server when a session starts, and the server's answer makes the user premium.
     */
    @Test
    public void purchaseWaitingForVerificationIsVerifiedWhenASessionStarts() throws Exception {
        FeastServer server = AppHost.startServer();
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        String receipt = "receipt-" + System.nanoTime();
        ServerHook.addPurchase(server, receipt, "premium_monthly");
        AppSettings.setString(AppSettings.subscriptionReceiptKey, receipt);
        PremiumManager.setState2(PremiumManager.STATE_PREMIUM);
        newSession();
        try {
            Robolectric.buildActivity(SettingsActivity.class).setup();

            assertTrue(AppHost.runUntil(() -> PremiumManager.getState() == PremiumManager.STATE_DEFAULT, 20000));
            assertTrue(AppSettings2.isUserPremium());
        } finally {
            AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        }
    }
}
