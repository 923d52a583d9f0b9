package com.jallatia.android.feast.recipe;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

/**
 * Hosts RecipeFragment for the recipe whose uuid arrives under EXTRA_RECIPE_UUID.
 */
public class RecipeActivity extends BaseDrawerActivity {

    public static String EXTRA_RECIPE_UUID = "RecipeActivity.RECIPE_UUID_EXTRA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The extras become the fragment's arguments; it looks the recipe up and finishes
        // this activity when there is none.
        showFragment(RecipeFragment.newInstance(extras), savedInstanceState);
        setTitle("");

        // When the activity is opened from a deep link, the navigation switches to the poly
        // feed.
        if (extras != null && extras.containsKey(deepLinkKey)) {
            setPolyFeedNavigation();
        }

        enableHomeUp();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_recipe;
    }
}
