package com.jallatia.android.feast.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.app.FeastSplashActivity;
import com.jallatia.android.feast.chefs.ChefsActivity;
import com.jallatia.android.feast.common.BaseDrawerActivity;
import com.jallatia.android.feast.deeplink.DeepLinkActivity;
import com.jallatia.android.feast.polyfeed.PolyFeedActivity;
import com.jallatia.android.feast.settings.ui.SettingsActivity;
import com.jallatia.android.feast.settings.ui.selector.SettingsSelectorActivity;
import com.jallatia.android.feast.settings.ui.selector.SettingsSelectorKeys;

import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings picker, logging out, a deep link and the navigation drawer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndLinksTest {

    @Test
    public void unitsPickerStoresTheChoice() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsSelectorActivity.class)
                .putExtra(SettingsSelectorKeys.TYPE_ARG, SettingsSelectorKeys.UNITS_ARG);
        SettingsSelectorActivity activity = Robolectric.buildActivity(SettingsSelectorActivity.class, intent).setup().get();

        activity.findViewById(R.id.cell2).performClick();

        assertEquals("METRIC", AppSettings2.getUnits());
        assertEquals("METRIC", AppSettings.getString(AppSettings.unitsKey));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cell2).findViewById(R.id.image_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.cell1).findViewById(R.id.image_view).getVisibility());
    }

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

    @Test
    public void chefsLinkOpensTheChefList() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://recipes.example/en/chefs"));
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChefsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra(BaseDrawerActivity.deepLinkKey, false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void drawerRowOpensItsScreenOnceTheDrawerHasClosed() {
        PolyFeedActivity feed = Robolectric.buildActivity(PolyFeedActivity.class).setup().get();
        DrawerLayout drawer = feed.findViewById(R.id.drawer_layout);
        ListView rows = feed.findViewById(R.id.drawerItemsList);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();

        int settingsRow = rows.getAdapter().getCount() - 1;
        rows.performItemClick(rows, settingsRow, settingsRow);
        // The drawer slides shut frame by frame; each frame settles it a step further.
        for (int frame = 0; frame < 120 && drawer.isDrawerVisible(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(feed).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }
}
