package com.jallatia.android.feast.login;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

/**
 * Hosts LoginSignupInfoFragment for a logged-out user; the launching intent's extras (TYPE) become
 * its arguments. The fragment finishes this screen once the user is logged in.
 */
public class LoginSignupInfoActivity extends BaseDrawerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showFragment(LoginSignupInfoFragment.newInstance(getIntent().getExtras()), savedInstanceState);
		enableHomeUp();
	}

	@Override
	public int getContentViewResId() {
		return R.layout.activity_login_signup_info;
	}
}
