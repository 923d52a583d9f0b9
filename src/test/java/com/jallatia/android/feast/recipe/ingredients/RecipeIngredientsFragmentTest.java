/*
 * Drives the recipe screen's ingredient list under Robolectric, against synced content and a
 * signed-up account. The first test removes the recipe from the shopping list and waits until the
 * sync reports zero servings, so the later add and remove steps start from a known state. It then
 * reads the times, servings and ingredient labels, raises the servings by one, and checks the
 * rescaled amounts, the stored rating and a shopping-list round trip through a confirmation
 * dialog. The second test formats an in-memory Ingredient that has no amount. The private helpers
 * walk the view tree for labels and press the newest dialog's positive button.
 */
package com.jallatia.android.feast.recipe.ingredients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.local.LocalRating;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.realm.recipe.Ingredient;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.RecipeActivity;
import com.jallatia.android.feast.shopping.sync.ShoppingListSync;

import app.settings.AppSettings2;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecipeIngredientsFragmentTest {

    /** Job 15: times; the servings stepper rescales the ingredients; add to and remove from the shopping list. */
    @Test
    public void stepperRescalesAndShoppingListTakesTheRecipe() throws Exception {
        AppHost.syncContent();
        // METRIC units fix the expected "5 dl" and "625 ml" texts.
        AppSettings2.setUnits("METRIC");
        assertTrue(AppHost.signUp());
        Realm realm = RealmManager.contentRealm2();
        RecipeTranslation recipe = RecipeTranslation.findByUuid("R.1", realm);
        // The removal completes asynchronously, so the next step polls for up to 20 seconds until
        // the servings read zero.
        ShoppingListSync.getInstance().removeRecipe(recipe, null);
        AppHost.runUntil(() -> ShoppingListSync.getInstance().getRecipeServings(recipe) == 0, 20000);
        // The rating starts at 4, the same as the four servings shown, and the check after the
        // stepper expects 5.
        LocalRating.setRating(recipe, 4);

        // The recipe uuid goes in as an intent extra. setup and visible take the activity through
        // its lifecycle and attach it to a window, so its views are laid out.
        RecipeActivity activity = Robolectric.buildActivity(RecipeActivity.class,
                new Intent().putExtra(RecipeActivity.EXTRA_RECIPE_UUID, "R.1")).setup().visible().get();
        assertEquals("Active 10 mins", text(activity, R.id.rcv_time_active_textview));
        assertEquals("Total 25 mins", text(activity, R.id.rcv_time_total_textview));
        assertEquals("4 SERVINGS", text(activity, R.id.rcv_servings_textview));
        // Labels are indexed in view-tree order: index 2 is the garlic and index 4 the stock.
        assertEquals("• 2 garlic cloves", labels(activity).get(2));
        assertEquals("• 5 dl vegetable stock", labels(activity).get(4));

        ViewGroup stepper = activity.findViewById(R.id.servings_stepper);
        // The stepper's second child raises the servings from 4 to 5. The main looper is idled so
        // the posted redraw runs before the labels are read.
        stepper.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5 SERVINGS", text(activity, R.id.rcv_servings_textview));
        // Rescaled by 5/4: 2 cloves become 2½, and 5 dl (500 ml) becomes 625 ml, now shown in ml.
        assertEquals("• 2½ garlic cloves", labels(activity).get(2));
        assertEquals("• 625 ml vegetable stock", labels(activity).get(4));
        assertEquals(5, LocalRating.getRating(recipe));

        // The shop icon asks for confirmation first, and the recipe is then added with the current
        // five servings.
        activity.findViewById(R.id.rcv_shop_imageview).performClick();
        confirm();
        assertTrue(AppHost.runUntil(() -> ShoppingListSync.getInstance().getRecipeServings(recipe) == 5, 20000));
        // Once the recipe is on the list, the same control offers to remove it.
        assertEquals("REMOVE FROM SHOPPING LIST", text(activity, R.id.rcv_shop_textview));
        activity.findViewById(R.id.rcv_shop_imageview).performClick();
        confirm();
        assertTrue(AppHost.runUntil(() -> ShoppingListSync.getInstance().getRecipeServings(recipe) == 0, 20000));
        realm.close();
    }

    /** Job 15: an ingredient with no amount (to taste) is listed by its name alone. */
    @Test
    public void anIngredientWithoutAnAmountIsListedByName() throws Exception {
        AppHost.syncContent();
        Realm realm = RealmManager.contentRealm2();
        // A new, unsaved Ingredient linked to content ingredient I.4, with a name but no amount
        // set.
        Ingredient oil = new Ingredient();
        oil.setIngredient(CustomIngredient.findByUuid("I.4", realm));
        oil.setNameSingularEn("olive oil");
        // With no amount, the formatted text is the name alone, capitalised here.
        assertEquals("Olive oil", oil.getFormattedAmount(RuntimeEnvironment.getApplication(), 1f, true));
        // formatQuantity for four servings gives the same name in lower case, with no amount in
        // front.
        assertEquals("olive oil", oil.formatQuantity(4, 1f, null).toString());
        realm.close();
    }

    /**
     * Idles the looper so the dialog is shown, presses its positive button, then idles again so
     * the work posted by the confirmed action runs.
     */
    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Gathers every ingredient label under the recipe parts group, in depth-first order.
     */
    private static List<String> labels(RecipeActivity activity) {
        ViewGroup parts = activity.findViewById(R.id.recipePartsViewGroup);
        List<String> out = new ArrayList<>();
        collect(parts, out);
        return out;
    }

    /**
     * A view with the label id is read as a TextView and its children are not visited; any other
     * ViewGroup is searched child by child.
     */
    private static void collect(View v, List<String> out) {
        if (v.getId() == R.id.ingredientLabel) {
            out.add(((TextView) v).getText().toString());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Casts the view found by id to TextView and returns its text.
     */
    private static String text(RecipeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
