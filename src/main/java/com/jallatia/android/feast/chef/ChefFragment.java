/*
 * Resolves a chef from a content Realm using the UUID in its arguments, and finishes the hosting
 * activity when none is found. onCreate opens the realm and loads chef. onCreateView collects up
 * to four grid views, then fills the bio card and grids. onDestroy closes the realm, so chef is
 * only readable between those calls. Grids are filled in a fixed order (recipes, an optional
 * video, an optional folio), unused slots are hidden, and each click launches another activity
 * keyed by the chef's UUID or video path.
 */
package com.jallatia.android.feast.chef;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.chef.folio.ChefFolioActivity;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.feed.FeedActivity;
import com.jallatia.android.feast.feed.FeedFragment;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.Chef;
import com.jallatia.android.feast.realm.recipe.ChefHighlight;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.realm.recipe.VideoItem;
import com.jallatia.android.feast.video.VideoActivity;

import app.logging.AnalyticsTracker;
import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Random;

// Shows a chef's bio with grid items for recipes, video and folio.
// Bundle includes a chef uuid.
public class ChefFragment extends BaseFragment {

    Realm realm;
    Chef chef;

    /**
     * Holds the image URL of the first highlight that has one. Like randomImageUrl, it is computed
     * only while null, so a recreated view reuses the same images for as long as this fragment
     * instance lives.
     */
    String firstRecipeName;
    String randomImageUrl;
    ChefBioCellView bioView;
    ArrayList<ChefGridView> gridViews = new ArrayList<ChefGridView>();
    /**
     * Number of grid slots the layout provides; it is the upper bound when hiding unused grids.
     */
    private static int gridCount = 4;

