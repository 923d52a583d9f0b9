package com.jallatia.android.feast.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.premium.SubscriptionBuyActivity;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.local.FavoriteRecipe;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.video.VideoActivity;

import app.settings.AppSettings;
import app.util.VideoSpan;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecipeFragmentTest {

    /** Job 14: meta, like, share, story with a video link; a paid recipe shows the paywall. */
    @Test
    public void showsRecipeAndItsActionsAndPaywall() throws Exception {
        AppHost.syncContent();
        AppSettings.setBoolean(AppSettings.userPremiumKey, false);
        assertTrue(AppHost.signUp());
        FavoriteRecipe.removeFavorite("R.4");
        String method = setMethod("R.4", null);
        setMethod("R.4", "Lovely after [the soup video:video:V.4]. {HEADNOTE}\n# Berries\n" + method);
        try {
            RecipeActivity activity = open("R.4");
            assertEquals("Strawberries and cream", text(activity, R.id.chefrecipetitleview_recipe_title_textview));
            assertEquals("Anna Berg", text(activity, R.id.chefrecipetitleview_chef_name_textview));
            assertEquals(View.GONE, activity.findViewById(R.id.buyPremium).getVisibility());

            activity.findViewById(R.id.chefrecipetitleview_love_textview).performClick();
            assertTrue(FavoriteRecipe.existsByUuid("R.4"));
            assertEquals(R.drawable.ic_loved,
                    shadowOf(((ImageView) activity.findViewById(R.id.chefrecipetitleview_love_textview)).getDrawable()).getCreatedFromResId());

            activity.findViewById(R.id.chefrecipetitleview_share_textview).performClick();
            Intent share = nextActivity(activity).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("Strawberries and cream: \n\nhttps://recipes.example/strawberries-and-cream",
                    share.getStringExtra(Intent.EXTRA_TEXT));

            TextView story = activity.findViewById(R.id.recipe_story_textview);
            assertEquals("Lovely after the soup video.", story.getText().toString());
            VideoSpan[] links = ((Spanned) story.getText()).getSpans(0, story.length(), VideoSpan.class);
            assertEquals(1, links.length);
            links[0].onClick(story);
            Intent video = nextActivity(activity);
            assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
            assertEquals("videos/recipes/tomato-soup.mp4", video.getStringExtra(VideoActivity.EXTRA_VIDEO_PATH));
        } finally {
            setMethod("R.4", method);
        }

        RecipeActivity paid = open("R.3");
        assertEquals(View.VISIBLE, paid.findViewById(R.id.buyPremium).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.recipe_pager).getVisibility());
        paid.findViewById(R.id.buyPremium).performClick();
        assertEquals(SubscriptionBuyActivity.class.getName(), nextActivity(paid).getComponent().getClassName());
    }

    /** Sets the recipe's English method (unless null) and returns the one it had. */
    public static String setMethod(String uuid, String method) {
        Realm realm = RealmManager.contentRealm2();
        String[] old = new String[1];
        realm.executeTransaction(r -> {
            RecipeTranslation recipe = RecipeTranslation.findByUuid(uuid, r);
            old[0] = recipe.methodEn;
            if (method != null) {
                recipe.setMethodEn(method);
            }
        });
        realm.close();
        return old[0];
    }

    public static RecipeActivity open(String uuid) {
        return Robolectric.buildActivity(RecipeActivity.class,
                new Intent().putExtra(RecipeActivity.EXTRA_RECIPE_UUID, uuid)).setup().visible().get();
    }

    private static String text(RecipeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent nextActivity(RecipeActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
