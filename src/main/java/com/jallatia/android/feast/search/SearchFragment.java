/*
 * Runs recipe search over the content realm, with filter records stored in the user realm. Each
 * edit in the search field reaches onSearchTextChanged. While the user types, the text is split
 * into terms that narrow the results live. Pressing Enter saves the terms as filter records and
 * clears the field. Results are built in a fixed order: loadVisibleRecipes sets the base list,
 * applyRecipeFilters narrows it by the stored records into recipeResults, applyTextFilter narrows
 * that by the live terms into recipes, and updateTitleAndAdapter shows the count, toggles the
 * views and feeds the adapter. Both realms are opened in onCreateView and closed in onDestroyView,
 * so every query must run between those two calls.
 */
package com.jallatia.android.feast.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.common.EntityType;
import com.jallatia.android.feast.feed.FeedActivity;
import com.jallatia.android.feast.feed.FeedFragment;
import com.jallatia.android.feast.libs.ClearableEditText;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.RecipeActivity;
import com.jallatia.android.feast.search.filter.SearchSetFiltersView;
import com.jallatia.android.feast.search.items.flow.SearchItemsFlowListener;
import com.jallatia.android.feast.search.items.flow.SearchItemsFlowView;
import com.jallatia.android.feast.search.list.SearchRecipeAdapter;
import com.jallatia.android.feast.search.storage.SearchFilterRecord;