    // returns true when no chef could be found for the arguments
    private boolean hasValidChef() {
        // A missing bundle or a missing key falls through to the toast, just like a UUID with no
        // matching chef.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (getArguments().containsKey(ChefActivity.CHEF_UUID_EXTRA)) {
                String chefId = getArguments().getString(ChefActivity.CHEF_UUID_EXTRA);
                LogUtil.debug("chef = " + chefId);

                chef = Chef.findByUuid(chefId, realm);
                if (chef != null) {
                    return false;
                }
            }

        }

        Toast.makeText(getContext(), R.string.Chef_not_found, Toast.LENGTH_SHORT).show();
        return true;
    }

    public static ChefFragment newInstance(Bundle args) {
        ChefFragment fragment = new ChefFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return "ChefFragment";
    }

    private void populateGrids() {

        ArrayList<ChefHighlight> tempHighlights = new ArrayList<ChefHighlight>();
        // Highlights are concatenated in this category order, which decides which image becomes
        // the folio image.
        tempHighlights.addAll(chef.findRestaurantHighlights(realm));
        tempHighlights.addAll(chef.findWorkLifeHighlights(realm));
        tempHighlights.addAll(chef.findRightNowHighlights(realm));
        tempHighlights.addAll(chef.findSpecialInterestHighlights(realm));
        tempHighlights.addAll(chef.findAccoladeHighlights(realm));
        tempHighlights.addAll(chef.findBookHighlights(realm));

        // find first highlight with an image in order to display a Folio grid item that launches the ChefFolioActivity
        if (firstRecipeName == null) {
            for (ChefHighlight chefHighlight : tempHighlights) {
                // Null and empty URLs are skipped. If no highlight has an image, firstRecipeName
                // stays null, yet the folio grid is still shown whenever any highlight exists.
                if (chefHighlight.getImageUrl() != null && chefHighlight.getImageUrl().length() > 0) {
                    firstRecipeName = chefHighlight.getImageUrl();
                    break;
                }
            }
        }

        if (randomImageUrl == null) {
            Random rand = new Random();

            RealmQuery<RecipeTranslation> query = realm.where(RecipeTranslation.class);
            query.equalTo("chef.uuid", chef.getUuid());
            RealmResults<RecipeTranslation> results = query.findAll();
            // With no recipe for this chef, randomImageUrl stays null and the recipes grid is
            // bound with a null image.
            if (results != null && results.size() > 0) {
                // choose one at random
                int index = rand.nextInt(results.size());
                randomImageUrl = results.get(index).getImageUrl();
            }
        }

        int currentGridIndex = 0;

        // The recipes grid always takes the first slot, so gridViews must hold at least one view;
        // get(0) on an empty list throws.
        ChefGridView gridView = gridViews.get(currentGridIndex++);
        gridView.bind(randomImageUrl, R.string.Recipes);
        gridView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // open recipes feed for the chef
                Intent intent = new Intent(getContext(), FeedActivity.class);
                intent.putExtra(FeedActivity.titleResKey, R.string.Recipes);
                // The feed filters by this chef UUID and receives a tracking event name for its
                // analytics.
                intent.putExtra(FeedFragment.CHEF_UUID_KEY, chef.getUuid());
                intent.putExtra(FeedFragment.TRACKING_EVENT_KEY, "Chef Recipes Screen");
                startActivity(intent);
            }
        });

        // video grid item placed between the chef's recipes grid item and the folio grid item
        // if the chef has a video
        VideoItem videoItem = chef.getVideo();
        if (videoItem != null) {
            // currentGridIndex advances only for items that are shown, so with no video the folio
            // moves into the second slot.
            gridView = gridViews.get(currentGridIndex++);
            gridView.bind(chef.getVideo().getVideoId(), R.string.Video);
            gridView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), VideoActivity.class);
                    intent.putExtra(VideoActivity.EXTRA_VIDEO_PATH, chef.getVideo().getPlayablePath());
                    startActivity(intent);
                }
            });
        }

        // another grid item that opens the ChefFolioActivity; the grid image for this item is the first
        // highlight image found above
        if (tempHighlights.size() > 0) {
            gridView = gridViews.get(currentGridIndex++);
            gridView.bind(firstRecipeName, R.string.Folio);
            gridView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ChefFolioActivity.class);
                    intent.putExtra(ChefFolioActivity.CHEF_UUID_EXTRA, chef.getUuid());
                    startActivity(intent);
                }
            });
        }

        // For example, recipes and folio but no video leave currentGridIndex at 2, so slots 2 and
        // 3 are set to GONE.
        if (currentGridIndex < gridCount) {
            for (int i = currentGridIndex; i < gridCount; i++) {
                gridView = gridViews.get(i);
                gridView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // chef and the query results come from this realm. It stays open until onDestroy closes it,
        // since the click listeners still read chef.
        realm = RealmManager.contentRealm2();

        // After finish() is requested, onCreateView may still run; its chef null check then
        // returns the bare layout.
        if (hasValidChef()) {
            getActivity().finish();
        }
        else {
            //analytics
            AnalyticsTracker.getInstance().trackEventWithProperty("Chef Screen", "Chef", chef.getDisplayName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout params are not resolved against the
        // container.
        View view = inflater.inflate(R.layout.fragment_chef, null);

        bioView = (ChefBioCellView)view.findViewById(R.id.bio_view);

        // Each grid is added only if the layout contains it, so gridViews can hold fewer than
        // gridCount entries.
        ChefGridView gridView = (ChefGridView)view.findViewById(R.id.grid0);
        if (gridView != null) {
            gridViews.add(gridView);
        }

        gridView = (ChefGridView)view.findViewById(R.id.grid1);
        if (gridView != null) {
            gridViews.add(gridView);
        }

        gridView = (ChefGridView)view.findViewById(R.id.grid2);
        if (gridView != null) {
            gridViews.add(gridView);
        }

        gridView = (ChefGridView)view.findViewById(R.id.grid3);
        if (gridView != null) {
            gridViews.add(gridView);
        }

        // This relies on chef having been set by onCreate.
        if (chef == null) return view;
        bioView.setData(chef);
        populateGrids();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // Closes the realm opened in onCreate; chef and any query results are no longer readable
        // after this.
        realm.close();
    }
}
