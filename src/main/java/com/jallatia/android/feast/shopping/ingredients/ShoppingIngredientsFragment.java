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

import androidx.fragment.app.p;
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

import io.realm.d;
import io.realm.h0;
import io.realm.j0;
import io.realm.v;

/**
 * Searches ingredients by localized plural name as the user types; Done opens the category screen
 * with the typed text.
 */
public class ShoppingIngredientsFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ClearableEditText searchField;
    private ShoppingIngredientsAdapter adapter;
    private v realm, categoryRealm;

    private String searchText;

    private j0<CustomIngredient> filteredItems;

    // UI actions

    private void openCategory() {

        KeyboardUtils.hideKeyboard(i(), searchField);

        searchField.setCursorVisible(false);
        searchField.setCursorVisible(true);

        Bundle args = new Bundle();
        // searchText may be null or empty here if Done is pressed before typing.
        args.putString(ShoppingIngredientCategoryFragment.ingredientNameKey, searchText);

        ShoppingIngredientCategoryFragment fragment = ShoppingIngredientCategoryFragment.newInstance(args);

        p transaction = i().m().a();
        transaction.b(R.id.fragment_container, fragment);
        transaction.f("category_fragment");
        transaction.h();
    }

    private void onSearchTextChanged(String text) {

        LogUtil.debug("Search: editTextChanged: " + text);
        // Runs on every edit, so the query re-runs on each keystroke.
        searchText = text;
        refreshList();
    }

    private void applySearchFilter() {

        final h0<CustomIngredient> filterRequest = realm.k0(CustomIngredient.class);
        // Starts from every CustomIngredient; the filter below narrows it only for non-empty text.
        filteredItems = filterRequest.p();

        if (this.searchText != null && this.searchText.length() != 0) {

            if (filteredItems != null && filteredItems.size() != 0){

                String languageCode = AppSettings2.getLanguageCode();
                // The field name depends on the app language, e.g. code "en" gives
                // "namePlural_en".
                String localizedNamePluralField = "namePlural_" + languageCode;

                h0<CustomIngredient> localizedFilterRequest = filteredItems.t();
                localizedFilterRequest.c(localizedNamePluralField, searchText, d.INSENSITIVE);
                filteredItems = localizedFilterRequest.p();
            }
        }
    }

    // UI initialization

    public ShoppingIngredientsFragment() {

        k1(true);
    }

    public static ShoppingIngredientsFragment newInstance(Bundle args) {

        ShoppingIngredientsFragment fragment = new ShoppingIngredientsFragment();
        fragment.j1(args);

        return fragment;
    }

    private void resetSearch() {

        searchText = "";
        // "" and null are treated alike: both leave the list empty.
        refreshList();
    }

    private void refreshList() {

        applySearchFilter();
        updateAdapterData();
    }

    private void updateAdapterData() {

        // Empty text shows nothing even though filteredItems then holds every ingredient.
        if (searchText != null && searchText.length() != 0) {

            adapter.setItems(filteredItems);
        }
        else {
            adapter.setItems(null);
        }
    }

    @Override
    public void d0(Bundle savedInstanceState) {

        super.d0(savedInstanceState);

        realm = RealmManager.contentRealm2();
        categoryRealm = RealmManager.userRealm2();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_reset, menu);

        MenuItem resetMenuItem = menu.findItem(R.id.reset);
        // Uppercased with the app's locale rather than the device default, since case mapping
        // depends on locale.
        String reset = I(R.string.Reset).toUpperCase(AppSettings2.getLocale());
        resetMenuItem.setTitle(reset);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_ingredients, null);

        // Ingredient Search
        searchField = view.findViewById(R.id.shopping_edittextview);

        searchField.setHint(R.string.Add_to_list);
        searchField.setSingleLine();
        // Only afterTextChanged acts, reading the whole field after each edit.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                onSearchTextChanged(s.toString());
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    openCategory();
                }
                // Returning false leaves the event unconsumed, so the keyboard's default Done
                // handling still runs.
                return false;
            }
        });

        adapter = new ShoppingIngredientsAdapter(i(), new IngredientSelectionListener() {
            @Override
            public void onIngredientSelected(CustomIngredient ingredient) {

                // The ingredient's data is removed through the sync layer before the screen
                // closes.
                ShoppingListSync.getInstance().deleteIngredientData(ingredient);

				// finish() is skipped when isActivityAlive() is false.
				if (isActivityAlive()) {
					i().finish();
				}
			}
		});

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(p());
        recyclerView.setLayoutManager(linearLayoutManager);

        // divider
        DividerItemDecoration divider = new DividerItemDecoration(p(), LinearLayoutManager.VERTICAL);
        Drawable drawable = C().getDrawable(R.drawable.light_grey_divider);
        divider.setDrawable(drawable);
		recyclerView.addItemDecoration(divider);

		// The adapter starts with no items, so the list stays empty until text is entered.
		recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void i0() {

        super.i0();
        // Closed as the same pair that d0 opens.
        realm.close();
        categoryRealm.close();
    }

    // Events

    @Override
    public boolean r0(MenuItem item) {

        if (item.getItemId() == R.id.reset) {
            resetSearch();
            // Reset is consumed here; every other item goes to super.
            return true;
        }

        return super.r0(item);
    }

    @Override
    public void y0() {

        super.y0();
        // The filter is re-run from the current searchText instead of reusing earlier results.
        refreshList();
    }

    @Override
    public void z0(Bundle outState) {

        super.z0(outState);
    }

    @Override
    protected String getScreenName() {

        return "ShoppingIngredientsFragment";
    }
}
