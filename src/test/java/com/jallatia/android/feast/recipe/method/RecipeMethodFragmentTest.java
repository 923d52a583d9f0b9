/*
 * Checks the recipe method tab. setMethod swaps recipe R.2's method markup for a test text, then
 * the test opens the recipe and reads the section titles, step numbers, step texts and step
 * ingredients in view order. In the markup, "#" lines start sections, "-" lines are steps, and the
 * brace lists pick the ingredients shown under each step. The original method is put back in a
 * finally block. The test also checks that the recipe's single video row starts VideoActivity with
 * a video path.
 */
package com.jallatia.android.feast.recipe.method;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.local.LocalRating;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.RecipeActivity;
import com.jallatia.android.feast.recipe.RecipeFragmentTest;
import com.jallatia.android.feast.shopping.sync.ShoppingListSync;
import com.jallatia.android.feast.video.VideoActivity;

import app.settings.AppSettings2;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeMethodFragmentTest {

    /** Job 16: method steps with units, temperature, servings text and step ingredients; the recipe's videos open. */
    @Test
    public void showsStepsFromMarkupAndTheRecipesVideos() throws Exception {
        AppHost.syncContent();
        // US units select "2 quarts" and the Fahrenheit temperature: 200 °C becomes 392 °F.
        AppSettings2.setUnits("US");
        Realm realm = RealmManager.contentRealm2();
        RecipeTranslation recipe = RecipeTranslation.findByUuid("R.2", realm);
        // Takes R.2 off the shopping list and waits until the servings read zero, so the screen
        // opens with the recipe off the list.
        ShoppingListSync.getInstance().removeRecipe(recipe, null);
        AppHost.runUntil(() -> ShoppingListSync.getInstance().getRecipeServings(recipe) == 0, 20000);
        // The texts expected below assume two servings: the step shows the 1-2 SERV text until the
        // stepper raises the count.
        LocalRating.setRating(recipe, 2);
        realm.close();
        // setMethod returns the markup it replaced, which the finally block writes back.
        String method = RecipeFragmentTest.setMethod("R.2", "# Pasta\n"
                + "-Heat the oven to {TEMP:C=200} and boil {UNIT:METRIC:2 litres}{UNIT:US:2 quarts} of water. {1,5}\n"
                + "-Grate the lemon, see [how:video:V.4]. {3}\n"
                + "# Serve\n-Toss it all for {SERV:1-2:a minute}{SERV:3-:two minutes}. {2,3,4}");
        try {
            RecipeActivity activity = RecipeFragmentTest.open("R.2");
            ViewGroup steps = activity.findViewById(R.id.recipeSectionsViewGroup);
            // A visible section title reads "- TITLE -". The empty string is the number label of
            // the Serve section's step, and the video link is reduced to its label "how".
            assertEquals(Arrays.asList("- PASTA -", "1", "Heat the oven to 392\u00B0F and boil 2 quarts of water.",
                    "• 7 oz spaghetti", "• 1 pinch salt", "2", "Grate the lemon, see how.", "• 1 lemon",
                    "- SERVE -", "", "Toss it all for a minute.", "• 2 tbsp olive oil", "• 1 lemon", "• 1½ oz parmesan"),
                    texts(steps));

            ((ViewGroup) activity.findViewById(R.id.servings_stepper)).getChildAt(1).performClick();
            // The looper is idled so the redraw runs. Three servings now match "3-", and index 10
            // is still the Serve step's text.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Toss it all for two minutes.", texts(steps).get(10));

            // The recipe screen has three tabs.
            assertEquals(3, ((TabLayout) activity.findViewById(R.id.recipe_tabs)).getTabCount());
            ViewGroup videos = activity.findViewById(R.id.recipeVideosViewGroup);
            assertEquals(1, videos.getChildCount());
            // Clicking the only video row starts VideoActivity, with the file path in
            // EXTRA_VIDEO_PATH.
            videos.getChildAt(0).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(VideoActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals("videos/recipes/tomato-soup.mp4", opened.getStringExtra(VideoActivity.EXTRA_VIDEO_PATH));
        } finally {
            // Writes the original markup back even if an assertion failed.
            RecipeFragmentTest.setMethod("R.2", method);
        }
    }

    /** The section titles, step numbers, step texts and step ingredients, in order. */
    private static List<String> texts(View v) {
        // A matching view's own text is collected and its children are not visited. Section titles
        // are skipped unless visible, while number, step and ingredient labels are taken whatever
        // their visibility.
        List<String> out = new ArrayList<>();
        int id = v.getId();
        if (id == R.id.sectionTitle || id == R.id.numberLabel || id == R.id.stepLabel || id == R.id.ingredientLabel) {
            if (id != R.id.sectionTitle || v.getVisibility() == View.VISIBLE) {
                out.add(((TextView) v).getText().toString());
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }
}
