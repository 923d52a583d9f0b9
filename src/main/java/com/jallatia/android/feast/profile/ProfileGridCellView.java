/*
 * A clickable grid cell that shows a profile icon and title. bind attaches a ProfileItem and a
 * listener. The overridden setEnabled both stores the flag in the bound item and tints the icon
 * pink, or clears the tint. A click reports the bound item's id.
 */
package com.jallatia.android.feast.profile;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.LogUtil;

import com.jallatia.android.app.R;

public class ProfileGridCellView extends LinearLayout {

	Context context;
	ImageView iconView;
	TextView titleView;
	ProfileItem item;
	OnProfileSelectedListener listener;

	public ProfileGridCellView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		initViews();
	}

	private void initViews() {

		inflate(context, R.layout.profile_grid_cell_view, this);

		iconView = (ImageView)findViewById(R.id.icon);
		titleView = (TextView)findViewById(R.id.text);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener is only set by bind, which also sets item, so item is non-null
				// whenever this call is reached.
				if (listener != null) {
					listener.onProfileSelected(item.id);
				}
			}
		});
	}

	public void bind(ProfileItem item, OnProfileSelectedListener listener) {
		this.item = item;
		this.listener = listener;

		iconView.setImageDrawable(context.getResources().getDrawable(item.iconRes));
		titleView.setText(item.titleRes);

		// Routes the item's stored flag through the override below so the icon tint matches it.
		setEnabled(item.enabled);
	}

	/**
	 * Writes through to the shared ProfileItem, so the grid's state and the fragment's items stay
	 * the same objects. It needs bind to have run first, because item.id is read for the log line.
	 */
	@Override
	public void setEnabled(boolean enabeld) {
		LogUtil.debug("setEnabled for "+item.id+" = "+enabeld);
		item.enabled = enabeld;

		if( enabeld) {
			if (iconView != null && iconView.getDrawable() != null) {
				// mutate() gives this drawable its own state, so the colour filter does not tint
				// other drawables loaded from the same resource.
				iconView.getDrawable().mutate()
						.setColorFilter(context.getResources().getColor(R.color.feastPinkColor)
								, PorterDuff.Mode.SRC_ATOP);
				iconView.invalidate();
			}
		} else {
			if (iconView != null && iconView.getDrawable() != null) {
				iconView.getDrawable().mutate().clearColorFilter();
				iconView.invalidate();
			}
		}
	}
}
