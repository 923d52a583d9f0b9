package com.jallatia.android.feast.net.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.Chef;
import com.jallatia.android.feast.realm.recipe.PolyFeed;
import com.jallatia.android.feast.realm.recipe.RecipeFeed;
import com.jallatia.android.feast.realm.recipe.RecipeSeason;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;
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
            SyncSettings.setLong(SyncSettings.revisionKey, 0L);
            SyncSettings.reset();
            AppHost.syncContent();
        }

        assertEquals(2L, SyncSettings.getLong(SyncSettings.revisionKey, 0L));
        assertEquals(2L, SyncSettings.getLong(SyncSettings.polyfeedRevisionKey, 0L));
        assertEquals(2, RecipeFeed.getFeedCount().intValue());
        Realm realm = RealmManager.contentRealm2();
        try {
            RecipeTranslation soup = RecipeTranslation.findByUuid("R.1", realm);
            assertEquals("C.1", soup.getTag().getUuid());
            assertEquals(7, soup.getIngredients().size());
            assertEquals("T.257", soup.getIngredients().get(0).getUnit().getCategory().getUuid());
            assertEquals("T.236", soup.getSections2().get(0).getUuid());
            assertEquals(4, soup.getSections2().size());
            assertEquals(3, realm.where(RecipeTranslation.class).equalTo("recipeIngredients.ingredient.uuid", "I.4").count());
            assertTrue(soup.getSelected());
            assertEquals(List.of("R.2", "R.1", "R.4", "R.3"), uuids(RecipeFeed.getOrCreate(realm).getRecipes()).subList(0, 4));
            assertEquals(8, realm.where(PolyFeed.class).count());
            assertTrue(RecipeSeason.findByUuid(realm, "R.2").z2());
        } finally {
            realm.close();
        }
    }

    /** Job 38 rules: recipes, chefs, tags and feed rows are shown by country, language and tags. */
    @Test
    public void visibilityFollowsCountryLanguageAndTags() throws Exception {
        AppHost.syncContent();
        boolean meat = AppSettings.getBoolean(AppSettings.enableMeatKey, false);
        String country = AppSettings2.getCountry();
        boolean seen = AppPrefs.isContentUuidSeen("V.4");
        AppSettings.setBoolean(AppSettings.enableMeatKey, false);
        AppSettings2.setCountry("GB", false);
        Realm realm = RealmManager.contentRealm2();
        realm.beginTransaction();
        try {
            RecipeTranslation.findByUuid("R.2", realm).setTags("GB");
            BrowseItem.findByUuid("T.301", realm).setHiddenInCountries("+SE");
            RecipeTranslation.updateTagSelection(AppSettings2.Language.EN, "GB", realm);
            new ContentHandlerCalculateVisibility(realm, "");
            PolyFeed.updateItemVisibility(realm);

            // R.2 is hidden in GB; R.3 lacks T.236 while meat is off; C.2 has no visible recipe left.
            assertEquals(List.of("R.1", "R.4"), uuids(realm.where(RecipeTranslation.class).equalTo("visible", true).sort("uuid").findAll()));
            assertTrue(Chef.findByUuid("C.1", realm).getVisible());
            assertFalse(Chef.findByUuid("C.2", realm).getVisible());
            // Tags: allow-listed elsewhere, without visible recipes, kept seasonal one.
            assertTrue(BrowseItem.findByUuid("T.236", realm).getVisible());
            assertFalse(BrowseItem.findByUuid("T.301", realm).getVisible());
            assertFalse(BrowseItem.findByUuid("T.320", realm).getVisible());
            assertFalse(BrowseItem.findByUuid("T.257", realm).getVisible());
            assertTrue(BrowseItem.findByUuid("T.385", realm).getVisible());
            assertEquals(List.of("R.1", "MC.1", "R.4"), uuids(realm.where(PolyFeed.class).equalTo("visible", true)
                    .notEqualTo("policy", "HIDE_SEEN").sort("sortOrder").findAll()));
            // A HIDE_SEEN row goes once its content is seen.
            AppPrefs.putBoolean(AppPrefs.contentUuidSeenPrefix + "V.4", false);
            PolyFeed.updateItemVisibility(realm);
            assertTrue(realm.where(PolyFeed.class).equalTo("uuid", "V.4").findFirst().getVisible());
            AppPrefs.markContentUuidSeen("V.4");
            PolyFeed.updateItemVisibility(realm);
            assertFalse(realm.where(PolyFeed.class).equalTo("uuid", "V.4").findFirst().getVisible());

            // In a language without names nothing is shown.
            RecipeTranslation.updateTagSelection(AppSettings2.Language.DA, "GB", realm);
            BrowseItem.updateVisibility(AppSettings2.Language.DA, "GB", realm);
            assertEquals(0, realm.where(RecipeTranslation.class).equalTo("visible", true).count());
            assertEquals(0, realm.where(BrowseItem.class).equalTo("visible", true).count());
        } finally {
            realm.cancelTransaction();
            realm.close();
            AppSettings.setBoolean(AppSettings.enableMeatKey, meat);
            AppSettings2.setCountry(country, false);
            AppPrefs.putBoolean(AppPrefs.contentUuidSeenPrefix + "V.4", seen);
        }
    }

    private static List<String> uuids(List<?> rows) {
        List<String> out = new ArrayList<>();
        for (Object row : rows) {
            out.add(row instanceof PolyFeed ? ((PolyFeed) row).getUuid() : ((RecipeTranslation) row).getUuid());
        }
        return out;
    }
}
