/*
 * Syncs content and opens the explore screen, then checks its two parts. The first is the featured
 * banner: a pager inside banner_view holding one page, whose title is the page's second child. The
 * second is the browse grid, whose cell titles must come in a fixed order. A click on the banner
 * page and a click on the second grid cell must each start the recipe feed with a tag id as its
 * extra.
 */
package com.jallatia.android.feast.explore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.feed.FeedActivity;
import com.jallatia.android.feast.feed.FeedFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExploreActivityTest {

    /** Job 6: the featured banner and the browse grid show; taps open the tag's recipe list. */
    @Test
    public void bannerAndGridOpenTheTagsRecipes() throws Exception {
        AppHost.syncContent();
        ExploreActivity explore = Robolectric.buildActivity(ExploreActivity.class).setup().visible().get();
        // The condition never holds, so this only waits and lets queued work run, giving the
        // banner pager time to get its page.
        AppHost.runUntil(() -> false, 100);

        ViewGroup banner = explore.findViewById(R.id.banner_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child is the pager. Each page holds its title text at child index 1.
        ViewGroup pager = (ViewGroup) banner.getChildAt(0);
        assertEquals(1, pager.getChildCount());
        assertEquals("Quick weeknight dinners", ((TextView) ((ViewGroup) pager.getChildAt(0)).getChildAt(1)).getText().toString());
        pager.getChildAt(0).performClick();
        Intent featured = shadowOf(explore).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), featured.getComponent().getClassName());
        assertEquals("T.320", featured.getStringExtra(FeedFragment.TAG_UUID_KEY));

        RecyclerView grid = AppHost.laidOut(explore.findViewById(R.id.recycler_view));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.explore_grid_cell_textview)).getText().toString());
        }
        // Five cells are expected, and the last one shares its title with the featured banner
        // page.
        assertEquals(List.of("In season now", "Main courses", "Desserts", "Vegetarian", "Quick weeknight dinners"), titles);
        // Cell 1 is Main courses, so the intent must carry its tag, T.300.
        grid.getChildAt(1).performClick();
        Intent tag = shadowOf(explore).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("T.300", tag.getStringExtra(FeedFragment.TAG_UUID_KEY));
    }
}
