/*
 * Shows a recipe's method as sections of collapsible step subsections, scaled to a servings count,
 * and redraws on each ServingsChangedEvent. onCreateView builds one expand listener, takes a
 * Realm, and then calls configure, which loads the recipe by UUID and draws the first servings
 * value. The single listener is passed to every subsection, so expanding one step collapses every
 * other expanded step. The Realm is closed in onDestroy.
 */
package com.jallatia.android.feast.recipe.method;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.realm.local.LocalRating;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.RecipeActivity;
import com.jallatia.android.feast.recipe.RecipeFragment;
import com.jallatia.android.feast.recipe.controls.ServingsChangedEvent;
import com.jallatia.android.feast.recipe.filter.RecipeStep;
import com.jallatia.android.feast.shopping.sync.ShoppingListSync;

import app.util.LogUtil;

import io.realm.Realm;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecipeMethodFragment extends BaseFragment {

    /**
     * Section views are rebound by position on each redraw; the expand listener walks this list to
     * collapse the other steps.
     */
    ArrayList<RecipeMethodSectionView> sectionViews = new ArrayList<>();
    /**
     * Created in onCreateView before configure, so it is already set when the first sections are
     * bound.
     */
    RecipeMethodSubsectionView.MethodSubsectionExpandListener expandListener;
    private LinearLayout sectionsViewGroup;
    private Realm realm;

    private RecipeTranslation recipe;
    private boolean showAsPreview;

    /**
     * Takes the servings from the shopping-list sync and, when that gives 0, from
     * LocalRating.getRating. recipe must be loaded first.
     */
    private void initServings() {
        Integer servings = ShoppingListSync.getInstance().getRecipeServings(recipe);
        if (servings == 0) {
            servings = LocalRating.getRating(recipe);
        }
        LogUtil.debug("RecipeMethodFragment: init servings = " + servings);
        showServings(servings);
    }

    public static RecipeMethodFragment newInstance(Bundle args) {
        RecipeMethodFragment fragment = new RecipeMethodFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Needs realm, which onCreateView assigns just before calling this. Missing arguments, a
     * missing UUID or an unknown recipe leave the screen empty.
     */
    public void configure() {
        if (getArguments() != null) {
            LogUtil.debug("first RecipeIngredientsFragment configure?");
            showAsPreview = getArguments().getBoolean(RecipeFragment.recipeFreeExtraKey, false);

            if (getArguments().containsKey(RecipeActivity.EXTRA_RECIPE_UUID)) {
                String recipeUUID = getArguments().getString(RecipeActivity.EXTRA_RECIPE_UUID);
                this.recipe = RecipeTranslation.findByUuid(recipeUUID, realm);
                if (this.recipe != null) {
                    initServings();
                }
            }
        }
    }

    /**
     * Steps are parsed again on every call, and each section view receives the servings and the
     * shared expand listener.
     */
    public void showServings(Integer servings) {
        LogUtil.debug("RecipeMethodFragment: to servings = " + servings);
        ArrayList<RecipeStep> sections = recipe.parseSteps(true);
        // Section titles are shown when there are several sections or the recipe is a preview. For
        // example, one section outside preview gives false, and the title is hidden.
        boolean longStyle = sections.size() > 1 || showAsPreview;
        int position = 0;
        for (RecipeStep section : sections) {
            // display section
            LogUtil.debug("RecipeMethodSection: " + position);
            RecipeMethodSectionView sectionView;
            if (position < sectionViews.size()) {
                sectionView = sectionViews.get(position);
            } else {
                sectionView = new RecipeMethodSectionView(getContext());
                sectionViews.add(sectionView);
                sectionsViewGroup.addView(sectionView);
            }
            sectionView.bindSection(section, longStyle, position, servings, showAsPreview, expandListener);
            position = position + 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recipe_method, container, false);

        sectionsViewGroup = (LinearLayout) view.findViewById(R.id.recipeSectionsViewGroup);
        // Accordion rule: every other section collapses all its subsections, while the tapped
        // step's own section collapses all of them except subSectionIndex.
        expandListener = new RecipeMethodSubsectionView.MethodSubsectionExpandListener() {
            @Override
            public void onExpanding(int sectionPosition, int subSectionIndex) {
                LogUtil.debug("onExpanding (" + sectionPosition + ", " + subSectionIndex + ")");
                for (int position = 0; position < sectionViews.size(); position++) {
                    if (position != sectionPosition) {
                        sectionViews.get(position).collapseAll();
                    } else {
                        sectionViews.get(position).collapseAllExcept(subSectionIndex);
                    }
                }
            }
        };


        // Taken before configure, because configure looks the recipe up in this Realm.
        realm = RecipeTranslation.getDefaultRealm();

        configure();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        realm.close();
    }


    /**
     * Updates the method steps when the servings change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ServingsChangedEvent event) {
        // Runs on the main thread, because redrawing touches views.
        showServings(event.servings);
    }


    @Override
    protected String getScreenName() {
        return "RecipeMethodFragment";
    }

}
