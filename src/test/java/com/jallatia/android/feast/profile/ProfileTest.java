/*
 * Drives the profile coach, profile selector and location screens against the test server. Before
 * each test a fresh account is signed up with an empty store and null profile, allergy and
 * location choices. After each test the account is replaced again and the premium flag must be
 * off. start builds and shows an activity and then waits 100 ms. serverEchoed waits for a
 * "changed" flag to turn false, which the tests treat as the server having answered a save.
 */
package com.jallatia.android.feast.profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.premium.PremiumManager;
import com.jallatia.android.feast.premium.SubscriptionBuyActivity;
import com.jallatia.android.feast.purchase.StoreHook;

import app.settings.AppPrefs;
import app.settings.AppSettings2;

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
public class ProfileTest {

    @Before
    public void freshAccountNoChoices() throws Exception {
        StoreHook.clear();
        assertTrue(AppHost.signUp());
        // Null arrays mean each test begins with no stored choices, so every value read later
        // comes from that test's saves.
        AppPrefs.putStringArray(AppPrefs.selectedProfiles, null);
        AppPrefs.putStringArray(AppPrefs.selectedAllergies, null);
        AppPrefs.putStringArray(AppPrefs.selectedSeasonalityLocation, null);
    }

    /** A fresh account again, so no later test finds a premium user. */
    @After
    public void notPremiumAfterwards() throws Exception {
        StoreHook.clear();
        assertTrue(AppHost.signUp());
        // The reply's fields land one by one: wait for the new account's premium flag too.
        assertTrue(AppHost.runUntil(() -> !AppSettings2.isUserPremium(), 20000));
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        // A never-true condition, so this just runs queued work for 100 ms before the screen is
        // inspected.
        AppHost.runUntil(() -> false, 100);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True once the server has answered with the list it now holds under that key. */
    private static boolean serverEchoed(String changedKey) throws Exception {
        // The default of true means a missing key counts as not yet answered; the wait ends only
        // once the flag is stored as false.
        return AppHost.runUntil(() -> !AppPrefs.getBoolean(changedKey, true), 20000);
    }

    /** Job 25: a chosen profile shows its info; not premium goes to the subscription screen; premium saves. */
    @Test
    public void coachShowsInfoAndSavesOnlyForPremium() throws Exception {
        Activity coach = start(ProfileCoachActivity.class, null);
        // Without premium the coach's button offers a free trial instead of saving.
        assertEquals(coach.getString(R.string.Start_free_trial), text(coach, R.id.okBtn));
        coach.findViewById(R.id.grid0).performClick();
        AppHost.runUntil(() -> false, 100);
        assertEquals(ProfilePreferences.getNutritionProfileName(coach, "T.379"), text(coach, R.id.heading));
        assertEquals(coach.getString(R.string.Nutrition_Coach), text(coach, R.id.toolbar_title));
        coach.findViewById(R.id.okBtn).performClick();
        AppHost.runUntil(() -> false, 100);
        coach.findViewById(R.id.okBtn).performClick();
        Intent next = shadowOf(coach).getNextStartedActivity();
        assertEquals(SubscriptionBuyActivity.class.getName(), next.getComponent().getClassName());

        String token = "token-" + System.nanoTime();
        // A monthly purchase is registered with the server and owned in the store (4990000
        // millionths is 4.99), so the restore makes this account premium.
        ServerHook.addPurchase(AppHost.startServer(), token, "premium_monthly");
        StoreHook.own("subs", "premium_monthly", token, 4990000L, "EUR");
        PremiumManager.getInstance().restorePurchase2();
        assertTrue(AppHost.runUntil(AppSettings2::isUserPremium, 20000));

        // Reopened as premium, the same button now reads Save.
        coach = start(ProfileCoachActivity.class, null);
        assertEquals(coach.getString(R.string.Save), text(coach, R.id.okBtn));
        coach.findViewById(R.id.grid0).performClick();
        AppHost.runUntil(() -> false, 100);
        coach.onBackPressed();
        AppHost.runUntil(() -> false, 100);
        coach.findViewById(R.id.okBtn).performClick();
        assertTrue(coach.isFinishing());
        assertTrue(serverEchoed(AppPrefs.selectedProfilesChanged2));
        // The location choice was set to null before the test, so T.379 here can only come from
        // this save.
        assertArrayEquals(new String[]{"T.379"}, ProfilePreferences.getSeasonalityLocations());
    }

    /** Job 26: allergies chosen and saved with the server; leaving with unsaved changes asks first. */
    @Test
    public void selectorSavesAndAsksBeforeDroppingChanges() throws Exception {
        // The same intent is reused for all three openings of the allergy selector.
        Intent allergies = new Intent().putExtra(ProfileSelectorFragment.TAG_UUID_KEY, ProfileSelectorFragment.ALLERGIES_TAG)
                .putExtra(ProfileSelectorFragment.TITLE_KEY, "Allergies");
        Activity selector = start(ProfileSelectorActivity.class, allergies);
        assertEquals("Allergies", text(selector, R.id.toolbar_title));
        selector.findViewById(R.id.grid0).performClick();
        selector.findViewById(R.id.grid1).performClick();
        selector.findViewById(R.id.saveBtn).performClick();
        assertTrue(selector.isFinishing());
        assertTrue(serverEchoed(AppPrefs.selectedAllergiesChanged2));
        // Tapping grid0 then grid1 stores T.282 then T.278, in that order.
        assertArrayEquals(new String[]{"T.282", "T.278"}, ProfilePreferences.getAllergies());

        selector = start(ProfileSelectorActivity.class, allergies);
        // Tapping grid0 again deselects T.282. Declining to save keeps both stored, while
        // accepting leaves only T.278.
        selector.findViewById(R.id.grid0).performClick();
        selector.onBackPressed();
        AppHost.runUntil(() -> false, 100);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(selector.getString(R.string.Do_you_want_to_save_your_changes),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Finishing after the dialog is polled for up to 1 s rather than read at once.
        assertTrue(AppHost.runUntil(selector::isFinishing, 1000));
        assertArrayEquals(new String[]{"T.282", "T.278"}, ProfilePreferences.getAllergies());

        selector = start(ProfileSelectorActivity.class, allergies);
        selector.findViewById(R.id.grid0).performClick();
        selector.onBackPressed();
        AppHost.runUntil(() -> false, 100);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(selector::isFinishing, 1000));
        assertTrue(serverEchoed(AppPrefs.selectedAllergiesChanged2));
        assertArrayEquals(new String[]{"T.278"}, ProfilePreferences.getAllergies());
    }

    /** Job 27: a zip code outside 1000..100000 is refused; a valid one is saved with the server and shown again. */
    @Test
    public void locationChecksAndSavesTheZipCode() throws Exception {
        Activity location = start(ProfileLocationActivity.class, null);
        TextView zip = location.findViewById(R.id.zipcode);
        // 999 is below the lower bound of 1000, so it is refused with a toast and the screen stays
        // open.
        zip.setText("999");
        location.findViewById(R.id.saveBtn).performClick();
        assertEquals("Zipcode not valid!", ShadowToast.getTextOfLatestToast());
        assertFalse(location.isFinishing());

        // The surrounding spaces are dropped: the reopened screen shows "10115".
        zip.setText(" 10115 ");
        location.findViewById(R.id.saveBtn).performClick();
        assertTrue(location.isFinishing());
        assertTrue(serverEchoed(AppPrefs.selectedSeasonalityLocationChanged2));
        assertEquals("10115", text(start(ProfileLocationActivity.class, null), R.id.zipcode));
    }
}
