/*
 * Screen that shows a SubscriptionBuyFragment built from the launching intent's extras and routes
 * activity results to it, so the fragment can complete a billing flow started from here.
 */
package com.jallatia.android.feast.premium;

import android.content.Intent;
import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

import app.util.LogUtil;

public class SubscriptionBuyActivity extends BaseDrawerActivity {

    private SubscriptionBuyFragment subscriptionFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("onActivityResult requestCode=" + requestCode + ", resultCode=" + resultCode);
        // The fragment gets the first chance to consume the result; the default handling runs when
        // there is no fragment or handleIabResult returns false.
        if (subscriptionFragment == null || !subscriptionFragment.handleIabResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        subscriptionFragment = SubscriptionBuyFragment.newInstance(getIntent().getExtras());
        showFragment(subscriptionFragment, savedInstanceState);

        setTitle(R.string.Choose_a_Subscription);
        enableHomeUp();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_subscription_buy;
    }

}
