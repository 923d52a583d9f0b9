/*
 * Shows a vertical list of recipes for one tag or one chef, chosen from the arguments that
 * onCreate copies into fields. onCreate also opens the realm that every query and the Realm-backed
 * adapter use, and onDestroy closes it, so loading must happen between the two. onCreateView sets
 * up the RecyclerView and calls loadFeed, which sends one fixed tag code to loadBrowseRecipes (a
 * plain list in a FeedListAdapter) and every other tag or chef to loadRecipes (a
 * FeedRealmAdapter). Both adapters share the same tap handling: recipe, chef and tag taps open
 * their screens, and like taps go to onRecipeLikeTapped, which toggles a favorite.
 */
package com.jallatia.android.feast.feed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.chef.ChefActivity;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.common.EntityType;
import com.jallatia.android.feast.login.LoginSignupInfoActivity;
import com.jallatia.android.feast.login.LoginSignupInfoFragment;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.Chef;
import com.jallatia.android.feast.realm.recipe.RecipeFeed;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.realm.local.FavoriteRecipe;
import com.jallatia.android.feast.recipe.RecipeActivity;

import app.engagement.RecipeEngagementTracker;
import app.logging.AnalyticsTracker;
import app.settings.AppPrefs;
import app.settings.AppSettings2;
import app.util.Codes;
import app.util.LogUtil;
import app.util.ReviewPromptUtil;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmQuery;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedFragment extends BaseFragment {

    /**
     * Argument keys read in onCreate; a tag tap also puts TAG_UUID_KEY and TRACKING_EVENT_KEY on
     * the intent that opens FeedActivity.
     */
    public static String TAG_UUID_KEY = "TAG_UUID";
    public static String CHEF_UUID_KEY = "CHEF_UUID";
    public static String TRACKING_EVENT_KEY = "TRACKING_EVENT";

    /**
     * At most one of tagUuid and chefUuid is set, because onCreate reads the chef key only when no
     * tag key is present; trackingEvent may stay null, and then no screen event is sent.
     */
    private String tagUuid;
    private String chefUuid;
    private String trackingEvent;
    private Realm realm;
    private RecyclerView recyclerView;
    /**
     * Each load path builds only its own adapter; onResume refreshes recipeAdapter if it exists
     * and tagAdapter otherwise.
     */
    private FeedRealmAdapter recipeAdapter;
    private FeedListAdapter tagAdapter;

    /**
     * The bundle is only stored here and read in onCreate, so it must already carry the keys above
     * when the fragment is added.
     */
    public static FeedFragment newInstance(Bundle bundle) {
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    // This is where the data begins to load
    private void loadFeed() {

        // Only a tag equal to Codes.T385_TAG takes the browse path; every other tag, and the
        // no-tag case, goes to loadRecipes, which then tries the chef uuid or returns without an
        // adapter.
        if (tagUuid != null) {

            if (Codes.T385_TAG.equals(tagUuid)) {
                loadBrowseRecipes();

            } else {
                loadRecipes();
            }

        } else {
            loadRecipes();
        }
    }

    private void loadRecipes() {

        OrderedRealmCollection<RecipeTranslation> recipes = null;

        if (tagUuid != null) {

            recipes = RecipeFeed.findRecipesByTag(realm, tagUuid);
            if (recipes != null) {
                LogUtil.debug("FeedFragment FeedR tags recipes size = " + recipes.size());
            }

            // The BrowseItem lookup serves only the analytics event; when no item has this uuid,
            // or trackingEvent is null, the list is still shown but nothing is tracked.
            RealmQuery<BrowseItem> tagQuery = realm.where(BrowseItem.class);
            tagQuery.equalTo("uuid", tagUuid);
            BrowseItem tag = tagQuery.findFirst();

            if (tag != null && trackingEvent  != null) {
                HashMap<String, String> props = new HashMap<>();
                props.put("Category", tag.getGroup() != null ? tag.getGroup() : "");
                props.put("Tag UUID", tag.getUuid() != null ? tag.getUuid() : "");
                AnalyticsTracker.getInstance().trackEventWithProperties(trackingEvent, props);
            }

        } else if (chefUuid != null) {
            recipes = RecipeFeed.findRecipesByChef(realm, chefUuid);
            if (recipes != null) {
                LogUtil.debug("FeedFragment ChefR tags recipes size = " + recipes.size());
            }

            RealmQuery<Chef> chefQuery = realm.where(Chef.class);
            chefQuery.equalTo("uuid", chefUuid);
            Chef chef = chefQuery.findFirst();

            if (chef != null && trackingEvent != null) {
                AnalyticsTracker.getInstance().trackEventWithProperty(trackingEvent, "Chef", chef.getDisplayName());
            }

        } else {
            // With neither uuid there is nothing to query; the RecyclerView gets no adapter and
            // both adapter fields stay null.
            return;
        }

        LogUtil.debug("RECIPES SIZE = " + (recipes != null ? recipes.size() : "null"));

        // The adapter receives this fragment's realm, so it can only be used while the realm
        // opened in onCreate is still open.
        recipeAdapter = new FeedRealmAdapter(getActivity(), realm, recipes, new EntityListener() {
            @Override
            public void onEntityEvent(EntityType type, String entityId, String extra) {
                switch (type) {

                    case RECIPE:
                        LogUtil.debug("onClick Recipe " + entityId);
                        Intent recipeIntent = new Intent(getContext(), RecipeActivity.class);
                        recipeIntent.putExtra(RecipeActivity.EXTRA_RECIPE_UUID, entityId);
                        startActivity(recipeIntent);
                        break;

                    case CHEF:
                        LogUtil.debug("onClick Chef " + entityId);
                        Intent chefIntent = new Intent(getContext(), ChefActivity.class);
                        chefIntent.putExtra(ChefActivity.CHEF_UUID_EXTRA, entityId);
                        startActivity(chefIntent);
                        break;

                    case TAG:
                        LogUtil.debug("onClick Tag " + entityId);
                        // A tag tap opens a new FeedActivity with the tapped tag and a fixed
                        // tracking event, using the same keys onCreate reads here.
                        Intent tagIntent = new Intent(getContext(), FeedActivity.class);
                        tagIntent.putExtra(TAG_UUID_KEY, entityId);
                        tagIntent.putExtra(TRACKING_EVENT_KEY, "Browse Category Screen");
                        startActivity(tagIntent);
                        break;

                    case LIKE_TAPPED:
                        LogUtil.debug("onClick Like Tapped " + entityId + ": " + extra);
                        // The event's extra is passed on as the recipe title used in analytics.
                        onRecipeLikeTapped(entityId, extra);
                        break;
                }

            }
        });

        recyclerView.setAdapter(recipeAdapter);
        // Tells RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring itself on item updates.
        recyclerView.setHasFixedSize(true);
    }

    private void loadBrowseRecipes() {

        // Unlike loadRecipes, the list comes from RecipeFeed.findInSeasonRecipes rather than a tag
        // query, and is a plain ArrayList for FeedListAdapter; the tag lookup below is again only
        // for analytics.
        ArrayList<RecipeTranslation> recipes = RecipeFeed.findInSeasonRecipes(realm);

        RealmQuery<BrowseItem> tagQuery = realm.where(BrowseItem.class);
        tagQuery.equalTo("uuid", Codes.T385_TAG);
        BrowseItem tag = tagQuery.findFirst();

        if (tag != null && trackingEvent != null) {
            HashMap<String, String> props = new HashMap<>();
            props.put("Category", tag.getGroup() != null ? tag.getGroup() : "");
            props.put("Tag UUID", tag.getUuid() != null ? tag.getUuid() : "");
            AnalyticsTracker.getInstance().trackEventWithProperties(trackingEvent, props);
        }

        // This listener repeats the one in loadRecipes case by case; a change to tap handling must
        // be made in both.
        tagAdapter = new FeedListAdapter(recipes, new EntityListener() {
            @Override
            public void onEntityEvent(EntityType type, String entityId, String extra) {
                switch (type) {

                    case RECIPE:
                        LogUtil.debug("onClick Recipe " + entityId);
                        Intent recipeIntent = new Intent(getContext(), RecipeActivity.class);
                        recipeIntent.putExtra(RecipeActivity.EXTRA_RECIPE_UUID, entityId);
                        startActivity(recipeIntent);
                        break;

                    case CHEF:
                        LogUtil.debug("onClick Chef " + entityId);
                        Intent chefIntent = new Intent(getContext(), ChefActivity.class);
                        chefIntent.putExtra(ChefActivity.CHEF_UUID_EXTRA, entityId);
                        startActivity(chefIntent);
                        break;

                    case TAG:
                        LogUtil.debug("onClick Tag " + entityId);
                        Intent tagIntent = new Intent(getContext(), FeedActivity.class);
                        tagIntent.putExtra(TAG_UUID_KEY, entityId);
                        tagIntent.putExtra(TRACKING_EVENT_KEY, "Browse Category Screen");
                        startActivity(tagIntent);
                        break;

                    case LIKE_TAPPED:
                        LogUtil.debug("onClick Like Tapped " + entityId + ": " + extra);
                        onRecipeLikeTapped(entityId, extra);
                        break;
                }

            }
        });

        recyclerView.setAdapter(tagAdapter);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected String getScreenName() {
        return "FeedFragment";
    }

    /**
     * Anonymous users are only sent to the login info screen with LIKE_TYPE and nothing is stored.
     * For a logged-in user an existing favorite is removed; otherwise the persisted like counter
     * is raised and the favorite added.
     */
    public void onRecipeLikeTapped(String recipeUuid, String title) {

        LogUtil.debug("recipeMetaLikeTapped");

        boolean logged_in = AppSettings2.isLoggedIn();
        if (!logged_in) {

            // user is anonymous
            Intent loginIntent = new Intent(getContext(), LoginSignupInfoActivity.class);
            loginIntent.putExtra(LoginSignupInfoFragment.TYPE_KEY, LoginSignupInfoFragment.LIKE_TYPE);
            startActivity(loginIntent);

        } else {
            // These stay 0 and false on removal, so the toast and review prompt below only follow
            // an add.
            int recipes_liked = 0;
            boolean justAdded = false;

            // user is real
            if (FavoriteRecipe.existsByUuid(recipeUuid)) {
                FavoriteRecipe.removeFavorite(recipeUuid);

            } else {
                // action: add to favorites
                recipes_liked = AppPrefs.getInt(AppPrefs.recipesLiked, 0) + 1;
                AppPrefs.putInt(AppPrefs.recipesLiked, recipes_liked);

                AnalyticsTracker.getInstance().trackProperty("Recipes Liked", recipes_liked);
                FavoriteRecipe.addIfMissing(recipeUuid);
                RecipeEngagementTracker.getInstance().trackPlanning(recipeUuid);
                justAdded = true;
            }

            // Sent for both adding and removing.
            HashMap<String, String> props = new HashMap<>();
            props.put("Screen", "Recipe Detail");
            props.put("Recipe", title);
            AnalyticsTracker.getInstance().trackEventWithProperties("Favorite Button Pushed", props);


            // The first add ever shows the toast and sets the flag first so it never shows again;
            // because of the else-if, that add never also shows the review prompt, even when the
            // count would qualify.
            if (justAdded && !AppPrefs.getBoolean(AppPrefs.firstTimeFavoriteButtonFeedback, false)) {
                AppPrefs.putBoolean(AppPrefs.firstTimeFavoriteButtonFeedback, true);

                String msg = getString(R.string.Recipe_Added) + "\n" + getString(R.string.Find_the_recipes_youve_liked_under_Likes);
                Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();

            } else if (justAdded && ReviewPromptUtil.shouldPromptReview(recipes_liked)) {
                ReviewPromptUtil.showReviewPrompt(getContext(), getChildFragmentManager(), this);
            }
        }
    }

    /*---------------------------------------------------------------------------
     * Lifecycle
     *---------------------------------------------------------------------------*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are optional; when both a tag and a chef key are present, the tag wins and
        // chefUuid stays null.
        if (getArguments() != null) {
            if (getArguments().containsKey(TAG_UUID_KEY)) {
                tagUuid = getArguments().getString(TAG_UUID_KEY);

            } else if (getArguments().containsKey(CHEF_UUID_KEY)) {
                chefUuid = getArguments().getString(CHEF_UUID_KEY);
            }

            if (getArguments().containsKey((TRACKING_EVENT_KEY))) {
                trackingEvent = getArguments().getString(TRACKING_EVENT_KEY);
            }
        }

        // The realm opened here is closed in onDestroy, and every query in this fragment runs on
        // it.
        realm = RecipeTranslation.getDefaultRealm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_polyfeed, null);

        recyclerView = view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        loadFeed();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the realm opened in onCreate, so no query on it may run after this.
        realm.close();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redraws all rows on return to the foreground, so data changed while the fragment was
        // paused shows up; only one adapter is refreshed.
        if (recipeAdapter != null) {
            recipeAdapter.notifyDataSetChanged();

        } else if (tagAdapter != null) {
            tagAdapter.notifyDataSetChanged();
        }
    }
}
