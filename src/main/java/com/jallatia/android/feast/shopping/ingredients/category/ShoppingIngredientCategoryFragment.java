/*
 * Lets the user pick a category for a custom ingredient whose name arrives in the fragment
 * arguments under ingredientNameKey. onCreate opens a content realm that onDestroy closes.
 * onCreateView reads the name, fills the adapter with the ordered categories from that realm and
 * wires a listener. A tapped category is sent together with the name to
 * ShoppingListSync.addCustomIngredient, and when that completes the hosting activity is finished
 * on the UI thread.
 */
package com.jallatia.android.feast.shopping.ingredients.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.FeastTextView;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.shopping.sync.ShoppingIngredientLoader;
import com.jallatia.android.feast.shopping.sync.ShoppingListSync;

import io.realm.Realm;

public class ShoppingIngredientCategoryFragment extends BaseFragment {

    private ShoppingIngredientCategoryAdapter adapter;

    private RecyclerView recyclerView;

    Realm realm;

    String ingredientName;
    public static String ingredientNameKey = "INGREDIENT_NAME";


    /**
     * The bundle is used as given. Put the ingredient name under ingredientNameKey, or
     * ingredientName stays null when a category is picked.
     */
    public static ShoppingIngredientCategoryFragment newInstance(Bundle args) {
        ShoppingIngredientCategoryFragment fragment = new ShoppingIngredientCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closed again in onDestroy. The category list below is loaded from this realm.
        realm = RealmManager.contentRealm2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_shopping_ingredient_categories, null);

        // Without the key, ingredientName keeps its previous value, which is null on first
        // creation.
        if (getArguments() != null && getArguments().containsKey(ingredientNameKey)) {
            ingredientName = getArguments().getString(ingredientNameKey);
        }

        FeastTextView ftv = (FeastTextView) v.findViewById(R.id.title);
        ftv.setText(R.string.Category);

        adapter = new ShoppingIngredientCategoryAdapter(new ShoppingIngredientCategoryAdapter.CategorySelectedListener() {
            @Override
            public void onCategorySelected(String categoryKey) {
                ShoppingListSync.getInstance().addCustomIngredient(ingredientName, categoryKey, new ShoppingListSync.OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        // onComplete may run after the screen has gone, so the activity is checked
                        // before getActivity is used.
                        if (isActivityAlive()) {
                            // runOnUiThread lets finish run on the main thread whichever thread
                            // called onComplete. The check is repeated inside because the activity
                            // may go away between posting and running.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (isActivityAlive()) {
                                        getActivity().finish();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        // Categories come in the order ShoppingIngredientLoader returns them. They are set before
        // the adapter is attached, so the first layout already has them.
        adapter.setCategories(ShoppingIngredientLoader.getOrderedIngredients(realm));

        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Draws the light grey divider between rows of the vertical list.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.light_grey_divider));

        recyclerView.addItemDecoration(dividerItemDecoration);

        recyclerView.setAdapter(adapter);

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    protected String getScreenName() {
        return "ShoppingIngredientCategoryFragment";
    }
}
