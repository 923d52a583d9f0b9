/*
 * Shows the home feed, a vertical list of visible feed rows from Realm, and turns taps in its
 * cells into screens, analytics events and favourite changes. onCreateView opens the Realm,
 * onViewCreated builds the adapter over queryVisible's results, onResume refreshes the list and
 * listens for premium verification events, onPause stops listening and onDestroy closes the Realm.
 * Cell taps arrive through one EntityListener whose switch opens an activity or calls
 * handleDialogAction or onRecipeLikeTapped. The adapter and the dialog lookup share the one Realm
 * field, so both rely on it staying open until onDestroy.
 */
package com.jallatia.android.feast.polyfeed;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.chef.ChefActivity;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.common.EntityType;
import com.jallatia.android.feast.feed.FeedActivity;
import com.jallatia.android.feast.feed.FeedFragment;
import com.jallatia.android.feast.login.LoginSignupInfoActivity;
import com.jallatia.android.feast.login.LoginSignupInfoFragment;
import com.jallatia.android.feast.masterclass.MasterClassActivity;
import com.jallatia.android.feast.premium.PremiumVerificationEvent;
import com.jallatia.android.feast.profile.ProfileCoachActivity;
import com.jallatia.android.feast.profile.ProfileLocationActivity;
import com.jallatia.android.feast.profile.ProfilePreferences;
import com.jallatia.android.feast.profile.ProfileSelectorActivity;
import com.jallatia.android.feast.profile.ProfileSelectorFragment;
import com.jallatia.android.feast.realm.local.FavoriteRecipe;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.PolyFeed;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.RecipeActivity;
import com.jallatia.android.feast.video.VideoActivity;

