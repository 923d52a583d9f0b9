/*
 * Renders one selector row: its title, plus an icon shown only for selected items. Views are found
 * in onFinishInflate, so bind must follow inflation.
 */
package com.jallatia.android.feast.search.items.selector;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;

public class SearchSelectorCellView extends LinearLayout {

    TextView titleView;
    ImageView iconView;
    public SearchSelectorItem item;
    public OnItemSelectedListener itemListener;


    public SearchSelectorCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.text_view);
        iconView = (ImageView) findViewById(R.id.image_view);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    public void bind(final int position, SearchSelectorItem item) {
        this.item = item;
        this.titleView.setText(item.title);

        // Show icon for the selected items
        if (item.selected) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }

        // Each bind replaces the click handler. The position is captured at bind time, while type,
        // uuid, title and selection are read from the item bound when the click happens. The
        // reported selection is the state before the click, and the fragment uses it to decide
        // whether the click selects or deselects.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (itemListener != null) {
                    SearchSelectorItem current = SearchSelectorCellView.this.item;
                    itemListener.onItemSelected(position, current.type, current.uuid, current.title, current.selected);
                }
            }
        });

    }


    public void setItemListener(OnItemSelectedListener itemListener) {
        this.itemListener = itemListener;
    }
}
