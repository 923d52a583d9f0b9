/*
 * Exercises the search screen, the course and chef selector, and the ingredient picker under
 * Robolectric, against synced content. Every test starts with all stored filters deleted. Filters
 * then live in SearchFilterRecord, so a freshly started SearchActivity picks up choices made in
 * another activity and shows the match count as its toolbar title. Each next screen is started by
 * hand from the intent the previous one recorded, and helpers read the title, the laid-out list
 * and a chip's label.
 */
package com.jallatia.android.feast.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.RecipeActivity;
import com.jallatia.android.feast.search.items.ingredients.SearchIngredientsActivity;
import com.jallatia.android.feast.search.items.selector.SearchSelectorActivity;
import com.jallatia.android.feast.search.items.selector.SearchSelectorFragment;
import com.jallatia.android.feast.search.storage.SearchFilterRecord;

import io.realm.Realm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void syncedContentNoFilters() throws Exception {
        // Synced content backs the recipe counts, and with the filter records deleted each test
        // starts from the plain "Search" title.
        AppHost.syncContent();
        SearchFilterRecord.deleteAll();
    }

    /**
     * setup and visible run create, start and resume and attach the activity to a window, so
     * clicks and layout work.
     */
    private static Activity start(Class<? extends Activity> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    private static RecyclerView list(Activity activity) {
        // The list is laid out first so its child rows exist to click and read.
        return AppHost.laidOut(activity.findViewById(R.id.recycler_view));
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    private static String chip(ViewGroup chips, int index) {
        // Each chip holds its label in a search_item_text view.
        return ((TextView) chips.getChildAt(index).findViewById(R.id.search_item_text)).getText().toString();
    }

    /** Job 18: live text search, Enter stores a chip, the time slider, the count, a row's tap, reset. */
    @Test
    public void searchNarrowsLiveStoresChipsAndResets() {
        Activity activity = start(SearchActivity.class, null);
        assertEquals("Search", title(activity));
        TextView field = activity.findViewById(R.id.search_edittextview);

        // Typing without Enter narrows the count live, and no chip is made.
        field.setText("ber");
        assertEquals("2 Recipes", title(activity));
        field.setText("ber cream");
        // An extra word narrows the count to one recipe, the one opened below as R.4.
        assertEquals("1 Recipe", title(activity));
        list(activity).getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("R.4", opened.getStringExtra(RecipeActivity.EXTRA_RECIPE_UUID));

        // A trailing newline acts as Enter: the field empties, the term becomes a stored chip, and
        // it still filters the count.
        field.setText("anna\n");
        assertEquals("", field.getText().toString());
        assertEquals("2 Recipes", title(activity));
        ViewGroup chips = activity.findViewById(R.id.flow_layout);
        assertEquals(1, chips.getChildCount());
        assertEquals("anna", chip(chips, 0));

        SeekBar slider = activity.findViewById(R.id.seekbar);
        // Calls the listener straight away with progress 0 as a user change. The stored time
        // becomes 15 minutes and a time chip is added.
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 0, true);
        assertEquals(15, SearchFilterRecord.getTimeInMinutes());
        assertEquals(2, chips.getChildCount());

        // Tapping the first chip removes the text filter and leaves only the time chip. The
        // expected count is every recipe with visible set, read from the content realm.
        chips.getChildAt(0).performClick();
        assertEquals(1, chips.getChildCount());
        Realm content = RealmManager.contentRealm2();
        assertEquals(content.where(RecipeTranslation.class).equalTo("visible", true).count() + " Recipes", title(activity));
        content.close();

        // Reset empties the chips, sets the stored time back to 0 and restores the plain title.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.reset));
        assertEquals("Search", title(activity));
        assertEquals(0, chips.getChildCount());
        assertEquals(0, SearchFilterRecord.getTimeInMinutes());
    }

    /** Job 19: the Courses row opens the selector; a chosen value narrows the search, "Any" clears it. */
    @Test
    public void selectorStoresChosenValuesAsFilters() {
        Activity search = start(SearchActivity.class, null);
        // The Courses row starts SearchSelectorActivity, and the recorded intent is used to start
        // it here.
        search.findViewById(R.id.search_filter_main_courses).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchSelectorActivity.class.getName(), next.getComponent().getClassName());

        Activity selector = start(SearchSelectorActivity.class, next);
        assertEquals("Courses", title(selector));
        RecyclerView rows = list(selector);
        // Three rows are offered. Tapping the second selects it, and the list is read again to see
        // the check image on that rebound row.
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, list(selector).getChildAt(1).findViewById(R.id.image_view).getVisibility());

        // A new search screen reads the stored course filter: two recipes and a "Main course"
        // chip.
        search = start(SearchActivity.class, null);
        assertEquals("2 Recipes", title(search));
        assertEquals("Main course", chip(search.findViewById(R.id.flow_layout), 0));

        // Opens the selector for chefs directly, with TYPE_KEY set to CHEF_KEY rather than through
        // the search screen.
        Activity chefs = start(SearchSelectorActivity.class,
                new Intent().putExtra(SearchSelectorFragment.TYPE_KEY, SearchSelectorFragment.CHEF_KEY));
        rows = list(chefs);
        assertEquals("Tom Reyes", ((TextView) rows.getChildAt(2).findViewById(R.id.text_view)).getText().toString());
        // Choosing the chef in row 2 narrows the search to one recipe. Tapping row 0 clears that
        // choice, leaving only the course filter and its two recipes.
        rows.getChildAt(2).performClick();
        assertEquals("1 Recipe", title(start(SearchActivity.class, null)));
        list(chefs).getChildAt(0).performClick();
        assertEquals("2 Recipes", title(start(SearchActivity.class, null)));
    }

    /** Job 20: the Ingredients row opens the picker; a picked ingredient narrows the search. */
    @Test
    public void ingredientPickerAddsAndRemovesIngredients() {
        Activity search = start(SearchActivity.class, null);
        search.findViewById(R.id.search_filter_main_ingredient).performClick();
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchIngredientsActivity.class.getName(), next.getComponent().getClassName());

        Activity picker = start(SearchIngredientsActivity.class, next);
        ((TextView) picker.findViewById(R.id.search_edittextview)).setText("tomat");
        // Typing "tomat" filters the picker to four rows; the fourth is the lower-case "tomatoes".
        RecyclerView rows = list(picker);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("tomatoes", ((TextView) rows.getChildAt(3).findViewById(R.id.text_view)).getText().toString());
        // After the pick the list still has four rows, but the ingredient now also shows
        // capitalised at index 1.
        rows.getChildAt(3).performClick();
        rows = list(picker);
        assertEquals(4, rows.getAdapter().getItemCount());
        assertEquals("Tomatoes", ((TextView) rows.getChildAt(1).findViewById(R.id.text_view)).getText().toString());

        // One stored ingredient filter narrows the search to one recipe.
        assertEquals("1 Recipe", title(start(SearchActivity.class, null)));

        // Tapping the picked row removes it: the list drops to three rows and, with no filters
        // left, the search title is plain again.
        rows.getChildAt(1).performClick();
        assertEquals(3, list(picker).getAdapter().getItemCount());
        assertEquals("Search", title(start(SearchActivity.class, null)));
    }
}
