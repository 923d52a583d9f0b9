/*
 * Hosts the chefs list screen. It passes its launch extras to a ChefsFragment as arguments and
 * titles the screen Chefs.
 */
package com.jallatia.android.feast.chefs;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class ChefsActivity extends BaseDrawerActivity {

    @Override
    public int getContentViewResId() {
        return R.layout.activity_chefs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(ChefsFragment.newInstance(getIntent().getExtras()), savedInstanceState);
        setTitle(R.string.Chefs);
    }

}
