/*
 * Adapts a list of NavigationItem rows to a list view. getView fills one TextView per row with the
 * item's title and start icon, and flags the row activated when the item's screen class equals the
 * hosting activity's class. The list is held by reference rather than copied, so changes to it
 * show once the list view redraws.
 */
package app.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseDrawerActivity;

import java.util.List;

/** Shows the drawer rows; the row of the screen on show is marked activated. */
public class NavigationAdapter extends BaseAdapter {

    private final BaseDrawerActivity activity;
    private final List<NavigationItem> items;

    public NavigationAdapter(BaseDrawerActivity activity, List<NavigationItem> items, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public NavigationItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay tied to rows only while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and a new one is inflated; both casts assume the
        // navigation_item layout's root is a TextView.
        TextView row = (TextView) convertView;
        if (row == null) {
            row = (TextView) LayoutInflater.from(activity).inflate(R.layout.navigation_item, parent, false);
        }
        NavigationItem item = getItem(position);
        row.setText(item.getTitleRes());
        row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        // Only an exact class match counts, so a subclass of the item's screen is not marked as on
        // show.
        row.setActivated(item.getActivityClass() == activity.getClass());
        return row;
    }
}
