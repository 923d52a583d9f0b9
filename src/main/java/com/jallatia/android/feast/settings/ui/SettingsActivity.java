/*
 * Drawer activity that shows SettingsFragment in the activity_settings layout and passes its
 * launch intent's extras to the fragment as arguments. Its onBackPressed and onResume only call
 * through to the superclass.
 */
package com.jallatia.android.feast.settings.ui;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class SettingsActivity extends BaseDrawerActivity {

    @Override
    public int getContentViewResId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras returns null when the intent has no extras, so the fragment may get null
        // arguments.
        Bundle args = getIntent().getExtras();
        showFragment(SettingsFragment.newInstance(args), savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
