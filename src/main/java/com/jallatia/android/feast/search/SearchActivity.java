/*
 * Hosts the recipe search screen inside the drawer activity. On creation it builds a
 * SearchFragment from the launching intent's extras, passes it to showFragment together with the
 * saved state, and sets the Search title.
 */
package com.jallatia.android.feast.search;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class SearchActivity extends BaseDrawerActivity {
    // ** Lifecycle **

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SearchFragment fragment = SearchFragment.newInstance(getIntent().getExtras());
        showFragment(fragment, savedInstanceState);

        setTitle(R.string.Search);
    }

    @Override
    public int getContentViewResId() {
        // The inflated layout must provide the container that showFragment places the search
        // fragment into.
        return R.layout.activity_search;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
