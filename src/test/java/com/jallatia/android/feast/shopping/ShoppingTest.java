/*
 * Drives the shopping screen under Robolectric: its list tab, its frequent-ingredients and
 * shopped-recipes tabs, and the ingredient picker. Each test starts from synced content with local
 * collection items and both sync-entry tables cleared. It then builds state through
 * ShoppingListSync and waits with AppHost.runUntil until the asynchronous updates reach the views.
 * Rows are found by their text in a laid-out RecyclerView. The swipe tests send hand-built
 * MotionEvents: a real pause past the long press, then moves, then an idled looper so the delayed
 * dismissal runs.
 */
package com.jallatia.android.feast.shopping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.AppHost;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.local.LocalCollectionItem;
import com.jallatia.android.feast.realm.local.LocalCounter;
import com.jallatia.android.feast.realm.local.RecipeSyncEntry;
import com.jallatia.android.feast.realm.local.SyncEntry;
import com.jallatia.android.feast.realm.local.TimestampEntry;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.RecipeActivity;
import com.jallatia.android.feast.shopping.extras.ShoppingExtraIngredientsAdapter;
import com.jallatia.android.feast.shopping.ingredients.ShoppingIngredientsActivity;
import com.jallatia.android.feast.shopping.shopped.ShoppedRecipeAdapter;
import com.jallatia.android.feast.shopping.sync.ShoppingListSync;

