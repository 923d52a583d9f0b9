/*
 * Turns an incoming VIEW link into a launch of the screen its path names. onResume reads the host
 * activity's intent and passes the URI path segments to handleDeepLinkPath. That method routes
 * "app/..." paths to handleAppScreen. Other paths are routed, after an optional language prefix is
 * removed, on whether their first segment is a chef, video or category key. Entity routes join the
 * segments into a URL id, look it up in Realm, copy the needed fields out, close the Realm, launch
 * the target with the deep-link flag and send an analytics event. A false result or an exception
 * sends the user to the feed fallback.
 */
package com.jallatia.android.feast.deeplink;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import app.logging.AnalyticsTracker;
import app.settings.AppSettings2;
import app.util.LocalizationUtil;
import app.util.LogUtil;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.chef.ChefActivity;
import com.jallatia.android.feast.chefs.ChefsActivity;
import com.jallatia.android.feast.common.BaseDrawerActivity;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.explore.ExploreActivity;
import com.jallatia.android.feast.feed.FeedActivity;
import com.jallatia.android.feast.feed.FeedFragment;
import com.jallatia.android.feast.polyfeed.PolyFeedActivity;
import com.jallatia.android.feast.premium.SubscriptionBuyActivity;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.Chef;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.realm.recipe.VideoItem;
import com.jallatia.android.feast.recipe.RecipeActivity;
import com.jallatia.android.feast.video.VideoActivity;

import io.realm.Realm;

import java.util.HashMap;
import java.util.List;

/**
 * Pass-through screen: onResume parses the link path, starts the matching activity or falls back to
 * PolyFeedActivity, then calls finish() on getActivity() on every path.
 */
public class DeepLinkFragment extends BaseFragment {

