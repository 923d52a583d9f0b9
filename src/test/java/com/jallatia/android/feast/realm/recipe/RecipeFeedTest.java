/*
 * Checks RecipeFeed's filtered lists over synced content: by tag, by chef and in season. Each list
 * must hold only visible recipes that match, in feed order. The edits run in a Realm transaction
 * that is cancelled afterwards, so the content is left as it was synced.
 */
package com.jallatia.android.feast.realm.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.RealmManager;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeFeedTest {

    /**
     * Keeps the returned order so the assertions can check feed order.
     */
    private static List<String> uuids(List<RecipeTranslation> recipes) {
        List<String> uuids = new ArrayList<>();
        for (RecipeTranslation recipe : recipes) {
            uuids.add(recipe.getUuid());
        }
        return uuids;
    }

    /** Job 5: tag, chef and in-season lists keep the feed's visible recipes that match, in feed order. */
    @Test
    public void feedListsKeepVisibleMatchingRecipesInFeedOrder() throws Exception {
        AppHost.syncContent();
        Realm realm = RealmManager.contentRealm2();
        realm.beginTransaction();
        try {
            // Unselecting R.4 makes it invisible, so it must be left out of every list below.
            RecipeTranslation.findByUuid("R.4", realm).setSelected(false);
            // R.2 comes before R.1, so the list follows feed order rather than uuid order.
            assertEquals(List.of("R.2", "R.1"), uuids(RecipeFeed.findRecipesByTag(realm, "T.236")));
            assertEquals(List.of("R.1"), uuids(RecipeFeed.findRecipesByChef(realm, "C.1")));

            // Each replaceFromJson call replaces the whole season table rather than adding to it.
            RecipeSeason.replaceFromJson(realm, new JSONArray("[{\"uuid\":\"R.2\",\"inSeason\":false},"
                    + "{\"uuid\":\"R.1\",\"inSeason\":true},{\"uuid\":\"R.4\",\"inSeason\":true}]"));
            // R.4 is in season but unselected, and R.2 is out of season, so only R.1 remains.
            assertEquals(List.of("R.1"), uuids(RecipeFeed.findInSeasonRecipes(realm)));
            RecipeSeason.replaceFromJson(realm, new JSONArray("[{\"uuid\":\"R.1\",\"inSeason\":false}]"));
            // With no recipe in season the method returns null rather than an empty list, so
            // callers must check for null.
            assertNull(RecipeFeed.findInSeasonRecipes(realm));
        } finally {
            realm.cancelTransaction();
            realm.close();
        }
    }
}
