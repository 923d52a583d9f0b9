/*
 * Tests the Likes screen end to end. Logged out, it must show the login prompt fragment. After
 * sign-up and two likes, it must list the recipes newest first. Taps and a swipe are sent as raw
 * touch events through the window, so the row's own touch handling receives them as a user's
 * would. The swipe must remove only that favorite, from storage and from the adapter.
 */
package com.jallatia.android.feast.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.feed.FeedActivity;
import com.jallatia.android.feast.feed.FeedFragment;
import com.jallatia.android.feast.login.LoginSignupInfoFragment;
import com.jallatia.android.feast.realm.local.FavoriteRecipe;
import com.jallatia.android.feast.recipe.RecipeActivity;

import app.auth.AccountManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

    /**
     * Each event gets a fresh timestamp for both down time and event time. It is sent to the decor
     * view, so hit-testing picks the target from the coordinates. Recycling returns it to the pool
     * after dispatch.
     */
    private static void touch(View window, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        window.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The first view under the given one that carries a tag's uuid for taps. */
    private static View tagChip(View view) {
        // Searches depth first in child order. It returns the view itself if tagged, else the
        // first tagged descendant, or null when none has the tag. Views that are not a ViewGroup
        // skip the loop.
        if (view.getTag(R.id.SWIPE_TAG_UUID) != null) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View chip = tagChip(((ViewGroup) view).getChildAt(i));
            if (chip != null) {
                return chip;
            }
        }
        return null;
    }

    /** Job 17: logged out, Likes asks to log in; then it lists the liked recipes, a tap opens one or its tag, a swipe removes it. */
    @Test
    public void listsLikedRecipesOpensAndSwipesThemAway() throws Exception {
        AppHost.syncContent();
        AccountManager.getInstance().logout(RuntimeEnvironment.getApplication());
        ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class).setup().visible();
        FavoritesActivity likes = controller.get();
        assertTrue(likes.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof LoginSignupInfoFragment);

        assertTrue(AppHost.signUp());
        // The 5 ms sleep gives R.1 and R.4 distinct add times. R.4, added last, becomes row 0,
        // which shows Strawberries and cream and opens as R.4 below.
        FavoriteRecipe.addIfMissing("R.1");
        Thread.sleep(5);
        FavoriteRecipe.addIfMissing("R.4");
        // Pausing and resuming makes the screen notice the new login and favorites, replacing the
        // prompt with the list.
        controller.pause().resume();
        AppHost.runUntil(() -> false, 100);
        RecyclerView list = likes.findViewById(R.id.recycler_view);
        assertEquals(2, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Strawberries and cream", ((TextView) row.findViewById(R.id.favorite_recipe_title)).getText().toString());

        View window = likes.getWindow().getDecorView();
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // The touch point is 20 px in from the row's left edge at mid-height. The same point is
        // reused to start the swipe.
        float x = at[0] + 20;
        float y = at[1] + row.getHeight() / 2f;
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        touch(window, MotionEvent.ACTION_UP, x, y);
        Intent opened = shadowOf(likes).getNextStartedActivity();
        assertEquals(RecipeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("R.4", opened.getStringExtra(RecipeActivity.EXTRA_RECIPE_UUID));
        View chip = tagChip(row);
        int[] chipAt = new int[2];
        chip.getLocationInWindow(chipAt);
        touch(window, MotionEvent.ACTION_DOWN, chipAt[0] + chip.getWidth() / 2f, chipAt[1] + chip.getHeight() / 2f);
        touch(window, MotionEvent.ACTION_UP, chipAt[0] + chip.getWidth() / 2f, chipAt[1] + chip.getHeight() / 2f);
        Intent tag = shadowOf(likes).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), tag.getComponent().getClassName());
        // The expected tag id is read from the chip itself rather than written into the test.
        assertEquals(chip.getTag(R.id.SWIPE_TAG_UUID), tag.getStringExtra(FeedFragment.TAG_UUID_KEY));

        // A row is held for two seconds before it can be swiped.
        touch(window, MotionEvent.ACTION_DOWN, x, y);
        // Thread.sleep waits real time, 200 ms beyond the two-second hold. The looper is then
        // idled so anything queued runs before the move.
        Thread.sleep(2200);
        shadowOf(Looper.getMainLooper()).idle();
        // Two moves, 100 px and then 250 px to the right, followed by a release at 250 px, form
        // the swipe.
        touch(window, MotionEvent.ACTION_MOVE, x + 100, y);
        touch(window, MotionEvent.ACTION_MOVE, x + 250, y);
        touch(window, MotionEvent.ACTION_UP, x + 250, y);
        // Five seconds of idling lets the dismiss and the deletion finish before storage is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(FavoriteRecipe.existsByUuid("R.4"));
        assertTrue(FavoriteRecipe.existsByUuid("R.1"));
        // The adapter's item count checks the data itself, not just the views still attached.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
