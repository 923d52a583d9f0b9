package com.jallatia.android.feast.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.logging.CrashReporter;
import app.util.LogUtil;

import com.jallatia.android.app.R;

/**
 * As with BaseDialogFragment, each override logs getScreenName() under a "Frag_" crash-report key
 * before calling super.
 */
public class BaseFragment extends Fragment {

    protected Toolbar toolbar;

    public BaseFragment() {
        k1(false);
    }

    @Override
    public void A0() {
        CrashReporter.setStringKey("Frag_onStart", getScreenName());
        super.A0();
    }

    public void setupToolbar() {
        // The toolbar is set only by bindViews and stays null when the layout has no R.id.toolbar
        // view, so this does nothing then.
        if (toolbar != null) {
            LogUtil.debug("FeastFragment toolbar!");
            ((BaseDrawerActivity) i()).C(toolbar);
            ((BaseDrawerActivity) i()).v().s(true);
            ((BaseDrawerActivity) i()).v().t(true);
        }
    }

    @Override
    public void B0() {
        CrashReporter.setStringKey("Frag_onStop", getScreenName());
        super.B0();
    }

    public void finishIfActive() {
        if (isActivityAlive()) {
            i().finish();
        }
    }

    public void invalidateMenu() {
        final androidx.fragment.app.d activity = i();
        // When i() returns null nothing happens; posting through runOnUiThread lets callers invoke
        // this from any thread.
        if (activity != null) {
            // This leads to a menu redraw
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.invalidateOptionsMenu();
                }
            });
        }
    }

    public boolean isActivityAlive() {
        return ((i() != null) && !i().isFinishing() && !i().isDestroyed());
    }

    public void bindViews(View layout) {
        ProgressBar pb = layout.findViewById(R.id.toolbar_progress_bar);
        toolbar = layout.findViewById(R.id.toolbar);
    }

    public void setActivityTitleRes(int titleRes) {
        // The class check keeps the cast from throwing when i() returns some other class; the
        // title is then left alone.
        if ((i() != null) && BaseDrawerActivity.class.isAssignableFrom(i().getClass())) {
            ((BaseDrawerActivity) i()).setTitle(titleRes);
        }
    }

    public final void setActivityTitle(CharSequence title) {
        if ((i() != null) && BaseDrawerActivity.class.isAssignableFrom(i().getClass())) {
            ((BaseDrawerActivity) i()).setTitle(title);
        }
    }

    @Override
    public void d0(Bundle savedInstanceState) {
        CrashReporter.setStringKey("Frag_onCreate", getScreenName());
        super.d0(savedInstanceState);
    }

    @Override
    public void i0() {
        CrashReporter.setStringKey("Frag_onDestroy", getScreenName());
        super.i0();
    }

    @Override
    public void t0() {
        CrashReporter.setStringKey("Frag_onPause", getScreenName());
        super.t0();
    }

    private void logStartActivity(String analyticsKey, Intent intent, int optionalRequestCode) {
        // Any failure here is swallowed so logging can never stop the activity from starting.
        try {
            String screen = getScreenName();
            String activity = (intent != null) ? intent.toString() : "null";
            // -9999 marks "no request code"; e.g. request code 7 gives
            // "DeepLinkFragment:<intent>::7". A caller passing -9999 itself is logged without a
            // code.
            if (optionalRequestCode == -9999) {
                CrashReporter.setStringKey(analyticsKey, screen + ":" + activity);
            } else {
                CrashReporter.setStringKey(analyticsKey, screen + ":" + activity + "::" + optionalRequestCode);
            }
        } catch (Exception ignored) {}  // Just in case!
    }

    @Override
    public void startActivity(Intent intent) {
        logStartActivity("Frag_startActivity", intent, -9999);
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        logStartActivity("Frag_startActivityForResult", intent, requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void y0() {
        CrashReporter.setStringKey("Frag_onResume", getScreenName());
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