import app.engagement.RecipeEngagementTracker;
import app.logging.AnalyticsTracker;
import app.settings.AppPrefs;
import app.settings.AppSettings;
import app.settings.AppSettings2;
import app.util.LogUtil;
import app.util.ReviewPromptUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PolyFeedFragment extends BaseFragment  {

    /**
     * A snapshot taken in onResume. It lets onMessageEvent tell a change to premium apart from an
     * already-premium user.
     */
    boolean isPremium = false;

    private RecyclerView recyclerView;
    private Realm realm;
    private PolyFeedAdapter adapter;

    /**
     * Without setHasOptionsMenu(true) the framework would not call onCreateOptionsMenu, and the
     * coach item would never appear.
     */
    public PolyFeedFragment() {
        setHasOptionsMenu(true);
    }

    /**
     * Returns rows whose visible flag is true, lowest sortOrder first; Realm results are live, so
     * the adapter sees later changes to this query without a new call.
     */
    public static RealmResults<PolyFeed> queryVisible(Realm realm) {
        RealmQuery<PolyFeed> query = realm.where(PolyFeed.class);
        query.equalTo("visible", Boolean.TRUE);
        query.sort("sortOrder", Sort.ASCENDING);
        return query.findAll();
    }

    public static PolyFeedFragment newInstance(Bundle args) {
        PolyFeedFragment fragment = new PolyFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        RealmResults<PolyFeed> polyFeedList = queryVisible(realm);
        // An empty result means no visible rows are stored yet; generatePolyFeed's result then
        // becomes the adapter's data in place of the empty query.
        if(polyFeedList.size() == 0) {
            polyFeedList = PolyFeed.generatePolyFeed(realm);
        }
        // The listener gets the entity kind plus a uuid and a name; most cases use the uuid, but
        // VIDEO passes the name as the video path and DIALOG uses whether the name is null as the
        // answer.
        adapter = new PolyFeedAdapter(getActivity(), realm, polyFeedList, new EntityListener() {
            @Override
            public void onEntityEvent(EntityType entityType, String uuid, String name) {
                switch(entityType) {
                    case RECIPE:
                        LogUtil.debug("onClick Recipe " + uuid);
                        Intent intent = new Intent(getContext(), RecipeActivity.class);
                        intent.putExtra(RecipeActivity.EXTRA_RECIPE_UUID, uuid);
                        startActivity(intent);
                        break;
                    case CHEF:
                        LogUtil.debug("onClick Chef " + uuid);
                        intent = new Intent(getContext(), ChefActivity.class);
                        intent.putExtra(ChefActivity.CHEF_UUID_EXTRA, uuid);
                        startActivity(intent);
                        break;
                    case TAG:
                        LogUtil.debug("onClick Tag " + uuid);
                        intent = new Intent(getContext(), FeedActivity.class);
                        intent.putExtra(FeedFragment.TAG_UUID_KEY, uuid);
                        intent.putExtra(FeedFragment.TRACKING_EVENT_KEY, "Browse Category Screen");
                        startActivity(intent);
                        break;
                    case VIDEO:
                        LogUtil.debug("onClick Video " + name);
                        intent = new Intent(getContext(), VideoActivity.class);
                        intent.putExtra(VideoActivity.EXTRA_VIDEO_PATH, name);
                        startActivity(intent);
                        break;
                    case DIALOG:
                        LogUtil.debug("onClick Dialog " + uuid + ": " + name);
                        // A null name is read as the user answering no, which handleDialogAction
                        // logs without opening a screen.
                        handleDialogAction(name == null, uuid);
                        break;
                    case LIKE_TAPPED:
                        LogUtil.debug("onClick Like Tapped " + uuid + ": " + name);
                        onRecipeLikeTapped(uuid, name);
                        break;
                    case MASTERCLASS:
                        LogUtil.debug("onClick MasterClass " + uuid);
                        intent = new Intent(getContext(), MasterClassActivity.class);
                        intent.putExtra(MasterClassActivity.MC_UUID_EXTRA, uuid);
                        startActivity(intent);
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Tells the list that its own size does not depend on its contents, so item changes do not
        // force a layout of the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
    }

    private void showPremiumDialog() {
        // The dialog is only built while the activity is alive; the triggering event already
        // arrives on the main thread, where runOnUiThread runs the block at once.
        if (isActivityAlive()) {
            getActivity().runOnUiThread(() -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage(R.string.Youre_now_a_Premium_member);
                builder.setNeutralButton("OK", (dialog, id) -> {});
                builder.create().show();
            });
        }
    }

    /**
     * b is true for a no answer. Both answers are logged with the tag's English name, and only a
     * yes goes on to open a profile screen chosen by the question type of the uuid.
     */
    private void handleDialogAction(boolean b, String uuid) {
        BrowseItem browseItem = BrowseItem.findByUuid(uuid, realm);
        // A missing browse item ends the call here, before any preference write or screen change,
        // logging the prevented case instead.
        if (browseItem == null) {
            AnalyticsTracker.getInstance().trackEvent("Prevented questiontype crash");
            return;
        }
        ProfilePreferences.updateDeliveryLocation(uuid, true);
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("tag", browseItem.getNameEn());
        properties.put("action", b?"no":"yes");
        AnalyticsTracker.getInstance().trackEventWithProperties("Interacted dialog", properties);
        if(!b) {
            // Stays null for any question type without a case below, and then nothing is started.
            Intent intent = null;
            switch(ProfilePreferences.getQuestionType(uuid)) {
                case QuestionTypeAllergies:
                    intent = new Intent(getContext(), ProfileSelectorActivity.class);
                    intent.putExtra(ProfileSelectorFragment.TITLE_KEY, getString(R.string.Allergies));
                    intent.putExtra(ProfileSelectorFragment.TAG_UUID_KEY, uuid);
                    break;
                case QuestionTypeDeliveryLocation:
                case QuestionTypeGenericLocation:
                case QuestionTypeSeasonalityLocation:
                    intent = new Intent(getContext(), ProfileLocationActivity.class);
                    break;
                case QuestionTypeMeatPreference:
                    intent = new Intent(getContext(), ProfileSelectorActivity.class);
                    intent.putExtra(ProfileSelectorFragment.TITLE_KEY, getString(R.string.Lifestyle_preferences));
                    intent.putExtra(ProfileSelectorFragment.TAG_UUID_KEY, uuid);
                    break;
                case QuestionTypeProfile:
                    // Profiles count as enabled unless the pref is set to false. This is the same
                    // default onCreateOptionsMenu uses for the coach menu.
                    if (!AppPrefs.getBoolean(AppPrefs.enableProfiles, true)) {
                        return;
                    }
                    intent = new Intent(getContext(), ProfileCoachActivity.class);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setupRecyclerView();
    }





    /**
     * Toggles the recipe's favourite state for a logged-in user, and sends a logged-out user to
     * the login info screen for likes instead.
     */
    public void onRecipeLikeTapped(String uuid, String title) {
        LogUtil.debug("recipeMetaLikeTapped");
        boolean addedRecipe = false;
        if (AppSettings2.isLoggedIn()) {
            // Stays 0 when a favourite is removed; it is only read below when addedRecipe is true,
            // so that 0 never reaches the review check.
            Integer recipesLiked = 0;
            if (!FavoriteRecipe.existsByUuid(uuid)) {
                addedRecipe = true;
                // Count liked recipes
                recipesLiked = AppPrefs.getInt(AppPrefs.recipesLiked, 0);
                recipesLiked += 1;
                AppPrefs.putInt(AppPrefs.recipesLiked, recipesLiked);

                AnalyticsTracker.getInstance().trackProperty("Recipes Liked", recipesLiked);
                FavoriteRecipe.addIfMissing(uuid);

                RecipeEngagementTracker.getInstance().trackPlanning(uuid);
            } else {
                FavoriteRecipe.removeFavorite(uuid);
            }

            // Sent on both add and remove, with the screen always reported as Recipe Detail.
            HashMap<String, Object> properties = new HashMap<>();
            properties.put("Screen", "Recipe Detail");
            properties.put("Recipe", title);
            AnalyticsTracker.getInstance().trackEventWithProperties("Favorite Button Pushed", properties);

            // The first add ever shows the toast and sets the flag, so that add skips the review
            // check; later adds may show the review prompt instead.
            if (addedRecipe && !AppPrefs.getBoolean(AppPrefs.firstTimeFavoriteButtonFeedback, false)) {
                AppPrefs.putBoolean(AppPrefs.firstTimeFavoriteButtonFeedback, true);
                Toast.makeText(getContext(),
                        getString(R.string.Recipe_Added) + "\n" + getString(R.string.Find_the_recipes_youve_liked_under_Likes),
                        Toast.LENGTH_LONG).show();
            } else if (addedRecipe && ReviewPromptUtil.shouldPromptReview(recipesLiked)) {
                // Review prompt
                ReviewPromptUtil.showReviewPrompt(getContext(), getChildFragmentManager(), this);
            }
        } else {
            Intent intent = new Intent(getContext(), LoginSignupInfoActivity.class);
            intent.putExtra(LoginSignupInfoFragment.TYPE_KEY, LoginSignupInfoFragment.LIKE_TYPE);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The coach item, handled in onOptionsItemSelected, only exists while profiles are enabled.
        if (AppPrefs.getBoolean(AppPrefs.enableProfiles, true)) {
            inflater.inflate(R.menu.menu_polyfeed, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_polyfeed, null);
        LogUtil.debug("lang polyfeedFrag create");
        // This Realm backs the adapter and the dialog lookups, and onDestroy closes it. Anything
        // reading it must stop before then.
        realm = RecipeTranslation.getDefaultRealm();
        recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);

        // Logged each time the view is created, not each time the screen resumes.
        AnalyticsTracker.getInstance().trackEvent("Home Screen");

        return  v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPause always runs before onDestroy, so the event subscription is already gone when the
        // Realm closes.
        realm.close();
    }

    @Override
    protected String getScreenName() {
        return "PolyFeedFragment";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PremiumVerificationEvent event) {
        // Only delivered between onResume and onPause while registered, and ThreadMode.MAIN
        // delivers it on the UI thread.
        LogUtil.debug("RequestPremiumEvent event received in polyfeed: status = " + event.status + ", message = " + event.message);
        // Any status other than the exact string OK is ignored after logging.
        if ("OK".equals(event.status)) {
            // Show the dialog only if the user has just become premium
            if (!isPremium && AppSettings.getBoolean(AppSettings.userPremiumKey, false)) {
                showPremiumDialog();
            }
        }
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the coach item is handled here; any other item goes to the base class.
        if (id == R.id.coach) {
            Intent intent = new Intent(getContext(), ProfileCoachActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register in onResume, so each resume registers once and no events arrive
        // while paused.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is built in onViewCreated, which runs before the first onResume, so it is
        // set here. The full refresh rebinds every visible cell, so each re-reads its entity from
        // Realm on return to the screen.
        adapter.notifyDataSetChanged();
        // Read before registering, so the snapshot is in place before any event can arrive.
        isPremium = AppSettings.getBoolean(AppSettings.userPremiumKey, false);
        EventBus.getDefault().register(this);
    }

}
