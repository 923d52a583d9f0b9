/*
 * Binds one parsed step section: a separator above every section except the first, an optional
 * uppercased title, and a reused list of subsection views. Surplus subsection views are removed
 * after each bind. The collapse helpers are called by the fragment's expand listener.
 */
package com.jallatia.android.feast.recipe.method;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.recipe.filter.RecipeList;
import com.jallatia.android.feast.recipe.filter.RecipeStep;

import app.settings.AppSettings2;
import app.util.LogUtil;

import java.util.ArrayList;

/**
 * Section view: section + list of subsections
 */
public class RecipeMethodSectionView extends LinearLayout {

    /**
     * Kept from init and used to build new subsection views in bindSection.
     */
    Context context;
    TextView titleLabel;
    View separator;
    ArrayList<RecipeMethodSubsectionView> subsectionViews = new ArrayList<>();
    private LinearLayout subsectionsViewGroup;

    public RecipeMethodSectionView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Collapses every subsection view except the one at subSectionIndex; an index outside the list
     * collapses them all.
     */
    public void collapseAllExcept(int subSectionIndex) {
        for (int position = 0; position < subsectionViews.size(); position++) {
            if (position != subSectionIndex) {
                subsectionViews.get(position).collapse();
            }
        }
    }

    public void collapseAll() {
        for (int position = 0; position < subsectionViews.size(); position++) {
            subsectionViews.get(position).collapse();
        }
    }

    /**
     * With longStyle, a non-empty section text becomes the title, for example "- PREP -";
     * otherwise the title is cleared only for sectionIndex 0. The separator is hidden only for the
     * first section.
     */
    public void bindSection(RecipeStep section, boolean longStyle, int sectionIndex, Integer servings, boolean fade, RecipeMethodSubsectionView.MethodSubsectionExpandListener expandListener) {
        if (sectionIndex == 0) {
            separator.setVisibility(View.GONE);
        } else {
            separator.setVisibility(View.VISIBLE);
        }

        if (longStyle) {
            String title = section.text;
            if (title != null && title.length() > 0) {
                titleLabel.setText(String.format("- %s -", title.toUpperCase(AppSettings2.getLocale())));
                titleLabel.setVisibility(View.VISIBLE);
            } else {
                titleLabel.setText("");
                titleLabel.setVisibility(View.GONE);
            }
        } else {
            // no title
            if (sectionIndex == 0) {
                titleLabel.setText("");
                titleLabel.setVisibility(View.GONE);
            }
        }

        if (subsectionViews == null) {
            subsectionViews = new ArrayList<>();
        }

        // Step numbers are shown only when the section holds more than one subsection.
        boolean longStyleSubsection = section.items.size() > 1;

        int position = 0;
        for (RecipeList recipeSubsection : section.items) {
            LogUtil.debug("RecipeMethodSubsection: " + position);
            RecipeMethodSubsectionView sectionView;
            if (position < subsectionViews.size()) {
                sectionView = subsectionViews.get(position);
            } else {
                sectionView = new RecipeMethodSubsectionView(context);
                subsectionViews.add(sectionView);
                subsectionsViewGroup.addView(sectionView);
            }
            // sectionIndex is passed as the subsection's sectionPosition and position as its
            // sectionIndex, so onExpanding reports (section, subsection).
            sectionView.bindSubsection(recipeSubsection, longStyleSubsection, sectionIndex, position, servings, fade, expandListener);

            position = position + 1;
        }

        // Surplus views are removed from the end of both the list and the container. For example,
        // 4 views and 2 items remove views 3 and then 2.
        while (subsectionViews.size() > position) {
            subsectionsViewGroup.removeView(subsectionViews.remove(subsectionViews.size() - 1));
        }
    }

    protected void init(Context context) {
        inflate(context, R.layout.recipe_method_section_view, this);
        this.context = context;
        titleLabel = (TextView) findViewById(R.id.sectionTitle);
        separator = findViewById(R.id.seperator);
        subsectionsViewGroup = (LinearLayout) findViewById(R.id.recipeMethodSubsectionStepViewGroup);
    }
}
