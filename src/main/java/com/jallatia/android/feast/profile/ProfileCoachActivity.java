/*
 * Activity that hosts ProfileCoachFragment in the drawer layout activity_profile_coach and turns
 * on home-up navigation. It passes its launch extras to the fragment as arguments.
 */
package com.jallatia.android.feast.profile;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class ProfileCoachActivity extends BaseDrawerActivity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showFragment(ProfileCoachFragment.newInstance(getIntent().getExtras()), savedInstanceState);

		enableHomeUp();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public int getContentViewResId() {
		return R.layout.activity_profile_coach;
	}
}