import io.realm.Realm;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

    @Before
    public void syncedContentEmptyList() throws Exception {
        // Clears collection items and both kinds of sync entry, so the list, its count and the
        // history tabs start empty.
        AppHost.syncContent();
        LocalCollectionItem.deleteAll(true);
        SyncEntry.deleteAllEntries(true);
        RecipeSyncEntry.deleteAllEntries(true);
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString();
    }

    /** The list row that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        // Lays the list out so its rows exist. Only attached child rows are searched, and
        // findViewsWithText matches text that contains the search string, ignoring case.
        AppHost.laidOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static CustomIngredient ingredient(String uuid) {
        // Looks up a content ingredient by uuid and returns null when there is none.
        Realm content = RealmManager.contentRealm2();
        CustomIngredient found = content.where(CustomIngredient.class).equalTo("uuid", uuid).findFirst();
        content.close();
        return found;
    }

    /** Job 21: the list built from a recipe and an extra; tick an item; clear got-it; clear all. */
    @Test
    public void listShowsRecipeAndExtrasTicksAndClears() throws Exception {
        Realm content = RealmManager.contentRealm2();
        // Puts R.2 on the list at three servings, then deletes the stored data for ingredient I.1
        // before the screen opens.
        ShoppingListSync.getInstance().setServings(content.where(RecipeTranslation.class).equalTo("uuid", "R.2").findFirst(), 3, null);
        content.close();
        ShoppingListSync.getInstance().deleteIngredientData(ingredient("I.1"));
        Activity activity = Robolectric.buildActivity(ShoppingActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The title carries the number of items still to buy, which reaches six once the sync has
        // built the list.
        assertTrue(AppHost.runUntil(() -> "Shopping (6)".equals(title(activity)), 20000));
        assertEquals("3 servings", ((TextView) row(list, "Lemon spaghetti").findViewById(R.id.servings_textview)).getText().toString());
        assertTrue(row(list, "Tomatoes") != null);

        // Tapping the recipe row opens that recipe by its uuid.
        row(list, "Lemon spaghetti").performClick();
        assertEquals("R.2", shadowOf(activity).getNextStartedActivity().getStringExtra(RecipeActivity.EXTRA_RECIPE_UUID));

        // Ticking Salt drops the count to five.
        row(list, "Salt").performClick();
        assertTrue(AppHost.runUntil(() -> "Shopping (5)".equals(title(activity)), 20000));
        View bubble = row(list, "Got it").findViewById(R.id.header_bubble);
        // After two presses of the Got it header's bubble, Salt leaves the list while the count
        // stays at five.
        bubble.performClick();
        bubble.performClick();
        assertTrue(AppHost.runUntil(() -> row(list, "Salt") == null, 20000));
        assertEquals("Shopping (5)", title(activity));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.remove_all));
        // Remove all asks first, so the loop runs for 100 ms to let the dialog exist. After
        // confirming, the empty view shows and the title has no count.
        AppHost.runUntil(() -> false, 100);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> activity.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE, 20000));
        assertEquals("Shopping", title(activity));
    }

    /** Job 22: the add button opens the picker; pick an ingredient, or name a new one and choose its category. */
    @Test
    public void addPickedAndNewIngredients() throws Exception {
        Activity shopping = Robolectric.buildActivity(ShoppingActivity.class).setup().visible().get();
        RecyclerView list = shopping.findViewById(R.id.recycler_view);
        // The floating add button starts the picker, and the recorded intent is reused below for
        // two picker instances.
        shopping.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(shopping).getNextStartedActivity();
        assertEquals(ShoppingIngredientsActivity.class.getName(), next.getComponent().getClassName());

        Activity picker = Robolectric.buildActivity(ShoppingIngredientsActivity.class, next).setup().visible().get();
        ((TextView) picker.findViewById(R.id.shopping_edittextview)).setText("tomat");
        // Picking a matching row adds the ingredient and finishes the picker.
        row(picker.findViewById(R.id.recycler_view), "tomatoes").performClick();
        assertTrue(picker.isFinishing());
        assertTrue(AppHost.runUntil(() -> row(list, "Tomatoes") != null, 20000));

        Activity naming = Robolectric.buildActivity(ShoppingIngredientsActivity.class, next).setup().visible().get();
        TextView field = naming.findViewById(R.id.shopping_edittextview);
        field.setText("oat milk");
        // Pressing Done on text typed into the picker opens a category list as the newest
        // fragment; the 100 ms loop lets that fragment appear.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        AppHost.runUntil(() -> false, 100);
        List<Fragment> shown = ((FragmentActivity) naming).getSupportFragmentManager().getFragments();
        // The last fragment in the manager is taken to be the category chooser.
        RecyclerView categories = shown.get(shown.size() - 1).getView().findViewById(R.id.recycler_view);
        assertEquals("Vegetables", ((TextView) AppHost.laidOut(categories).getChildAt(0).findViewById(R.id.text_view)).getText().toString());
        row(categories, "Dairy and eggs").performClick();
        assertTrue(AppHost.runUntil(naming::isFinishing, 20000));
        assertTrue(AppHost.runUntil(() -> row(list, "Oat milk") != null, 20000));
        // The row just above the new item is its section header, which shows the chosen category.
        assertEquals("Dairy and eggs", ((TextView) list.getChildAt(list.indexOfChild(row(list, "Oat milk")) - 1)
                .findViewById(R.id.header_label)).getText().toString());
    }

    /**
     * Finds a tab page by the adapter class of its list rather than by position, and returns null
     * when no page has such a list.
     */
    private static RecyclerView tabList(ViewPager pager, Class<?> adapterType) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.recycler_view);
            if (list != null && adapterType.isInstance(list.getAdapter())) {
                return AppHost.laidOut(list);
            }
        }
        return null;
    }

    /** Sends one touch event to the list at a point of the row, in the list's and the screen's terms. */
    private static void touch(RecyclerView list, View row, int action, float dx, long downTime, long time) {
        // Builds a screen point 20 px in from the row's left edge plus dx, at the row's vertical
        // middle, then shifts the event by the list's screen offset so its coordinates are
        // relative to the list.
        int[] on = new int[2];
        list.getLocationOnScreen(on);
        float x = on[0] + row.getLeft() + 20 + dx;
        float y = on[1] + row.getTop() + row.getHeight() / 2f;
        MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
        event.offsetLocation(-on[0], -on[1]);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void tap(RecyclerView list, View row) {
        // A down and an up 50 ms apart at the same point make a tap, and idling the looper lets
        // the click handler run.
        long t = SystemClock.uptimeMillis();
        touch(list, row, MotionEvent.ACTION_DOWN, 0, t, t);
        touch(list, row, MotionEvent.ACTION_UP, 0, t, t + 50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the row past the long press, drags it across and lets the delayed dismiss run. */
    private static void holdAndSwipe(RecyclerView list, View row) throws Exception {
        // Waits 2.3 s of real time before idling, so the long-press timer is past. It then moves
        // 300 px and then 800 px right within 40 ms, lifts, and idles six seconds of looper time
        // for the delayed dismissal.
        long t = SystemClock.uptimeMillis();
        touch(list, row, MotionEvent.ACTION_DOWN, 0, t, t);
        Thread.sleep(2300);
        shadowOf(Looper.getMainLooper()).idle();
        touch(list, row, MotionEvent.ACTION_MOVE, 300, t, t + 2300);
        touch(list, row, MotionEvent.ACTION_MOVE, 800, t, t + 2320);
        touch(list, row, MotionEvent.ACTION_UP, 800, t, t + 2340);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    /** Job 23: the frequent-ingredients tab; a tap puts one on the list again; hold and swipe deletes one. */
    @Test
    public void frequentIngredientsAddAgainAndDelete() throws Exception {
        // Signs up, then deletes the stored data for ingredients I.6 and I.14 and all sync entries
        // before the screen opens.
        assertTrue(AppHost.signUp());
        ShoppingListSync.getInstance().deleteIngredientData(ingredient("I.6"));
        ShoppingListSync.getInstance().deleteIngredientData(ingredient("I.14"));
        SyncEntry.deleteAllEntries(true);
        Activity activity = Robolectric.buildActivity(ShoppingActivity.class).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.shopping_pager);
        // Switches to tab 1 and waits 200 ms so its page and list exist.
        pager.setCurrentItem(1);
        AppHost.runUntil(() -> false, 200);
        RecyclerView frequent = tabList(pager, ShoppingExtraIngredientsAdapter.class);

        // Tapping basil takes it off the frequent tab and puts it back on the list, where tab 0
        // shows it capitalised.
        tap(frequent, row(frequent, "basil"));
        assertTrue(AppHost.runUntil(() -> row(frequent, "basil") == null, 20000));
        pager.setCurrentItem(0);
        assertTrue(AppHost.runUntil(() -> row(activity.findViewById(R.id.recycler_view), "Basil") != null, 20000));

        // Hold and swipe on sugar removes the row and its LocalCounter for I.14 in the user realm.
        holdAndSwipe(frequent, row(frequent, "sugar"));
        assertTrue(AppHost.runUntil(() -> row(frequent, "sugar") == null, 20000));
        Realm user = RealmManager.userRealm2();
        assertEquals(0, user.where(LocalCounter.class).equalTo("uuid", "I.14").count());
        user.close();
    }

    /** Job 24: the shopped-recipes tab lists recipes shopped before; a tap opens one; hold and swipe deletes one. */
    @Test
    public void shoppedRecipesOpenAndDelete() throws Exception {
        assertTrue(AppHost.signUp());
        Realm content = RealmManager.contentRealm2();
        // Adds R.1 and R.4 at two servings, then deletes the local collection items; the
        // shopped-recipes tab is still expected to list both.
        ShoppingListSync.getInstance().setServings(content.where(RecipeTranslation.class).equalTo("uuid", "R.1").findFirst(), 2, null);
        ShoppingListSync.getInstance().setServings(content.where(RecipeTranslation.class).equalTo("uuid", "R.4").findFirst(), 2, null);
        content.close();
        LocalCollectionItem.deleteAll(true);
        Activity activity = Robolectric.buildActivity(ShoppingActivity.class).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.shopping_pager);
        pager.setCurrentItem(2);
        AppHost.runUntil(() -> false, 200);
        RecyclerView shopped = tabList(pager, ShoppedRecipeAdapter.class);

        // A tap on the row opens RecipeActivity for R.1.
        tap(shopped, row(shopped, "Tomato and basil soup"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecipeActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("R.1", opened.getStringExtra(RecipeActivity.EXTRA_RECIPE_UUID));

        // Hold and swipe removes the row and R.4's TimestampEntry in the user realm.
        holdAndSwipe(shopped, row(shopped, "Strawberries and cream"));
        assertTrue(AppHost.runUntil(() -> row(shopped, "Strawberries and cream") == null, 20000));
        Realm user = RealmManager.userRealm2();
        assertEquals(0, user.where(TimestampEntry.class).equalTo("uuid", "R.4").count());
        user.close();
    }
}
