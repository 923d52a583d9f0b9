/*
 * Shows one recipe in the search list: its image, title, chef title, chef name and section tags.
 * onFinishInflate looks up the child views and installs two handlers. A tag tap reports a TAG
 * event with the tag uuid. A tap on the row reports a RECIPE event and logs an analytics event.
 * setData fills the views on each bind and stores the recipe uuid and name, which the click
 * handler reads later. No listener is needed at inflation, since the handlers read itemListener
 * only when an event happens.
 */
package com.jallatia.android.feast.search.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.common.EntityType;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.views.TagFlowView;
import com.jallatia.android.feast.recipe.views.TagListener;

import app.logging.AnalyticsTracker;
import app.util.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class SearchRecipeItemView extends LinearLayout {

    Context context;

    /**
     * Both are set by setData and read by the click handler. They stay null until the first
     * non-null bind.
     */
    String recipeUuid;
    String recipeName;
    ImageView recipeImage;

    TextView chefTitleView;
    TextView chefNameView;
    TagFlowView tagFlowView;

    TextView recipeTitleView;

    EntityListener itemListener;

    /**
     * Child views cannot be looked up yet, because inflation has not added them, so the lookups
     * wait for onFinishInflate.
     */
    public SearchRecipeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews() {
        recipeImage = (ImageView) this.findViewById(R.id.polyfeed_recipeview_recipe_imageview);
        recipeTitleView = (TextView) this.findViewById(R.id.chefrecipetitleview_recipe_title_textview);

        chefTitleView = (TextView) this.findViewById(R.id.chefrecipetitleview_chef_title_textview);
        chefNameView = (TextView) this.findViewById(R.id.chefrecipetitleview_chef_name_textview);
        tagFlowView = (TagFlowView) this.findViewById(R.id.tags);
        tagFlowView.arrangeTags();
        tagFlowView.setListener(new TagListener() {
            @Override
            public void onTagSelected (String tagUuid){
                // With no listener set, the tag tap is dropped.
                if (itemListener != null) {
                    itemListener.onEntityEvent(EntityType.TAG, tagUuid, null);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // The event is sent even before any bind, in which case recipeUuid is null.
                    itemListener.onEntityEvent(EntityType.RECIPE, recipeUuid, null);
                }

                //Analytics
                Map<String, String> analyticsData = new HashMap<String, String>();
                // A null name or uuid is stored as an empty string, so neither map value is ever
                // null.
                analyticsData.put("Recipe", recipeName != null ? recipeName : "");
                analyticsData.put("Recipe UUID", recipeUuid != null ? recipeUuid : "");
                // Analytics is logged on every click, whether or not a listener is set.
                AnalyticsTracker.getInstance().trackEventWithProperties("Search Recipe Selected", analyticsData);
            }
        });

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once the layout's children exist, so every findViewById in initViews can find its
        // view.
        initViews();
    }

    public void setData(RecipeTranslation data) {
        if (data == null) {
            // Hiding the row leaves the uuid and name from the previous bind in place.
            this.setVisibility(View.GONE);
            return;
        }

        this.setVisibility(View.VISIBLE);
        this.recipeUuid = data.getUuid();
        String imageUrl = data.getSourceUrl();
        // The image is loaded as a square into the recipe image view.
        ImageLoader.loadSquare(context, imageUrl, recipeImage);
        recipeName = data.getName();
        recipeTitleView.setText(recipeName);

        // getChef() must not return null. A missing chef title falls back to the generic
        // R.string.Chef label.
        String chefTitle = data.getChef().getTitle();
        if (chefTitle != null) {
            chefTitleView.setText(chefTitle);
        } else {
            chefTitleView.setText(R.string.Chef);
        }
        // getChef is called again here, so the same non-null requirement applies.
        chefNameView.setText(data.getChef().getDisplayName());

        // The recipe's sections are shown as the tags that the tag listener reports.
        tagFlowView.setTags (data.getSections());

    }
    public void setItemListener(EntityListener itemListener) {
        // Can be called after inflation, because both handlers read this field only when an event
        // arrives.
        this.itemListener = itemListener;
    }
}
