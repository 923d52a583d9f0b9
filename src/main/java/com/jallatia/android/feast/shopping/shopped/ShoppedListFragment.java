/*
 * Lists recipes recorded as TimestampEntry rows, in the order given by
 * TimestampEntry.queryAllByTime, reading recipe details from a second realm. A swipe deletes the
 * entry. A tap opens a category feed when the tapped view carries a uuid tag, and opens the recipe
 * otherwise. onCreate opens both realms and onCreateView inflates the list. onViewCreated builds
 * the adapter and swipe handling, onResume redraws and triggers a due content sync, and onDestroy
 * closes both realms.
 */
package com.jallatia.android.feast.shopping.shopped;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.common.EntityType;
import com.jallatia.android.feast.feed.FeedActivity;
import com.jallatia.android.feast.feed.FeedFragment;
import com.jallatia.android.feast.libs.swipetodismiss.SwipeRecyclerView;
import com.jallatia.android.feast.net.usercontent.UserContentSync;
import com.jallatia.android.feast.realm.local.TimestampEntry;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.RecipeActivity;

import io.realm.RealmModel;
import io.realm.RealmResults;
import io.realm.Realm;

public class ShoppedListFragment extends BaseFragment {

    private SwipeRecyclerView recyclerView;

    /**
     * Entries live in realm and recipe data lives in categoriesRealm. Both are opened in onCreate
     * and closed in onDestroy.
     */
    private Realm realm;
    private Realm categoriesRealm;
    private ShoppedRecipeAdapter adapter;
    /**
     * Shared with the adapter, which reads its rows from it.
     */
    RealmResults<TimestampEntry> results;

    public static ShoppedListFragment newInstance(Bundle args) {
        ShoppedListFragment fragment = new ShoppedListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setUpRecyclerView() {


        results = TimestampEntry.queryAllByTime(realm);
        // The adapter gets categoriesRealm, not realm, because it looks each recipe up by uuid
        // there; its listener ignores every event.
        adapter = new ShoppedRecipeAdapter(getActivity(), categoriesRealm, results, new EntityListener() {
            @Override
            public void onEntityEvent(EntityType entityType, String uuid, String extra) {

            }
        });

        // for swipe to delete
        recyclerView.setRealmSwipeAdapter(adapter, new SwipeRecyclerView.SwipeListener() {
            @Override
            public void onSwipeDismissed(RealmModel item) {

                // Null and other model types are ignored; deletion goes by the entry's uuid, not
                // by row position.
                if (item != null && item instanceof TimestampEntry) {
                    TimestampEntry.deleteByUuid(((TimestampEntry) item).getUuid(), true);
                }
            }

            @Override
            public void onSwipeClicked(RealmModel item, View view) {

                // a view tagged with a uuid opens the category feed
                if (view != null) {

                    // The tag is cast to String, so anything stored under SWIPE_TAG_UUID must be a
                    // String or null.
                    String uuid = (String) view.getTag(R.id.SWIPE_TAG_UUID);

                    if (uuid != null) {

                        Intent intent = new Intent(getContext(), FeedActivity.class);
                        intent.putExtra(FeedFragment.TAG_UUID_KEY, uuid);
                        intent.putExtra(FeedFragment.TRACKING_EVENT_KEY, "Browse Category Screen");
                        startActivity(intent);
                        // Returning here makes a tagged view open only the feed, never the recipe
                        // as well.
                        return;
                    }
                }

                // otherwise open the recipe
                if (item != null && item instanceof TimestampEntry) {

                    Intent intent = new Intent(getContext(), RecipeActivity.class);
                    intent.putExtra(RecipeActivity.EXTRA_RECIPE_UUID, ((TimestampEntry) item).getUuid());
                    startActivity(intent);
                }
            }
        });


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This needs recyclerView from onCreateView and both realms from onCreate to be assigned
        // already.
        setUpRecyclerView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = TimestampEntry.getRealm();
        categoriesRealm = RecipeTranslation.getDefaultRealm();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shopped_list, null);

        recyclerView = v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // results and the adapter read from these realms, so neither can be used after this.
        realm.close();
        categoriesRealm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row, so each row looks its recipe up again in categoriesRealm.
        adapter.notifyDataSetChanged();
        // Clears any swipe state left on a row from before the pause.
        recyclerView.resetSwipe();

        UserContentSync.syncUserContentIfDue();
    }

    @Override
    protected String getScreenName() {
        return "ShoppedListFragment";
    }
}
