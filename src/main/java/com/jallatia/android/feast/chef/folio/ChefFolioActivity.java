/*
 * Hosts the chef folio screen. It hands its launch extras, including the chef UUID, to a
 * ChefFolioFragment as arguments and enables up navigation.
 */
package com.jallatia.android.feast.chef.folio;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class ChefFolioActivity extends BaseDrawerActivity {
    /**
     * This is the key under which ChefFolioFragment reads the chef UUID from its arguments.
     */
    public static String CHEF_UUID_EXTRA = "CHEF_UUID";

    @Override
    public int getContentViewResId() {
        return R.layout.activity_chef;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(ChefFolioFragment.newInstance(getIntent().getExtras()), savedInstanceState);
        setTitle(R.string.Folio);
        enableHomeUp();
    }
}
