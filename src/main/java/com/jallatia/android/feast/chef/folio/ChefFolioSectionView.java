/*
 * A folio section header that inflates its own layout in the constructor and shows a title given
 * as a string resource.
 */
package com.jallatia.android.feast.chef.folio;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;

public class ChefFolioSectionView extends LinearLayout {
    TextView titleView;

    Context context;

    public ChefFolioSectionView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflation runs in the constructor, so titleView exists before any call to setTitle.
        inflate(context, R.layout.chef_folio_section_view, this);
        titleView = (TextView)findViewById(R.id.chef_folio_section_textview);
    }

    public void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }
}
