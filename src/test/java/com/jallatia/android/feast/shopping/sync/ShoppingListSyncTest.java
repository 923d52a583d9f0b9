/*
 * Robolectric test of the shopping list sync. After syncing content it resets the singleton list,
 * sets recipe R.2 to 4 servings, saves ingredient I.15 and a recipe mark for I.8, and waits for
 * the list to rebuild in the user Realm. It then checks the recipe header, row details, category
 * visibility and the gotten header. Next it clears gotten rows and drops to 2 servings to see the
 * rows rebuilt. Helpers query one row per call, each from a Realm opened and closed on the spot.
 */
package com.jallatia.android.feast.shopping.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.local.RecipeSyncEntry;
import com.jallatia.android.feast.realm.local.SyncEntry;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.util.Clock;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShoppingListSyncTest {

    /** Job 21 rules: rows from the listed recipes at their servings, extras and gotten marks; categories and gotten header follow. */
    @Test
    public void listIsBuiltFromRecipesExtrasAndGottenMarks() throws Exception {
        AppHost.syncContent();
        RecipeTranslation spaghetti = RecipeTranslation.findByUuid("R.2", null);
        ShoppingListSync list = ShoppingListSync.getInstance();
        // The list is started here and stopped in the finally block, so it does not keep running
        // into later tests even when an assertion fails.
        list.start();
        try {
            // Clears state left by earlier runs, so the rows come only from what this test sets
            // up.
            list.resetAll();
            list.setServings(spaghetti, 4, null);
            SyncEntry.saveAndSync("I.15", Clock.now(), true);
            RecipeSyncEntry.saveOrReplace("I.8", "R.2");
            // Rows appear asynchronously, so this polls, up to 20000, until both rows exist and
            // I.8 carries its gotten mark.
            assertTrue(AppHost.runUntil(() -> row("I.15") != null && row("I.8") != null && row("I.8").gotten, 20000));

            ShoppingItem header = find("type", ShoppingTypes.recipeType);
            assertEquals("R.2", header.recipeUuid);
            assertEquals(4, header.count.intValue());
            // At 4 servings the row reads "2 lemons"; after the change to 2 servings it must read
            // "1 lemon", which shows the details scale with servings.
            assertEquals("2 lemons", row("I.11").details);
            assertEquals(ShoppingTypes.ingredientExtraType, row("I.15").subType);
            assertTrue(row("I.8").visible);
            assertEquals(ShoppingSortTypes.gottenType, row("I.8").sortType);
            assertTrue(category("T.259").visible);
            assertFalse(category("T.260").visible);
            assertTrue(find("type", ShoppingTypes.gottenHeaderType).visible);

            // Cleared gotten rows go; new servings rebuild the recipe's rows.
            list.cleanGottenIngredients();
            list.setServings(spaghetti, 2, null);
            // Waits for the rebuild at 2 servings and for I.8 to be hidden by
            // cleanGottenIngredients; the next line shows the row is hidden but still marked
            // gotten.
            assertTrue(AppHost.runUntil(() -> row("I.11") != null && "1 lemon".equals(row("I.11").details) && !row("I.8").visible, 20000));
            assertTrue(row("I.8").gotten);
            assertFalse(list.isEmpty());
        } finally {
            list.stop();
        }
    }

    private static ShoppingItem row(String ingredientUuid) {
        return find("ingredientUuid", ingredientUuid);
    }

    private static ShoppingItem category(String foodType) {
        Realm realm = RealmManager.userRealm2();
        try {
            return realm.where(ShoppingItem.class).equalTo("type", ShoppingTypes.ingredientCategoryType).equalTo("foodType", foodType).findFirst();
        } finally {
            realm.close();
        }
    }

    /**
     * findFirst gives null when no row matches, which is what lets the runUntil conditions wait
     * for rows that do not exist yet.
     */
    private static ShoppingItem find(String field, String value) {
        Realm realm = RealmManager.userRealm2();
        try {
            return realm.where(ShoppingItem.class).equalTo(field, value).findFirst();
        } finally {
            realm.close();
        }
    }
}
