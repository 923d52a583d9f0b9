/*
 * Shows the explore screen inside the drawer activity: on creation it builds an ExploreFragment
 * from the launching intent's extras, gives it to showFragment with the saved state, and sets the
 * title.
 */
package com.jallatia.android.feast.explore;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class ExploreActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExploreFragment fragment = ExploreFragment.newInstance(getIntent().getExtras());
        showFragment(fragment, savedInstanceState);
        setTitle(R.string.Explore);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_explore;
    }

}
