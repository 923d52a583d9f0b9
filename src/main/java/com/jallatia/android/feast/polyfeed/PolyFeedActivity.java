/*
 * Hosts the feed screen: it shows PolyFeedFragment, built from the launching intent's extras, and
 * on first run adds WelcomeFragment on top in the same container. While resumed it is subscribed
 * to the default EventBus, so a RegisterUserEvent refreshes the drawer. Registering in onResume
 * and unregistering in onPause keeps the subscription paired with the time the activity is in
 * front.
 */
package com.jallatia.android.feast.polyfeed;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import app.server.api.RegisterUserEvent;
import app.settings.AppSettings;
import app.util.LogUtil;
import app.welcome.WelcomeFragment;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PolyFeedActivity extends BaseDrawerActivity {

    // set once the welcome fragment has been added
    public static boolean welcomeShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(PolyFeedFragment.newInstance(getIntent().getExtras()), savedInstanceState);

        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setDisplayShowTitleEnabled(false);

        // The persisted key covers later launches, and welcomeShown covers recreation within the
        // same process.
        if(!AppSettings.getBoolean(AppSettings.hasShownWelcomeKey,false)) {
            if (!welcomeShown) {
                WelcomeFragment welcomeFragment = WelcomeFragment.newInstance(new Bundle());
                FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
                // The welcome is added over the feed rather than replacing it, and it is put on
                // the back stack, so Back removes it and shows the feed underneath.
                fragmentTransaction.add(R.id.fragment_container, welcomeFragment);
                fragmentTransaction.addToBackStack("welcome_fragment");
                fragmentTransaction.commit();
                welcomeShown = true;
                // Persisted as soon as the welcome is added, so leaving the app without dismissing
                // it still counts as shown.
                AppSettings.setBooleanPersisted(AppSettings.hasShownWelcomeKey, true);   // don't show next time
            }
        }
    }

    // refresh the drawer when a user has been registered
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RegisterUserEvent event) {
        LogUtil.debug("RegisterUserEvent");
        refreshDrawer();
    }

    // here we unregister from the event bus
    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    // here we register on the event bus
    @Override
    public void onResume() {
        super.onResume();

        try {
            // EventBus throws a RuntimeException subclass when the object is already registered;
            // catching and logging it keeps onResume from crashing.
            EventBus.getDefault().register(this);
        } catch (RuntimeException e) {
            // log the failure and go on
            LogUtil.logException(e);
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_polyfeed;
    }
}
