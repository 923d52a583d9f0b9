/*
 * Syncs content and opens the folio screen for chef C.1. It checks that the screen builds one
 * child view per row in chefFolioViewGroup: a section header for Books followed by that section's
 * highlight. Clicking the highlight row must start an ACTION_VIEW intent carrying its URL.
 */
package com.jallatia.android.feast.chef.folio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChefFolioActivityTest {

    /** Job 8: the folio shows the chef's highlights under their section; a row opens its URL. */
    @Test
    public void sectionsListHighlightsAndARowOpensItsUrl() throws Exception {
        AppHost.syncContent();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChefFolioActivity.class)
                .putExtra(ChefFolioActivity.CHEF_UUID_EXTRA, "C.1");
        ChefFolioActivity folio = Robolectric.buildActivity(ChefFolioActivity.class, intent).setup().visible().get();

        ViewGroup sections = folio.findViewById(R.id.chefFolioViewGroup);
        // There are exactly two children: the header at index 0 and the single highlight at index
        // 1. Each is read through its own text view id.
        assertEquals(2, sections.getChildCount());
        assertEquals(folio.getString(R.string.Books), ((TextView) sections.getChildAt(0).findViewById(R.id.chef_folio_section_textview)).getText().toString());
        assertEquals("Garden to Table", ((TextView) sections.getChildAt(1).findViewById(R.id.chef_dataitem_name_textview)).getText().toString());

        // The click goes to the whole row view, not its inner text view, so the row itself must
        // handle taps.
        sections.getChildAt(1).performClick();
        Intent opened = shadowOf(folio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/garden-to-table", opened.getDataString());
    }
}
