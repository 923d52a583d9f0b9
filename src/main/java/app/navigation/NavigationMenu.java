/*
 * Builds the drawer's row list anew on each call: nine NavigationItem entries, one per top-level
 * screen, each with a title string resource and icon 0, so no icon is drawn. NavigationAdapter
 * shows the rows in list order.
 */
package app.navigation;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.chefs.ChefsActivity;
import com.jallatia.android.feast.explore.ExploreActivity;
import com.jallatia.android.feast.favorites.FavoritesActivity;
import com.jallatia.android.feast.masterclass.MasterClassesActivity;
import com.jallatia.android.feast.polyfeed.PolyFeedActivity;
import com.jallatia.android.feast.search.SearchActivity;
import com.jallatia.android.feast.settings.ui.SettingsActivity;
import com.jallatia.android.feast.shopping.ShoppingActivity;
import com.jallatia.android.feast.web.FoodActivity;

import java.util.ArrayList;
import java.util.List;

/** The navigation drawer's rows: the app's top-level screens, home feed first. */
public class NavigationMenu {

    /**
     * A new mutable list is returned each time, so one caller can add or drop rows without
     * changing another caller's list.
     */
    public static List<NavigationItem> createMenuItems() {
        List<NavigationItem> items = new ArrayList<>();
        // Index 0. NavigationAdapter uses the index as the row id, so inserting a row here shifts
        // the id of every row below it.
        items.add(new NavigationItem(PolyFeedActivity.class, R.string.nav_home, 0));
        items.add(new NavigationItem(ExploreActivity.class, R.string.Explore, 0));
        items.add(new NavigationItem(ChefsActivity.class, R.string.Chefs, 0));
        items.add(new NavigationItem(MasterClassesActivity.class, R.string.Master_Classes, 0));
        items.add(new NavigationItem(SearchActivity.class, R.string.Search, 0));
        items.add(new NavigationItem(FavoritesActivity.class, R.string.Favorites, 0));
        items.add(new NavigationItem(ShoppingActivity.class, R.string.Shopping_List, 0));
        items.add(new NavigationItem(FoodActivity.class, R.string.Order_Food, 0));
        items.add(new NavigationItem(SettingsActivity.class, R.string.Settings, 0));
        return items;
    }
}
