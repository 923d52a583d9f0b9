/*
 * Drawer-based screen that hosts the ingredient search fragment. It passes its launch intent's
 * extras on as the fragment's arguments, sets its title to Ingredients and shows an up button.
 */
package com.jallatia.android.feast.shopping.ingredients;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class ShoppingIngredientsActivity extends BaseDrawerActivity {

	@Override
    public int getContentViewResId() {
		return R.layout.activity_shopping_ingredients;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle args = getIntent().getExtras();
		ShoppingIngredientsFragment fragment = ShoppingIngredientsFragment.newInstance(args);
		showFragment(fragment, savedInstanceState);

		setTitle(R.string.Ingredients);
		enableHomeUp();
	}
}
