/*
 * Hosts MasterClassFragment for one master class named by the MC_UUID extra, full screen with the
 * display kept on. onCreate quits early when MasterClassesActivity.enabled is false. Otherwise it
 * opens the content Realm, shows the fragment with the intent extras and finishes if no master
 * class matches the uuid. The Realm opened here is closed in onDestroy.
 */
package com.jallatia.android.feast.masterclass;

import android.os.Bundle;
import android.view.WindowManager;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.MasterClass;

import app.util.LogUtil;

import io.realm.Realm;

public class MasterClassActivity extends BaseDrawerActivity implements MasterClassFragment.OnActivityListener {

    // Constants
    public static String MC_UUID_EXTRA = "MC_UUID";

    // Fields
    private Realm realm;
    private MasterClass masterClass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before the Realm is opened, so onDestroy can find realm still null.
        if (!MasterClassesActivity.enabled) {
            finish();
            return;
        }
        
        // Realms
        realm = RealmManager.contentRealm2();

        Bundle args = getIntent().getExtras();
        MasterClassFragment fragment = MasterClassFragment.newInstance(args);
        // The fragment gets the same extras and does its own lookup, so it is shown before this
        // activity checks the uuid.
        showFragment(fragment, savedInstanceState);

        if(args != null) {
            if(args.containsKey(MC_UUID_EXTRA)) {
                String uuid = args.getString(MC_UUID_EXTRA);
                LogUtil.debug("MasterClassActivity: " + uuid);
                masterClass = MasterClass.findByUuid(uuid, realm);
            }
            // When the extras carry deepLinkKey, navigation switches through
            // setPolyFeedNavigation.
            if(args.containsKey(deepLinkKey)) {
                setPolyFeedNavigation();
            }
        }

        enableHomeUp();

        // Covers both a missing extra and a uuid with no match; the window flags below are then
        // never set.
        if (masterClass == null) {
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        // realm stays null when onCreate returned early on the enabled check, hence the guard
        // before closing.
        super.onDestroy();

        // Realms
        if (realm != null) {
            realm.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    // overrides
    @Override
    public int getContentViewResId() {
        return R.layout.activity_masterclass;
    }

}
