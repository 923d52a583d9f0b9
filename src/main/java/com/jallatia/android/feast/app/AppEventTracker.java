/*
 * Decides, from static timing state, when an app start should send analytics user properties and
 * when it counts as a new session. A new session sets crash-report user info and sends open
 * events, then either requests premium or refreshes the cache and the user, after which content
 * sync starts. getInstance must be called before trackAppStart, because it stores the application
 * context that trackAppStart passes on. markActivity only moves lastEventTime forward, which
 * delays both thresholds.
 */
package com.jallatia.android.feast.app;

import android.content.Context;

import com.jallatia.android.feast.net.content.ContentServiceStarter;
import com.jallatia.android.feast.net.media.CacheManager;
import com.jallatia.android.feast.net.usercontent.UserContentSync;
import com.jallatia.android.feast.premium.PremiumManager;
import com.jallatia.android.feast.realm.local.FavoriteRecipe;
import com.jallatia.android.feast.realm.local.LocalCollectionItem;

import app.logging.AnalyticsTracker;
import app.logging.CrashReporter;
import app.server.api.RegisterUserManager;
import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.util.Clock;
import app.util.LogUtil;

import java.util.HashMap;

public class AppEventTracker {
    private static AppEventTracker instance;
    /**
     * Set only by the constructor. It stays null until getInstance has run once.
     */
    private static Context appContext;
    /**
     * Set through setMediaFirstTime and cleared after the first cache refresh, so the refresh
     * happens at most once per flag set.
     */
    private static boolean mediaFirstTime;
    private static boolean appFocused = false;
    /**
     * Zero means no start has been recorded in this process; both checks in trackAppStart treat
     * that as due.
     */
    private static long lastEventTime = 0L;
    /**
     * 1,800,000 ms of inactivity before a start counts as a new session.
     */
    private static long sessionTimeoutMs = 1000 * 60 * 30;  // 30 minutes
    private static long eventIntervalMs = 1000 * 10;  // 10 seconds
    /**
     * Counts session starts in this process and is reported to the crash reporter.
     */
    private static long restartCount = 0;

    /**
     * The first caller's context is the one kept; later contexts are ignored.
     */
    public static AppEventTracker getInstance(Context context) {
        if (instance == null) {
            instance = new AppEventTracker(context);
        }
        return instance;
    }

