/*
 * Lists the user's favorites in a swipeable RecyclerView. onCreate opens two realms, one for
 * FavoriteRecipe rows and one for recipe content. onCreateView inflates the layout and finds the
 * recycler, and onViewCreated then builds the adapter from both, so setup depends on that
 * lifecycle order. Swiping a row removes the favorite by uuid. Tapping opens either a browse feed,
 * when the tapped view carries a browse uuid tag, or the recipe. onResume refreshes the adapter
 * and swipe state and calls the user-content sync.
 */
package com.jallatia.android.feast.favorites;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.feed.FeedActivity;
import com.jallatia.android.feast.feed.FeedFragment;
import com.jallatia.android.feast.libs.swipetodismiss.SwipeRecyclerView;
import com.jallatia.android.feast.net.usercontent.UserContentSync;
import com.jallatia.android.feast.realm.local.FavoriteRecipe;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.RecipeActivity;

import app.util.LogUtil;

import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Realm;

/**
 * Displays the recipes the user has favorited.
 */
public class FavoritesListFragment extends BaseFragment {

    FavoriteRecipeAdapter adapter;
    /**
     * realm comes from FavoriteRecipe and contentRealm from RecipeTranslation. Both are opened in
     * onCreate and closed in onDestroy.
     */
    private Realm realm;
    private Realm contentRealm;
    /**
     * Live results from queryAllByTime; the adapter reads from this collection and watches it.
     */
    RealmResults<FavoriteRecipe> recipes;
    private SwipeRecyclerView recyclerView;

    public FavoritesListFragment() {
    }

    public static FavoritesListFragment newInstance(Bundle args) {
        FavoritesListFragment fragment = new FavoritesListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return "FavoritesFragment";
    }

    private void setupRecyclerView() {
        recipes = FavoriteRecipe.queryAllByTime(realm);
         LogUtil.debug("RECIPES SIZE = " + recipes.size());
        // Favorites come from realm, while their display content is looked up in contentRealm; the
        // listener given has no methods to implement.
        adapter = new FavoriteRecipeAdapter(getActivity(), contentRealm, recipes, new FavoriteItemListener() {

        });

        recyclerView.setRealmSwipeAdapter(adapter, new SwipeRecyclerView.SwipeListener() {
            @Override
            public void onSwipeDismissed(RealmModel object) {
                if (object != null && object instanceof FavoriteRecipe) {
                    // Removal goes through FavoriteRecipe.removeFavorite, keyed by uuid, rather
                    // than by deleting the swiped object directly.
                    FavoriteRecipe.removeFavorite(((FavoriteRecipe) object).getUuid());
                }
            }

            @Override
            public void onSwipeClicked(RealmModel object, View view) {
                // A view tagged with a browse item UUID opens that feed.
                if (view != null) {
                    // The browse tag takes precedence: a tagged view opens FeedActivity and
                    // returns before the recipe branch is reached.
                    String browseItemUuid = (String) view.getTag(R.id.SWIPE_TAG_UUID);
                    if (browseItemUuid != null) {

                        Intent intent = new Intent(getContext(), FeedActivity.class);
                        intent.putExtra(FeedFragment.TAG_UUID_KEY, browseItemUuid);
                        intent.putExtra(FeedFragment.TRACKING_EVENT_KEY, "Browse Category Screen");
                        startActivity(intent);
                        return;
                    }
                }

                // Otherwise go the to recipe
                if (object != null && object instanceof FavoriteRecipe) {
                    Intent intent = new Intent(getContext(), RecipeActivity.class);
                    intent.putExtra(RecipeActivity.EXTRA_RECIPE_UUID, ((FavoriteRecipe) object).getUuid());
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreate has opened both realms and onCreateView has assigned recyclerView,
        // and setupRecyclerView needs both.
        setupRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = FavoriteRecipe.getRealm();
        contentRealm = RecipeTranslation.getDefaultRealm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root's layout_ attributes are ignored; the fragment manager
        // attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_favorites, null);
        recyclerView = (SwipeRecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both realms close here, after onDestroyView has already torn down the list.
        realm.close();
        contentRealm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is set in onViewCreated, which always runs before onResume, so it is non-null
        // here. The full refresh re-runs the translation lookups, which auto-update on the
        // favorites collection does not trigger.
        adapter.notifyDataSetChanged();
        recyclerView.resetSwipe();

        UserContentSync.syncUserContentIfDue();
    }
}
