/*
 * A grid row inflated from profile_grid_row_view. It holds two cells, grid0 and grid1, and a
 * divider line. ProfileGridView fills the cells and hides the divider on the last row.
 */
package com.jallatia.android.feast.profile;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jallatia.android.app.R;

public class ProfileGridRowView extends FrameLayout {

	Context context;

	ProfileGridCellView rightCell;
	View divider;

	public ProfileGridRowView(Context context) {
		super(context);

		this.context = context;

		initViews();
	}

	private void initViews() {

		inflate(context, com.jallatia.android.app.R.layout.profile_grid_row_view, this);

		ProfileGridCellView leftCell = (ProfileGridCellView)findViewById(R.id.grid0);
		rightCell = (ProfileGridCellView)findViewById(R.id.grid1);

		divider = findViewById(R.id.horLine);
	}

	public void hideDivider() {
		// INVISIBLE rather than GONE keeps the divider's space, so the last row has the same
		// height as the others.
		divider.setVisibility(INVISIBLE);
	}
}
