package com.jallatia.android.feast.deeplink;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

public class DeepLinkActivity extends BaseDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwards the launching intent's extras; the fragment reads the link URL from the intent
        // itself in onResume.
        showFragment(DeepLinkFragment.newInstance(getIntent().getExtras()), savedInstanceState);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_deeplink;
    }

}
