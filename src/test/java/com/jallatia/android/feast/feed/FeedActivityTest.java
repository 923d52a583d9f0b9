/*
 * Tests the recipe feed. open builds a FeedActivity whose single extra chooses the list: a tag or
 * a chef id. It then waits and lays the list out, and titles reads each attached row's title. The
 * first test covers a tag list, a chef list and the in-season list. The second walks the love icon
 * through logged out, add and remove, then repeats adds until the review prompt appears.
 */
package com.jallatia.android.feast.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.login.LoginSignupInfoActivity;
import com.jallatia.android.feast.login.LoginSignupInfoFragment;
import com.jallatia.android.feast.realm.local.FavoriteRecipe;
import com.jallatia.android.feast.realm.local.LocalLikes;
import com.jallatia.android.feast.recipe.RecipeActivity;

import app.auth.AccountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedActivityTest {

    /**
     * Each call builds a new activity, and earlier ones stay alive, so every later lookup must go
     * through the activity that was returned.
     */
    private static FeedActivity open(String key, String uuid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedActivity.class).putExtra(key, uuid);
        FeedActivity activity = Robolectric.buildActivity(FeedActivity.class, intent).setup().visible().get();
        // The condition never holds, so this only waits and lets the list load before layout.
        AppHost.runUntil(() -> false, 100);
        AppHost.laidOut(activity.findViewById(R.id.recycler_view));
        return activity;
    }

    /** The recipe titles the list shows, top to bottom. */
    private static List<String> titles(FeedActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached rows are read, so the result is what fits after layout, not
            // necessarily every recipe.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.chefrecipetitleview_recipe_title_textview)).getText().toString());
        }
        return titles;
    }

    /** Job 5: the recipes of a tag, of a chef and in season are listed; a tap opens the recipe. */
    @Test
    public void listsRecipesOfATagAChefAndInSeason() throws Exception {
        AppHost.syncContent();
        FeedActivity desserts = open(FeedFragment.TAG_UUID_KEY, "T.301");
        // Tag T.301's toolbar shows the tag name Dessert above its one recipe.
        assertEquals("Dessert", ((TextView) desserts.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(List.of("Strawberries and cream"), titles(desserts));

        FeedActivity chef = open(FeedFragment.CHEF_UUID_KEY, "C.1");
        // Chef C.1 has two recipes in this order. Index 1 is Strawberries and cream, which opens
        // as R.4.
        assertEquals(List.of("Tomato and basil soup", "Strawberries and cream"), titles(chef));
        RecyclerView list = chef.findViewById(R.id.recycler_view);
        list.getChildAt(1).performClick();
        Intent opened = shadowOf(chef).getNextStartedActivity();
        assertEquals(RecipeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("R.4", opened.getStringExtra(RecipeActivity.EXTRA_RECIPE_UUID));

        // Lemon spaghetti is in season all year.
        assertTrue(titles(open(FeedFragment.TAG_UUID_KEY, "T.385")).contains("Lemon spaghetti"));
    }

    /** Job 3: logged out, the love icon asks to log in; logged in, it adds and removes the like and its count, then asks for a review. */
    @Test
    public void likeAsksToLogInThenAddsAndRemovesTheFavorite() throws Exception {
        AppHost.syncContent();
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        FeedActivity feed = open(FeedFragment.TAG_UUID_KEY, "T.301");
        // The T.301 list has a single row, so findViewById reaches that row's love icon, recipe
        // R.4.
        feed.findViewById(R.id.chefrecipetitleview_love_textview).performClick();
        Intent prompt = shadowOf(feed).getNextStartedActivity();
        assertEquals(LoginSignupInfoActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(LoginSignupInfoFragment.LIKE_TYPE, prompt.getStringExtra(LoginSignupInfoFragment.TYPE_KEY));
        // The logged-out tap only prompts and stores no favorite.
        assertFalse(FavoriteRecipe.existsByUuid("R.4"));

        assertTrue(AppHost.signUp());
        feed.findViewById(R.id.chefrecipetitleview_love_textview).performClick();
        assertTrue(FavoriteRecipe.existsByUuid("R.4"));
        assertEquals(1, LocalLikes.getCount("R.4"));
        // A count of 1 shows as "1". After removal, a count of 0 shows as empty text, not "0".
        assertEquals("1", ((TextView) feed.findViewById(R.id.recipelikes_textview)).getText().toString());
        assertEquals(feed.getString(R.string.Recipe_Added) + "\n" + feed.getString(R.string.Find_the_recipes_youve_liked_under_Likes),
                ShadowToast.getTextOfLatestToast());

        feed.findViewById(R.id.chefrecipetitleview_love_textview).performClick();
        assertFalse(FavoriteRecipe.existsByUuid("R.4"));
        assertEquals(0, LocalLikes.getCount("R.4"));
        assertEquals("", ((TextView) feed.findViewById(R.id.recipelikes_textview)).getText().toString());

        // Every later add counts toward the review prompt, asked for at the fifth.
        FeedFragment fragment = (FeedFragment) feed.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // This tap was add number 1. Each pass adds once, and passes 2 to 4 remove again so the
        // next pass can add. Before each add the prompt must be absent. At pass 5 the add is kept,
        // and the prompt must then exist.
        for (int likes = 2; likes <= 5; likes++) {
            assertNull(fragment.getChildFragmentManager().findFragmentByTag("ReviewPrompt"));
            feed.findViewById(R.id.chefrecipetitleview_love_textview).performClick();
            // Waits so that work queued by the add, such as showing the prompt, can run before the
            // next check.
            AppHost.runUntil(() -> false, 50);
            if (likes < 5) {
                feed.findViewById(R.id.chefrecipetitleview_love_textview).performClick();
            }
        }
        assertNotNull(fragment.getChildFragmentManager().findFragmentByTag("ReviewPrompt"));
    }
}
