/*
 * Tests RecipeTranslation in two separate ways. Recipe and chef visibility is checked on synced
 * content under country tags, language and the meat setting. The meat setting is saved and written
 * back, and the Realm transaction is cancelled. Method parsing and portion scaling are checked on
 * recipes built in memory by the recipe helper, with no realm. That helper's amounts encode each
 * ingredient's index and serving count, so every expected number can be traced to one row.
 */
package com.jallatia.android.feast.realm.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.recipe.filter.RecipeList;
import com.jallatia.android.feast.recipe.filter.RecipeStep;

import app.settings.AppSettings;
import app.settings.AppSettings2.Language;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeTranslationTest {

    /** The visible recipes, then the visible chefs by name. */
    private static List<String> shown(Realm realm, Language language, String country) {
        // Recomputes the visible flags for this language and country before reading them. Sorting
        // by uuid makes the recipe order fixed, and the chefs follow in the order
        // findVisibleSorted gives.
        RecipeTranslation.updateTagSelection(language, country, realm);
        List<String> shown = new ArrayList<>();
        for (RecipeTranslation recipe : realm.where(RecipeTranslation.class).equalTo("visible", true).sort("uuid").findAll()) {
            shown.add(recipe.getUuid());
        }
        for (Chef chef : Chef.findVisibleSorted(realm)) {
            shown.add(chef.getDisplayName());
        }
        return shown;
    }

    /** Jobs 5, 9: recipes show as their country tags, the meat setting and their name allow; a chef shows while one of its recipes does. */
    @Test
    public void recipeAndChefVisibilityFollowCountryMeatAndName() throws Exception {
        AppHost.syncContent();
        // May be null when the setting was never stored; the same value, null included, is written
        // back at the end.
        Boolean meat = AppSettings.getBooleanOrNull(AppSettings.enableMeatKey);
        Realm realm = RealmManager.contentRealm2();
        realm.beginTransaction();
        try {
            // "+US" confines R.1 to the US, and a bare "GB" keeps R.2 out of GB.
            RecipeTranslation.findByUuid("R.1", realm).setFilterTags("+US");
            RecipeTranslation.findByUuid("R.2", realm).setFilterTags("GB");
            AppSettings.setBoolean(AppSettings.enableMeatKey, true);
            // With meat enabled, the GB list loses only R.1 and R.2 to their country tags.
            assertEquals(List.of("R.3", "R.4", "Anna Berg", "Tom Reyes"), shown(realm, Language.EN, "GB"));
            AppSettings.setBoolean(AppSettings.enableMeatKey, false);
            // Turning meat off also hides R.3, and the second chef goes with it, so a chef is
            // shown only while one of its recipes is visible.
            assertEquals(List.of("R.4", "Anna Berg"), shown(realm, Language.EN, "GB"));
            // Lower-case "us" still matches "+US", so R.1 returns, while R.3 stays hidden by the
            // meat setting.
            assertEquals(List.of("R.1", "R.2", "R.4", "Anna Berg", "Tom Reyes"), shown(realm, Language.EN, "us"));
            // No recipe is visible in German, so no chef is either.
            assertEquals(List.of(), shown(realm, Language.DE, "US"));
        } finally {
            realm.cancelTransaction();
            realm.close();
            AppSettings.setBoolean(AppSettings.enableMeatKey, meat);
        }
    }

    /** A recipe for 4 with three ingredients (indexes 3, 1, 2, in that order) and portion variants of index 1. */
    private static RecipeTranslation recipe(String method) {
        RecipeTranslation recipe = new RecipeTranslation();
        recipe.setScale(4);
        recipe.setMethodEn(method);
        RealmList<Ingredient> ingredients = new RealmList<>();
        for (int[] indexAndFor : new int[][] {{3, 0}, {1, 0}, {2, 0}, {1, 6}, {1, 8}, {1, 2}}) {
            Ingredient ingredient = new Ingredient();
            ingredient.setSequenceNumber(indexAndFor[0]);
            ingredient.setForServings(indexAndFor[1]);
            // Amount = 10 × index + serving count, so index 1 has base 10 and variants 16, 18 and
            // 12 for 6, 8 and 2 servings; indexes 2 and 3 have only their base amounts 20 and 30.
            ingredient.setMetricAmount((float) (10 * indexAndFor[0] + indexAndFor[1]));
            ingredients.add(ingredient);
        }
        recipe.setIngredients(ingredients);
        return recipe;
    }

    private static List<Float> amounts(List<Ingredient> ingredients) {
        List<Float> out = new ArrayList<>();
        for (Ingredient i : ingredients) {
            out.add(i.getMetricAmount());
        }
        return out;
    }

    @Test
    public void methodSplitsIntoSectionsStepsAndStepIngredients() {
        // Lines starting "#" open sections and lines starting "-" open steps, with ingredient
        // indexes in braces. Other lines are plain text items, and the line tagged {HEADNOTE}
        // comes before the first section.
        RecipeTranslation recipe = recipe("Good with bread. {HEADNOTE}\n# Sauce\n-Melt the butter {2}\nStir often.\n"
                + "-Add   the flour {1, 2}\n# Finish\n-Season {3,,9}\nServe hot.");
        List<RecipeStep> sections = recipe.parseSteps(true);
        // With true, the headnote line is not among the results, leaving the two sections.
        assertEquals(2, sections.size());
        RecipeStep sauce = sections.get(0);
        assertEquals("Sauce", sauce.text);
        assertEquals(3, sauce.items.size());
        RecipeList melt = sauce.items.get(0);
        assertEquals("Melt the butter", melt.tag);
        // maxStep counts the ingredient references: {2} gives 1 and {1, 2} gives 2, while a plain
        // text item has null.
        assertEquals(Integer.valueOf(1), melt.maxStep);
        assertEquals(Arrays.asList(20f), amounts(melt.recipes));
        assertEquals("Stir often.", sauce.items.get(1).tag);
        assertNull(sauce.items.get(1).maxStep);
        // The run of spaces in "Add   the flour" is collapsed to one.
        assertEquals("Add the flour", sauce.items.get(2).tag);
        assertEquals(Integer.valueOf(2), sauce.items.get(2).maxStep);
        // At 4 servings, the recipe's own scale, the base amounts of indexes 1 and 2 are used: 10
        // and 20.
        assertEquals(Arrays.asList(10f, 20f), amounts(sauce.items.get(2).getRecipes(4)));
        RecipeStep finish = sections.get(1);
        assertEquals("Finish", finish.text);
        // In {3,,9} the empty entry and index 9, which no ingredient has, are dropped, leaving one
        // reference to index 3 with amount 30.
        assertEquals(Integer.valueOf(1), finish.items.get(0).maxStep);
        assertEquals(Arrays.asList(30f), amounts(finish.items.get(0).recipes));
        assertEquals("Serve hot.", finish.items.get(1).tag);

        // Without grouping there are three entries, one more than the two sections, and the first
        // is enabled. getFirstStep renders the headnote with its marker removed.
        assertEquals(3, recipe.parseSteps(false).size());
        assertTrue(recipe.parseSteps(false).get(0).enabled);
        assertEquals("Good with bread.", recipe.getFirstStep().buildSpannable(4, null).toString());
        // Without a {HEADNOTE} line there is no first step.
        assertNull(recipe("# Sauce\n-Stir {1}").getFirstStep());
        // A headnote placed after a step still leaves the grouped result non-empty.
        assertFalse(recipe("-Stir {1}\nGood with bread. {HEADNOTE}").parseSteps(true).isEmpty());
    }

    @Test
    public void scaledIngredientsTakeThePortionVariantNearestTheServings() {
        RecipeTranslation recipe = recipe("");
        // The output is ordered by index 1, 2, 3, not by the insertion order 3, 1, 2, and indexes
        // without variants keep 20 and 30.
        assertEquals(Arrays.asList(10f, 20f, 30f), amounts(recipe.getScaledIngredients(4)));
        assertEquals(Arrays.asList(16f, 20f, 30f), amounts(recipe.getScaledIngredients(6)));
        // Seven is one away from both the 6 and 8 variants, and the 6 variant (16) wins.
        assertEquals(Arrays.asList(16f, 20f, 30f), amounts(recipe.getScaledIngredients(7)));
        // Twelve is nearest the 8 variant (18), and one is nearest the 2 variant (12).
        assertEquals(Arrays.asList(18f, 20f, 30f), amounts(recipe.getScaledIngredients(12)));
        assertEquals(Arrays.asList(12f, 20f, 30f), amounts(recipe.getScaledIngredients(1)));
        // Three is one away from both the 2 variant and the base scale 4, and the base amount 10
        // wins.
        assertEquals(Arrays.asList(10f, 20f, 30f), amounts(recipe.getScaledIngredients(3)));
        assertTrue(recipe("").parseSteps(true).isEmpty());
    }
}
