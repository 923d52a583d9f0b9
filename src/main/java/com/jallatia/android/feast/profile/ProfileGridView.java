/*
 * Vertical container that builds ProfileGridRowView rows from a list of ProfileItem on the first
 * setItems call. Later calls only update each cell's enabled state. The listener stored by
 * setListener is handed to every cell when the cell is bound.
 */
package com.jallatia.android.feast.profile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jallatia.android.app.R;

import java.util.ArrayList;

public class ProfileGridView extends LinearLayout {

	private Context context;
	private ArrayList<ProfileGridCellView> cells = new ArrayList();
	LinearLayout container;

	public ProfileGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	protected void init(Context context) {

		inflate(context, R.layout.profile_grid_view, this);

		this.container = (LinearLayout)findViewById(R.id.container);

		this.context = context;
	}

	/**
	 * Chooses build or refresh by whether cells is empty. On refresh, items are matched to cells
	 * by id, and ids that have no cell are ignored.
	 */
	public void setItems(ArrayList<ProfileItem> items) {

		if( cells.size() == 0) {
			// init
			ProfileGridRowView row = null;
			// The name is inverted: false means the next item starts a new row in the left cell.
			// With 6 items this gives 3 full rows. With 5 items the third row's right cell stays
			// invisible.
			boolean first = false;
			for (ProfileItem item : items) {
				if( !first){
					first = true;
					row = new ProfileGridRowView(context);
					container.addView(row);
					ProfileGridCellView v = (ProfileGridCellView)row.findViewById(R.id.grid0);
					v.bind(item, listener);
					cells.add(v);
					row.rightCell.setVisibility(INVISIBLE);
				} else {
					first = false;
					row.rightCell.bind(item, listener);
					row.rightCell.setVisibility(VISIBLE);
					cells.add(row.rightCell);
				}
			}

			// After the loop, row is the last row created, so only that row loses its divider.
			row.hideDivider();
		} else {

			// refresh
			for (ProfileItem item : items) {
				for( ProfileGridCellView cell : cells) {
					if( item.id.equals(cell.item.id)) {
						cell.setEnabled(item.enabled);
						break;
					}
				}
			}
		}
	}

	OnProfileSelectedListener listener;
	public void setListener(OnProfileSelectedListener listener) {
		this.listener = listener;
	}
}
