/*
 * Tests browse tag visibility and listing against content filled by AppHost.syncContent. Each test
 * edits that content inside a Realm transaction and cancels it at the end, so changes to tags,
 * recipes and season never reach later tests. The first test runs the visibility calculation and
 * then probes isAvailableIn with country tag strings, languages, the default locale and recipe
 * selection. The second checks the order and filtering of the browse grid and of the featured
 * banner.
 */
package com.jallatia.android.feast.realm.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.net.content.ContentHandlerCalculateVisibility;
import com.jallatia.android.feast.realm.RealmManager;

import app.settings.AppSettings2.Language;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseItemTest {

    /**
     * Keeps list order, so the assertions check both which tags appear and their order.
     */
    private static List<String> uuids(List<BrowseItem> items) {
        List<String> uuids = new ArrayList<>();
        for (BrowseItem item : items) {
            uuids.add(item.getUuid());
        }
        return uuids;
    }

    /** Job 6: a tag shows when it has a browse name, a visible recipe (In season needs none) and its country tags allow it. */
    @Test
    public void tagVisibilityFollowsRecipesNamesAndCountries() throws Exception {
        AppHost.syncContent();
        Realm realm = RealmManager.contentRealm2();
        realm.beginTransaction();
        try {
            // As on a first sync, no recipe has been judged yet when visibility is calculated.
            for (RecipeTranslation recipe : realm.where(RecipeTranslation.class).findAll()) {
                // setSelected takes a Boolean, and null is the undecided state the visibility
                // calculation must handle here; T.301 still has to come out visible.
                recipe.setSelected(null);
            }
            // Nothing else runs between the constructor and the reads of getVisible, so building
            // the handler is what sets the visible flags.
            new ContentHandlerCalculateVisibility(realm, "");
            BrowseItem desserts = BrowseItem.findByUuid("T.301", realm);
            assertTrue(desserts.getVisible());
            assertFalse(BrowseItem.findByUuid("T.257", realm).getVisible());

            // A "+" list only admits the countries it names: GB is refused and lower-case "se" is
            // admitted, so the country match ignores case.
            desserts.tags = "+SE,+NO";
            assertFalse(desserts.isAvailableIn("GB", Language.EN));
            assertTrue(desserts.isAvailableIn("se", Language.EN));
            // A bare code excludes that country: GB is refused and US allowed. With German the US
            // check fails, so the language is checked as well.
            desserts.tags = "GB";
            assertFalse(desserts.isAvailableIn("GB", Language.EN));
            assertTrue(desserts.isAvailableIn("US", Language.EN));
            assertFalse(desserts.isAvailableIn("US", Language.DE));
            // on a phone set to Turkish, where "i" has a dotted capital
            Locale phone = Locale.getDefault();
            // Under a Turkish default locale, upper-casing "it" gives a dotted capital İ, so "+it"
            // would miss "IT" unless case is folded without the default locale. The finally block
            // puts the phone locale back for other tests.
            Locale.setDefault(new Locale("tr", "TR"));
            try {
                desserts.tags = "+it";
                assertTrue(desserts.isAvailableIn("IT", Language.EN));
            } finally {
                Locale.setDefault(phone);
            }

            RecipeTranslation.findByUuid("R.4", realm).setSelected(false);
            assertFalse(desserts.isAvailableIn("US", Language.EN));
            BrowseItem inSeason = BrowseItem.findByUuid("T.385", realm);
            // With every recipe unselected, T.385 is still available in US, so its availability
            // skips the recipe condition.
            for (RecipeTranslation recipe : realm.where(RecipeTranslation.class).findAll()) {
                recipe.setSelected(false);
            }
            assertTrue(inSeason.isAvailableIn("US", Language.EN));
        } finally {
            // Cancelling rather than committing rolls back every tag, selection and visibility
            // edit made above.
            realm.cancelTransaction();
            realm.close();
        }
    }

    /** Job 6: the grid lists visible browsable tags by browse order, In season only while a recipe is; the banner, featured tags with a visible recipe. */
    @Test
    public void gridAndBannerListTheRightTags() throws Exception {
        AppHost.syncContent();
        Realm realm = RealmManager.contentRealm2();
        realm.beginTransaction();
        try {
            // Fresh visible flags are computed before any list is read.
            new ContentHandlerCalculateVisibility(realm, "");
            assertEquals(List.of("T.385", "T.300", "T.301", "T.236", "T.320"), uuids(BrowseItem.getBrowseItems(realm, false)));
            // Passing true drops T.385 and keeps the other tags in the same order.
            assertEquals(List.of("T.300", "T.301", "T.236", "T.320"), uuids(BrowseItem.getBrowseItems(realm, true)));
            // Clearing isBrowsable on T.385 does not remove it from the grid, so its grid entry
            // does not depend on that flag.
            BrowseItem.findByUuid("T.385", realm).isBrowsable = false;
            assertEquals(List.of("T.385", "T.300", "T.301", "T.236", "T.320"), uuids(BrowseItem.getBrowseItems(realm, false)));
            // The season table now holds only R.2, out of season, and T.385 leaves the grid; the
            // in-season entry appears only while a recipe is in season.
            RecipeSeason.replaceFromJson(realm, new JSONArray("[{\"uuid\":\"R.2\",\"inSeason\":false}]"));
            assertEquals(List.of("T.300", "T.301", "T.236", "T.320"), uuids(BrowseItem.getBrowseItems(realm, false)));

            assertEquals(List.of("T.320"), uuids(BrowseItem.getFeaturedItems(realm)));
            // After R.2 and R.3 are unselected the banner is empty, so featured tags are judged on
            // the recipes' current selection each time the list is read.
            RecipeTranslation.findByUuid("R.2", realm).setSelected(false);
            RecipeTranslation.findByUuid("R.3", realm).setSelected(false);
            assertEquals(List.of(), uuids(BrowseItem.getFeaturedItems(realm)));
        } finally {
            realm.cancelTransaction();
            realm.close();
        }
    }
}
