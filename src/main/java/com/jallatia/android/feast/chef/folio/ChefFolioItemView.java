/*
 * A single folio row that inflates its cell layout into itself and shows a highlight's localized
 * name next to a fixed label, leaving click handling to the caller.
 */
package com.jallatia.android.feast.chef.folio;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.ChefHighlight;

public class ChefFolioItemView extends LinearLayout {
    TextView nameView;
    TextView urlView;

    Context context;

    public ChefFolioItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated cell directly to this layout, so the
        // findViewById calls below search its children.
        inflate(context, R.layout.chef_data_item_cell_view, this);
        nameView = (TextView)findViewById(R.id.chef_dataitem_name_textview);
        urlView = (TextView)findViewById(R.id.chef_dataitem_url_textview);
    }

    public void setData(ChefHighlight highlight) {
        nameView.setText(highlight.getLocalizedName());
        // The label is a fixed string; the URL itself is never displayed, only opened on click by
        // ChefFolioFragment.
        urlView.setText(R.string.Read_more);
    }
}
