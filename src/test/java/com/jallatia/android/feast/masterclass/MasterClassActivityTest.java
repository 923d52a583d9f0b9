/*
 * Opens the screen for one master class under Robolectric, using content synced from the test
 * server, and checks its collapsing header, its two lesson rows and where a tap on each row leads.
 * The state behind the rows is set first: a non-premium account, a cleared position for one video,
 * a partial position for another, and a last-played lesson. The activity is then built through
 * setup, made visible and its list laid out before rows are read and clicked.
 */
package com.jallatia.android.feast.masterclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.premium.SubscriptionBuyActivity;
import com.jallatia.android.feast.realm.local.LocalPlaybackPosition;

import app.settings.AppPrefs;
import app.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MasterClassActivityTest {

    /** Job 11: header, lessons with progress, last-played mark and lock; free opens the player, locked the subscription. */
    @Test
    public void showsLessonsAndOpensPlayerOrSubscription() throws Exception {
        AppHost.syncContent();
        // The next line forces the premium flag off after sign-up, so the second lesson is
        // expected to show as locked.
        assertTrue(AppHost.signUp()); // a new account, not premium
        AppSettings.setBoolean(AppSettings.userPremiumKey, false);
        LocalPlaybackPosition.deleteByUuid("V.3", false);
        // A stored position of 30 out of 120 makes a lesson partly watched, which is what the
        // visible progress bar on the first row checks. The cleared V.3 leaves no position to show
        // on the other row.
        LocalPlaybackPosition.setPosition("V.2", 30, 120);
        // Marking MCL.1 as last played is what the bold title on the first row reflects.
        AppPrefs.setMcLastLessonPlayed("MC.1", "MCL.1");

        Intent intent = new Intent().putExtra(MasterClassActivity.MC_UUID_EXTRA, "MC.1");
        MasterClassActivity activity = Robolectric.buildActivity(MasterClassActivity.class, intent).setup().visible().get();
        CollapsingToolbarLayout header = activity.findViewById(R.id.collapsing_toolbar_layout);
        assertEquals("Knife skills", header.getTitle().toString());
        assertEquals("Two short lessons on holding a knife safely and cutting an onion quickly.",
                ((TextView) header.findViewById(R.id.description)).getText().toString());

        // Rows only exist as child views once the list is laid out. Child 0 is then the free
        // lesson and child 1 the locked one.
        RecyclerView lessons = AppHost.laidOut(activity.findViewById(R.id.recycler_view));
        assertEquals(2, lessons.getAdapter().getItemCount());
        View free = lessons.getChildAt(0);
        View locked = lessons.getChildAt(1);
        assertEquals(View.VISIBLE, free.findViewById(R.id.mc_lesson_title_bold).getVisibility());
        assertEquals(View.VISIBLE, free.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, free.findViewById(R.id.mc_lesson_watch).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.progressBar).getVisibility());
        assertEquals("Premium", ((TextView) locked.findViewById(R.id.mc_lesson_watch)).getText().toString());

        // getNextStartedActivity hands over one started intent per call, so each click is checked
        // against its own intent.
        free.performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(MasterClassVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("MCL.1", player.getStringExtra(MasterClassVideoActivity.LESSON_UUID_EXTRA));
        locked.performClick();
        assertEquals(SubscriptionBuyActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
