/*
 * Builds the browse screen from one content Realm held for the lifetime of the view: a banner of
 * featured categories above a two-column grid of browse items. A tap on either opens FeedActivity
 * for the chosen category uuid, and a banner tap also passes a tracking event name. The Realm is
 * opened in onCreateView before setupBanner and setupGrid read from it, and closed in
 * onDestroyView. The grid's live results are therefore only valid while the view exists.
 */
package com.jallatia.android.feast.explore;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.feed.FeedActivity;
import com.jallatia.android.feast.feed.FeedFragment;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.BrowseItem;

import app.logging.AnalyticsTracker;
import app.settings.AppSettings;
import app.util.KeyboardUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ExploreFragment extends BaseFragment{

    private Realm realm;
    private RecyclerView recyclerView;
    private ExploreBannerView bannerView;

    public static ExploreFragment newInstance(Bundle extras) {
        ExploreFragment fragment = new ExploreFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    private void setupBanner() {
        ArrayList<BrowseItem> featuredItems = BrowseItem.getFeaturedItems(realm);

        // With no featured items the banner is hidden, and no items or click listener are set on
        // it.
        if(featuredItems.size() == 0) {
            bannerView.setVisibility(View.GONE);
            return;
        }

        // Kept final so the click listener can index it; a banner position maps to the featured
        // item at the same index.
        final List<ExploreBannerView.BannerItem> items = new ArrayList<>();

        for(BrowseItem browseItem : featuredItems) {
            items.add(new ExploreBannerView.BannerItem(browseItem));
        }

        bannerView.setTitleEnabled(true);
        bannerView.setBannerItems(items);
        bannerView.refresh();
        bannerView.setOnItemClickListener(new ExploreBannerView.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String categoryId = items.get(position).getCategoryId();
                // A featured item without a category uuid ignores taps.
                if(categoryId != null) {
                    Intent intent = new Intent(ExploreFragment.this.getContext(), FeedActivity.class);
                    intent.putExtra(FeedFragment.TAG_UUID_KEY, categoryId);
                    intent.putExtra(FeedFragment.TRACKING_EVENT_KEY, "Browse Featured Category Screen");
                    startActivity(intent);
                }
            }
        });
    }

    private void setupGrid() {
        // The same column count feeds both the layout manager and the spacing decoration, so their
        // calculations agree.
        int numCols = 2;

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), numCols);
        recyclerView.setLayoutManager(layoutManager);

        int spacing = KeyboardUtils.dpToPx(getContext(), 2);

        GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(spacing, numCols);
        recyclerView.addItemDecoration(itemDecoration);

        // Whether the user is new is passed into the query, so new users can be shown a different
        // set of browse items.
        boolean isNewUser = AppSettings.isNewUser();
        RealmResults<BrowseItem> browseItems = BrowseItem.getBrowseItems(realm, isNewUser);
        ExploreAdapter adapter = new ExploreAdapter(getContext(), browseItems, new ExploreAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(String category) {
                Intent intent = new Intent(ExploreFragment.this.getContext(), FeedActivity.class);
                intent.putExtra(FeedFragment.TAG_UUID_KEY, category);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_explore, null);

        // Must be opened before setupBanner and setupGrid, which both query this Realm.
        realm = RealmManager.contentRealm2();

        bannerView = (ExploreBannerView) rootView.findViewById(R.id.banner_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        setupBanner();

        setupGrid();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Closing here invalidates the results held by the grid's adapter, which ends with the
        // view.
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so returning to the screen logs another screen view.
        AnalyticsTracker.getInstance().trackScreen("Browse Screen");
    }

    @Override
    protected String getScreenName() {
        return "ExploreFragment";
    }
}
