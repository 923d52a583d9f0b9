/*
 * Hosts the shopping screen inside the drawer layout. It places a ShoppingFragment built from the
 * launching intent's extras and sets the Shopping title, and onResume adds nothing beyond the base
 * class.
 */
package com.jallatia.android.feast.shopping;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class ShoppingActivity extends BaseDrawerActivity {
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		showFragment( ShoppingFragment.newInstance( getIntent().getExtras() ),  savedInstanceState );
		setTitle( R.string.Shopping );
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public int getContentViewResId() {
		return R.layout.activity_shopping;
	}
}
