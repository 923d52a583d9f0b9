/*
 * Lets the user pick search filter values of one type (chefs, difficulty, courses or diet).
 * Candidates come from the content Realm, and current selections come from the user Realm. The
 * type is read from the fragment arguments in onCreate, and onCreateView then builds the list,
 * marking an item selected when a SearchFilterRecord with its uuid exists. Row 0 is an "any" entry
 * with a null uuid, selected only while no other row is. Each click updates the stored records and
 * the in-memory selection flags together, then refreshes the adapter.
 */
package com.jallatia.android.feast.search.items.selector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.Chef;
import com.jallatia.android.feast.search.storage.SearchFilterRecord;

import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;

public class SearchSelectorFragment extends BaseFragment {

    /**
     * Key of the argument that names the filter type. The other constants are the type values this
     * fragment recognises.
     */
    public static String TYPE_KEY = "TYPE";
    public static String CHEF_KEY = "CHEF";
    public static String DIFFICULTY_KEY = "DIFFICULTY";
    public static String COURSE_KEY = "COURSE";
    public static String DIET_KEY = "DIET";

    private Realm realm;
    private Realm realmSearch;
    private RecyclerView recyclerView;
    private String type;

    ArrayList<SearchSelectorItem> items;

    SearchSelectorAdapter adapter;

    /**
     * Has a side effect: when the key is present, the method also stores its value in type, which
     * setupList relies on.
     */
    private boolean hasTypeArgument() {
        if (getArguments() != null && getArguments().containsKey(TYPE_KEY)) {
            type = getArguments().getString(TYPE_KEY);
            return true;
        } else {
            return false;
        }
    }

    public static SearchSelectorFragment newInstance(Bundle args) {
        SearchSelectorFragment fragment = new SearchSelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupList() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // 1 is the vertical orientation, matching the layout manager's default.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1);
        recyclerView.addItemDecoration(dividerItemDecoration);

        items = new ArrayList<>();
        RealmResults<BrowseItem> readItems = null;

        // Add the "any_type" first item
        SearchSelectorItem firstItem = new SearchSelectorItem(type, null, getString(SearchFilterRecord.getDefaultLabelRes(type)), true);
        items.add(firstItem);

        // Becomes true if any listed item has a stored record, and then clears the default
        // selection of row 0.
        boolean oneSelected = false;

        if (type.equals(CHEF_KEY)) {

            getActivity().setTitle(R.string.Chefs);

            RealmResults<Chef> chefsSorted = Chef.findVisibleSorted(realm);

            if (chefsSorted != null && chefsSorted.size() > 0) {
                for (Chef oneChef : chefsSorted) {

                    // The lookup matches on uuid alone, so any stored record with this chef's uuid
                    // marks the chef selected.
                    RealmQuery<SearchFilterRecord> filterRecordRealmQuery = realmSearch.where(SearchFilterRecord.class);
                    filterRecordRealmQuery.equalTo("uuid", oneChef.getUuid());

                    final SearchFilterRecord oneSelectedRecord = filterRecordRealmQuery.findFirst();
                    boolean selected = false;
                    if (oneSelectedRecord != null) {
                        oneSelected = true;
                        selected = true;
                    }

                    SearchSelectorItem item = new SearchSelectorItem(type, oneChef.getUuid(), oneChef.getDisplayName(), selected);
                    items.add(item);
                }
            }


        } else if (type.equals(DIFFICULTY_KEY)) {

            // The three browse types only fetch their items here; their rows are built in the
            // shared loop below.
            getActivity().setTitle(R.string.Difficulty);
            readItems = BrowseItem.getDifficultyFilters(realm);
        } else if (type.equals(COURSE_KEY)) {

            getActivity().setTitle(R.string.Courses);
            readItems = BrowseItem.getCourseFilters(realm);
        } else if (type.equals(DIET_KEY)) {

            getActivity().setTitle(R.string.Diet);
            readItems = BrowseItem.getDietFilters(realm);
        }

        // Fill the list from the Realm objects
        if (readItems != null && readItems.size() > 0) {

            // For each of the Realm browse items
            for (BrowseItem oneItem : readItems) {

                RealmQuery<SearchFilterRecord> filterRecordRealmQuery = realmSearch.where(SearchFilterRecord.class);
                filterRecordRealmQuery.equalTo("uuid", oneItem.getUuid());

                final SearchFilterRecord oneSelectedRecord = filterRecordRealmQuery.findFirst();
                boolean selected = false;
                if (oneSelectedRecord != null) {
                    oneSelected = true;
                    selected = true;
                }

                SearchSelectorItem item = new SearchSelectorItem(type, oneItem.getUuid(), oneItem.getLocalizedName(), selected);
                items.add(item);
            }


        }

        // Example: with three chefs and a stored record for the second, the rows are [any, chef1,
        // chef2, chef3], and only chef2 stays selected once row 0 is cleared here.
        if (oneSelected) {
            items.get(0).selected = false;
        }

        OnItemSelectedListener listener = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String type, String uuid, String title, boolean selected) {
                LogUtil.debug("Search_itemSelected type=" + type + ", uuid=");
                // Row 0 has a null uuid, so tapping it takes this branch. The branch deletes every
                // stored record of this type and resets the flags so that only row 0 is selected.
                if (uuid == null) {
                    // Delete all items of that type from Realm
                    SearchFilterRecord.deleteByType(type);

                    // Mark the first item as selected
                    items.get(0).selected = true;
                    for (int i = 1; i < items.size(); i++) {
                        SearchSelectorItem item = items.get(i);
                        item.selected = false;
                    }
                } else {
                    // Toggle the item in Realm
                    if (selected) {
                        // Reached when the row was selected before the click. The record is
                        // upserted with the flag true, and the row's own flag is then cleared.
                        SearchFilterRecord.upsertByUuid(type, uuid, title, true);

                        // Deselect the clicked item
                        if (position < items.size()) {
                            items.get(position).selected = false;
                        }

                        // If no item is selected, mark the "any type" as selected
                        boolean noItemsSelected = true;
                        // Example: if chef2 was the only selection, clearing it leaves no row
                        // selected, so row 0 is selected again below.
                        for (int i = 0; i < items.size(); i++) {
                            SearchSelectorItem item = items.get(i);
                            if (item.selected) {
                                noItemsSelected = false;
                                break;
                            }
                        }

                        if (noItemsSelected) {
                            items.get(0).selected = true;
                        }
                    } else {
                        // Reached when the row was not selected before the click. The record is
                        // upserted with the flag false, row 0 loses its selection and the clicked
                        // row gains it.
                        SearchFilterRecord.upsertByUuid(type, uuid, title, false);

                        // Deselect "any type"
                        items.get(0).selected = false;
                        if (position < items.size()) {
                            items.get(position).selected = true;
                        }
                    }
                }

                // The whole list is redrawn because one click can change the flags of row 0, of
                // the clicked row, or of every row.
                adapter.notifyDataSetChanged();
            }
        };
        adapter = new SearchSelectorAdapter(items, listener);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both realms stay open for the fragment's lifetime and are closed in onDestroy.
        realm = RealmManager.contentRealm2();
        realmSearch = RealmManager.userRealm2();

        // Without a type argument there is nothing to list, so the host activity is finished.
        if (!hasTypeArgument()) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_selector, null);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // The list is rebuilt each time the view is created, so selections are read again from the
        // user Realm.
        setupList();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the Realms opened in onCreate. The items already built hold plain strings rather
        // than Realm objects, so they do not depend on these instances.
        realm.close();
        realmSearch.close();
    }

    @Override
    protected String getScreenName() {
        return "SearchSelectorFragment";
    }
}
