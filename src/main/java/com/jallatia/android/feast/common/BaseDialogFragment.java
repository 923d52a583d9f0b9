/*
 * Records each dialog lifecycle callback under its own crash-reporter key, with the value from
 * getScreenName, and then hands the callback to the framework implementation.
 */
package com.jallatia.android.feast.common;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.logging.CrashReporter;

public class BaseDialogFragment extends androidx.fragment.app.DialogFragment {
    @Override
    public void onStart() {
        // The key is set before super runs, so it is already recorded if the framework callback
        // fails.
        CrashReporter.setStringKey("Dialog_onStart", getScreenName());
        super.onStart();
    }

    @Override
    public void onStop() {
        CrashReporter.setStringKey("Dialog_onStop", getScreenName());
        super.onStop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CrashReporter.setStringKey("Dialog_onCreate", getScreenName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        CrashReporter.setStringKey("Dialog_onDestroy", getScreenName());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        CrashReporter.setStringKey("Dialog_onPause", getScreenName());
        super.onPause();
    }

    @Override
    public void onResume() {
        CrashReporter.setStringKey("Dialog_onResume", getScreenName());
        super.onResume();
    }

    /**
     * A key for the current screen. Subclasses override this.
     */
    @Nullable
    protected String getScreenName() {
        throw null;
    }
}
