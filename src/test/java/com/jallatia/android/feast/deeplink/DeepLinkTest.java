/*
 * Feeds https links to DeepLinkActivity and checks which screen it starts. follow builds the
 * activity from the link, requires it to finish itself, and requires the started intent to carry
 * the deep-link flag. assertOpens compares only the started class. The second test needs synced
 * content so that slugs such as anna-berg resolve to ids, and it flips the premium setting to see
 * the premium link change its target.
 */
package com.jallatia.android.feast.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.chef.ChefActivity;
import com.jallatia.android.feast.chefs.ChefsActivity;
import com.jallatia.android.feast.common.BaseDrawerActivity;
import com.jallatia.android.feast.explore.ExploreActivity;
import com.jallatia.android.feast.feed.FeedActivity;
import com.jallatia.android.feast.feed.FeedFragment;
import com.jallatia.android.feast.polyfeed.PolyFeedActivity;
import com.jallatia.android.feast.premium.SubscriptionBuyActivity;
import com.jallatia.android.feast.recipe.RecipeActivity;
import com.jallatia.android.feast.video.VideoActivity;

import app.settings.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /** Opens the link as Android does and returns the screen it starts; the link screen closes. */
    private static Intent follow(String action, String path) {
        // The path is appended to a fixed host, so the empty path tested below yields the bare
        // host ending in a slash.
        Intent link = new Intent(action, Uri.parse("https://recipes.example/" + path));
        DeepLinkActivity activity = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        // The link screen only routes. It must close after starting its target in every case, the
        // fallback included.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getBooleanExtra(BaseDrawerActivity.deepLinkKey, false));
        return next;
    }

    private static void assertOpens(Class<?> screen, String path) {
        // The path is the assertion message, so a failure names the link that broke.
        assertEquals(path, screen.getName(), follow(Intent.ACTION_VIEW, path).getComponent().getClassName());
    }

    /** Job 36: a link to the chefs opens the chef list. */
    @Test
    public void chefsLinkOpensTheChefList() {
        assertOpens(ChefsActivity.class, "en/chefs");
    }

    /**
     * Job 36, the link parser (DeepLinkFragment): each kind of link opens its screen with the item
     * it names, with or without a language; anything else falls back to the home feed.
     */
    @Test
    public void everyKindOfLinkOpensItsScreenAndTheRestFallsBackHome() throws Exception {
        AppHost.syncContent();
        // Premium is turned off so that app/premium leads to the purchase screen. It is switched
        // on further down to check the other branch.
        AppSettings.setBoolean(AppSettings.userPremiumKey, Boolean.FALSE);

        // The slug anna-berg maps to chef C.1 with a language prefix. The recipe link below has no
        // prefix, so both forms are covered.
        assertEquals("C.1", follow(Intent.ACTION_VIEW, "en/chefs/anna-berg").getStringExtra(ChefActivity.CHEF_UUID_EXTRA));
        Intent recipe = follow(Intent.ACTION_VIEW, "chefs/tom-reyes/lemon-spaghetti");
        assertEquals(RecipeActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals("R.2", recipe.getStringExtra(RecipeActivity.EXTRA_RECIPE_UUID));
        assertEquals("videos/recipes/tomato-soup.mp4",
                follow(Intent.ACTION_VIEW, "en/videos/tomato-soup-in-one-minute").getStringExtra(VideoActivity.EXTRA_VIDEO_PATH));
        assertOpens(ExploreActivity.class, "categories");
        Intent tag = follow(Intent.ACTION_VIEW, "en/categories/vegetarian");
        assertEquals(FeedActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("T.236", tag.getStringExtra(FeedFragment.TAG_UUID_KEY));
        assertOpens(SubscriptionBuyActivity.class, "app/premium");

        // An unknown chef slug, an empty path and an unknown section all fall back to the home
        // feed.
        assertOpens(PolyFeedActivity.class, "en/chefs/nobody");
        assertOpens(PolyFeedActivity.class, "");
        assertOpens(PolyFeedActivity.class, "en/shop/cart");
        AppSettings.setBoolean(AppSettings.userPremiumKey, Boolean.TRUE);
        // The finally block turns premium off again even if the assertion fails, so the next link
        // and later tests see the same state.
        try {
            assertOpens(PolyFeedActivity.class, "app/premium");
        } finally {
            AppSettings.setBoolean(AppSettings.userPremiumKey, Boolean.FALSE);
        }
        // The same chefs path sent with ACTION_MAIN instead of ACTION_VIEW goes home, so the
        // action is checked before the path.
        assertEquals(PolyFeedActivity.class.getName(),
                follow(Intent.ACTION_MAIN, "en/chefs").getComponent().getClassName());
    }
}
