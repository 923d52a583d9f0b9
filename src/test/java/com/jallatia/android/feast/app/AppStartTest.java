/*
 * Tests app start in two steps. The first checks that the application class is in place, that the
 * typeface loaded at startup is set, and that the splash forwards to the home feed and finishes.
 * The second syncs content, opens the feed, lays its list out so that rows are bound, and then
 * follows the intents started by a recipe cell and by the right button.
 */
package com.jallatia.android.feast.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.polyfeed.PolyFeedActivity;
import com.jallatia.android.feast.profile.ProfileSelectorActivity;
import com.jallatia.android.feast.profile.ProfileSelectorFragment;
import com.jallatia.android.feast.recipe.RecipeActivity;

import app.settings.AppPrefs;
import app.util.FontLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Job 1: the application starts, and the launcher opens the home feed. */
    @Test
    public void launcherOpensTheHomeFeed() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof FeastApplication);
        // A non-null typeface shows that the application's startup code ran before the test.
        assertNotNull(FontLoader.bookTypeface);
        FeastSplashActivity splash = Robolectric.buildActivity(FeastSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PolyFeedActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once it has forwarded to the home feed.
        assertTrue(splash.isFinishing());
    }

    /** Job 2: the home feed lists the synced poly feed; a recipe cell opens the recipe, the dialog's Show more its question. */
    @Test
    public void homeFeedShowsSyncedRowsAndOpensARecipe() throws Exception {
        AppHost.syncContent();
        PolyFeedActivity activity = Robolectric.buildActivity(PolyFeedActivity.class).setup().visible().get();
        // Runs the loop for 200 ms so the feed can load its rows.
        AppHost.runUntil(() -> false, 200);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // An unlaid-out RecyclerView binds no rows, so the cell view looked up next would be
        // missing.
        AppHost.laidOut(list);
        activity.findViewById(R.id.polyfeed_recipeview_recipe_imageview).performClick();
        // Each getNextStartedActivity call takes the oldest recorded intent, so the call below
        // sees the one the button started.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(RecipeActivity.class.getName(), opened.getComponent().getClassName());
        activity.findViewById(R.id.rightBtn).performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileSelectorActivity.class.getName(), opened.getComponent().getClassName());
        // The expected uuid is the one the synced content holds for this question.
        assertEquals("T.388", opened.getStringExtra(ProfileSelectorFragment.TAG_UUID_KEY));
        // the answer goes to the server with a refresh, whose reply echoes it
        assertTrue(AppHost.runUntil(() -> !AppPrefs.getBoolean(AppPrefs.questionInteractionsChanged2, true), 20000));
    }
}
