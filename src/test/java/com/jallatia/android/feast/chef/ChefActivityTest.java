/*
 * Tests the chef screen. After a content sync it opens the screen for chef C.1 and checks the bio
 * text. It then toggles the bio between its collapsed 92 dp height and wrap-content through
 * tapAndAnimate. Finally it clicks three grid tiles through opened and reads the intent each one
 * starts, and it expects the fourth tile to be hidden.
 */
package com.jallatia.android.feast.chef;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.chef.folio.ChefFolioActivity;
import com.jallatia.android.feast.feed.FeedActivity;
import com.jallatia.android.feast.feed.FeedFragment;
import com.jallatia.android.feast.video.VideoActivity;

import app.util.KeyboardUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChefActivityTest {

    /** Taps the bio and runs its 300 ms height animation on the bio text, as drawing frames would. */
    private static void tapAndAnimate(View bio, View bioText) {
        // The click attaches the animation to the bio text, so it must come before getAnimation,
        // which would otherwise return nothing to step.
        bio.performClick();
        Animation animation = bioText.getAnimation();
        // No frames are drawn in the test, so the animation is stepped by hand. The first call
        // fixes its start time. After idling past the 300 ms duration, the second call lands
        // beyond the end, and the animation applies its final height and finishes.
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
        // The extra 200 ms lets anything posted when the animation ended run before the caller
        // reads the layout height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Returns the next intent the activity recorded as started after the click, or null if the
     * click started none.
     */
    private static Intent opened(Activity activity, int tileId) {
        activity.findViewById(tileId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Job 7: the chef's bio expands and collapses; the Recipes, Video and Folio tiles open their screens. */
    @Test
    public void bioExpandsAndCollapsesAndTilesOpenTheirScreens() throws Exception {
        AppHost.syncContent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChefActivity.class)
                .putExtra(ChefActivity.CHEF_UUID_EXTRA, "C.1");
        ChefActivity chef = Robolectric.buildActivity(ChefActivity.class, intent).setup().visible().get();
        // The condition never holds, so this call only waits out its limit and lets queued work
        // settle before views are read.
        AppHost.runUntil(() -> false, 100);

        View bio = chef.findViewById(R.id.bio_view);
        TextView bioText = chef.findViewById(R.id.chef_bio_textview);
        assertEquals("Anna cooks simple food from the vegetable garden and teaches home cooks the basics.", bioText.getText().toString());
        // Layout heights are in pixels, so the expected 92 dp is converted for the test screen's
        // density with the same helper.
        int collapsed = KeyboardUtils.dpToPx(chef, 92);
        assertEquals(collapsed, bioText.getLayoutParams().height);
        // The first tap expands to WRAP_CONTENT and the second returns to the same pixel height,
        // so the toggle ends where it began.
        tapAndAnimate(bio, bioText);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, bioText.getLayoutParams().height);
        tapAndAnimate(bio, bioText);
        assertEquals(collapsed, bioText.getLayoutParams().height);

        Intent recipes = opened(chef, R.id.grid0);
        assertEquals(FeedActivity.class.getName(), recipes.getComponent().getClassName());
        assertEquals("C.1", recipes.getStringExtra(FeedFragment.CHEF_UUID_KEY));
        Intent video = opened(chef, R.id.grid1);
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // Unlike the other two tiles, the video tile passes a file path, not the chef id.
        assertEquals("videos/chefs/anna-hello.mp4", video.getStringExtra(VideoActivity.EXTRA_VIDEO_PATH));
        Intent folio = opened(chef, R.id.grid2);
        assertEquals(ChefFolioActivity.class.getName(), folio.getComponent().getClassName());
        assertEquals("C.1", folio.getStringExtra(ChefFolioActivity.CHEF_UUID_EXTRA));
        // Only three tiles are in use for this chef, and grid3 must stay GONE.
        assertEquals(View.GONE, chef.findViewById(R.id.grid3).getVisibility());
    }
}
