/*
 * Drives the ingredient-search screen: it keeps selected ingredients as SearchFilterRecords in the
 * user Realm and offers the other top-level ingredients from the content Realm, filtered by typed
 * text. Every change follows the same chain: loadSearchItems, then loadIngredients, which excludes
 * the selected uuids, then applyFilterText, then updateAdapter hands all three to the adapter.
 * Both Realms are opened in onCreate and closed in onDestroy, and the query results held in the
 * fields come from them. The adapter exists only after onCreateView, so updateAdapter cannot run
 * before it.
 */
package com.jallatia.android.feast.search.items.ingredients;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.search.storage.SearchFilterRecord;

import app.settings.AppSettings2;
import app.util.StringUtil;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class SearchIngredientsFragment extends BaseFragment {

    private RealmResults<CustomIngredient> ingredients;
    private RealmResults<CustomIngredient> filteredIngredients;
    private Realm ingredientsRealm, searchItemsRealm;
    private String filterText;

    private SearchIngredientsAdapter adapter;
    private RecyclerView recyclerView;
    private RealmResults<SearchFilterRecord> searchItems;

    public SearchIngredientsFragment() {
        setHasOptionsMenu(true);
    }

    private void onFilterTextChanged(String text) {
        // Typing only re-filters the already loaded list; the selections and the exclusion query
        // are not run again.
        filterText = text;

        applyFilterText();
        updateAdapter();
    }

    private void loadIngredients() {
        // load ingredients
        RealmQuery<CustomIngredient> ingredientsQuery = ingredientsRealm.where(CustomIngredient.class);
        // Only top-level ingredients, those with no parent uuid, are offered.
        ingredientsQuery.equalTo("parentIngredientUuid", (String) null);
        RealmResults<CustomIngredient> queryResults = ingredientsQuery.findAll();

        // narrow the ingredients by the selected search items
        if (searchItems != null && searchItems.size() > 0) {
            // Each selected uuid adds a notEqualTo condition, so an ingredient already chosen is
            // not offered as a candidate; with no selections the full result is kept.
            RealmQuery<CustomIngredient> query = queryResults.where();
            for (SearchFilterRecord i : searchItems) {
                query.notEqualTo("uuid", i.getUuid());
            }
            ingredients = query.findAll();
        } else {
            ingredients = queryResults;
        }
    }

    private void applyFilterText() {
        // With empty filter text, or nothing to filter, the unfiltered list is passed on
        // unchanged.
        filteredIngredients = ingredients;
        // apply filter text
        if (filterText != null && !filterText.isEmpty()) {
            if (filteredIngredients != null && !filteredIngredients.isEmpty()) {
                String filterField = "namePlural";
                // The name column is chosen per language: namePlural_ followed by the app's
                // language code, matched as a case-insensitive substring.
                filterField += "_" + AppSettings2.getLanguageCode();
                RealmQuery<CustomIngredient> query = filteredIngredients.where();
                query.contains(filterField, filterText, Case.INSENSITIVE);
                filteredIngredients = query.findAll();
            }
        }
    }

    private void loadSearchItems(){
        RealmQuery<SearchFilterRecord> searchItemsQuery = searchItemsRealm.where(SearchFilterRecord.class);
        searchItemsQuery.equalTo("type", SearchFilterRecord.INGREDIENT_TYPE);
        searchItems = searchItemsQuery.findAll();
    }

    public static SearchIngredientsFragment newInstance(Bundle bundle) {
        SearchIngredientsFragment f = new SearchIngredientsFragment();
        f.setArguments(bundle);
        return f;
    }

    private void resetFilters() {
        // Removes every ingredient selection from storage and clears the text before reloading.
        SearchFilterRecord.deleteByType(SearchFilterRecord.INGREDIENT_TYPE);
        filterText = "";
        loadSearchItems();

        refreshLists();
    }

    private void refreshLists() {
        // loadIngredients must come first because applyFilterText starts from its result.
        loadIngredients();
        applyFilterText();
        updateAdapter();
    }

    private void updateAdapter(){
        // Candidates are listed only while text is typed; with no text the adapter gets null and
        // shows just the selections and the input row.
        if (filterText != null && !filterText.isEmpty()) {
            adapter.setData2(searchItems, filterText, filteredIngredients);
        } else {
            adapter.setData2(searchItems, filterText, null);
        }
    }

    @Override
    protected String getScreenName() {
        return "SearchIngredientsFragment";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ingredientsRealm = RealmManager.contentRealm2();
        searchItemsRealm = RealmManager.userRealm2();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstance) {
        super.onSaveInstanceState(savedInstance);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_reset, menu);
        menu.findItem(R.id.reset).setTitle(getString(R.string.Reset).toUpperCase(AppSettings2.getLocale()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_search_ingredients, null);

        adapter = new SearchIngredientsAdapter(getActivity(), new SearchIngredientsAdapter.SearchIngredientsListener() {
            @Override
            public void onIngredientSelected(CustomIngredient ingredient) {
                // The chosen ingredient is stored as an ingredient-type record under its uuid,
                // which loadIngredients then drops from the candidates.
                SearchFilterRecord.upsertByUuid(SearchFilterRecord.INGREDIENT_TYPE, ingredient.getUuid(), StringUtil.capitalize(ingredient.getLocalizedNamePlural()), false);
                // The text cell clears its field without reporting it when rebound. The stored
                // record's label is the capitalised plural name.
                filterText = "";
                loadSearchItems();
                refreshLists();
            }

            @Override
            public void onSelectionRemoved(SearchFilterRecord ingredient) {
                // Deleting the record by uuid puts that ingredient back among the candidates on
                // the next load.
                SearchFilterRecord.deleteByUuid(ingredient.getUuid());
                loadSearchItems();

                refreshLists();
            }

            @Override
            public void onFilterTextChanged(String text) {
                SearchIngredientsFragment.this.onFilterTextChanged(text);
            }
        });

        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // add divider
        androidx.recyclerview.widget.DividerItemDecoration divider = new androidx.recyclerview.widget.DividerItemDecoration(getContext(), androidx.recyclerview.widget.DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.light_grey_divider));
        recyclerView.addItemDecoration(divider);

        recyclerView.setAdapter(adapter);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy; the adapter's results come from these Realms and cannot be
        // read once they are closed.
        ingredientsRealm.close();
        searchItemsRealm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.reset) {
            resetFilters();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on each resume, so selections changed while the screen was away are shown.
        loadSearchItems();
        refreshLists();
    }
}
