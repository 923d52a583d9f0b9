/*
 * Activity that hosts ProfileLocationFragment with launch extras as arguments, sets the "Select
 * location" title and enables home-up navigation.
 */
package com.jallatia.android.feast.profile;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class ProfileLocationActivity extends BaseDrawerActivity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showFragment(ProfileLocationFragment.newInstance(getIntent().getExtras()), savedInstanceState);

		setTitle(R.string.Select_location);

		enableHomeUp();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public int getContentViewResId() {
		return R.layout.activity_profile_location;
	}
}
