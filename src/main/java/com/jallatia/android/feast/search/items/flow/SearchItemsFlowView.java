/*
 * Shows the saved search filters as a row of wrapping chips, with a filter-circle icon beside
 * them. showItems rebuilds the chips from a Realm query each time it is called, so callers must
 * call it again after records change. Chip clicks and filter-circle clicks both go to the one
 * listener set by setListener; until one is set, both kinds of click are ignored.
 */
package com.jallatia.android.feast.search.items.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.libs.FlowLayout;
import com.jallatia.android.feast.search.storage.SearchFilterRecord;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

public class SearchItemsFlowView extends LinearLayout {
    FlowLayout flowLayout;
    Context context;
    SearchItemsFlowListener listener;
    ImageView filterCircle;

    public SearchItemsFlowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * A chip click reports the record's type and uuid, not the label shown on the chip.
     */
    private void addItemView(final SearchFilterRecord record) {
        SearchItemView view = new SearchItemView(context);
        view.setText(record.getText());
        // Each chip gets FlowLayout's own params with WRAP_CONTENT both ways, so it sizes to its
        // label.
        view.setLayoutParams(new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(record.getType(), record.getUuid());
                }
            }
        });
        flowLayout.addView(view);
    }

    private void initViews() {
        inflate(context, R.layout.search_items_flow_view, this);
        flowLayout = (FlowLayout) findViewById(R.id.flow_layout);
        filterCircle = (ImageView) findViewById(R.id.right_filter_circle);
        findViewById(R.id.right_filter_circle_click).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterCircleClick();
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so the hidden icon takes no room in the row.
     */
    public void setFilterCircleVisible(boolean show) {
        filterCircle.setVisibility(show ? VISIBLE : GONE);
    }

    public void showItems(Realm realm) {
        // Clearing first keeps chips from duplicating when showItems is called again.
        flowLayout.removeAllViews();

        RealmQuery<SearchFilterRecord> query = realm.where(SearchFilterRecord.class);
        // Free-text records are left out; the rest show oldest first, since sorting on timeMs is
        // ascending by default.
        query.notEqualTo("type", SearchFilterRecord.TEXT_TYPE);
        RealmResults<SearchFilterRecord> results = query.findAll().sort("timeMs");
        if (results != null && results.size() != 0) {
            for (SearchFilterRecord record : results) {
                addItemView(record);
            }
        }
    }

    public void setListener(SearchItemsFlowListener listener) {
        this.listener = listener;
    }
}
