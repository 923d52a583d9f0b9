/*
 * Loads a recipe by UUID from a Realm and shows its parts' ingredients scaled to a servings count,
 * redrawing whenever a ServingsChangedEvent arrives. onCreate opens the Realm, and onCreateView
 * finds the controls and parts container before calling configure, which needs both. configure
 * binds the shopping controls and sets the first servings value. showServings reuses part views by
 * position, so a redraw rebinds existing rows instead of stacking new ones. The Realm is closed in
 * onDestroy, and the recipe read from it is only usable until then.
 */
package com.jallatia.android.feast.recipe.ingredients;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.login.LoginSignupInfoActivity;
import com.jallatia.android.feast.login.LoginSignupInfoFragment;
import com.jallatia.android.feast.premium.SubscriptionBuyActivity;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.local.LocalRating;
import com.jallatia.android.feast.realm.recipe.RecipePart;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.RecipeActivity;
import com.jallatia.android.feast.recipe.RecipeFragment;
import com.jallatia.android.feast.recipe.controls.RecipeControlsView;
import com.jallatia.android.feast.recipe.controls.ServingsChangedEvent;
import com.jallatia.android.feast.shopping.sync.ShoppingListSync;

import app.settings.AppSettings2;
import app.util.LogUtil;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecipeIngredientsFragment extends BaseFragment {
    /**
     * One view per recipe part in display order. showServings rebinds these by index and appends
     * new ones only when there are more parts than views.
     */
    ArrayList<RecipeIngredientsPartView> partViews = new ArrayList<>();
    private LinearLayout partsViewGroup;
    private Realm realm;
    private RecipeControlsView controlsView;
    private RecipeTranslation recipe;
    private boolean showAsPreview;

    /**
     * The shopping-list sync value wins; 0 means no value is recorded there, and then
     * LocalRating.getRating supplies the count. recipe must already be loaded.
     */
    private void initServings() {
        Integer servings = ShoppingListSync.getInstance().getRecipeServings(recipe);
        if (servings == 0) {
            servings = LocalRating.getRating(recipe);
        }
        LogUtil.debug("RecipeIngredientsFragment: init servings = " + servings);
        showServings(servings);
    }

    /**
     * Callers pass the recipe UUID under RecipeActivity.EXTRA_RECIPE_UUID and, optionally, the
     * preview flag under RecipeFragment.recipeFreeExtraKey.
     */
    public static RecipeIngredientsFragment newInstance(Bundle args) {
        RecipeIngredientsFragment fragment = new RecipeIngredientsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If there are no arguments, no UUID, or no recipe with that UUID in the Realm, nothing is
     * bound and the parts container stays empty.
     */
    private void configure() {
        if (getArguments() != null) {
            LogUtil.debug("first RecipeIngredientsFragment configure?");
            showAsPreview = getArguments().getBoolean(RecipeFragment.recipeFreeExtraKey, false);

            if (getArguments().containsKey(RecipeActivity.EXTRA_RECIPE_UUID)) {
                String recipeUUID = getArguments().getString(RecipeActivity.EXTRA_RECIPE_UUID);
                LogUtil.debug("Recipe: " + recipeUUID);
                this.recipe = RecipeTranslation.findByUuid(recipeUUID, realm);
                if (this.recipe != null) {
                    controlsView.bind(this.recipe, showAsPreview);
                    // Remove opens the login/sign-up info screen with the shopping type. Add opens
                    // the subscription purchase screen, and only for users who are not premium.
                    controlsView.setSelectListener(new RecipeControlsView.ShoppingControlsListener() {
                        @Override
                        public void onRemoveRequested() {
                            final Intent intent = new Intent(getActivity(), LoginSignupInfoActivity.class);
                            intent.putExtra(LoginSignupInfoFragment.TYPE_KEY, LoginSignupInfoFragment.SHOP_TYPE);
                            startActivity(intent);
                        }

                        @Override
                        public void onAddRequested() {
                            if (!AppSettings2.isUserPremium()) {
                                final Intent intent = new Intent(getActivity(), SubscriptionBuyActivity.class);
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void showDialog(DialogFragment dialogFragment, String tag) {
                            // DialogFragment.show commits a fragment transaction, which throws
                            // IllegalStateException once the state has been saved. Here that
                            // exception is caught and ignored, so the dialog is simply not shown.
                            try {
                                dialogFragment.show(getFragmentManager(), tag);
                            } catch (IllegalStateException e) {
                            }
                        }
                    });
                    initServings();
                }

            }
        }
    }

    private void showServings(Integer servings) {
        LogUtil.debug("RecipeIngredientsFragment: to servings = " + servings);
        // The recipe scale is handed down to each ingredient row, which uses it as the base
        // servings when an ingredient has no forServings of its own.
        float scale = recipe.getScale();

        if (partViews == null) {
            partViews = new ArrayList<>();
        }

        // Ingredients are drawn for previews and for premium users. In every other case only a log
        // line is written.
        if (showAsPreview || AppSettings2.isUserPremium()) {
            int position = 0;
            // Part titles are shown when there are several parts or the recipe is not a preview.
            // For example, a preview with a single part gives false, and that part's title is
            // hidden.
            boolean longPart = recipe.getNotes().size() > 1 || !showAsPreview;
            for (RecipePart part : recipe.getNotes()) {
                LogUtil.debug("RecipePart: " + part.getLocalizedPartName());

                RecipeIngredientsPartView partView;
                // Views are reused by index, and a part beyond the current list gets a new view
                // that is added to both the list and the container.
                if (position < partViews.size()) {
                    partView = partViews.get(position);
                } else {
                    partView = new RecipeIngredientsPartView(getContext());
                    partViews.add(partView);
                    partsViewGroup.addView(partView);
                }
                partView.bindPart(part, longPart, position, scale, servings, showAsPreview);
                position = position + 1;
            }
        } else {
            LogUtil.debug("---- PAID RECIPE  ----");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration in onStart is paired with unregistration in onStop, so servings events
        // reach this fragment only while it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("onCreate");
        // The Realm is opened before onCreateView, because configure queries it.
        realm = RealmManager.contentRealm2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipe_ingredients, container, false);
        LogUtil.debug("onCreateView");
        controlsView = (RecipeControlsView) view.findViewById(R.id.recipeControlsView);
        partsViewGroup = (LinearLayout) view.findViewById(R.id.recipePartsViewGroup);
        configure();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.debug("onDestroy");
        realm.close();
    }

    /**
     * Updates the ingredients when the servings change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ServingsChangedEvent event) {
        // Runs on the main thread, because showServings changes views.
        showServings(event.servings);
    }

    @Override
    protected String getScreenName() {
        return "RecipeIngredientsFragment";
    }
}
