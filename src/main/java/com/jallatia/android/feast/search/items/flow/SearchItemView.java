/*
 * Builds one chip for the search-item flow: the constructor inflates search_item_view into this
 * LinearLayout and keeps its text view, so setText can change the label any time after
 * construction.
 */
package com.jallatia.android.feast.search.items.flow;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;

public class SearchItemView extends LinearLayout {
    TextView textView;

    public SearchItemView(Context context) {
        super(context);
        inflateView(context);
    }

    protected void inflateView(Context context) {
        inflate(context, R.layout.search_item_view, this);
        textView = (TextView) findViewById(R.id.search_item_text);
    }

    public void setText(String txt) {
        textView.setText(txt);
    }
}
