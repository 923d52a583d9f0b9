/*
 * Starts the background UserContentService to sync user content in three ways: at once
 * (favorites), after a fixed delay that absorbs repeated requests (shopping), or only when enough
 * time has passed since the last start. initialize must run before any sync trigger, because every
 * start takes its Context from the single instance that initialize creates. Every public trigger
 * returns early on non-production builds. Every path ends in startUserContentSync, which records
 * lastSyncTime for the interval check.
 */
package com.jallatia.android.feast.net.usercontent;

import android.content.Context;
import android.content.Intent;

import app.settings.AppSettings2;
import app.util.Clock;
import app.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class UserContentSync {
    /**
     * Set only by initialize; getInstance returns null until initialize has run.
     */
    private static UserContentSync instance;
    private Context context;
    /**
     * Time of the last service start, read by syncUserContentIfDue; the initial 0 means the first
     * due check passes as soon as Clock.now() exceeds the 30000 interval.
     */
    private static long lastSyncTime = 0;
    private static final long syncIntervalMs = 30 * 1000; // 30 sec
    private static long shoppingDelayMs = 10 * 1000; // 10 sec

    /**
     * Non-null exactly while a shopping sync is pending; this is what makes repeated syncShopping
     * calls collapse into one start.
     */
    private static Timer shoppingTimer;

    public static UserContentSync getInstance() {
        return instance;
    }
    public static void initialize(Context context) {
        instance = new UserContentSync();
        instance.context = context;
    }

    ///////////////////////////////////////////////////////////////////////////
    // PUBLIC METHODS
    ///////////////////////////////////////////////////////////////////////////

    // sync user's favorites immediately
    public static void syncFavorites() {
        if(!AppSettings2.isProductionBuild()) return;

        LogUtil.debug("USERSYNC SyncFavorites");
        if(AppSettings2.isSyncEnabled())
            startUserContentSync();
    }

    // schedules a delayed sync; calls made while one is pending add no further sync
    public static void syncShopping() {
        if(!AppSettings2.isProductionBuild()) return;

        LogUtil.debug("USERSYNC syncShopping");
        if(AppSettings2.isSyncEnabled()) {
            UserContentSync.getInstance().scheduleShoppingSync();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // INTERNAL METHODS
    ///////////////////////////////////////////////////////////////////////////

    private void scheduleShoppingSync() {
        // Example: calls at 0 s and 4 s; the second finds the timer already set and does nothing,
        // so a single sync starts at 10 s.
        if (shoppingTimer == null) {
            // The true argument makes the timer thread a daemon, so a pending sync does not keep
            // the process's JVM alive on its own.
            shoppingTimer = new Timer(true);
            shoppingTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    onShoppingTimerFired();
                }
            }, shoppingDelayMs);
        }
    }

    private static void onShoppingTimerFired() {
        LogUtil.debug("USERSYNC Shopping timer Handler");

        // Runs on the timer thread; clearing the field lets the next syncShopping call schedule
        // again, and cancel ends this one-shot timer's thread.
        if(shoppingTimer != null) {
            shoppingTimer.cancel();
            shoppingTimer = null;
        }

        startUserContentSync();
    }

    // here the sync starts finally. this is the bottom level method which always is called by
    // all other sync triggering methods
    public static void startUserContentSync() {
        // Only the production check is repeated here; whether sync is enabled is checked by the
        // callers before they reach this method.
        if(!AppSettings2.isProductionBuild()) return;

        LogUtil.debug("USERSYNC syncUserContent() -----------------------------");
        LogUtil.debug("USERSYNC syncUserContent() starting UserContentService!!");
        lastSyncTime = Clock.now();
        Intent userContentService = new Intent(UserContentSync.getInstance().context, UserContentService.class);
        UserContentSync.getInstance().context.startService(userContentService);
    }

    public static void syncUserContentIfDue() {
        if(!AppSettings2.isProductionBuild()) return;

        LogUtil.debug("syncUserContentIfTime");
        // Strictly greater: with lastSyncTime 100000 and the 30000 interval, a call at 130000 does
        // nothing and one at 130001 starts a sync.
        if(AppSettings2.isSyncEnabled() && Clock.now() > (lastSyncTime + syncIntervalMs)) {
            LogUtil.debug("syncUserContentIfTime: it is time!");
            startUserContentSync();
        }
    }
}
