/*
 * Shows one recipe's detail screen. The recipe is found by UUID in a Realm opened in onCreate and
 * closed in onDestroy, and views, likes, shares and engagement are recorded in analytics and
 * preferences. onCreateView picks one of two layouts. When the inflated view has a recipe pager,
 * ingredients, method and optional videos become tabs from an inner state pager adapter; otherwise
 * the three child fragments are added into stacked containers, with a zoomable header image and
 * scroll-idle tracking. onResume refreshes the paywall, meta view, story text and badge, then
 * registers with EventBus for video clicks, and onPause unregisters; a failed lookup finishes the
 * host activity, and onCreateView and onResume return early because the recipe stays null.
 */
package com.jallatia.android.feast.recipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.chef.ChefActivity;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.common.CircleTextView;
import com.jallatia.android.feast.common.FeastButton;
import com.jallatia.android.feast.common.FeastTextView;
import com.jallatia.android.feast.common.FeastToolbar;
import com.jallatia.android.feast.feed.FeedActivity;
import com.jallatia.android.feast.feed.FeedFragment;
import com.jallatia.android.feast.login.LoginSignupInfoActivity;
import com.jallatia.android.feast.login.LoginSignupInfoFragment;
import com.jallatia.android.feast.premium.SubscriptionBuyActivity;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.local.FavoriteRecipe;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.filter.RecipeList;
import com.jallatia.android.feast.recipe.ingredients.RecipeIngredientsFragment;
import com.jallatia.android.feast.recipe.method.RecipeMethodFragment;
import com.jallatia.android.feast.recipe.video.LabelHolder;
import com.jallatia.android.feast.recipe.video.RecipeVideosFragment;
import com.jallatia.android.feast.recipe.views.RecipeMetaView;
import com.jallatia.android.feast.video.VideoActivity;

import app.engagement.RecipeEngagementTracker;
import app.logging.AnalyticsTracker;
import app.logging.CrashReporter;
import app.settings.AppPrefs;
import app.settings.AppSettings2;
import app.util.Clock;
import app.util.ImageLoader;
import app.util.LogUtil;
import app.util.ReviewPromptUtil;

