/*
 * Lists items counted in the user store, most popular first, that have no sync entry there and
 * that resolve to an ingredient in the content store, and lets the user act on them by swiping.
 * Each refresh runs in a fixed order: loadAllSorted queries the counters, loadMissingIngredients
 * turns the unsynced ones into ExtraIngredient rows, and updateAdapter hands that list to the
 * adapter. Both Realm instances are opened in onCreate and closed in onDestroy, and every refresh
 * reads through them. A swipe dismissal deletes the records stored under that uuid, while a click
 * saves a fresh sync entry and increments the counter, and both then refresh the list.
 */
package com.jallatia.android.feast.shopping.extras;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.libs.swipetodismiss.SwipeRecyclerView;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.local.LocalCounter;
import com.jallatia.android.feast.realm.local.NamedRecord;
import com.jallatia.android.feast.realm.local.SyncEntry;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;

import app.util.Clock;
import app.util.LogUtil;

import io.realm.RealmModel;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.Date;

public class ShoppingExtraIngredientsListFragment extends BaseFragment {

    private SwipeRecyclerView recyclerView;
    private ShoppingExtraIngredientsAdapter adapter;
    private Realm realm, categoryRealm;

    /**
     * Live results from the user store, ordered by popularity descending; filled by loadAllSorted
     * and read by loadMissingIngredients.
     */
    private RealmResults<LocalCounter> gottenIngredients;
    /**
     * A new list replaces this one on each refresh instead of being cleared in place, so the list
     * the adapter holds stays unchanged until updateAdapter passes over the new one.
     */
    private ArrayList<ExtraIngredient> ingredientItems = new ArrayList<>();

    private void loadAllSorted() {

        final RealmQuery<LocalCounter> allRequest = categoryRealm.where(LocalCounter.class);
        allRequest.sort("popularity", Sort.DESCENDING);
        gottenIngredients = allRequest.findAll();

        // Counted only for the debug log; a null result logs a size of 0.
        int gottenIngredientsCount = 0;
        if (gottenIngredients != null) {
            gottenIngredientsCount = gottenIngredients.size();
        }

        LogUtil.debug("ShoppingExtraIngredients: mAllSorted start size = " + gottenIngredientsCount);
    }

    public static ShoppingExtraIngredientsListFragment newInstance(Bundle args) {

        ShoppingExtraIngredientsListFragment fragment = new ShoppingExtraIngredientsListFragment();

        fragment.setArguments(args);

        return fragment;
    }

    private void loadMissingIngredients() {

        // Starts empty on every call so rows from an earlier refresh are not carried over.
        ingredientItems = new ArrayList<>();
        int gottenIngredientsCount = 0;

        if (gottenIngredients != null && gottenIngredients.size() > 0){

            gottenIngredientsCount = gottenIngredients.size();

            for (LocalCounter counter : gottenIngredients) {

                // Check if ingredient has not been gotten
                    // add to array

                String uuid = counter.getUuid();

                // An ingredient counts as already gotten when the user store holds any sync entry
                // with the same uuid.
                final RealmQuery<SyncEntry> syncedRequest = categoryRealm.where(SyncEntry.class);
                syncedRequest.equalTo("uuid", uuid);
                boolean isSynced = syncedRequest.findFirst() != null;

                if (!isSynced) {

                    // Names come from the content store; a counter whose uuid has no matching
                    // ingredient there adds no row.
                    RealmQuery<CustomIngredient> ingredientRequest = realm.where(CustomIngredient.class);
                    ingredientRequest.equalTo("uuid", uuid);
                    CustomIngredient ingredient = ingredientRequest.findFirst();

                    if (ingredient != null) {

                        // The counter's count becomes the row's popularity, and rows keep the
                        // query's descending order because they are appended in iteration order.
                        ExtraIngredient extraIngredient = new ExtraIngredient(uuid, ingredient.getLocalizedNamePlural(), counter.getCount());
                        ingredientItems.add(extraIngredient);
                    }
                }
            }
        }

        // Logs the number of counters examined, not the number of rows kept.
        LogUtil.debug("ShoppingExtraIngredients: mAll minus gotten size = " + gottenIngredientsCount);
    }

    private void updateAdapter() {

        adapter.setItems(ingredientItems);
    }

    /**
     * Order matters: the missing-ingredient pass reads the results loadAllSorted just stored, and
     * the adapter gets the list that pass built. Runs on resume and after each swipe action.
     */
    public void runFilters() {

        LogUtil.debug("runFilters");
        loadAllSorted();
        loadMissingIngredients();
        updateAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The content store supplies ingredient names; the user store holds the counters and sync
        // entries.
        realm = RealmManager.contentRealm2();
        categoryRealm = RealmManager.userRealm2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shopping_extra_ingredients, null);

        // The listener interface declares no methods, so an empty anonymous class satisfies it.
        adapter = new ShoppingExtraIngredientsAdapter(new ShoppingExtraIngredientsListener() {


        });

        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // divider
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.light_grey_divider);
        divider.setDrawable(drawable);
        recyclerView.addItemDecoration(divider);

        // Swipe callbacks pass back a Realm object; only LocalCounter instances are acted on, and
        // null or any other type is ignored.
        recyclerView.setSwipeAdapter(adapter, new SwipeRecyclerView.SwipeListener() {
            @Override
            public void onSwipeDismissed(RealmModel realmObject) {

                if (realmObject != null && realmObject instanceof LocalCounter) {

                    String uuid = ((LocalCounter) realmObject).getUuid();

                    // Removes the counter, the custom ingredient, the named record and the sync
                    // entry for this uuid, then rebuilds the list without it.
                    LocalCounter.deleteByUuid(uuid, true);
                    CustomIngredient.deleteCustomByUuid(uuid);
                    NamedRecord.deleteByUuid(uuid, true);

                    SyncEntry.deleteByUuid(uuid, true);

                    runFilters();
                }
            }

            @Override
            public void onSwipeClicked(RealmModel realmObject, View view) {

                if (realmObject != null && realmObject instanceof LocalCounter) {

                    String uuid = ((LocalCounter) realmObject).getUuid();

                    // Deletes any earlier sync entry for the uuid before saving one stamped with
                    // the current time.
                    SyncEntry.deleteByUuid(uuid, true);

                    long checkedAt = Clock.now();
                    SyncEntry.saveAndSync(uuid, checkedAt, true);

                    // The uuid now has a sync entry, so the refresh that follows leaves it out of
                    // the list.
                    LocalCounter.increment(uuid);

                    runFilters();
                }
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Both instances opened in onCreate are closed together.
        realm.close();
        categoryRealm.close();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Rebuilds from both stores each time the screen returns to the foreground, so changes
        // made elsewhere appear.
        runFilters();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getScreenName() {

        return "ShoppingExtraIngredientsListFragment";
    }
}
