/*
 * Full-screen host for MasterClassVideoFragment: it turns on full screen before the base onCreate
 * and passes the intent extras, such as LESSON_UUID_EXTRA, to the fragment unchanged.
 */
package com.jallatia.android.feast.masterclass;

import android.os.Bundle;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

import app.util.LogUtil;

public class MasterClassVideoActivity extends BaseDrawerActivity {

    // Constants
    public static String LESSON_UUID_EXTRA = "MC_LESSON_UUID";
    public static String VIDEO_UUID_EXTRA = "VIDEO_UUID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.debug("MasterClassVideoActivity onCreate");

        super.enableFullscreen();
        super.onCreate(savedInstanceState);

        Bundle args = getIntent().getExtras();
        MasterClassVideoFragment fragment = MasterClassVideoFragment.newInstance(args);
        showFragment(fragment, savedInstanceState);
    }

    // overrides
    @Override
    public int getContentViewResId() {
        return R.layout.activity_masterclass_video;
    }

}
