/*
 * Runs a full content sync twice from a reset revision, then checks the stored revisions, the feed
 * count and a sample of rows in the content realm. Counts such as the ingredient match and the
 * PolyFeed total would grow if the second pass stored copies, so they show that re-syncing the
 * same data updates rows in place.
 */
package com.jallatia.android.feast.net.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.PolyFeed;
import com.jallatia.android.feast.realm.recipe.RecipeFeed;
import com.jallatia.android.feast.realm.recipe.RecipeSeason;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.settings.SyncSettings;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentSyncTest {

    /** Job 38: a full content sync, started as the app starts it, fills the content realm from the server (twice: no copies). */
    @Test
    public void contentSyncFillsTheContentRealm() throws Exception {
        for (int i = 0; i < 2; i++) {
            // Both passes start from revision 0 with reset sync settings, so the second pass
            // receives the same full content again.
            SyncSettings.setLong(SyncSettings.revisionKey, 0L);
            SyncSettings.reset();
            AppHost.syncContent();
        }

        // Both revisions read 2 after the second pass.
        assertEquals(2L, SyncSettings.getLong(SyncSettings.revisionKey, 0L));
        assertEquals(2L, SyncSettings.getLong(SyncSettings.polyfeedRevisionKey, 0L));
        assertEquals(2, RecipeFeed.getFeedCount().intValue());
        Realm realm = RealmManager.contentRealm2();
        try {
            RecipeTranslation soup = RecipeTranslation.findByUuid("R.1", realm);
            assertEquals("C.1", soup.getChef().getUuid());
            assertEquals(7, soup.getIngredients().size());
            assertEquals("T.257", soup.getIngredients().get(0).getUnit().getCategory().getUuid());
            assertEquals("T.236", soup.getTags().get(0).getUuid());
            assertEquals(4, soup.getTags().size());
            // Three recipes use ingredient I.4, found through the link path
            // recipeIngredients.ingredient.uuid. Duplicated recipes would raise this count.
            assertEquals(3, realm.where(RecipeTranslation.class).equalTo("recipeIngredients.ingredient.uuid", "I.4").count());
            assertTrue(soup.getSelected());
            // The feed keeps the server's order, not uuid order, so its first four are R.2, R.1,
            // R.4, R.3.
            assertEquals(List.of("R.2", "R.1", "R.4", "R.3"), uuids(RecipeFeed.getOrCreate(realm).getRecipes()).subList(0, 4));
            assertEquals(8, realm.where(PolyFeed.class).count());
            assertTrue(RecipeSeason.findByUuid(realm, "R.2").getInSeason());
        } finally {
            realm.close();
        }
    }

    /**
     * Keeps the rows' order, so the list compared above reflects the feed's order.
     */
    private static List<String> uuids(List<RecipeTranslation> rows) {
        List<String> out = new ArrayList<>();
        for (RecipeTranslation row : rows) {
            out.add(row.getUuid());
        }
        return out;
    }
}
