/*
 * One selectable row: a title and a check icon whose visibility stands for being chosen. The
 * constructor inflates the row layout into the view and finds both children, so the setters work
 * straight after construction. Besides setting the title text, the setters and setSelected only
 * show or hide the icon.
 */
package com.jallatia.android.feast.settings.ui.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;

public class SettingsSelectorSingleView extends LinearLayout {

    TextView titleView;
    ImageView iconView;

    /**
     * The only constructor takes an AttributeSet, the form used when the row is inflated from XML.
     */
    public SettingsSelectorSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    protected void initViews(Context context) {
        // Passing this as root attaches the inflated children to this LinearLayout.
        inflate(context, R.layout.settings_selector_single_view, this);
        titleView = findViewById(R.id.text_view);
        iconView = findViewById(R.id.image_view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        onInflated();
    }

    private void onInflated() {
    }

    @Override
    public void setSelected(boolean selected) {
        iconView.setVisibility(selected ? VISIBLE : GONE);
    }


    /**
     * Title comes from a string resource id, and the mark is set from the flag in the same call.
     */
    public void setTitleResWithMark(int titleRes, boolean selected) {
        titleView.setText(titleRes);
        if(selected) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the resource version but takes literal text, as the country rows use.
     */
    public void setTitleWithMark(String title, boolean selected) {
        titleView.setText(title);
        if(selected) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }
}
