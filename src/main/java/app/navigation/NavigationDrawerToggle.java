package app.navigation;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * The drawer's toolbar toggle. A tapped row is kept as pending while the drawer closes; once it
 * has closed, the row's screen is started (nothing starts when it is the screen already on show).
 */
public class NavigationDrawerToggle extends ActionBarDrawerToggle {

    private final Activity activity;
    private NavigationItem pendingItem;

    public NavigationDrawerToggle(Activity activity, DrawerLayout drawerLayout, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, openDrawerContentDescRes, closeDrawerContentDescRes);
        this.activity = activity;
    }

    public void setPendingItem(NavigationItem item, int groupId) {
        pendingItem = item;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        NavigationItem item = pendingItem;
        pendingItem = null;
        if (item != null && item.getActivityClass() != activity.getClass()) {
            activity.startActivity(new Intent(activity, item.getActivityClass()));
        }
    }
}
