package com.jallatia.android.feast.common;

import android.os.Bundle;

import androidx.annotation.Nullable;

import app.logging.CrashReporter;

/**
 * Each override stores getScreenName() under a crash-report key before calling super, so a crash
 * inside the super call still finds that key set. Subclasses supply the name.
 */
public class BaseDialogFragment extends androidx.fragment.app.c {
    @Override
    public void A0() {
        CrashReporter.setStringKey("Dialog_onStart", getScreenName());
        super.A0();
    }

    @Override
    public void B0() {
        CrashReporter.setStringKey("Dialog_onStop", getScreenName());
        super.B0();
    }

    @Override
    public void d0(Bundle savedInstanceState) {
        CrashReporter.setStringKey("Dialog_onCreate", getScreenName());
        super.d0(savedInstanceState);
    }

    @Override
    public void i0() {
        CrashReporter.setStringKey("Dialog_onDestroy", getScreenName());
        super.i0();
    }

    @Override
    public void t0() {
        CrashReporter.setStringKey("Dialog_onPause", getScreenName());
        super.t0();
    }

    @Override
    public void y0() {
        CrashReporter.setStringKey("Dialog_onResume", getScreenName());
        super.y0();
    }

    /**
     * A key for the current screen. Subclasses override this.
     */
    @Nullable
    protected String getScreenName() {
        throw null;
    }
}
