/*
 * Syncs content and opens the chef list. It reads the name text from each laid-out cell of the
 * RecyclerView and expects only the visible chefs, in order. Clicking the second cell must start
 * the chef screen with that chef's id, C.2.
 */
package com.jallatia.android.feast.chefs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.chef.ChefActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChefsActivityTest {

    /** Job 9: the visible chefs are shown by name; a tap opens the chef. */
    @Test
    public void gridShowsVisibleChefsAndOpensOne() throws Exception {
        AppHost.syncContent();
        ChefsActivity chefs = Robolectric.buildActivity(ChefsActivity.class).setup().visible().get();
        // The list passes through laidOut before children are read, because a RecyclerView has no
        // child views until a layout pass.
        RecyclerView grid = AppHost.laidOut(chefs.findViewById(R.id.recycler_view));
        List<String> names = new ArrayList<>();
        // getChildCount counts only attached cells, so the names collected are the cells laid out,
        // not the adapter's full data.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.chef_name_textview)).getText().toString());
        }
        assertEquals(List.of("Anna Berg", "Tom Reyes"), names);

        // Index 1 is Tom Reyes, so the started intent must carry C.2.
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(chefs).getNextStartedActivity();
        assertEquals(ChefActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("C.2", opened.getStringExtra(ChefActivity.CHEF_UUID_EXTRA));
    }
}
