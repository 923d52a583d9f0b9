/*
 * Hosts the search selector fragment in the drawer layout and enables the home-up button. The
 * activity's intent extras become the fragment's arguments, so the fragment can read which filter
 * type to list.
 */
package com.jallatia.android.feast.search.items.selector;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class SearchSelectorActivity extends BaseDrawerActivity {

    @Override
    public int getContentViewResId() {
        return R.layout.activity_search_selector;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        showFragment(SearchSelectorFragment.newInstance(getIntent().getExtras()), savedInstanceState);
        enableHomeUp();
    }

}
