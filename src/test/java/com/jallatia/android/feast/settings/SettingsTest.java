package com.jallatia.android.feast.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jallatia.android.app.R;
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

/** The settings screen and its picker. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Job 34: the units picker shows its two choices under its own title, stores the choice and marks it. */
    @Test
    public void unitsPickerStoresTheChoice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsSelectorActivity.class)
                .putExtra(SettingsSelectorKeys.TYPE_ARG, SettingsSelectorKeys.UNITS_ARG);
        SettingsSelectorActivity activity = Robolectric.buildActivity(SettingsSelectorActivity.class, intent).setup().get();
        assertEquals("Units", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(TextUtils.isEmpty(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cell2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cell3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cell6).getVisibility());

        activity.findViewById(R.id.cell2).performClick();

        assertEquals("METRIC", AppSettings2.getUnits());
        assertEquals("METRIC", AppSettings.getString(AppSettings.unitsKey));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cell2).findViewById(R.id.image_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cell1).findViewById(R.id.image_view).getVisibility());
    }

    /** Job 33: logging out from settings forgets the user and restarts at the splash. */
    @Test
    public void logOutFromSettingsForgetsTheUserAndRestarts() {
        AppSettings.setBoolean(AppSettings.loggedInKey, Boolean.TRUE);
        AppPrefs.putString(AppPrefs.email, "ada@example.org");
        String userBefore = AppSettings.getString(AppSettings.userUuidKey);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.settingsLogout));

        assertFalse(AppSettings2.isLoggedIn());
        assertNull(AppPrefs.getEmail());
        assertNotEquals(userBefore, AppSettings.getString(AppSettings.userUuidKey));
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeastSplashActivity.class.getName(), next.getComponent().getClassName());
    }
}