import app.logging.AnalyticsTracker;
import app.settings.AppSettings2;
import app.util.KeyboardUtils;
import app.util.LogUtil;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class SearchFragment extends BaseFragment {

    //
    // Fields
    //

    private RecyclerView recyclerView;
    /**
     * Large filter button. It is visible only while text is typed and no filter records exist.
     * Tapping it opens the filters panel.
     */
    View filterButton;
    /**
     * Set when Enter clears the field. The empty-text call that the clearing causes sees the flag,
     * resets it and returns early.
     */
    boolean suppressTextChange = false;
    private ClearableEditText searchEditText;
    private SearchItemsFlowView itemsView;
    // Set after the filters were changed so that the next
    // updateEmptyState() leaves the filters view as it is.
    private boolean skipRefresh = false;
    /**
     * Receives the final recipes list through updateData on every refresh.
     */
    private SearchRecipeAdapter adapter;
    /**
     * Final list: recipeResults narrowed by the live query terms.
     */
    private RealmResults<RecipeTranslation> recipes;
    private String query;
    /**
     * Live terms split from the typed text. It is null when the field is empty or after Enter
     * saved the terms.
     */
    private String[] queryTerms;
    /**
     * Content realm, queried for recipes and custom ingredients.
     */
    private Realm realm;
    /**
     * User realm that holds the SearchFilterRecord entries.
     */
    private Realm searchRealm;
    /**
     * Stored filter records except TEXT_TYPE. Its size decides the title and which filter controls
     * are shown.
     */
    private RealmResults<SearchFilterRecord> searchItems;
    private SearchSetFiltersView filtersView;
    private SearchItemsFlowListener itemsListener;
    /**
     * Base list of visible recipes, loaded on resume. Each run of applyRecipeFilters starts again
     * from it.
     */
    private RealmResults<RecipeTranslation> visibleRecipes;
    /**
     * visibleRecipes narrowed by the stored filters. applyTextFilter builds on this list.
     */
    private RealmResults<RecipeTranslation> recipeResults;

    //
    // Lifecycle
    //

    public SearchFragment() {
        // Fragments must have a public empty constructor
        setHasOptionsMenu(true);
    }

    /**
     * Splits the query according to the given delimiters
     */
    private static String[] splitSearchTerms(String query) {
        String delimiterRegexp;
        // Leading delimiters are stripped because split would otherwise yield an empty first
        // token. Example: " ,pasta tomato" becomes "pasta tomato", which splits to ["pasta",
        // "tomato"]. Trailing delimiters, including a final newline, are dropped by split itself.
        query = query.replaceAll("^[,.:;\\s]+", "");
        // With logging enabled the dot is not a delimiter, so a term such as "a.b" stays one
        // token.
        if (AppSettings2.isLoggingEnabled()) {
            delimiterRegexp = "[,:;\\s]+";
        } else {
            delimiterRegexp = "[,.:;\\s]+";
        }
        // A query made only of delimiters, such as " ,", is stripped to "" and splits to a single
        // empty token.
        String[] allTokens = query.split(delimiterRegexp);
        String tokenDebugString = "";
        for (int i = 0; i < allTokens.length; i++) {
            tokenDebugString = tokenDebugString + allTokens[i] + " - ";
        }
        return allTokens;
    }

    /**
     * Saves each term as an entered-text record, then reloads searchItems and redraws the flow
     * view. A null or empty array changes nothing.
     */
    private void addSearchTerms(String[] queryTerms) {
        if (queryTerms != null && queryTerms.length != 0) {
            for (int i = 0; i < queryTerms.length; i++) {
                SearchFilterRecord.saveEnteredText(queryTerms[i]);
            }
            loadSearchItems();
            itemsView.showItems(searchRealm);
        }
    }

    private void onSearchTextChanged(String query) {
        //
        // Rules
        // - As long as the user enters text, split at whitespaces
        //   into tokens.
        // - When finishing the query by pressing enter or tapping search
        //   create filter circles for the text token.
        //

        this.query = query;
        // An empty field clears the terms. If the empty text comes from this method's own
        // setText(""), the earlier call has already refreshed the results, so nothing more is
        // done.
        if (this.query == null || this.query.length() == 0) {
            this.query = "";
            this.queryTerms = null;
            if (suppressTextChange) {
                suppressTextChange = false;
                return;
            }
        } else {
            // The text is split on every edit, so the results follow each keystroke.
            queryTerms = splitSearchTerms(this.query);

            // Enter is detected by a trailing CR or LF. split has already dropped that character,
            // because \s matches it.
            Character lastQueryChar = this.query.charAt(this.query.length() - 1);
            if (lastQueryChar.equals('\r') || lastQueryChar.equals('\n')) {
                // Presumably query was finished when ENTER was pressed
                addSearchTerms(queryTerms);
                // The terms now live on as stored records. The live query and its terms are
                // emptied, so the same words do not filter twice.
                this.query = "";
                // Clearing the search field below runs this method again;
                // the flag makes that call return early.
                suppressTextChange = true;
                this.queryTerms = null;
                // Must run before applyTextFilter, which reads recipeResults, so the newly saved
                // terms take effect.
                applyRecipeFilters();
            } else {
                // While the user is typing, the filters panel is closed.
                setFiltersVisible(false);
            }
        }
        // When the terms were just nulled, this passes recipeResults through unchanged.
        applyTextFilter();
        updateTitleAndAdapter();
        if (suppressTextChange) {
            // Fires afterTextChanged again with empty text. The flag set above makes that call
            // return at once.
            searchEditText.setText("");
        }
    }

    /**
     * Each stage queries the previous stage's result, so the stages combine with AND: time, then
     * chef, then categories, then ingredients, then stored text. A stage with no matching records
     * is skipped. As soon as a stage leaves nothing, the method returns with recipeResults empty
     * or null.
     */
    private void applyRecipeFilters() {
        //
        // Recipe Filtering Rules
        // - Visibility
        // - Time
        // - Chef
        // - Category (Difficulty, Course, Diet)
        // - Ingredients
        // - Additional text entered captured
        //

        // base list for searching recipes
        recipeResults = visibleRecipes;
        if (recipeResults == null || recipeResults.size() == 0) {
            // nothing to do here when visible recipes are null or empty
            return;
        }

        //
        // Recipe time filter
        //
        int timeInMin = SearchFilterRecord.getTimeInMinutes();
        // Zero or less means no time limit. With 30, only recipes whose prepTime is at most 30
        // minutes remain.
        if (timeInMin > 0) {
            RealmQuery<RecipeTranslation> recipeQuery = recipeResults.where();
            recipeQuery.lessThanOrEqualTo("prepTime", timeInMin);
            recipeResults = recipeQuery.findAll();
        }
        // return empty list if recipe time filter returns no recipes
        if (recipeResults == null || recipeResults.size() == 0) {
            return;
        }

        //
        // Chef filter
        //
        RealmQuery<SearchFilterRecord> chefQuery = searchRealm.where(SearchFilterRecord.class);
        chefQuery.equalTo("type", SearchFilterRecord.CHEF_TYPE);
        RealmResults<SearchFilterRecord> chefList = chefQuery.findAll();
        if (chefList != null && chefList.size() > 0) {
            RealmQuery<RecipeTranslation> recipeQuery = recipeResults.where();
            // Selected chefs form one OR group, and the chef must also be visible. With chefs A
            // and B the query is visible AND (uuid=A OR uuid=B).
            recipeQuery.equalTo("chef.visible", Boolean.TRUE);
            recipeQuery.beginGroup();
            // The first uuid is added without a preceding or(). Every later one gets or() before
            // it.
            boolean isFirstChef = true;
            for (SearchFilterRecord chefItem : chefList) {
                if (isFirstChef) {
                    recipeQuery.equalTo("chef.uuid", chefItem.getUuid());
                    isFirstChef = false;
                } else {
                    recipeQuery.or();
                    recipeQuery.equalTo("chef.uuid", chefItem.getUuid());
                }
            }
            recipeQuery.endGroup();
            recipeResults = recipeQuery.findAll();
        }
        // return empty list if recipes are no recipes left after chef filtering
        if (recipeResults == null || recipeResults.size() == 0) {
            return;
        }

        //
        // Categories filter
        //
        RealmQuery<SearchFilterRecord> categoryQuery = searchRealm.where(SearchFilterRecord.class);
        // Difficulty, course and diet records are merged into one OR group over the recipe tags.
        // Selecting an "easy" tag and a "vegan" tag keeps recipes that carry either tag.
        categoryQuery.equalTo("type", SearchFilterRecord.DIFFICULTY_TYPE);
        categoryQuery.or();
        categoryQuery.equalTo("type", SearchFilterRecord.COURSE_TYPE);
        categoryQuery.or();
        categoryQuery.equalTo("type", SearchFilterRecord.DIET_TYPE);
        RealmResults<SearchFilterRecord> categoryList = categoryQuery.findAll();
        if (categoryList != null && categoryList.size() > 0) {
            RealmQuery<RecipeTranslation> recipeQuery = recipeResults.where();
            recipeQuery.beginGroup();
            boolean isFirstCategory = true;
            for (SearchFilterRecord categoryItem : categoryList) {
                if (isFirstCategory) {
                    recipeQuery.equalTo("tags.uuid", categoryItem.getUuid());
                    isFirstCategory = false;
                } else {
                    recipeQuery.or();
                    recipeQuery.equalTo("tags.uuid", categoryItem.getUuid());
                }
            }
            recipeQuery.endGroup();
            recipeResults = recipeQuery.findAll();
        }
        // return empty list if category filtering does not return any recipes
        if (recipeResults == null || recipeResults.size() == 0) {
            return;
        }

        //
        // Ingredients filter
        //
        // Each selected ingredient also matches the custom ingredients derived from it.
        RealmQuery<SearchFilterRecord> ingredientsQuery = searchRealm.where(SearchFilterRecord.class);
        ingredientsQuery.equalTo("type", SearchFilterRecord.INGREDIENT_TYPE);
        RealmResults<SearchFilterRecord> ingredientList = ingredientsQuery.findAll();
        if (ingredientList != null && ingredientList.size() > 0) {
            RealmQuery<RecipeTranslation> recipeQuery = recipeResults.where();
            // Realm joins conditions that have no or() between them with AND. With ingredient X
            // (custom variant X1) and ingredient Y, the query becomes (X OR X1) AND Y, so every
            // selected ingredient must be present.
            recipeQuery.beginGroup();
            // Unlike the chef and category loops, no or() is placed between separate ingredients.
            // or() appears only between an ingredient and its own custom ingredients.
            for (SearchFilterRecord ingredientItem : ingredientList) {

                // search for custom ingredients which are generated from the selected ingredient
                RealmQuery<CustomIngredient> customQuery = realm.where(CustomIngredient.class);
                customQuery.equalTo("parentIngredientUuid", ingredientItem.getUuid());
                RealmResults<CustomIngredient> customList = customQuery.findAll();
                if (customList != null && customList.size() > 0) {
                    // create an or-group of the ingredient and all its custom ingredients
                    recipeQuery.beginGroup();
                    recipeQuery.equalTo("recipeIngredients.ingredient.uuid", ingredientItem.getUuid());
                    // add an or with this custom ingredient
                    for (CustomIngredient customItemInList : customList) {
                        recipeQuery.or();
                        recipeQuery.equalTo("recipeIngredients.ingredient.uuid", customItemInList.getUuid());
                    }
                    recipeQuery.endGroup();
                } else {
                    // no custom ingredients, match the ingredient itself
                    recipeQuery.equalTo("recipeIngredients.ingredient.uuid", ingredientItem.getUuid());
                }
            }
            recipeQuery.endGroup();
            recipeResults = recipeQuery.findAll();
        }
        // return empty list if ingredient filtering does not return any recipes
        if (recipeResults == null || recipeResults.size() == 0) {
            return;
        }

        //
        // additional input filter
        //
        RealmQuery<SearchFilterRecord> additionalQuery = searchRealm.where(SearchFilterRecord.class);
        // Each stored text record becomes its own group. Because no or() sits between the groups,
        // every term must match at least one of: recipe name, chef name, or the singular or plural
        // ingredient name.
        additionalQuery.equalTo("type", "TEXT_ENTERED");
        RealmResults<SearchFilterRecord> additionalList = additionalQuery.findAll();
        if (additionalList != null && additionalList.size() > 0) {
            // Field names carry the language code, for example "name_de" when the code is "de".
            String nameField = "name_" + AppSettings2.getLanguageCode();
            String nameSingularGroup = "recipeIngredients.ingredient.nameSingular_" + AppSettings2.getLanguageCode();
            String namePluralGroup = "recipeIngredients.ingredient.namePlural_" + AppSettings2.getLanguageCode();
            RealmQuery<RecipeTranslation> recipeQuery = recipeResults.where();
            recipeQuery.beginGroup();
            for (SearchFilterRecord additionalItem : additionalList) {
                recipeQuery.beginGroup();
                recipeQuery.contains(nameField, additionalItem.getText(), Case.INSENSITIVE);
                recipeQuery.or();
                recipeQuery.contains("chef.name", additionalItem.getText(), Case.INSENSITIVE);
                recipeQuery.or();
                recipeQuery.contains(nameSingularGroup, additionalItem.getText(), Case.INSENSITIVE);
                recipeQuery.or();
                recipeQuery.contains(namePluralGroup, additionalItem.getText(), Case.INSENSITIVE);
                // With logging enabled, a term also matches substrings of the recipe and chef
                // uuids.
                if (AppSettings2.isLoggingEnabled()) {
                    recipeQuery.or();
                    recipeQuery.contains("uuid", additionalItem.getText(), Case.INSENSITIVE);
                    recipeQuery.or();
                    recipeQuery.contains("chef.uuid", additionalItem.getText(), Case.INSENSITIVE);
                }
                recipeQuery.endGroup();
            }
            recipeQuery.endGroup();
            recipeResults = recipeQuery.findAll();
        }
    }

    /**
     * Uses the same per-term matching as the stored text stage, but on the live queryTerms. When
     * there are no terms or no prefiltered recipes, recipes is simply recipeResults, which may be
     * null.
     */
    private void applyTextFilter() {
        //
        // Recipe Filtering Rules
        // - Text-String searches r.name_%s, r.chef.name, i.nameSingular_%s, i.namePlural_
        //

        // Search text words captures with word-by-word filter search
        recipes = recipeResults;
        if (queryTerms == null || queryTerms.length == 0) {
            // no search terms captured so return recipes from the prefilters
            return;
        } else if (recipes == null || recipes.size() == 0) {
            // nothing to do because we have no recipes hit from prefilters
            return;
        } else {
            //
            // Text filter
            //
            String nameField = "name_" + AppSettings2.getLanguageCode();
            String nameSingularGroup = "recipeIngredients.ingredient.nameSingular_" + AppSettings2.getLanguageCode();
            String namePluralGroup = "recipeIngredients.ingredient.namePlural_" + AppSettings2.getLanguageCode();
            RealmQuery<RecipeTranslation> recipeQuery = recipes.where();
            recipeQuery.beginGroup();
            // One OR group per term, joined with AND. Typing "chicken curry" keeps recipes where
            // "chicken" and "curry" each match some field.
            for (String queryTerm : queryTerms) {
                recipeQuery.beginGroup();
                recipeQuery.contains(nameField, queryTerm, Case.INSENSITIVE);
                recipeQuery.or();
                recipeQuery.contains("chef.name", queryTerm, Case.INSENSITIVE);
                recipeQuery.or();
                recipeQuery.contains(nameSingularGroup, queryTerm, Case.INSENSITIVE);
                recipeQuery.or();
                recipeQuery.contains(namePluralGroup, queryTerm, Case.INSENSITIVE);
                if (AppSettings2.isLoggingEnabled()) {
                    recipeQuery.or();
                    recipeQuery.contains("uuid", queryTerm, Case.INSENSITIVE);
                    recipeQuery.or();
                    recipeQuery.contains("chef.uuid", queryTerm, Case.INSENSITIVE);
                }
                recipeQuery.endGroup();
            }
            recipeQuery.endGroup();
            recipes = recipeQuery.findAll();
        }
    }

    private void showSearchKeyboard() {
        KeyboardUtils.showKeyboard(getActivity(), this.searchEditText);
    }

    /**
     * Called when an item in the flow view is tapped. Its record is deleted by uuid, then the
     * items, the flow view and the whole result pipeline are refreshed. It returns early on an
     * empty type or uuid, or when no items are loaded.
     */
    private void onSearchItemSelected(String dataType, String uuid) {
        if (dataType == null || dataType.length() == 0) {
            return;
        }
        if (uuid == null || uuid.length() == 0) {
            return;
        }
        if (searchItems == null || searchItems.size() == 0) {
            // no search items - nothing to do here
            return;
        }
        SearchFilterRecord.deleteByUuid(uuid);
        loadSearchItems();
        this.itemsView.showItems(searchRealm);
        refreshResults();
    }

    private void loadVisibleRecipes() {
        // These are base recipes for filtering and filtering in an ordered way must occur later.
        RealmQuery<RecipeTranslation> recipeQuery = this.realm.where(RecipeTranslation.class);
        // Only visible recipes form the base list for filtering.
        recipeQuery.equalTo("visible", Boolean.TRUE);
        this.visibleRecipes = recipeQuery.findAll();
    }

    private void loadSearchItems() {
        RealmQuery<SearchFilterRecord> searchQuery = this.searchRealm.where(SearchFilterRecord.class);
        // TEXT_TYPE records are left out, so only the other filter records count as search items.
        searchQuery.notEqualTo("type", SearchFilterRecord.TEXT_TYPE);
        this.searchItems = searchQuery.findAll();
    }

    public static SearchFragment newInstance(Bundle extras) {
        SearchFragment fragment = new SearchFragment();
        // SearchActivity passes its intent extras here, and they become the fragment's arguments.
        fragment.setArguments(extras);
        return fragment;
    }

    private void resetSearch() {
        // The live query is emptied before setText(""). The text change that follows refreshes
        // once with the old records. After deleteAll, refreshResults runs again on the emptied
        // set.
        this.query = "";
        this.queryTerms = null;
        this.searchEditText.setText("");
        SearchFilterRecord.deleteAll();
        showSearchKeyboard();
        loadSearchItems();
        refreshResults();
    }

    /**
     * The order matters: applyTextFilter narrows what applyRecipeFilters produced, and
     * updateTitleAndAdapter shows the result.
     */
    private void refreshResults() {
        applyRecipeFilters();
        applyTextFilter();
        updateTitleAndAdapter();
    }

    private void setFiltersVisible(boolean visible) {
        // GONE frees the panel's space. Analytics is tracked only when the panel opens.
        filtersView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            // Track "Filters Screen" view when user really opens the filters view
            AnalyticsTracker.getInstance().trackEvent("Filters Screen");
        }
    }

    private void updateEmptyState() {
        // The list is made INVISIBLE only when there is neither typed text nor a filter record.
        if (query == null || query.length() == 0) {
            if (searchItems == null || searchItems.size() == 0) {
                recyclerView.setVisibility(View.INVISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Only the list visibility is updated in that case. Without the flag, existing records
        // would close the panel while the user is still changing filters.
        if (skipRefresh) {
            skipRefresh = false;
            return;
        }
        // Three states. With records present, the filter circle shows and the panel closes. With
        // no records and no text, the panel opens. With typed text and no records, the large
        // filter button appears.
        if (searchItems != null && searchItems.size() > 0) {
            setFiltersVisible(false);
            this.itemsView.setFilterCircleVisible(true);
            filterButton.setVisibility(View.GONE);
        } else if (query == null || query.length() <= 0) {
            setFiltersVisible(true);
            this.itemsView.setFilterCircleVisible(false);
            filterButton.setVisibility(View.GONE);
        } else {
            setFiltersVisible(false);
            this.itemsView.setFilterCircleVisible(false);
            filterButton.setVisibility(View.VISIBLE);
        }
    }

    private void updateTitleAndAdapter() {
        // The plain Search title is shown only when there are no live terms and no stored records.
        if ((queryTerms == null || queryTerms.length == 0) &&
                (searchItems == null || searchItems.size() == 0)) {
            getActivity().setTitle(R.string.Search);
        } else {
            int recipeCount = 0;
            if (recipes != null) {
                recipeCount = recipes.size();
            }
            if (recipeCount == 1) {
                // "1 Recipes" doesn't sound good
                getActivity().setTitle("1 " + getString(R.string.Recipe));
            } else if (AppSettings2.isLoggingEnabled()) {
                // No Upper Threshold
                getActivity().setTitle(recipeCount + " " + getString(R.string.Recipes));
            } else {
                // Apply Upper Threshold
                getActivity().setTitle("" + (recipeCount <= 500 ? recipeCount : "500+")
                        + " " + getString(R.string.Recipes));
            }
        }
        // The views are refreshed on every result change, and the adapter receives the new list
        // last.
        updateEmptyState();
        this.itemsView.showItems(searchRealm);
        this.filtersView.refreshValues(searchRealm);
        adapter.updateData(recipes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // add options menu
        inflater.inflate(R.menu.menu_reset, menu);

        // display reset menu item in upper case
        MenuItem item = menu.findItem(R.id.reset);
        // Upper-cased with the app's locale rather than the device default.
        item.setTitle(getString(R.string.Reset).toUpperCase(AppSettings2.getLocale()));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, and it is not attached here.
        View view = inflater.inflate(R.layout.fragment_search, null);

        // Both realms are opened here and closed in onDestroyView. Any query before this point or
        // after that one would have no open realm.
        realm = RealmManager.contentRealm2();
        this.searchRealm = RealmManager.userRealm2();

        // Set up search view
        this.searchEditText = (ClearableEditText) view.findViewById(R.id.search_edittextview);
        this.searchEditText.setHint(R.string.Search);
        this.searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The whole current text is passed on each change, not only the changed range.
                onSearchTextChanged(editable.toString());
            }
        });
        this.searchEditText.setResetListener(new ClearableEditText.ResetListener() {
            @Override
            public void onReset() {
                AnalyticsTracker.getInstance().trackEvent("Search Cancel Tapped");
            }
        });

        // This selection switches between search mode and filter mode
        this.itemsView = (SearchItemsFlowView) view.findViewById(R.id.search_items_view);
        this.itemsListener = new SearchItemsFlowListener() {

            @Override
            public void onItemSelected(String type, String uuid) {
                onSearchItemSelected(type, uuid);
            }

            @Override
            public void onFilterCircleClick() {
                // The filter circle toggles the panel and shows the keyboard when opening it.
                if (SearchFragment.this.filtersView.getVisibility() == View.GONE) {
                    setFiltersVisible(true);
                    showSearchKeyboard();
                } else {
                    setFiltersVisible(false);
                }
            }
        };

        this.itemsView.setListener(this.itemsListener);

        this.filterButton = view.findViewById(R.id.search_filter_button_large);
        this.filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filterButton.setVisibility(View.GONE);
                setFiltersVisible(true);
                showSearchKeyboard();
            }
        });

        this.filtersView = (SearchSetFiltersView) view.findViewById(R.id.search_filters_view);
        this.filtersView.setProgressListener(new SearchSetFiltersView.ProgressListener() {
            @Override
            public void onFiltersChanged() {
                // The flag must be set before refreshResults, whose updateEmptyState consumes it
                // and keeps the open panel in place.
                skipRefresh = true;
                loadSearchItems();
                refreshResults();
            }
        });

        // ** Recycler View **

        AnalyticsTracker.getInstance().trackEvent("Search Screen");
        // recipes is not loaded yet when the adapter is created. onResume fills it in through
        // updateData.
        adapter = new SearchRecipeAdapter(getActivity(), realm, recipes, new EntityListener() {
            @Override
            public void onEntityEvent(EntityType type, String entityUuid, String extra) {
                // A recipe tap opens its detail screen, and a tag tap opens the feed for that tag.
                // Other types are ignored.
                switch (type) {
                    case RECIPE: {
                        // Got tapped (click event)
                        Intent sendIntent = new Intent(getContext(), RecipeActivity.class);
                        sendIntent.putExtra(RecipeActivity.EXTRA_RECIPE_UUID, entityUuid);
                        startActivity(sendIntent);
                    }
                    break;
                    case TAG:
                        // Got tapped (click event) - open the feed for this tag
                        LogUtil.debug("onClick Tag " + entityUuid);
                        Intent sendIntent = new Intent(getContext(), FeedActivity.class);
                        sendIntent.putExtra(FeedFragment.TAG_UUID_KEY, entityUuid);
                        sendIntent.putExtra(FeedFragment.TRACKING_EVENT_KEY, "Browse Category Screen");
                        startActivity(sendIntent);
                        break;
                }

            }
        });
        this.recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        this.recyclerView.setLayoutManager(layoutManager);
        // Specify an adapter
        this.recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The realms opened in onCreateView are closed here. Queries held in fields must not be
        // used after this call.
        realm.close();
        this.searchRealm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.reset) {
            resetSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // On each resume the base list is loaded first, because applyRecipeFilters reads
        // visibleRecipes. The records, views and result pipeline are rebuilt after it.
        loadVisibleRecipes();
        loadSearchItems();
        this.itemsView.showItems(searchRealm);
        this.filtersView.refreshValues(searchRealm);
        updateEmptyState();
        refreshResults();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current query text is stored through SearchFilterRecord rather than in outState.
        SearchFilterRecord.saveTextQuery(query);
    }

    @Override
    protected String getScreenName() {
        return "SearchFragment";
    }
}
