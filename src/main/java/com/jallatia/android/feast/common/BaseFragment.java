/*
 * Base fragment that writes crash-reporter keys, valued with getScreenName, on each lifecycle
 * callback and each activity launch. It also provides helpers for binding and installing a
 * toolbar, setting the host's title, redrawing the options menu and finishing the host activity.
 * bindViews must run before setupToolbar, because setupToolbar only acts once toolbar has been
 * found in a layout. The title setters first check that the host is a BaseDrawerActivity, while
 * setupToolbar casts the host without checking.
 */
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

public class BaseFragment extends Fragment {

    /**
     * Assigned by bindViews from the layout's toolbar view. It stays null when the layout has
     * none, and setupToolbar then does nothing.
     */
    protected Toolbar toolbar;

    public BaseFragment() {
        setHasOptionsMenu(false);
    }

    @Override
    public void onStart() {
        CrashReporter.setStringKey("Frag_onStart", getScreenName());
        super.onStart();
    }

    /**
     * Casts the host to BaseDrawerActivity with no class check, so the host must be one. It then
     * makes the toolbar the action bar and turns on the up and home display options.
     */
    public void setupToolbar() {
        if (toolbar != null) {
            LogUtil.debug("FeastFragment toolbar!");
            ((BaseDrawerActivity) getActivity()).setSupportActionBar(toolbar);
            ((BaseDrawerActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((BaseDrawerActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onStop() {
        CrashReporter.setStringKey("Frag_onStop", getScreenName());
        super.onStop();
    }

    /**
     * Calls finish only while isActivityAlive holds, so a detached, finishing or destroyed host is
     * left alone.
     */
    public void finishIfActive() {
        if (isActivityAlive()) {
            getActivity().finish();
        }
    }

    public void invalidateMenu() {
        final androidx.fragment.app.FragmentActivity activity = getActivity();
        // When getActivity() returns null nothing happens; posting through runOnUiThread lets callers invoke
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

    /**
     * True only when the fragment is attached and its activity is neither finishing nor destroyed.
     */
    public boolean isActivityAlive() {
        return ((getActivity() != null) && !getActivity().isFinishing() && !getActivity().isDestroyed());
    }

    public void bindViews(View layout) {
        ProgressBar pb = layout.findViewById(R.id.toolbar_progress_bar);
        toolbar = layout.findViewById(R.id.toolbar);
    }

    public void setActivityTitleRes(int titleRes) {
        // The class check keeps the cast from throwing when getActivity() returns some other class; the
        // title is then left alone.
        if ((getActivity() != null) && BaseDrawerActivity.class.isAssignableFrom(getActivity().getClass())) {
            ((BaseDrawerActivity) getActivity()).setTitle(titleRes);
        }
    }

    public final void setActivityTitle(CharSequence title) {
        if ((getActivity() != null) && BaseDrawerActivity.class.isAssignableFrom(getActivity().getClass())) {
            ((BaseDrawerActivity) getActivity()).setTitle(title);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CrashReporter.setStringKey("Frag_onCreate", getScreenName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        CrashReporter.setStringKey("Frag_onDestroy", getScreenName());
        super.onDestroy();
    }

    @Override
    public void onPause() {
        CrashReporter.setStringKey("Frag_onPause", getScreenName());
        super.onPause();
    }

    /**
     * -9999 means that no request code exists. startActivity passes it, giving the value
     * "screen:intent". startActivityForResult appends "::" and the code, so screen "S" with
     * request 5 gives "S:<intent>::5". A real request code of -9999 would be logged without its
     * suffix. Any exception, including one from getScreenName, is swallowed, so the launch that
     * follows still happens.
     */
    private void logStartActivity(String analyticsKey, Intent intent, int optionalRequestCode) {
        try {
            String screen = getScreenName();
            String activity = (intent != null) ? intent.toString() : "null";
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
    public void onResume() {
        CrashReporter.setStringKey("Frag_onResume", getScreenName());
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
