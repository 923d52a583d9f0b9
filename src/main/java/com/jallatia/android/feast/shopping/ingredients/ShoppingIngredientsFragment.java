/*
 * Search screen over the content store's ingredients: each edit of the search field re-runs a
 * case-insensitive substring match on the plural-name column for the current app language and
 * shows the matches. An empty search shows no rows at all. Pressing Done opens a category fragment
 * on top, seeded with the typed text, and picking a row passes the ingredient to the shopping list
 * sync and closes the activity. refreshList is the one path that recomputes the results and pushes
 * them to the adapter; it runs on resume, on each text change and on reset.
 */
package com.jallatia.android.feast.shopping.ingredients;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.libs.ClearableEditText;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.shopping.ingredients.category.ShoppingIngredientCategoryFragment;
import com.jallatia.android.feast.shopping.sync.ShoppingListSync;

import app.settings.AppSettings2;
import app.util.KeyboardUtils;
import app.util.LogUtil;

import io.realm.Case;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Realm;

public class ShoppingIngredientsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ClearableEditText searchField;
    private ShoppingIngredientsAdapter adapter;
    private Realm realm, categoryRealm;

    /**
     * Latest text of the search field, set on each change; null until the first edit.
     */
    private String searchText;

    /**
     * Results of the last applySearchFilter run: every ingredient when the search is empty,
     * otherwise only the matches.
     */
    private RealmResults<CustomIngredient> filteredItems;

    // UI actions

    private void openCategory() {

        // The keyboard is hidden before the category fragment is added over this one.
        KeyboardUtils.hideKeyboard(getActivity(), searchField);

        searchField.setCursorVisible(false);
        searchField.setCursorVisible(true);

        Bundle args = new Bundle();
        // The category screen receives the current search text, which is still null if nothing has
        // been typed yet.
        args.putString(ShoppingIngredientCategoryFragment.ingredientNameKey, searchText);

        ShoppingIngredientCategoryFragment fragment = ShoppingIngredientCategoryFragment.newInstance(args);

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Added rather than replaced, so this fragment stays beneath it and going back returns
        // here.
        transaction.add(R.id.fragment_container, fragment);
        transaction.addToBackStack("category_fragment");
        transaction.commit();
    }

    private void onSearchTextChanged(String text) {

        LogUtil.debug("Search: editTextChanged: " + text);
        searchText = text;
        refreshList();
    }

    private void applySearchFilter() {

        // Starts from every ingredient and narrows only when there is search text and at least one
        // ingredient exists.
        final RealmQuery<CustomIngredient> filterRequest = realm.where(CustomIngredient.class);
        filteredItems = filterRequest.findAll();

        if (this.searchText != null && this.searchText.length() != 0) {

            if (filteredItems != null && filteredItems.size() != 0){

                String languageCode = AppSettings2.getLanguageCode();
                // The column name is built from the language code, so a code of en queries the
                // field namePlural_en.
                String localizedNamePluralField = "namePlural_" + languageCode;

                RealmQuery<CustomIngredient> localizedFilterRequest = filteredItems.where();
                // Matches anywhere in the name and ignores case, so tom matches a plural such as
                // Tomatoes.
                localizedFilterRequest.contains(localizedNamePluralField, searchText, Case.INSENSITIVE);
                filteredItems = localizedFilterRequest.findAll();
            }
        }
    }

    // UI initialization

    public ShoppingIngredientsFragment() {

        // Registers for options menu callbacks so that the reset item is added.
        setHasOptionsMenu(true);
    }

    public static ShoppingIngredientsFragment newInstance(Bundle args) {

        ShoppingIngredientsFragment fragment = new ShoppingIngredientsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    private void resetSearch() {

        // Clearing the text fires afterTextChanged, which already refreshes, so the explicit
        // refresh below runs the same filter a second time.
        searchField.setText("");
        refreshList();
    }

    private void refreshList() {

        applySearchFilter();
        updateAdapterData();
    }

    private void updateAdapterData() {

        // A null or empty search shows an empty list instead of every ingredient, even though
        // filteredItems then holds all of them.
        if (searchText != null && searchText.length() != 0) {

            adapter.setItems(filteredItems);
        }
        else {
            adapter.setItems(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Ingredient searches read from the content store opened here.
        realm = RealmManager.contentRealm2();
        categoryRealm = RealmManager.userRealm2();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_reset, menu);

        MenuItem resetMenuItem = menu.findItem(R.id.reset);
        // The title is uppercased with the app's locale instead of the device default.
        String reset = getString(R.string.Reset).toUpperCase(AppSettings2.getLocale());
        resetMenuItem.setTitle(reset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_ingredients, null);

        // Ingredient Search
        searchField = view.findViewById(R.id.shopping_edittextview);

        searchField.setHint(R.string.Add_to_list);
        searchField.setSingleLine();
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Runs after every edit, including the one resetSearch makes when it clears the
                // field.
                onSearchTextChanged(s.toString());
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done opens the category screen; returning false leaves the event unconsumed
                // so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    openCategory();
                }
                return false;
            }
        });

        adapter = new ShoppingIngredientsAdapter(getActivity(), new IngredientSelectionListener() {
            @Override
            public void onIngredientSelected(CustomIngredient ingredient) {

                // Passes the picked ingredient to the sync singleton's deleteIngredientData, then
                // closes the host activity if isActivityAlive allows it.
                ShoppingListSync.getInstance().deleteIngredientData(ingredient);

				if (isActivityAlive()) {
					getActivity().finish();
				}
			}
		});

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        // divider
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.light_grey_divider);
        divider.setDrawable(drawable);
		recyclerView.addItemDecoration(divider);

		recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Closed as the same pair that onCreate opens.
        realm.close();
        categoryRealm.close();
    }

    // Events

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Reset clears the search and consumes the event; every other item goes to the default
        // handling.
        if (item.getItemId() == R.id.reset) {
            resetSearch();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Re-applies the current search text so the results reflect any store changes made while
        // the screen was away.
        refreshList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    protected String getScreenName() {

        return "ShoppingIngredientsFragment";
    }
}
