/*
 * Drives the settings screen and its selector activity under Robolectric, reading the choices back
 * from AppSettings, AppSettings2 and AppPrefs. The selector opens with TYPE_ARG naming units,
 * country or language, shows one cell per choice and marks the chosen one. Tests that change
 * shared settings save the old value and restore it in finally, since settings persist between
 * tests in the same process. Server steps are awaited with AppHost.runUntil, and dialogs are read
 * or pressed through ShadowDialog.
 */
package com.jallatia.android.feast.settings;

import static com.jallatia.android.feast.AppHost.latestDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.app.FeastSplashActivity;
import com.jallatia.android.feast.settings.ui.SettingsActivity;
import com.jallatia.android.feast.settings.ui.selector.SettingsSelectorActivity;
import com.jallatia.android.feast.settings.ui.selector.SettingsSelectorKeys;

import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen and its picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Job 34: the units picker shows its two choices under its own title, stores the choice and marks it. */
    @Test
    public void unitsPickerStoresTheChoice() {
        // Opens the selector for units through TYPE_ARG, with the activity class named explicitly
        // in the intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsSelectorActivity.class)
                .putExtra(SettingsSelectorKeys.TYPE_ARG, SettingsSelectorKeys.UNITS_ARG);
        SettingsSelectorActivity activity = Robolectric.buildActivity(SettingsSelectorActivity.class, intent).setup().get();
        // The title is shown in the custom toolbar_title view, while the Toolbar's own title stays
        // empty.
        assertEquals("Units", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(TextUtils.isEmpty(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle()));
        // For units, cell2 is visible while cells 3 and 6 are gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cell2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cell3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cell6).getVisibility());

        // Cell 2 is METRIC. The choice is written to AppSettings2 and to the AppSettings units
        // key.
        activity.findViewById(R.id.cell2).performClick();

        assertEquals("METRIC", AppSettings2.getUnits());
        assertEquals("METRIC", AppSettings.getString(AppSettings.unitsKey));
        // Only the chosen cell's check image is visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cell2).findViewById(R.id.image_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cell1).findViewById(R.id.image_view).getVisibility());
    }

    /**
     * Jobs 33 and 34 for a staff account (the server's setting server.staff names it): Reload
     * Content syncs again and says so; the Country row opens the picker, whose choice refreshes
     * the user with the server and syncs again.
     */
    @Test
    public void staffAccountReloadsContentAndChoosesACountry() throws Exception {
        // Kept so the finally block can restore the country.
        String country = AppSettings2.getCountry();
        // Signs up with the staff account named by the server.staff system property; for this
        // account, both the reload row and the country row are visible.
        assertTrue(AppHost.signUp(System.getProperty("server.staff")));
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        String synced = "Content synced succesfully :-)";
        View reload = settings.get().findViewById(R.id.SettingsReloadContent);
        View countryRow = settings.get().findViewById(R.id.SettingsCountrySelection);
        try {
            assertEquals(View.VISIBLE, reload.getVisibility());
            assertEquals(View.VISIBLE, countryRow.getVisibility());
            reload.performClick();
            // Runs the loop for 100 ms so the confirmation dialog exists before its positive
            // button is pressed.
            AppHost.runUntil(() -> false, 100);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Waits up to 20 seconds for the newest dialog to show the sync message.
            assertTrue(AppHost.runUntil(() -> synced.equals(latestDialogMessage()), 20000));

            countryRow.performClick();
            Intent next = shadowOf(settings.get()).getNextStartedActivity();
            assertEquals(SettingsSelectorKeys.COUNTRY_ARG, next.getStringExtra(SettingsSelectorKeys.TYPE_ARG));
            // Dialogs are reset so the wait below can only match the message from this second
            // sync.
            ShadowDialog.reset();
            // Cell 2 in the country selector is DK. Choosing it refreshes the user with the server
            // and starts another sync.
            Robolectric.buildActivity(SettingsSelectorActivity.class, next).setup().get().findViewById(R.id.cell2).performClick();
            assertEquals("DK", AppSettings2.getCountry());
            assertTrue(AppHost.runUntil(() -> synced.equals(latestDialogMessage()), 20000));
        } finally {
            // Tears the activity down, restores the country, and turns the draft and editor-role
            // preferences off.
            settings.pause().stop().destroy();
            AppSettings2.setCountry(country, false);
            AppPrefs.putBoolean(AppPrefs.enableDraft, false);
            AppPrefs.putBoolean(AppPrefs.enableEditorRole, false);
        }
    }

    /** Job 34: another language, chosen before the screen turned, restarts the app on leaving the picker. */
    @Test
    public void languageChosenBeforeTheScreenTurnedRestartsTheApp() {
        // Kept so the finally block can restore the language.
        AppSettings2.Language language = AppSettings2.getLanguage2();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsSelectorActivity.class)
                .putExtra(SettingsSelectorKeys.TYPE_ARG, SettingsSelectorKeys.LANGUAGE_ARG);
        ActivityController<SettingsSelectorActivity> picker = Robolectric.buildActivity(SettingsSelectorActivity.class, intent).setup();
        try {
            // Picks a language other than the current one: cell 3 when the current language is DA,
            // otherwise cell 2.
            picker.get().findViewById(language == AppSettings2.Language.DA ? R.id.cell3 : R.id.cell2).performClick();
            ShadowDialog.reset();
            // recreate stands in for the screen turning, so the choice has to survive the rebuild.
            // Dialogs were reset first, so the only message read is the restart notice.
            picker.recreate();
            // Leaving the selector after a change shows the restart message.
            picker.get().onBackPressed();
            assertEquals(picker.get().getString(R.string.Language_changed_Restarting_app), latestDialogMessage());
        } finally {
            AppSettings2.setLanguage(language);
        }
    }

    /** Job 33: logging out from settings forgets the user and restarts at the splash. */
    @Test
    public void logOutFromSettingsForgetsTheUserAndRestarts() {
        // Sets a logged-in flag and an email so that logging out has state to clear.
        AppSettings.setBoolean(AppSettings.loggedInKey, Boolean.TRUE);
        AppPrefs.putString(AppPrefs.email, "ada@example.org");
        // Logging out must replace this user uuid with a different one.
        String userBefore = AppSettings.getString(AppSettings.userUuidKey);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.settingsLogout));

        assertFalse(AppSettings2.isLoggedIn());
        assertNull(AppPrefs.getEmail());
        assertNotEquals(userBefore, AppSettings.getString(AppSettings.userUuidKey));
        // The activity finishes and starts the splash screen.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeastSplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
