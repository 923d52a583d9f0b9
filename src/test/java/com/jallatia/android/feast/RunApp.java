/*
 * Builds the splash activity, takes the intent it started, and builds that activity itself as a
 * visible screen. It then waits for poly feed rows in the content realm and runs the loop a little
 * longer. Finally it lays the window out at 1080×1920 and prints its view tree, indented by depth.
 * main runs this class through JUnitCore so the program can be started from the command line, and
 * it exits with 0 or 1.
 */
package com.jallatia.android.feast;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatia.android.feast.app.FeastSplashActivity;
import com.jallatia.android.feast.realm.recipe.PolyFeed;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android would (FeastApplication, then the launcher FeastSplashActivity and the
 * screen it opens) against the replacement server, waits for the content sync, and prints what
 * the first screen shows. Run with: mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void firstScreen() throws Exception {
        AppHost.startServer();
        Activity splash = Robolectric.buildActivity(FeastSplashActivity.class).setup().get();
        // Robolectric records started activities without launching them, so the next screen is
        // built here from the recorded intent.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, next).setup().visible().get();
        // The result is ignored, so the tree is printed even if the sync timed out.
        AppHost.runUntil(() -> AppHost.contentCount(PolyFeed.class) > 0, 20000);
        // A condition that is never true runs the loop for the full 500 ms, so replies that arrive
        // after the sync are applied too.
        AppHost.runUntil(() -> false, 500);

        View root = activity.getWindow().getDecorView();
        // Exact measure specs give every view the size it would have on a 1080×1920 screen.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder("=== " + type.getSimpleName() + " (" + activity.getTitle() + ") ===\n");
        dump(root, 0, out);
        System.out.print(out);
    }

    private static void dump(View v, int depth, StringBuilder out) {
        // Views that are invisible or gone are skipped together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        // Only views with text or an id are printed. Other views are passed through, and their
        // children keep the same depth.
        boolean shown = (text != null && !text.isEmpty()) || v.getId() != View.NO_ID;
        if (shown) {
            out.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID) {
                try {
                    // getResourceEntryName throws a RuntimeException for an id with no resource
                    // entry. The view is then printed without a name.
                    out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (RuntimeException ignored) {
                }
            }
            if (text != null && !text.isEmpty()) {
                out.append("  \"").append(text).append('"');
            }
            out.append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), shown ? depth + 1 : depth, out);
            }
        }
    }

    public static void main(String[] args) {
        // JUnitCore honours the class's @RunWith, so the test runs under Robolectric here as well.
        Result r = new JUnitCore().run(RunApp.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
