/*
 * Inflates a single tag chip and forwards text and color to its inner TextView.
 */
package com.jallatia.android.feast.recipe.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;

public class TagItemView
        extends LinearLayout {
    TextView textView;

/*=========================================================================*/
    public TagItemView(Context context) {
        super(context);
        initView(context);
    }

    protected void initView(Context context) {
        inflate(context, R.layout.tag_flow_item_view, this);
        textView = (TextView)findViewById(R.id.text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Expects a resolved color value, not a resource id; TagFlowView resolves it through
     * getResources().getColor.
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
/*-------------------------------------------------------------------------*/
}