    /**
     * Helper method to put extras (from getExtras on an intent) into a newly created instance.
     */
    public static DeepLinkFragment newInstance(Bundle extras) {
        // extras is null when the launching intent carries none. Nothing in this fragment reads
        // its arguments.
        DeepLinkFragment fragment = new DeepLinkFragment();
        fragment.setArguments(extras);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has no effect unless the host is a BaseDrawerActivity, because setActivityTitleRes
        // checks the host's class first.
        setActivityTitleRes(R.string.Downloading);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deeplink, null);
    }

    /**
     * Rebuilds a slash-separated id from the segments, for example ["k","x","y"] becomes "k/x/y".
     * A null or empty list gives null.
     */
    private String joinPathSegments(List<String> pathSegments) {
        if (pathSegments == null || pathSegments.size() == 0) {
            return null;
        }
        String returner = pathSegments.get(0);
        if (pathSegments.size() > 1) {
            for (int i = 1; i < pathSegments.size(); i++) {
                returner = returner + "/" + pathSegments.get(i);
            }
        }
        return returner;
    }

    /**
     * Drops the first segment only when at least two exist and the first is a supported language.
     * For example, ["xx","k","id"] becomes a subList view ["k","id"] when "xx" is supported. A
     * lone segment is never stripped.
     */
    private List<String> stripLocalePrefix(List<String> pathSegments) {
        if (pathSegments.size() < 2) {
            return pathSegments;
        }

        String firstSegment = pathSegments.get(0);
        if (LocalizationUtil.isSupportedLanguage(firstSegment)) {
            return pathSegments.subList(1, pathSegments.size());
        } else {
            return pathSegments;
        }
    }

    /**
     * The three accepted names all lead to the subscription purchase screen. The analytics event
     * is sent before the premium check, so links opened by subscribers are counted too.
     */
    private boolean handleAppScreen(String screen) {
        if ("premium".equals(screen) || "upgrade".equals(screen) || "profile".equals(screen)) {
            AnalyticsTracker.getInstance().trackEventWithProperty("Deep Link Opened", "Screen", "Premium");
            if (AppSettings2.isUserPremium()) {
                // Returning false sends subscribers to the PolyFeedActivity fallback in onResume.
                return false;
            }
            Intent subscriptionIntent = new Intent(getContext(), SubscriptionBuyActivity.class);
            subscriptionIntent.putExtra(BaseDrawerActivity.deepLinkKey, true);
            startActivity(subscriptionIntent);
            return true;
        }
        // Unknown app screens are reported as logged exceptions and return false, which leads to
        // the fallback.
        LogUtil.logException(new Throwable("DeepLinkFragment: Could not handle app screen: " + screen));
        return false;
    }

    private boolean handleDeepLinkPath(List<String> pathSegments) {
        try {
            // The "app" prefix is tested before the language prefix is removed, so
            // "xx/app/premium" never reaches this branch.
            if (pathSegments.size() >= 2 && "app".equals(pathSegments.get(0))) {
                return handleAppScreen(pathSegments.get(1));
            }

            List<String> pathSegmentsStripped = stripLocalePrefix(pathSegments);
            // An empty segment list makes get(0) throw. The catch below then reports a failure and
            // the method returns false.
            if (LocalizationUtil.isChefKey(pathSegmentsStripped.get(0))) {
                if (pathSegmentsStripped.size() == 1) {
                    Intent chefsIntent = new Intent(getContext(), ChefsActivity.class);
                    chefsIntent.putExtra(BaseDrawerActivity.deepLinkKey, true);
                    startActivity(chefsIntent);
                    return true;
                } else if (pathSegmentsStripped.size() == 2) {
                    String chefUuid;
                    String chefName;
                    // Fields are copied out before realm.close() because managed Realm objects
                    // can't be read after their Realm is closed. The Realm is closed on both the
                    // found and not-found paths.
                    Realm realm = Chef.getRealm();
                    // Two segments, such as "k/x", are joined and looked up as a chef's URL id.
                    Chef chef = Chef.findByUrlId(realm, joinPathSegments(pathSegmentsStripped));
                    if (chef == null) {
                        realm.close();
                        return false;
                    }
                    chefUuid = chef.getUuid();
                    chefName = chef.getDisplayName();
                    realm.close();

                    Intent chefIntent = new Intent(getContext(), ChefActivity.class);
                    chefIntent.putExtra(ChefActivity.CHEF_UUID_EXTRA, chefUuid);
                    chefIntent.putExtra(BaseDrawerActivity.deepLinkKey, true);
                    startActivity(chefIntent);

                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("Entity", "Chef");
                    properties.put("Name", chefName);
                    properties.put("UUID", chefUuid);
                    AnalyticsTracker.getInstance().trackEventWithProperties("Deep Link Opened", properties);
                    return true;
                } else if (pathSegmentsStripped.size() == 3) {
                    String recipeUuid;
                    String recipeName;
                    Realm realm = RecipeTranslation.getDefaultRealm();
                    // Three segments under the chef key, such as "k/a/b", are looked up as a
                    // recipe translation's URL id.
                    RecipeTranslation recipeTranslation = RecipeTranslation.findByUrlId(realm, joinPathSegments(pathSegmentsStripped));
                    if (recipeTranslation == null) {
                        realm.close();
                        return false;
                    }
                    recipeUuid = recipeTranslation.getUuid();
                    recipeName = recipeTranslation.getName();
                    realm.close();

                    Intent recipeIntent = new Intent(getContext(), RecipeActivity.class);
                    recipeIntent.putExtra(RecipeActivity.EXTRA_RECIPE_UUID, recipeUuid);
                    recipeIntent.putExtra(BaseDrawerActivity.deepLinkKey, true);
                    startActivity(recipeIntent);

                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("Entity", "Recipe");
                    properties.put("Name", recipeName);
                    properties.put("UUID", recipeUuid);
                    AnalyticsTracker.getInstance().trackEventWithProperties("Deep Link Opened", properties);
                    return true;
                }
            } else if (LocalizationUtil.isVideoKey(pathSegmentsStripped.get(0))) {
                if (pathSegmentsStripped.size() == 2) {
                    String videoUuid;
                    String videoName;
                    String videoPath;
                    Realm realm = VideoItem.getDefaultRealm();
                    // Two segments under the video key are joined and passed to
                    // VideoItem.createUrlIds. A null result returns false.
                    VideoItem videoItem = VideoItem.createUrlIds(realm, joinPathSegments(pathSegmentsStripped));
                    if (videoItem == null) {
                        realm.close();
                        return false;
                    }
                    videoUuid = videoItem.getUuid();
                    // Falls back to an empty string so the Name analytics property is never null.
                    videoName = videoItem.getLocalizedName() != null ? videoItem.getLocalizedName() : "";
                    videoPath = videoItem.getPlayablePath();
                    realm.close();

                    Intent videoIntent = new Intent(getContext(), VideoActivity.class);
                    // The video screen receives the playable path. The UUID is used only for
                    // analytics.
                    videoIntent.putExtra(VideoActivity.EXTRA_VIDEO_PATH, videoPath);
                    videoIntent.putExtra(BaseDrawerActivity.deepLinkKey, true);
                    startActivity(videoIntent);

                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("Entity", "Video");
                    properties.put("Name", videoName);
                    properties.put("UUID", videoUuid);
                    AnalyticsTracker.getInstance().trackEventWithProperties("Deep Link Opened", properties);
                    return true;
                }
            } else if (LocalizationUtil.isCategoryKey(pathSegmentsStripped.get(0))) {
                if (pathSegmentsStripped.size() == 1) {
                    Intent categoriesIntent = new Intent(getContext(), ExploreActivity.class);
                    categoriesIntent.putExtra(BaseDrawerActivity.deepLinkKey, true);
                    startActivity(categoriesIntent);
                    return true;
                } else if (pathSegmentsStripped.size() == 2) {
                    String tagUuid;
                    // Starts empty, takes the localized browse name if there is one, and otherwise
                    // takes the localized name.
                    String tagName = "";
                    Realm realm = BrowseItem.defaultRealm();
                    BrowseItem tag = BrowseItem.findByUrlId(realm, joinPathSegments(pathSegmentsStripped));
                    if (tag == null) {
                        realm.close();
                        return false;
                    }
                    tagUuid = tag.getUuid();
                    if (tag.getLocalizedBrowseName() != null) {
                        tagName = tag.getLocalizedBrowseName();
                    } else if (tag.getLocalizedName() != null) {
                        tagName = tag.getLocalizedName();
                    }
                    realm.close();

                    Intent feedIntent = new Intent(getContext(), FeedActivity.class);
                    feedIntent.putExtra(FeedFragment.TAG_UUID_KEY, tagUuid);
                    feedIntent.putExtra(BaseDrawerActivity.deepLinkKey, true);
                    startActivity(feedIntent);

                    HashMap<String, String> properties = new HashMap<>();
                    properties.put("Entity", "Tag");
                    properties.put("Name", tagName);
                    properties.put("UUID", tagUuid);
                    AnalyticsTracker.getInstance().trackEventWithProperties("Deep Link Opened", properties);
                    return true;
                }
            }
        } catch (Exception e) {
            // Any exception while dispatching is reported and ends in false, so onResume falls back
            // to the feed.
            reportDeepLinkFailure();
        }
        // Reached when no key or segment count matches, for example a video key with one segment.
        // Unlike an exception, this path sends no "Deep Link Failed" event.
        return false;
    }

    /**
     * Sends the host intent's URL with the failure event. If there is no activity, intent or data,
     * the inner exception is ignored and "url_error" is sent instead.
     */
    private void reportDeepLinkFailure() {
        String dataString = "url_error";
        try {
            if (getActivity().getIntent().getDataString() != null) {
                dataString = getActivity().getIntent().getDataString();
            }
        } catch (Exception ignored) {
        }
        AnalyticsTracker.getInstance().trackEventWithProperty("Deep Link Failed", "URL", dataString);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean didHandleDeepLink = false;
        try {
            // A null activity throws here. The catch reports it and the flow goes on to the
            // fallback.
            Intent intent = getActivity().getIntent();
            String action = intent.getAction();
            String dataString = "url_error";
            if (intent != null && intent.getDataString() != null) {
                dataString = intent.getDataString();
            }
            LogUtil.debug("DeepLink url: " + dataString);

            // Any other action skips parsing, and didHandleDeepLink stays false.
            if (Intent.ACTION_VIEW.equals(action)) {
                // A VIEW intent without data throws here. That exception is reported and leads to
                // the fallback.
                didHandleDeepLink = handleDeepLinkPath(intent.getData().getPathSegments());
            }
        } catch (Exception e) {
            reportDeepLinkFailure();
        }

        if (!didHandleDeepLink) {
            Intent recipesIntent = new Intent(getContext(), PolyFeedActivity.class);
            recipesIntent.putExtra(BaseDrawerActivity.deepLinkKey, true);
            // CLEAR_TOP reuses an existing feed instance in the task and removes the activities
            // above it.
            recipesIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(recipesIntent);
        }
        // Runs after either launch, so the pass-through screen doesn't stay in the back stack.
        getActivity().finish();
    }

    @Nullable
    @Override
    protected String getScreenName() {
        // Used as the value of BaseFragment's crash keys, such as "Frag_onResume".
        return "DeepLinkFragment";
    }
}
