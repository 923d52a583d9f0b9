/*
 * A settings row with a name text and a value text. It inflates settings_text_cell into itself
 * when constructed. setData fills both texts, and setTextColor colours only the name.
 */
package com.jallatia.android.feast.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;

public class SettingsTextCell  extends RelativeLayout {

    private TextView nameView;
    private TextView valueView;

    public SettingsTextCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView (context);
    }

    protected void initView (Context context) {
        // Passing this as the parent attaches the layout's views to this cell. The view returned
        // is the cell, so the lookups search its new children.
        View topView = inflate(context,  R.layout.settings_text_cell, this);
        nameView = (TextView) topView.findViewById (R.id.Name);
        valueView = (TextView) topView.findViewById (R.id.Value);
    }

    public void setData (String name, String value) {
        nameView.setText (name);
        // A null value, such as the one refreshViews passes for its fixed-label row, leaves the
        // value text empty.
        valueView.setText (value);
    }

    public void setTextColor(int color) {
        // Only the name changes colour. The value keeps the colour set in the layout.
        nameView.setTextColor(color);
    }
}
