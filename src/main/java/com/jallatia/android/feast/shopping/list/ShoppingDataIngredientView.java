/*
 * Shopping list row for one ingredient. It shows a filled or outline checkmark for the gotten
 * state, the capitalized name and, when present, the recipe the ingredient belongs to. setData
 * keeps the ingredient and recipe uuids so a tap can pass them to RecipeSyncEntry.saveOrReplace.
 */
package com.jallatia.android.feast.shopping.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.local.RecipeSyncEntry;
import com.jallatia.android.feast.shopping.sync.ShoppingItem;

import app.util.StringUtil;

public class ShoppingDataIngredientView extends LinearLayout {

    ImageView checkmark;
    TextView ingredientLabel;
    TextView recipeLabel;

    String recipeId;
    String ingredientId;

    public ShoppingDataIngredientView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initViews() {
        checkmark = (ImageView) findViewById(R.id.checkmark_image);
        ingredientLabel = (TextView) findViewById(R.id.ingredient_label);
        recipeLabel = (TextView) findViewById(R.id.recipe_label);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the uuids from the latest setData. The checkmark is not changed here, so it
                // only updates when the row is bound again.
                RecipeSyncEntry.saveOrReplace(ingredientId, recipeId);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setData(ShoppingItem item) {

        recipeId = item.getRecipeUuid();
        ingredientId = item.getIngredientUuid();

        // isGotten returns a Boolean that may be null. Null is drawn as not gotten, and the null
        // check keeps unboxing from throwing.
        if (item.isGotten() != null && item.isGotten()) {
            checkmark.setImageResource(R.drawable.ic_shop_checkmark);
        } else {
            checkmark.setImageResource(R.drawable.ic_shop_checkmark_outline);
        }

        ingredientLabel.setText(StringUtil.capitalize(item.getName()));

        // Both branches set visibility, so a recycled row never keeps a recipe label from its
        // previous item.
        if (item.getRecipeName() != null) {
            recipeLabel.setText(item.getRecipeName());
            recipeLabel.setVisibility(VISIBLE);
        } else {
            recipeLabel.setVisibility(GONE);
        }
    }
}
