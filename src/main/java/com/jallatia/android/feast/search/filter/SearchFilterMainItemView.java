/*
 * Wraps one filter row: inflates its layout into this LinearLayout, then lets callers set the
 * title from a string resource and the current value as text.
 */
package com.jallatia.android.feast.search.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;

public class SearchFilterMainItemView extends LinearLayout {

    Context context;
    TextView titleView;
    TextView valuesView;

    public SearchFilterMainItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children here, so the two findViewById
        // calls below must come after it or they return null.
        View.inflate(context, R.layout.search_filter_main_item_view, this);
        titleView = findViewById(R.id.search_filter_title_textview);
        valuesView = findViewById(R.id.search_filter_any_textview);
    }

    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    public void setValues(String values) {
        valuesView.setText(values);
    }
}
