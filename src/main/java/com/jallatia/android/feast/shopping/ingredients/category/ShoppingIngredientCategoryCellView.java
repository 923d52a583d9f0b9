package com.jallatia.android.feast.shopping.ingredients.category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.BrowseItem;

/**
 * Row for one ingredient category. Clicking it reports the category's uuid, not its localized
 * label, to the listener.
 */
public class ShoppingIngredientCategoryCellView extends LinearLayout {

    TextView label;

    String categoryName;

    public ShoppingIngredientCategoryAdapter.CategorySelectedListener listener;

    public ShoppingIngredientCategoryCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs from onFinishInflate, so calling setData before inflation finishes would hit a null
     * label.
     */
    private void initViews() {
        label = (TextView) findViewById(R.id.text_view);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategorySelected(categoryName);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * The category uuid is the key handed to the listener. The label shows the localized name instead.
     */
    public void setData(BrowseItem item) {

        categoryName = item.getUuid();
        label.setText(item.getLocalizedName());
    }

    public void setListener(ShoppingIngredientCategoryAdapter.CategorySelectedListener l) {
        listener = l;
    }
}
