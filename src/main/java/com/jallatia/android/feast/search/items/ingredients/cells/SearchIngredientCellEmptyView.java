package com.jallatia.android.feast.search.items.ingredients.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spacer row of the ingredient search list; it shows nothing and takes no clicks.
 */
public class SearchIngredientCellEmptyView extends View {

    public SearchIngredientCellEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
