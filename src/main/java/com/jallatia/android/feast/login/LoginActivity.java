/*
 * Hosts the login screen. On creation it keeps the soft keyboard hidden, shows a LoginFragment
 * built from the launching intent's extras and turns on the up button. Its layout comes from
 * activity_login.
 */
package com.jallatia.android.feast.login;

import android.os.Bundle;
import android.view.WindowManager;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class LoginActivity extends BaseDrawerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the keyboard from opening on entry. LoginFragment also moves first focus to its
		// button, not to a text field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The intent extras become the fragment arguments, so they must carry
		// LoginFragment.KEY_TYPE. Without it, the fragment's onCreate finishes this activity.
		showFragment(LoginFragment.newInstance(getIntent().getExtras()), savedInstanceState);

		enableHomeUp();
	}

	@Override
	public int getContentViewResId() {
		return R.layout.activity_login;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
