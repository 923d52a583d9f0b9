/*
 * Shows one ingredient as a tappable row labelled with its plural localized name; a click passes
 * the bound ingredient to the shared ingredients listener as a selection. onFinishInflate finds
 * the text view and installs the click handler, so setData works only after inflation.
 */
package com.jallatia.android.feast.search.items.ingredients.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.search.items.ingredients.SearchIngredientsAdapter;

public class SearchIngredientCellView extends LinearLayout {

    TextView textView;
    public SearchIngredientsAdapter.SearchIngredientsListener listener;


    CustomIngredient ingredient;
    public SearchIngredientCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindViews() {
        textView = (TextView) findViewById(R.id.text_view);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no listener set, clicks are ignored. A click before setData would report a
                // null ingredient.
                if (listener != null) {
                    listener.onIngredientSelected(ingredient);
                }

            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }


    public void setData(CustomIngredient ingredient) {
        this.ingredient = ingredient;
        textView.setText(ingredient.getLocalizedNamePlural());
    }

    public void setListener(SearchIngredientsAdapter.SearchIngredientsListener listener) {
        this.listener = listener;
    }
}