    private AppEventTracker(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void markActivity(String activity) {
        LogUtil.debug(activity);
        long now = Clock.now();
        lastEventTime = now;
    }

    /**
     * Both checks compare against the previous lastEventTime, which is only updated at the end.
     * For example, with lastEventTime 1,000,000 and now 1,015,000, the 15,000 ms gap passes the
     * 10,000 ms threshold, so properties are sent. It is below 1,800,000 ms, though, so no new
     * session starts.
     */
    public static void trackAppStart(String activity) {
        LogUtil.debug(activity);
        long now = Clock.now();
        if (lastEventTime == 0 || ((lastEventTime > 0) && (now >= (lastEventTime + eventIntervalMs)))) {
            // Events at startup and 10 seconds after
            sendUserProperties();
        }

        if (lastEventTime == 0 || ((lastEventTime > 0) && (now >= (lastEventTime + sessionTimeoutMs)))) {
            LogUtil.debug("FAM ------ APP_RESTART_TIME ");
            CrashReporter.setUserInfo(appContext);

            // Pre-increment, so the first session in a process reports 1.
            CrashReporter.setLongKey("RestartCount", ++restartCount);
            sendAppOpenEvents();
            // This branch returns before lastEventTime is updated, so the next call still measures
            // from the older time. It also skips the cache and user refresh.
            if (AppSettings2.isProductionBuild() && PremiumManager.getInstance().isPremium()) {
                PremiumManager.getInstance().requestPremium();
                return;
            } else {
                if (mediaFirstTime) {
                    LogUtil.debug("MediaManager firstTime!");
                    CacheManager.getInstance().refreshCache();
                    mediaFirstTime = false;
                }
                RegisterUserManager.getInstance().refreshUser(
                        (result, errorCode) -> {
                            UserContentSync.startUserContentSync();
                            ContentServiceStarter.startContentService(appContext);
                        }
                );
            }
        }

        lastEventTime = now;
    }

    /**
     * Collects only non-null values, sends creation time as its own property, and sends the map
     * only if it is non-empty. The name joins first and last with a space only when both are
     * present: "A" and "B" give "A B", and a lastName of "B" alone gives "B".
     */
    private static void sendUserProperties() {
        Long creationTime = AppSettings.getLongOrNull(AppSettings.creationTimeKey);
        if (creationTime != null) {
            AnalyticsTracker.getInstance().trackProperty("Creation Time", Clock.format(creationTime));
        }
        HashMap userProperties = new HashMap<>();
        String userUuid = AppSettings.getString(AppSettings.userUuidKey);
        if (userUuid != null) {
            userProperties.put("User UUID", userUuid);
        }
        String facebookId = AppPrefs.getString(AppPrefs.facebookUserId);
        if (facebookId != null) {
            userProperties.put("Facebook", "true");
            userProperties.put("Facebook ID", facebookId);
        }
        String language = AppSettings2.getLanguageCode();
        if (language != null) {
            userProperties.put("Language", language);
        }
        String email = AppPrefs.getString(AppPrefs.email);
        if (email != null) {
            userProperties.put("Email", email);
        }
        String firstName = AppPrefs.getString(AppPrefs.firstName);
        String lastName = AppPrefs.getString(AppPrefs.lastName);
        if (firstName != null || lastName != null) {
            String name = "";
            if (firstName != null) {
                name += firstName;
            }
            if (lastName != null) {
                if (name.length() > 0) name += " ";
                name += lastName;
            }
            userProperties.put("Name", name);
        }
        String language2 = AppSettings2.getLanguageCode();
        if (language2 != null) {
            userProperties.put("Recipe Language", language2);
        }
        String units = AppSettings2.getUnits();
        if (units != null) {
            userProperties.put("Units", units);
        }
        // Falls back to "NONE" when no test group is stored.
        String testGroup = AppPrefs.getStringOr(AppPrefs.testGroup, "NONE");
        if (testGroup != null) {
            userProperties.put("Test Group", testGroup);
        }
        if (userProperties.size() > 0) {
            AnalyticsTracker.getInstance().trackProperties(userProperties);
        }
    }

    /**
     * The App Opens counter is increased and saved on each session start. The shopped and liked
     * counts, and the review defaults, are computed, stored and reported only while no value is
     * stored, so later sessions skip them. The event is sent after the properties.
     */
    private static void sendAppOpenEvents() {
        AnalyticsTracker.getInstance().trackProperty("app", AnalyticsTracker.getAppName());
        // Number of times app opened.
        Integer appOpens = AppPrefs.getInt(AppPrefs.appOpens, 0) + 1;
        AppPrefs.putInteger(AppPrefs.appOpens, appOpens);
        AnalyticsTracker.getInstance().trackProperty("App Opens", appOpens);
        // Number of recipes shopped
        if (AppPrefs.getIntegerOrNull(AppPrefs.recipesShopped) == null) {
            Integer recipesShopped = LocalCollectionItem.count();
            AppPrefs.putInteger(AppPrefs.recipesShopped, recipesShopped);
            AnalyticsTracker.getInstance().trackProperty("Recipes Shopped", recipesShopped);
        }
        // Number of recipes liked
        if (AppPrefs.getIntegerOrNull(AppPrefs.recipesLiked) == null) {
            Integer recipesLiked = FavoriteRecipe.countAll();
            AppPrefs.putInteger(AppPrefs.recipesLiked, recipesLiked);
            AnalyticsTracker.getInstance().trackProperty("Recipes Liked", recipesLiked);
        }
        if (AppSettings.getIntOrNull(AppSettings.reviewPromptsShownKey) == null) {
            Integer reviewPromptsShown = 0;
            AppSettings.setInt(AppSettings.reviewPromptsShownKey, reviewPromptsShown);
            AnalyticsTracker.getInstance().trackProperty("Review Prompts Shown", reviewPromptsShown);
        }
        if (AppSettings.getBooleanOrNull(AppSettings.didReviewKey) == null) {
            AppSettings.setBoolean(AppSettings.didReviewKey, false);
            AnalyticsTracker.getInstance().trackProperty("Did Review", false);
        }
        if (AppSettings.getBooleanOrNull(AppSettings.didRefuseReviewKey) == null) {
            AppSettings.setBoolean(AppSettings.didRefuseReviewKey, false);
            AnalyticsTracker.getInstance().trackProperty("Did Refuse Review", false);
        }

        LogUtil.debug("Event Open App");
        AnalyticsTracker.getInstance().trackEvent("Open App");
    }

    /**
     * The debug line logs the value held before the new one is assigned.
     */
    public static void setAppFocus(boolean focus) {
        LogUtil.debug("FAM setAppFocus = " + appFocused);
        appFocused = focus;
    }

    /**
     * An instance method that writes shared static state, read on the next session start.
     */
    public void setMediaFirstTime(boolean firstTime) {
        mediaFirstTime = firstTime;
    }
}
