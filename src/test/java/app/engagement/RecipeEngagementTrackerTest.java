/*
 * Checks how the engagement tracker removes duplicates, using the first recipe from the synced
 * content. The tracker is a singleton, so the test first clears its per-recipe start and save maps
 * and records baseline counts for the queue and both counters. It then backdates the activity
 * start to move it into the counted window.
 */
package app.engagement;

import static org.junit.Assert.assertEquals;

import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.settings.AppPrefs;
import app.util.Clock;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeEngagementTrackerTest {

    /**
     * Job 40, the engagement rules: activity on a recipe that began 30 to 60 s ago is one cooking
     * engagement, queued at most once an hour per recipe; planning likewise once an hour.
     */
    @Test
    public void engagementsAreQueuedAtMostOnceAnHourPerRecipe() throws Exception {
        // Without synced content, findFirst would return null and getUuid would fail.
        AppHost.syncContent();
        Realm realm = RealmManager.contentRealm2();
        RecipeTranslation recipe = realm.where(RecipeTranslation.class).findFirst();
        realm.close();
        RecipeEngagementTracker tracker = RecipeEngagementTracker.getInstance();
        // Earlier tests in the same process can leave entries for this recipe in the shared
        // tracker.
        tracker.activeStarts.remove(recipe.getUuid());
        tracker.lastSaved.remove(recipe.getUuid());
        tracker.planningStarts.remove(recipe.getUuid());
        int queued = ActiveRecipeEngagement.countEntries();
        int cooking = AppPrefs.getInt(AppPrefs.recipeActiveEngagements, 0);

        // The first call only starts the timer, so the queue is unchanged.
        tracker.trackActive(recipe);
        assertEquals(queued, (int) ActiveRecipeEngagement.countEntries());
        // The activity began 40 s ago.
        tracker.activeStarts.get(recipe.getUuid()).set(0, Clock.now() - 40 * 1000);
        tracker.trackActive(recipe);
        assertEquals(queued + 1, (int) ActiveRecipeEngagement.countEntries());
        // A second backdated activity within the same hour leaves the cooking counter at +1, not
        // +2.
        tracker.activeStarts.get(recipe.getUuid()).set(0, Clock.now() - 40 * 1000);
        tracker.trackActive(recipe);
        assertEquals(cooking + 1, AppPrefs.getInt(AppPrefs.recipeActiveEngagements, 0));

        int planning = AppPrefs.getInt(AppPrefs.recipePlanningEngagements, 0);
        tracker.trackPlanning(recipe.getUuid());
        // The second planning call falls within the hour and is ignored. The queue then holds one
        // cooking entry and one planning entry, hence queued + 2.
        tracker.trackPlanning(recipe.getUuid());
        assertEquals(planning + 1, AppPrefs.getInt(AppPrefs.recipePlanningEngagements, 0));
        assertEquals(queued + 2, (int) ActiveRecipeEngagement.countEntries());
    }
}
