/*
 * Feed card for a recipe that leaves most of the display to an embedded RecipeMetaView and passes
 * its events to one EntityListener. Taps on the card or on the meta view's image report
 * EntityType.RECIPE. Chef, tag and like taps map to CHEF, TAG and LIKE_TAPPED. Share taps are
 * ignored and the share button is hidden. setSelectListener has to run after inflation, because it
 * wires the meta view's listener only when recipeMetaView exists.
 */
package com.jallatia.android.feast.polyfeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.common.EntityType;
import com.jallatia.android.feast.recipe.views.RecipeMetaView;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

public class PolyFeedRecipeView extends LinearLayout {

    EntityListener selectListener;
    String recipeUuid;
    RecipeMetaView recipeMetaView;

    public PolyFeedRecipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        recipeMetaView = (RecipeMetaView)findViewById(R.id.chef_recipe_titleview);
        // Hidden because onShareClick below does nothing with a share tap.
        recipeMetaView.hideShareButton();

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectListener != null) {
                    selectListener.onEntityEvent(EntityType.RECIPE, recipeUuid, null);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setData(RecipeTranslation recipe) {
        // A hidden recipe leaves recipeUuid unchanged from the previous bind.
        if(recipe == null || !recipe.isActive()) {
            setVisibility(View.GONE);
            return;
        }

        setVisibility(View.VISIBLE);

        this.recipeUuid = recipe.getUuid();
        recipeMetaView.setData(recipe);
    }

    public void setSelectListener(EntityListener selectListener) {
        this.selectListener = selectListener;
        // Before inflation recipeMetaView is null and the meta events are never wired; only the
        // card click will then reach the listener.
        if(recipeMetaView != null) {
            recipeMetaView.setMetaListener(new RecipeMetaView.MetaListener() {
                @Override
                public void onChefClick(String chefUuid) {
                    // This checks the captured parameter, not the field; a later setSelectListener
                    // call installs a new meta listener, so the field and the meta events stay in
                    // step.
                    if(selectListener != null) {
                        selectListener.onEntityEvent(EntityType.CHEF, chefUuid, null);
                    }
                }

                @Override
                public void onTagClick(String tag) {
                    if(selectListener != null) {
                        selectListener.onEntityEvent(EntityType.TAG, tag, null);
                    }
                }

                @Override
                public void onLoveClick(String recipeUuid, String recipeTitle) {
                    if(selectListener != null) {
                        selectListener.onEntityEvent(EntityType.LIKE_TAPPED, recipeUuid, recipeTitle);
                        // Reloaded after the listener has handled the tap, so the like display
                        // reflects whatever the listener changed.
                        recipeMetaView.refreshLikes();
                    }
                }

                @Override
                public void onImageClick(String recipeUuid) {
                    // Same event as a card tap, but the uuid comes from the meta view rather than
                    // from recipeUuid.
                    if(selectListener != null) {
                        selectListener.onEntityEvent(EntityType.RECIPE, recipeUuid, null);
                    }
                }
                @Override
                public void onShareClick(String recipeUuid, String userUuid, String url) { }
            });
        }
    }
}