import io.realm.Realm;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecipeFragment extends BaseFragment {

    /**
     * toolbar2 and premiumBadge are looked up only in the pagerless layout, so they stay null when
     * a pager is present; onResume checks premiumBadge for null for that reason.
     */
    FeastToolbar toolbar2;
    CircleTextView premiumBadge;

    // pager for ingredients, method and videos
    RecipeViewPager recipePager = null;
    /**
     * Created in onCreateView only when the layout has a pager, which is why loadRecipe checks it
     * for null before notifying it.
     */
    RecipePagerAdapter pagerAdapter = null;
    TabLayout tabLayout = null;

    // actual realm objects
    private Realm realm;
    // recipe UUID for the current recipe
    private String recipeUuid;

    /**
     * Null until loadRecipe finds a match; onCreateView and onResume treat null as the sign that
     * loading failed.
     */
    private RecipeTranslation recipe;

    // displays the recipe's meta information
    private RecipeMetaView metaView;

    private TextView storyTextView;

    FeastButton buyPremiumButton;

    private FrameLayout methodContainer;

    /**
     * Key under which recipe.isMetric() is written into this fragment's own argument Bundle just
     * before each child fragment is built from that Bundle.
     */
    public static String recipeFreeExtraKey = "RecipeActivity.IS_RECIPE_FREE_EXTRA ";

    NestedScrollView ingredientScrollView;
    NestedScrollView methodScrollView;

    /**
     * Holds the time of the latest scroll event from Clock.now(), or -1 when no idle check is
     * pending for that scroll view; a scroll listener posts a new check only while its value is
     * -1.
     */
    long lastIngredientsScrollTime = -1;
    long lastMethodScrollTime = -1;

    /**
     * True when the inflated layout lacks the pager; setupPaywall uses it to choose which views to
     * hide or show.
     */
    private boolean hasNoPager = false;

    /**
     * Loads the recipe whose UUID is passed in the arguments into global
     * variables. Only loads if a recipe can be found associated with that UUID.
     *
     * @return if there was a problem loading the recipe
     */
    private boolean loadRecipe() {
        // Missing arguments or a missing UUID key fall through to the same toast and failure
        // result as an unknown UUID.
        if (getArguments() != null
                && getArguments().containsKey(RecipeActivity.EXTRA_RECIPE_UUID)) {
            recipeUuid = getArguments().getString(
                    RecipeActivity.EXTRA_RECIPE_UUID);
            CrashReporter.setStringKey("Recipe", recipeUuid);
            // find recipe by the uuid
            recipe = RecipeTranslation.findByUuid(recipeUuid, realm);
            // if the recipe can't be found, show a toast and report failure
            if (recipe != null) {
                // Name and UUID fall back to "Unknown" so the analytics map never holds a null
                // value.
                Map<String, String> params = new HashMap<String, String>();
                String title = recipe.getName() != null ? recipe.getName() : "Unknown";
                params.put("Recipe", title);
                String uuid = recipeUuid != null ? recipeUuid : "Unknown";
                params.put("UUID", uuid);
                AnalyticsTracker.getInstance().trackEventWithProperties("Recipe Detail Screen", params);

                // hasVideos decides whether the adapter reports a third tab. loadRecipe runs from
                // onCreate, before onCreateView builds the adapter, so on that call the notify
                // branch is skipped and getCount reads the flag directly when the pager is first
                // attached.
                hasVideos = recipe.hasSearchMatch();
                if (hasVideos && pagerAdapter != null) {
                    LogUtil.debug("onVideoFound notifyDataSetChanged");
                    pagerAdapter.notifyDataSetChanged();
                }
                // False means success; onCreate treats a true result as failure.
                return false;
            }
        }
        Toast.makeText(this.getContext(),
                com.jallatia.android.app.R.string.Recipe_not_found, Toast.LENGTH_SHORT)
                .show();
        return true;
    }

    /**
     * The arguments must hold RecipeActivity.EXTRA_RECIPE_UUID, otherwise loadRecipe fails and
     * onCreate finishes the host activity; the same Bundle is later written into and handed to the
     * child fragments.
     */
    public static RecipeFragment newInstance(Bundle arguments) {
        RecipeFragment recipeFragment = new RecipeFragment();
        recipeFragment.setArguments(arguments);
        return recipeFragment;
    }

    /**
     * Set by loadRecipe; getCount returns 3 when true and 2 otherwise, so the Videos tab exists
     * only for recipes with a search match.
     */
    private boolean hasVideos = false;

    /**
     * In the pagerless layout these are built and added once in onCreateView, while the pager
     * adapter rebuilds the ingredients and videos ones on each getItem call.
     */
    private RecipeIngredientsFragment mIngredientsFragment = null;
    private RecipeMethodFragment mMethodFragment = null;
    private RecipeVideosFragment mVideosFragment = null;

    /**
     * Polls every 100 until the method view has been still for more than 100 since its last
     * scroll, then clears the timestamp and reports engagement once. Example: scrolls at 0, 40 and
     * 90; the check at 100 sees a gap of 10 and reposts, the check at 200 sees 110, resets to -1
     * and calls releaseRecipe, so the next scroll starts a fresh cycle.
     */
    private class MethodScrollIdleCheck implements Runnable {
        @Override
        public void run() {
            long now = Clock.now();
            if (now - lastMethodScrollTime > 100) {
                lastMethodScrollTime = -1;
                releaseRecipe();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    }

    /**
     * Reached only from the delayed idle checks, which can fire after the screen has gone away or
     * the Realm object has been invalidated; the guards below cover both cases.
     */
    private void releaseRecipe() {
        if (isActivityAlive()) {
            // Engagement is reported only while the fragment is active and only when recipe.isValid()
            // holds.
            if (recipe != null && recipe.isValid()) {
                RecipeEngagementTracker.getInstance().trackActive(recipe);
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, so the idle checks and their
     * reposts run there, alongside the scroll listeners that update the timestamps.
     */
    private Handler handler = new Handler();

    /**
     * Same polling as MethodScrollIdleCheck but on the ingredients timestamp; each scroll view has
     * its own timestamp, so the two cycles run independently.
     */
    private class IngredientsScrollIdleCheck implements Runnable {
        @Override
        public void run() {
            long now = Clock.now();
            if (now - lastIngredientsScrollTime > 100) {
                lastIngredientsScrollTime = -1;
                releaseRecipe();
            } else {
                handler.postDelayed(this, 100);
            }
        }
    }

    private void resetScrollTimestamps() {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Realm must be open before loadRecipe, which looks the recipe up in it; onDestroy
        // closes it even when loading failed.
        realm = RealmManager.contentRealm2();
        if (loadRecipe()) {
            // recipe failed to load, finish this activity
            getActivity().finish();
            return;
        }

        // Counts only successful opens, since a failed load returns before reaching here.
        int recipesViewed = AppPrefs.getInt(AppPrefs.recipesViewed, 0);
        recipesViewed++;
        AppPrefs.putInteger(AppPrefs.recipesViewed, recipesViewed);
        AnalyticsTracker.getInstance().trackProperty("Recipes Viewed", recipesViewed);

        // Retrieve and cache the system's default "short" animation time.
        animationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        View rootView = inflater.inflate(R.layout.fragment_recipe,
                null);
        LogUtil.debug("RecipeFragment onCreateView");
        // After a failed load the host activity is already finishing; returning the bare layout
        // skips every lookup below that reads the recipe.
        if (recipe == null) return rootView;


        metaView = (RecipeMetaView) rootView
                .findViewById(R.id.chef_recipe_titleview);
        metaView.hideImage();
        metaView.setMetaListener(new RecipeMetaView.MetaListener() {
            @Override
            public void onShareClick(String uuid, String name, String webUrl) {
                shareRecipe(uuid, name, webUrl);
            }

            @Override
            public void onLoveClick(String uuid, String name) {
                toggleLike(uuid, name);
                // refreshLikes runs after toggleLike so the like state shown matches the stored
                // favourite; for a logged-out user toggleLike only opens the login screen.
                metaView.refreshLikes();
            }

            @Override
            public void onChefClick(String chefUuid) {
                Intent intent = new Intent(getContext(), ChefActivity.class);
                intent.putExtra(ChefActivity.CHEF_UUID_EXTRA,
                        chefUuid);
                RecipeFragment.this.startActivity(intent);
            }

            @Override
            public void onTagClick(String tagUuid) {
                Intent intent = new Intent(RecipeFragment.this.getContext(),
                        FeedActivity.class);
                intent.putExtra(FeedFragment.TAG_UUID_KEY,
                        tagUuid);
                intent.putExtra(
                        FeedFragment.TRACKING_EVENT_KEY,
                        "Browse Category Screen");
                RecipeFragment.this.startActivity(intent);
            }

            @Override
            public void onImageClick(String url) {
            }
        });

        storyTextView = (TextView) rootView
                .findViewById(R.id.recipe_story_textview);

        buyPremiumButton = (FeastButton) rootView.findViewById(R.id.buyPremium);
        buyPremiumButton.setText(R.string.Start_free_trial);
        buyPremiumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Premium status is read at tap time, so a user who has already become premium
                // gets no purchase screen.
                boolean isPremium = AppSettings2.isUserPremium();

                if (!isPremium) {
                    AnalyticsTracker.getInstance().trackEvent("Paid Recipe Go Premium Tapped");

                    Intent intent = new Intent(RecipeFragment.this.getContext(),
                            SubscriptionBuyActivity.class);
                    startActivity(intent);
                }

            }
        });

        // The inflated layout decides the branch: a non-null pager means the tabbed layout, null
        // means the stacked one.
        recipePager = (RecipeViewPager) rootView.findViewById(R.id.recipe_pager);

        if (recipePager != null) {
            // A limit of 2 keeps all three pages alive around any selected page, so swiping
            // between them does not destroy and recreate them.
            recipePager.setOffscreenPageLimit(2);
            hasNoPager = false;
            // track engagement whenever a page is selected
            recipePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Each known tab reports the same engagement event and differs only in the log
                    // line; positions outside 0 to 2 are ignored.
                    if (position == 0) {
                        LogUtil.debug("Recipe page Ingredients");
                        RecipeEngagementTracker.getInstance().trackActive(recipe);
                    } else if (position == 1) {
                        LogUtil.debug("Recipe page Method");
                        RecipeEngagementTracker.getInstance().trackActive(recipe);
                    } else if (position == 2) {
                        LogUtil.debug("Recipe page Videos");
                        RecipeEngagementTracker.getInstance().trackActive(recipe);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // The child fragment manager ties the pages to this fragment's lifecycle rather than
            // the activity's.
            pagerAdapter = new RecipePagerAdapter(this.getChildFragmentManager());
            recipePager.setAdapter(pagerAdapter);
            tabLayout = (TabLayout) rootView.findViewById(R.id.recipe_tabs);
            // setupWithViewPager takes the tab titles from getPageTitle and follows later adapter
            // changes such as the Videos tab appearing.
            tabLayout.setupWithViewPager(recipePager);
        } else {
            hasNoPager = true;

            toolbar2 = (FeastToolbar) rootView.findViewById(R.id.toolbar);

            FeastTextView toolBarTitle = (FeastTextView) toolbar2.findViewById(R.id.toolbar_title);
            if (toolBarTitle != null) {
                toolBarTitle.setText("");
            }

            FrameLayout clickArea = (FrameLayout) toolbar2.findViewById(R.id.toolbar_icon_click);
            if (clickArea != null) {
                clickArea.setVisibility(View.VISIBLE);
                // A tap on the toolbar icon closes the host activity unless it is already gone.
                clickArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isActivityAlive()) {
                            return;
                        }

                        getActivity().finish();
                    }
                });
            }


            final ImageView recipeImageView = (ImageView) rootView.findViewById(R.id.recipe_image_view);
            final ImageView expandedImage = (ImageView) rootView.findViewById(R.id.expanded_image);
            final View zoomContainer = rootView.findViewById(R.id.container);

            // Both views load the same source URL: a square thumbnail inline and a full-screen
            // copy used by the zoom animation.
            ImageLoader.loadSquare(getContext(), recipe.getSourceUrl(), recipeImageView);
            ImageLoader.loadFullScreen(getContext(), recipe.getSourceUrl(), expandedImage);

            recipeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    animateImageExpansion(recipeImageView, expandedImage, zoomContainer);
                }
            });

            premiumBadge = (CircleTextView) rootView.findViewById(R.id.meta_circle2);

            // These read getArguments(), which is non-null here because the recipe only loads when
            // the arguments carry its UUID.
            setupIngredientsFragment();
            setupVideosFragment();
            setupMethodFragment();

            methodContainer = (FrameLayout) rootView.findViewById(R.id.method_container);

            // All three children are added in one transaction; commit schedules it rather than
            // running it immediately.
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();
            transaction.add(R.id.ingredient_container, mIngredientsFragment);
            transaction.add(R.id.video_container, mVideosFragment);
            transaction.add(R.id.method_container, mMethodFragment);
            transaction.commit();

            ingredientScrollView = (NestedScrollView) rootView.findViewById(R.id.ingredient_scroll_view);

            // The first scroll after an idle period starts an IngredientsScrollIdleCheck; later
            // scrolls only move the timestamp forward, which keeps that check reposting until
            // scrolling stops.
            ingredientScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (lastIngredientsScrollTime == -1) {
                        resetScrollTimestamps();
                        handler.postDelayed(new IngredientsScrollIdleCheck(), 100);
                    }

                    lastIngredientsScrollTime = Clock.now();
                }
            });

            methodScrollView = (NestedScrollView) rootView.findViewById(R.id.method_scroll_view);

            // Same scheme for the method scroll view with its own timestamp, so both views can be
            // tracked at once.
            methodScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (lastMethodScrollTime == -1) {
                        resetScrollTimestamps();
                        handler.postDelayed(new MethodScrollIdleCheck(), 100);
                    }

                    lastMethodScrollTime = Clock.now();
                }
            });
        }

        return rootView;
    }


    /**
     * Each setup method writes the flag into this fragment's own arguments Bundle, which already
     * carries the recipe UUID, and hands that same Bundle to the child's newInstance.
     */
    private void setupIngredientsFragment() {
        LogUtil.debug("setIngredientsFragment");
        Bundle arguments = getArguments();
        arguments.putBoolean(recipeFreeExtraKey, recipe.isMetric());
        mIngredientsFragment = RecipeIngredientsFragment.newInstance(arguments);
    }

    private void setupMethodFragment() {
        Bundle arguments = getArguments();
        arguments.putBoolean(recipeFreeExtraKey, recipe.isMetric());
        mMethodFragment = RecipeMethodFragment.newInstance(arguments);
    }

    private void setupVideosFragment() {
        Bundle arguments = getArguments();
        arguments.putBoolean(recipeFreeExtraKey, recipe.isMetric());
        mVideosFragment = RecipeVideosFragment.newInstance(arguments);
    }

    /**
     * State pager adapter over the three child fragments; its page count follows hasVideos.
     */
    private class RecipePagerAdapter extends FragmentStatePagerAdapter {

        public RecipePagerAdapter(final FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {
            // Example: with hasVideos false the count is 2, so only positions 0 and 1, Ingredients
            // and Method, are requested.
            return hasVideos ? 3 : 2;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            switch (position) {
                case 0:
                    return RecipeFragment.this
                            .getString(R.string.Ingredients);
                case 1:
                    return RecipeFragment.this
                            .getString(R.string.Method);
                case 2:
                    return RecipeFragment.this
                            .getString(R.string.Videos);
            }

            // Positions outside 0 to 2 get an empty title.
            return "";
        }

        @Override
        public Fragment getItem(final int position) {
            // The state adapter calls getItem when it needs a fresh fragment for a position.
            // Positions 0 and 2 rebuild their fragment each time and overwrite the stored field,
            // position 1 reuses mMethodFragment once it exists, and any other position returns
            // null.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    LogUtil.debug("get 0 mIngredientsFragment");
                    LogUtil.debug("get 0 mIngredientsFragment null");
                    setupIngredientsFragment();
                    fragment = mIngredientsFragment;
                    break;
                case 1:
                    if (mMethodFragment == null) {
                        setupMethodFragment();
                    }
                    fragment = mMethodFragment;
                    break;
                case 2:
                    setupVideosFragment();
                    fragment = mVideosFragment;
                    break;

            }
            return fragment;
        }

    }

    @Override
    protected String getScreenName() {
        return "RecipeFragment";
    }

    /**
     * A recipe whose isMetric() is false is gated for non-premium users: the buy button appears
     * and content is hidden, either the pager with its tabs or, in the stacked layout, only the
     * method container. Otherwise the reverse happens. Because onResume calls this each time, a
     * premium change made in another screen shows on return.
     */
    private void setupPaywall() {
        boolean isPremium = AppSettings2.isUserPremium();

        if (!recipe.isMetric() && !isPremium) {
            buyPremiumButton.setVisibility(View.VISIBLE);

            if (!hasNoPager) {
                recipePager.setVisibility(View.GONE);
                tabLayout.setVisibility(View.GONE);
            } else {
                methodContainer.setVisibility(View.GONE);
            }
        } else {
            buyPremiumButton.setVisibility(View.GONE);

            if (!hasNoPager) {
                recipePager.setVisibility(View.VISIBLE);
                tabLayout.setVisibility(View.VISIBLE);
            } else {
                methodContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The running zoom animation, cleared by its end and cancel listeners; each new zoom cancels
     * it first so two sets never drive the expanded image at once.
     */
    private Animator scrollAnimator;
    /**
     * Read once in onCreate from the system short animation time; stays 0 if onCreate returned
     * early.
     */
    private int animationDuration;

    /**
     * Zooms the full-screen copy from the thumbnail's on-screen rectangle to the container's, and
     * gives the expanded image a click listener that zooms it back.
     */
    private void animateImageExpansion(final View view, final ImageView expandedImage, View container) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }

        final Rect startBounds = new Rect();
        final Rect finalBounds = new Rect();
        final Point globalOffset = new Point();

        // Both rectangles are taken in global coordinates, then shifted by the container's global
        // offset, so both are expressed relative to the container's top-left corner.
        view.getGlobalVisibleRect(startBounds);
        container.getGlobalVisibleRect(finalBounds, globalOffset);
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        finalBounds.offset(-globalOffset.x, -globalOffset.y);

        final float startScale;

        // The start rectangle is widened or heightened to the final rectangle's aspect ratio, so
        // one scale factor maps the full image onto it without stretching. Example: a 200 by 200
        // thumbnail and a 1080 by 1620 container give ratios 0.67 and 1, so the else branch runs:
        // startScale is 200 / 1080, about 0.185, startHeight is about 300, and top and bottom each
        // move outward by 50.
        if ((float) finalBounds.width() / finalBounds.height()
                > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / finalBounds.height();
            float startWidth = startScale * finalBounds.width();
            float deltaWidth = (startWidth - startBounds.width()) / 2;
            // Rect fields are ints, so the compound assignment truncates the float delta toward
            // zero.
            startBounds.left -= deltaWidth;
            startBounds.right += deltaWidth;
        } else {
            startScale = (float) startBounds.width() / finalBounds.width();
            float startHeight = startScale * finalBounds.height();
            float deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // Hide the thumbnail and show the zoomed-in view. When the animation
        // begins, it will position the zoomed-in view in the place of the
        // thumbnail.
        view.setAlpha(0f);
        expandedImage.setVisibility(View.VISIBLE);

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        expandedImage.setPivotX(0f);
        expandedImage.setPivotY(0f);

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        AnimatorSet set = new AnimatorSet();
        set
                .play(ObjectAnimator.ofFloat(expandedImage, View.X, startBounds.left,
                        finalBounds.left))
                .with(ObjectAnimator.ofFloat(expandedImage, View.Y, startBounds.top,
                        finalBounds.top))
                .with(ObjectAnimator.ofFloat(expandedImage, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(expandedImage, View.SCALE_Y, startScale, 1f));
        set.setDuration(animationDuration);
        set.setInterpolator(new DecelerateInterpolator());
        // Both end and cancel clear the field, so the next click sees no running animation.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                scrollAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                scrollAnimator = null;
            }
        });
        set.start();
        // Stored after start so a shrink click or a later expansion can cancel this set.
        scrollAnimator = set;

        // Upon clicking the zoomed-in image, it should zoom back down
        // to the original bounds and show the thumbnail instead of
        // the expanded image.
        expandedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling a running expansion fires its cancel listener; the shrink then starts
                // from whatever position and scale the image had reached, because each
                // single-value ObjectAnimator begins from the property's current value.
                if (scrollAnimator != null) {
                    scrollAnimator.cancel();
                }

                // Animate the four positioning/sizing properties in parallel,
                // back to their original values.
                AnimatorSet set = new AnimatorSet();
                set.play(ObjectAnimator
                        .ofFloat(expandedImage, View.X, startBounds.left))
                        .with(ObjectAnimator
                                .ofFloat(expandedImage,
                                        View.Y, startBounds.top))
                        .with(ObjectAnimator
                                .ofFloat(expandedImage,
                                        View.SCALE_X, startScale))
                        .with(ObjectAnimator
                                .ofFloat(expandedImage,
                                        View.SCALE_Y, startScale));
                set.setDuration(animationDuration);
                set.setInterpolator(new DecelerateInterpolator());
                // End and cancel both restore the thumbnail and hide the expanded image, so an
                // interrupted shrink still leaves the thumbnail visible.
                set.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setAlpha(1f);
                        expandedImage.setVisibility(View.GONE);
                        scrollAnimator = null;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        view.setAlpha(1f);
                        expandedImage.setVisibility(View.GONE);
                        scrollAnimator = null;
                    }
                });
                set.start();
                scrollAnimator = set;
            }
        });
    }

    /**
     * Delivered on the main thread, and only between onResume and onPause, while this fragment is
     * registered; labelHolder.value becomes the video path extra for VideoActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LabelHolder labelHolder) {
        LogUtil.debug("Video clicked: " + labelHolder.value);

        Intent intent = new Intent(RecipeFragment.this.getContext(),
                VideoActivity.class);
        intent.putExtra(VideoActivity.EXTRA_VIDEO_PATH, labelHolder.value);
        RecipeFragment.this.startActivity(intent);
        return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the realm instance obtained in onCreate.
        realm.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the registration made at the end of onResume, so video click events stop reaching
        // this fragment once it is paused.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // After a failed load there is nothing to refresh, and the fragment is not registered with
        // EventBus.
        if (recipe == null) return;

        setupPaywall();
        metaView.setData(recipe);

        RecipeList recipeList = recipe.getFirstStep();

        if (recipeList != null) {
            // The spannable is built from the first step with its totalSteps count;
            // LinkMovementMethod makes any link spans in it respond to taps. Without a first step
            // the story view is hidden.
            SpannableStringBuilder spanable = recipeList.buildSpannable(recipeList.totalSteps, null);
            storyTextView.setText(spanable, TextView.BufferType.SPANNABLE);
            storyTextView.setMovementMethod(LinkMovementMethod.getInstance());
            storyTextView.setVisibility(View.VISIBLE);
        } else {
            storyTextView.setVisibility(View.GONE);
        }

        // premiumBadge exists only in the stacked layout, so this is skipped when a pager is
        // present. Accessible recipes, where isMetric() is true or the user is premium, show the
        // Draft label only when isPrintable() holds and hide the badge otherwise; gated recipes
        // show the Premium label.
        if (premiumBadge != null) {
            boolean isPremium = AppSettings2.isUserPremium();

            if (recipe.isMetric() || isPremium) {

                if (recipe.isPrintable()) {
                    premiumBadge.setVisibility(View.VISIBLE);
                    premiumBadge.setText(R.string.Draft);
                } else {
                    premiumBadge.setVisibility(View.GONE);
                }

            } else {
                premiumBadge.setVisibility(View.VISIBLE);
                premiumBadge.setText(R.string.Premium);
            }
        }

        // Registration comes last, so video events arrive only after the screen has been
        // refreshed.
        EventBus.getDefault().register(this);
    }

    /**
     * Logged-out users are sent to the login screen with the like type, and nothing changes.
     * Otherwise the favourite is flipped according to whether the UUID already exists: removing it
     * leaves liked false and recipesLiked 0; adding it bumps the stored liked count, saves the
     * favourite and reports planning engagement.
     */
    public void toggleLike(String recipeUuid, String name) {
        LogUtil.debug("recipeMetaLikeTapped");

        if (!AppSettings2.isLoggedIn()) {
            Intent intent = new Intent(RecipeFragment.this.getContext(),
                    LoginSignupInfoActivity.class);
            intent.putExtra(LoginSignupInfoFragment.TYPE_KEY,
                    LoginSignupInfoFragment.LIKE_TYPE);
            RecipeFragment.this.startActivity(intent);

        } else {
            boolean isFav = FavoriteRecipe.existsByUuid(recipeUuid);


            boolean liked = false;
            int recipesLiked = 0;
            if (isFav) {
                FavoriteRecipe.removeFavorite(recipeUuid);
            } else {
                liked = true;
                recipesLiked = AppPrefs.getInt(AppPrefs.recipesLiked, 0);
                recipesLiked++;
                AppPrefs.putInt(AppPrefs.recipesLiked, recipesLiked);
                AnalyticsTracker.getInstance().trackProperty("Recipes Liked", recipesLiked);
                FavoriteRecipe.addIfMissing(recipeUuid);
                RecipeEngagementTracker.getInstance().trackPlanning(recipeUuid);
            }

            // The favourite event is sent for both adding and removing and does not record which
            // one happened.
            Map<String, String> params = new HashMap<String, String>();
            params.put("Screen", "Recipe Detail");
            params.put("Recipe", name);
            AnalyticsTracker.getInstance().trackEventWithProperties("Favorite Button Pushed", params);

            // The first like ever shows a one-time toast and sets the preference flag; only later
            // likes can reach the review prompt, which receives the new count. Example: a stored
            // count of 4 becomes 5, and shouldPromptReview(5) decides whether the prompt appears.
            if (liked && !AppPrefs.getBoolean(AppPrefs.firstTimeFavoriteButtonFeedback, false)) {
                AppPrefs.putBoolean(AppPrefs.firstTimeFavoriteButtonFeedback, true);
                Toast.makeText(getContext(),
                        getString(R.string.Recipe_Added) + "\n"
                        + getString(R.string.Find_the_recipes_youve_liked_under_Likes),
                        Toast.LENGTH_LONG).show();
            } else if (liked && ReviewPromptUtil.shouldPromptReview(recipesLiked)) {
                ReviewPromptUtil.showReviewPrompt(getContext(), getChildFragmentManager(), this);
            }
        }
    }

    /**
     * Opens the system chooser for a plain-text send intent whose body is the name, a colon, a
     * blank line and the web URL, then records the share event and bumps the stored share count.
     * The count rises when the chooser opens, whether or not the user completes a share.
     */
    public void shareRecipe(final String recipeUuid, final String recipeName, final String webUrl) {
        String subject = "Simple Feast: " + recipeName;
        String text = recipeName + ": " + "\n\n" + webUrl;

        Intent shareIntent2 = new Intent();
        shareIntent2.setAction(Intent.ACTION_SEND);
        shareIntent2.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent2.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent2.setType("text/plain");

        startActivity(Intent.createChooser(shareIntent2,
                getResources().getText(R.string.Send_to)));

        Map<String, String> params = new HashMap<String, String>();
        params.put("Recipe", recipeName);
        params.put("UUID", recipeUuid);
        AnalyticsTracker.getInstance().trackEventWithProperties("Recipe Share Clicked", params);

        // keep track of metrics
        int recipesShared = AppPrefs.getInt(AppPrefs.recipesShared, 0);
        recipesShared++;
        AppPrefs.putInteger(AppPrefs.recipesShared, recipesShared);
        AnalyticsTracker.getInstance().trackProperty("Recipes Shared", recipesShared);
    }
}
