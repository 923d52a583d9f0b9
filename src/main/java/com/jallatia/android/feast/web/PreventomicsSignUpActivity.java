/*
 * Shows PreventomicsWebFragment full-screen with the up button enabled and records a Link
 * Preventomics event on each creation. The fragment is kept in signUpFragment so that the back
 * button first steps back through the WebView history and only then uses the default handling.
 */
package com.jallatia.android.feast.web;

import android.os.Bundle;
import android.view.WindowManager;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

import app.logging.AnalyticsTracker;

public class PreventomicsSignUpActivity extends BaseDrawerActivity {

    PreventomicsWebFragment signUpFragment;

    public void onBackPressed() {
        if (null!= signUpFragment && signUpFragment.webCanGoBack()) {
            signUpFragment.webGoBack();
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsTracker.getInstance().trackEvent("Link Preventomics");

        // Until this assignment signUpFragment is null, and onBackPressed uses the default
        // behavior.
        PreventomicsWebFragment fragment = signUpFragment = PreventomicsWebFragment.newInstance(getIntent().getExtras());
        showFragment(fragment, savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        enableHomeUp();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_preventomics_sign_up;
    }

}
