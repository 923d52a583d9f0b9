/*
 * Hosts a ChefFragment built from the launching intent's extras. When a chef UUID extra is
 * present, it looks up that chef in Realm and uses a non-empty display name as the window title. A
 * deep-link extra switches the drawer navigation, and home-up is enabled in every case.
 */
package com.jallatia.android.feast.chef;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;
import com.jallatia.android.feast.realm.recipe.Chef;

import io.realm.Realm;

public class ChefActivity extends BaseDrawerActivity {

    public static String CHEF_UUID_EXTRA = "CHEF_UUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        // The fragment gets the same extras and does its own lookup by the same key. Extras may be
        // null here, in which case the fragment gets null arguments.
        showFragment(ChefFragment.newInstance(extras), savedInstanceState);
        if (extras != null) {
            if (extras.containsKey(CHEF_UUID_EXTRA)) {
                String chefUuid = extras.getString(CHEF_UUID_EXTRA);

                // This realm is closed right after the name is read, and only the String is kept,
                // so no Realm object is used after close.
                final Realm realm = Chef.getRealm();
                Chef chef = Chef.findByUuid(chefUuid, realm);
                if ((chef != null) && (chef.getDisplayName() != null) && (chef.getDisplayName().length() > 0)) {
                    setTitle(chef.getDisplayName());
                }
                realm.close();
            }

            if (extras.containsKey(BaseDrawerActivity.deepLinkKey)) {
                setPolyFeedNavigation();
            }
        }

        enableHomeUp();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_chef;
    }
}
