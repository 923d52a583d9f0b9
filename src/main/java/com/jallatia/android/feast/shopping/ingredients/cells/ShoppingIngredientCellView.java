/*
 * Shows one custom ingredient as a row holding its capitalized plural localized name. When the row
 * is tapped, it hands the whole CustomIngredient to an IngredientSelectionListener.
 */
package com.jallatia.android.feast.shopping.ingredients.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.shopping.ingredients.IngredientSelectionListener;

import app.util.StringUtil;

public class ShoppingIngredientCellView extends LinearLayout {

    TextView label;

    CustomIngredient ingredient;

    public IngredientSelectionListener listener;

    public ShoppingIngredientCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called from onFinishInflate, since the child TextView can only be found once inflation has
     * added it.
     */
    private void initViews() {
        label = (TextView) findViewById(R.id.text_view);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the ingredient from the latest setData, so a recycled row reports its
                // current item. With no listener the tap does nothing.
                if (listener != null) listener.onIngredientSelected(ingredient);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setData(CustomIngredient ingredient) {

        this.ingredient = ingredient;
        label.setText(StringUtil.capitalize(ingredient.getLocalizedNamePlural()));
    }

    public void setListener(IngredientSelectionListener listener) {
        this.listener = listener;
    }
}
