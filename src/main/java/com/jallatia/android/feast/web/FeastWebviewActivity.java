/*
 * Hosts a PolicyWebFragment built from this activity's intent extras inside the drawer layout, and
 * logs each intent it starts at debug level before delegating to the default startActivity.
 */
package com.jallatia.android.feast.web;

import android.content.Intent;
import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

import app.util.LogUtil;

public class FeastWebviewActivity extends BaseDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must carry PolicyWebFragment.TYPE_KEY, otherwise the fragment finishes this
        // activity in its onCreate.
        PolicyWebFragment fragment = PolicyWebFragment.newInstance(getIntent().getExtras());
        showFragment(fragment, savedInstanceState);
        enableHomeUp();
    }

    @Override
    public void startActivity(Intent intent) {
        LogUtil.debug("--- intent: " + intent.toString());
        super.startActivity(intent);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_webview;
    }
}
