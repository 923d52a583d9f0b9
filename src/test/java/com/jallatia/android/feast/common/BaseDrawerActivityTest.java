package com.jallatia.android.feast.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.polyfeed.PolyFeedActivity;
import com.jallatia.android.feast.settings.ui.SettingsActivity;

import app.settings.AppSettings;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The navigation drawer and the update prompt that every drawer screen shows on create. */
@RunWith(RobolectricTestRunner.class)
public class BaseDrawerActivityTest {

    /** Job 4: a drawer row opens its screen once the drawer has closed. */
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

    /** Job 37: the update flag from the content sync shows the update prompt until it is declined. */
    @Test
    public void updateFlagFromTheSyncShowsTheUpdatePromptUntilDeclined() {
        // The content sync stores the flag with the build it applies to (this build is 1).
        AppSettings.setBoolean(AppSettings.forceAppUpdateKey, Boolean.TRUE);
        AppSettings.setInt(AppSettings.forceAppUpdateVersionKey, 1);

        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("retryPremium");
        assertNotNull(prompt);

        Dialog dialog = prompt.getDialog();
        ((android.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppSettings.getBoolean(AppSettings.forceAppUpdateKey, false));
        assertEquals(0, AppSettings.getInt(AppSettings.forceAppUpdateVersionKey, -1));
    }
}
