/*
 * Decides when time spent on a recipe counts as an engagement, and reports it to analytics and
 * local storage. trackActive is called repeatedly for a recipe and keeps timestamps of those calls
 * per recipe. A call that finds an earlier one between 30 and 60 seconds old counts as active
 * cooking; it is saved at most hourly through ActiveRecipeEngagement and counted in AppPrefs.
 * trackPlanning records planning engagements, also at most hourly per recipe. All state sits in
 * in-memory maps keyed by recipe UUID on a singleton that init must create before getInstance
 * returns non-null.
 */
package app.engagement;

import android.content.Context;

import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.logging.AnalyticsTracker;
import app.server.api.RegisterUserManager;
import app.server.callback.SuccessCallback;
import app.settings.AppPrefs;
import app.util.Clock;
import app.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class RecipeEngagementTracker {
    private static RecipeEngagementTracker instance;
    /**
     * Per recipe, the times of earlier trackActive calls, oldest first because new times are only
     * appended and removals only take the head.
     */
    HashMap<String, ArrayList<Long>> activeStarts;
    HashMap<String, Long> planningStarts;
    /**
     * lastSaved, lastDetailed and lastSeen hold, per recipe, the time of the last saved
     * engagement, the time of the last detailed event, and the start from which the reported Time
     * is measured.
     */
    HashMap<String, Long> lastSaved;
    HashMap<String, Long> lastDetailed;
    HashMap<String, Long> lastSeen;

    public static RecipeEngagementTracker getInstance() {
        return instance;
    }

    public static void init(Context context) {
        // A second init call keeps the existing instance and its maps.
        if (instance == null) {
            instance = new RecipeEngagementTracker();
            instance.activeStarts = new HashMap<>();
            instance.planningStarts = new HashMap<>();
            instance.lastSaved = new HashMap<>();
            instance.lastDetailed = new HashMap<>();
            instance.lastSeen = new HashMap<>();
        }

    }

    public void trackActive(RecipeTranslation recipe) {
        LogUtil.debug("ActiveCookingEngagement");
        long nowMillis = Clock.now();
        Long lastSeenTime = lastSeen.get(recipe.getUuid());
        // The first call for a recipe starts lastSeen at now, so its lastSeenAgo is 0.
        if (lastSeenTime == null) {
            lastSeenTime = nowMillis;
            lastSeen.put(recipe.getUuid(), lastSeenTime);
        }
        long lastSeenAgo = nowMillis - lastSeenTime;
        ArrayList<Long> starts = activeStarts.get(recipe.getUuid());
        if (starts == null) {
            starts = new ArrayList<>();
            activeStarts.put(recipe.getUuid(), starts);
        }
        long oldestExpiredDuration = 0;
        // Walks from the oldest start, dropping those older than 60 s and stopping at the first
        // younger one. Example with calls at 0, 10, 20 and 30 s: at 30 s the oldest start, 0, is
        // 30 s old, which is within 60 s and at least 30 s, so it triggers an engagement.
        while (starts.size() != 0) {
            Long oldestActive = starts.get(0);
            Long spent = nowMillis - oldestActive;
            if (spent > 60 * 1000) {
                // Only the first dropped start, which is the oldest, sets the expired age.
                if (oldestExpiredDuration <= 0) {
                    oldestExpiredDuration = spent;
                }
                starts.remove(0);
            } else {
                if (spent >= 30 * 1000) {
                    LogUtil.debug("Active Cooking Engagement!");
                    Long lastSavedTime = lastSaved.get(recipe.getUuid());
                    // an engagement is saved at most once per hour and recipe
                    boolean gracePeriod = true;
                    if (lastSavedTime == null) {
                        gracePeriod = false;
                    } else {
                        long gracePeriodMillis = nowMillis - lastSavedTime;
                        if (gracePeriodMillis >= 60 * 60 * 1000) {
                            gracePeriod = false;
                        }
                    }
                    // Within the hour a detailed event can still be sent, at most once every 30 s
                    // and only when detailed tracking is enabled in AppPrefs.
                    if (gracePeriod) {
                        LogUtil.debug("Not saving Active Cooking Engagement due to grace period");
                        Long lastDetailedTime = lastDetailed.get(recipe.getUuid());
                        if (lastDetailedTime != null) {
                            long deltaAgo = nowMillis - lastDetailedTime;
                            if (deltaAgo >= 30 * 1000 && AppPrefs.getBoolean(AppPrefs.enableRecipeDetailedTracking, false)) {
                                long timePeriod = lastSeenAgo / 1000;
                                long delta = deltaAgo / 1000;
                                LogUtil.debug("[RecipeEngagementTracker] Recipe Detailed Engagement, time=" + timePeriod + ", delta=" + delta);
                                lastDetailed.put(recipe.getUuid(), nowMillis);
                                HashMap<String, Object> param = new HashMap<String, Object>();
                                param.put("Recipe", recipe.getName());
                                param.put("UUID", recipe.getUuid());
                                param.put("Delta", delta);
                                param.put("Time", timePeriod);

                                AnalyticsTracker.getInstance().trackEventWithProperties("Recipe Detailed Engagement", param);
                            }
                        }
                    } else {
                        lastSaved.put(recipe.getUuid(), nowMillis);
                        lastDetailed.put(recipe.getUuid(), nowMillis);
                        // lastSeen moves back to the oldest active start, so Time is measured from
                        // when this run of calls began; in the example above it becomes 0 s and
                        // Time is reported as 30.
                        lastSeen.put(recipe.getUuid(), oldestActive);
                        lastSeenAgo = spent;
                        LogUtil.debug("Saving Active Cooking Engagement: recipe=" + recipe.getUuid());
                        ActiveRecipeEngagement.recordEngagement(recipe.getUuid(), nowMillis, true);
                        long timePeriod = lastSeenAgo / 1000;
                        LogUtil.debug("[RecipeEngagementTracker] Recipe Active Engagement, time=" + timePeriod + ", delta=" + spent / 1000);
                        // The persisted count drives both the user property and the
                        // first-engagement check below; e.g. a stored 0 becomes 1, which sends the
                        // first-engagement event and refreshes the user on the server.
                        int engagement = AppPrefs.getInt(AppPrefs.recipeActiveEngagements, 0);
                        engagement++;
                        AppPrefs.putInteger(AppPrefs.recipeActiveEngagements, engagement);

                        AnalyticsTracker.getInstance().trackProperty("Recipe Active Engagements", engagement);

                        HashMap<String, Object> param = new HashMap<String, Object>();
                        param.put("Recipe", recipe.getName());
                        param.put("UUID", recipe.getUuid());
                        param.put("Delta", spent / 1000);
                        param.put("Time", timePeriod);
                        param.put("Engagement", engagement);

                        if (engagement == 1) {
                            AnalyticsTracker.getInstance().trackEventWithProperties("First Recipe Active Engagement", param);
                            RegisterUserManager.getInstance().refreshUser(new SuccessCallback() {
                                @Override
                                public void onSuccess(String status, JSONObject response) {
                                    LogUtil.debug("[RecipeEngagementTracker] First Recipe Active Engagement registered on server");
                                }
                            });
                        }

                        LogUtil.debug("Recipe Active Engagement: " + param.toString());
                        AnalyticsTracker.getInstance().trackEventWithProperties("Recipe Active Engagement", param);
                    }
                }
                // Only the oldest start that is not expired is examined; younger starts stay in
                // the list untouched.
                break;
            }
        }
        // The list is empty here either on a recipe's first call or when every start was older
        // than 60 s. Example: with calls at 0 and 90 s, nothing is left at 90 s, and with detailed
        // tracking on, an expired event reports age 90.
        if (starts.size() == 0) {
            if (oldestExpiredDuration > 0) {
                if (AppPrefs.getBoolean(AppPrefs.enableRecipeDetailedTracking, false)) {
                    long timePeriod = lastSeenAgo / 1000;
                    long delta = oldestExpiredDuration / 1000;
                    LogUtil.debug("[RecipeEngagementTracker] Recipe Detailed Engagement (expired), time=" + timePeriod + ", age=" + delta);

                    HashMap<String, Object> param = new HashMap<String, Object>();
                    param.put("Recipe", recipe.getName());
                    param.put("UUID", recipe.getUuid());
                    param.put("Delta", delta);
                    param.put("Time", timePeriod);

                    AnalyticsTracker.getInstance().trackEventWithProperties("Recipe Detailed Engagement", param);
                }
            }

        }
        // Appended after the checks, so a call is never measured against itself.
        starts.add(nowMillis);
    }

    public void trackPlanning(String recipeUuid) {

        long nowMillis = Clock.now();
        Long lastPlanningTime = planningStarts.get(recipeUuid);
        // Recording happens when the recipe has no planning time or its last one is at least an
        // hour old. The time is updated only when recording, so calls at 0, 30 and 61 minutes
        // record at 0 and 61.
        if (lastPlanningTime == null || nowMillis - lastPlanningTime >= 60 * 60 * 1000) {
            planningStarts.put(recipeUuid, nowMillis);
            ActiveRecipeEngagement.recordEngagement(recipeUuid, Clock.now(), false);
            int result = AppPrefs.getInt(AppPrefs.recipePlanningEngagements, 0);
            result++;
            AppPrefs.putInteger(AppPrefs.recipePlanningEngagements, result);

            AnalyticsTracker.getInstance().trackProperty("Recipe Planning Engagements", result);

            LogUtil.debug("ActivePlanningEngagement");
        }


    }
}
