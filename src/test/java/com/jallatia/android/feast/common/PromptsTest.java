package com.jallatia.android.feast.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;

import com.jallatia.android.feast.settings.ui.SettingsActivity;

import app.settings.AppSettings;
import app.util.Clock;
import app.util.ReviewPromptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The review prompt's schedule and the update prompt that a screen shows on create. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    @Test
    public void reviewPromptWaitsAWeekAfterTheLastOne() {
        assertTrue(ReviewPromptUtil.shouldPromptReview(5));
        ReviewPromptUtil.recordPromptShown();

        // The second prompt needs 15 likes and a week since the first.
        assertFalse(ReviewPromptUtil.shouldPromptReview(15));
        AppSettings.setLong(AppSettings.previousReviewPromptKey, Clock.now() - 6 * DAY_MS);
        assertFalse(ReviewPromptUtil.shouldPromptReview(15));
        AppSettings.setLong(AppSettings.previousReviewPromptKey, Clock.now() - 8 * DAY_MS);
        assertFalse(ReviewPromptUtil.shouldPromptReview(14));
        assertTrue(ReviewPromptUtil.shouldPromptReview(15));
    }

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
