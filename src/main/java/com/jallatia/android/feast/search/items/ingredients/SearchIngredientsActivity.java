/*
 * Hosts the ingredient-search screen: onCreate shows a SearchIngredientsFragment built from the
 * intent's extras, titles the screen Ingredients and turns on the up button, and
 * getContentViewResId returns the screen's layout.
 */
package com.jallatia.android.feast.search.items.ingredients;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class SearchIngredientsActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(SearchIngredientsFragment.newInstance(getIntent().getExtras()), savedInstanceState);
        setTitle(R.string.Ingredients);
        enableHomeUp();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_search_ingredients;
    }
}
