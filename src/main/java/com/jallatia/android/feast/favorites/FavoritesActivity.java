/*
 * Hosts the favorites screen and chooses its fragment. It shows the favorites list when the user
 * is logged in and at least one favorite exists, and otherwise a login/signup info fragment of the
 * likes type. In the second case fragmentPending is set, and each onResume re-checks login and the
 * favorite count, swapping in the list once both conditions hold. The favorites realm is opened in
 * onCreate, used for those counts, and closed in onDestroy.
 */
package com.jallatia.android.feast.favorites;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;
import com.jallatia.android.feast.login.LoginSignupInfoFragment;
import com.jallatia.android.feast.net.usercontent.UserContentSync;
import com.jallatia.android.feast.realm.local.FavoriteRecipe;

import app.settings.AppSettings2;
import app.util.LogUtil;

import io.realm.Realm;

public class FavoritesActivity extends BaseDrawerActivity {

    private Realm realm;
    /**
     * True while the info fragment stands in for the list; cleared only after the list replaces
     * it.
     */
    private boolean fragmentPending = false;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_favorites;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle args;
        Bundle extras = getIntent().getExtras();
        // Intent extras may be absent; a fresh bundle is used so the type key below can still be
        // added.
        if (extras == null) {
            args = new Bundle();
        } else {
            args = extras;
        }

        realm = FavoriteRecipe.getRealm();
        // The return value serves as the favorite count for the choice below.
        long count = FavoriteRecipe.logAllByTime(realm);
        LogUtil.debug("fav count = " + count);

        if (AppSettings2.isLoggedIn() && count > 0) {
            showFragment(FavoritesListFragment.newInstance(args), savedInstanceState);
        } else {
            fragmentPending = true;
            args.putString(LoginSignupInfoFragment.TYPE_KEY, LoginSignupInfoFragment.LIKES_TYPE);
            showFragment(LoginSignupInfoFragment.newInstance(args), savedInstanceState);
        }
        setTitle(R.string.Favorites);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (fragmentPending) {

            // For example, a user who logs in from the info fragment and comes back here with
            // three favorites gets the list. With zero favorites the info fragment stays, and the
            // check repeats on the next resume.
            if (AppSettings2.isLoggedIn() ){
                long count = FavoriteRecipe.logAllByTime(realm);
                LogUtil.debug("fav count = " + count);
                if (count > 0) {
                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    Bundle args;
                    Bundle extras = getIntent().getExtras();
                    if (extras == null) {
                        args = new Bundle();
                    } else {
                        args = extras;
                    }
                    trans.replace(R.id.fragment_container, FavoritesListFragment.newInstance(args));
                    trans.commit();
                    fragmentPending = false;
                }
            }
        }

        // Runs on every resume, whichever fragment is shown.
        UserContentSync.syncUserContentIfDue();
    }
}
