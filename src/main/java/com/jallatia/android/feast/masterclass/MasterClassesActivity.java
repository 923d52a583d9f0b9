/*
 * Hosts MasterClassesFragment, passing it the intent extras, under the Master Classes title.
 */
package com.jallatia.android.feast.masterclass;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class MasterClassesActivity extends BaseDrawerActivity {

    // Whether master classes can be opened
    public static boolean enabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // MasterClassActivity also checks the static enabled flag, so clearing it closes both
        // screens the next time they are created.
        if (!enabled) {
            finish();
            return;
        }

        // Insert Masterclasses fragment
        showFragment(MasterClassesFragment.newInstance(getIntent().getExtras()), savedInstanceState);

        setTitle(R.string.Master_Classes);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_masterclasses;
    }

}
