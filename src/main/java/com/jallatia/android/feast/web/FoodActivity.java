/*
 * Shows FoodWebFragment full-screen and routes the back button into the web page's history first.
 * onCreate records a Buy Food on Web event and keeps the fragment in foodFragment. onBackPressed
 * asks it whether the WebView can go back, and only when it cannot does the default back handling
 * run.
 */
package com.jallatia.android.feast.web;

import android.os.Bundle;
import android.view.WindowManager;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

import app.logging.AnalyticsTracker;

public class FoodActivity extends BaseDrawerActivity{

    FoodWebFragment foodFragment;

    public void onBackPressed() {
        if (null!=foodFragment && foodFragment.webCanGoBack()) {
            foodFragment.webGoBack();
        } else {
            super.onBackPressed();
        }
    }
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        AnalyticsTracker.getInstance().trackEvent("Buy Food on Web");
        
		// The field is filled only here, so before this line onBackPressed falls through to the
		// default handling.
		FoodWebFragment fragment = foodFragment = FoodWebFragment.newInstance(getIntent().getExtras());
		showFragment(fragment, savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
		enableHomeUp();
	}

    @Override
    public int getContentViewResId() {
        return R.layout.activity_food;
    }
}
