/*
 * Shows one search filter selection as a tappable row; a click asks the shared ingredients
 * listener to remove that selection. The layout must be inflated first, because onFinishInflate
 * finds the text view and installs the click handler; setData then stores the record and shows its
 * text.
 */
package com.jallatia.android.feast.search.items.ingredients.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.search.items.ingredients.SearchIngredientsAdapter;
import com.jallatia.android.feast.search.storage.SearchFilterRecord;

public class SearchIngredientCellSelectedView extends LinearLayout {

    TextView textView;
    public SearchIngredientsAdapter.SearchIngredientsListener listener;


    SearchFilterRecord selection;
    public SearchIngredientCellSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindViews() {
        textView = (TextView) findViewById(R.id.text_view);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onSelectionRemoved(selection);
                }

            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }


    /**
     * Keeps the record so that a click reports the selection currently bound. The text view is
     * assigned only during inflation, so a call before that fails on a null view.
     */
    public void setData(SearchFilterRecord ingredient) {
        this.selection = ingredient;
        textView.setText(ingredient.getText());
    }

    public void setListener(SearchIngredientsAdapter.SearchIngredientsListener listener) {
        this.listener = listener;
    }
}
