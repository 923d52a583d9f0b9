/*
 * Shows the visible shopping items from the user realm as a sorted list, switches between an empty
 * view and the list, and offers a menu action that clears every item after a confirmation dialog.
 * The lifecycle drives each step. onCreate opens the realm and starts ShoppingListSync, and
 * onCreateView builds the RecyclerView and its adapter. onResume attaches the realm change
 * listener and may start a periodic content sync, onPause undoes both, and onDestroy stops the
 * sync and closes the realm. Each realm change reruns the empty-state check on the UI thread,
 * which also rebuilds the menu.
 */
package com.jallatia.android.feast.shopping.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jallatia.android.app.R;
import com.jallatia.android.feast.chefs.DividerItemDecoration;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.net.usercontent.UserContentSync;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.recipe.RecipeActivity;
import com.jallatia.android.feast.recipe.controls.AddToShoppingListDialogFragment;
import com.jallatia.android.feast.shopping.sync.ShoppingItem;
import com.jallatia.android.feast.shopping.sync.ShoppingListSync;

import app.logging.AnalyticsTracker;
import app.settings.AppSettings2;
import app.util.LogUtil;

import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.Timer;
import java.util.TimerTask;

public class ShoppingListFragment extends BaseFragment {

    private Realm realm;
    private ShoppingDataAdapter adapter;

    /**
     * Created once per fragment instance and null until setUpRecyclerView first runs, which is why
     * onPause checks it.
     */
    RealmChangeListener changeListener;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;
    /**
     * Live sorted query shared with the adapter, so a listener added to it fires when the shown
     * items change.
     */
    private RealmResults<ShoppingItem> results;

    /**
     * The menu is refreshed as well, because onCreateOptionsMenu adds the clear-list menu only when
     * the list is not empty. A change between empty and non-empty therefore has to rebuild it.
     */
    private void updateEmptyState() {
        // Emptiness comes from ShoppingListSync rather than from results, so the views follow the
        // sync's state.
        ShoppingListSync sync = ShoppingListSync.getInstance();
        if (sync.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        invalidateMenu();
    }

    public static ShoppingListFragment newInstance(Bundle args) {
        ShoppingListFragment fragment = new ShoppingListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ShoppingListFragment() {
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Static, so one timer is shared by every instance of this fragment; it is null whenever no
     * refresh is scheduled.
     */
    private static Timer refreshTimer;
    /**
     * 60 * 1000 = 60000 ms, so while resumed with logging enabled a content sync is attempted once
     * a minute.
     */
    private static int refreshIntervalMs = 60 * 1000;

    private void showClearAllDialog() {
        AddToShoppingListDialogFragment dialog = new AddToShoppingListDialogFragment();
        Bundle args = new Bundle();
        args.putString(AddToShoppingListDialogFragment.TITLE_KEY, getString(R.string.Clear_Shopping_List));
        args.putString(AddToShoppingListDialogFragment.MESSAGE_KEY, getString(R.string.Are_you_sure_you_want_to_clear_all_items_Question));
        dialog.setArguments(args);
        dialog.setListener(new AddToShoppingListDialogFragment.ShoppingDialogListener() {
            @Override
            public void onPositive(androidx.fragment.app.DialogFragment dialog) {

                AnalyticsTracker.getInstance().trackEventWithProperty("Clear Shopping List", "Clear", "All");

                // Nothing here redraws the view; the list and empty state change only through the
                // adapter and changeListener reacting to realm updates.
                ShoppingListSync.getInstance().resetAll();
            }

            @Override
            public void onNegative(androidx.fragment.app.DialogFragment dialog) {

            }
        });

        dialog.show(getChildFragmentManager(), "ResetAll");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The realm opened and the sync started here are released in onDestroy: the sync is stopped
        // and the realm closed.
        realm = RealmManager.userRealm2();
        ShoppingListSync.getInstance().start();
    }

    public void setFab(FloatingActionButton fab) {
        this.fab = fab;
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        LogUtil.debug("checkIfEmpty onCreateOptionsMenu");
        // With an empty list nothing is inflated, so the remove_all item does not exist and cannot
        // be selected.
        if (!ShoppingListSync.getInstance().isEmpty()) {
            inflater.inflate(R.menu.menu_shoppinglist, menu);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_shopping_list, null);
        emptyView = v.findViewById(R.id.emptyView);

        recyclerView = v.findViewById(R.id.recycler_view);

        LogUtil.debug("ShoppingListFragment onCreateView setupRV");
        // Order matters: setUpRecyclerView creates changeListener and setUpAdapter assigns
        // results, and onResume needs both.
        setUpRecyclerView();
        setUpAdapter();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ShoppingListSync.getInstance().stop();
        // results and the adapter read from this realm, so neither is usable once it is closed.
        realm.close();
    }

    @Override
    public void onResume() {
        super.onResume();
        UserContentSync.syncUserContentIfDue();
        updateEmptyState();
        // results is set in setUpAdapter, which runs from onCreateView, so it must be assigned
        // before this point. The same changeListener instance is passed to results again in
        // onPause.
        results.addChangeListener(changeListener);
        // This check must match the one in onPause. Otherwise a timer started here would never be
        // stopped.
        if (AppSettings2.isLoggingEnabled()) {
            startRefreshTimer();
        }
        AnalyticsTracker.getInstance().trackEvent("Shopping List Screen");


    }

    @Override
    protected String getScreenName() {
        return "ShoppingListFragment";
    }

    @Override
    public void onPause() {
        super.onPause();

        if (changeListener != null) {
            results.removeChangeListener(changeListener);
        }

        if (AppSettings2.isLoggingEnabled()) {
            // Cancelling on pause keeps the once-a-minute sync from running while the screen is
            // paused.
            stopRefreshTimer();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.remove_all) {
            showClearAllDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setUpRecyclerView() {

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        LogUtil.debug("setUpRecyclerView and adapter");

        // Created once and reused when the view is rebuilt, so the instance handed to results in
        // onResume is the same one handed over in onPause.
        if (changeListener == null) {
            changeListener = new RealmChangeListener() {
                @Override
                public void onChange(Object o) {

                    // The listener can fire after the fragment has left its activity; getActivity
                    // is used only when isActivityAlive returns true.
                    if (isActivityAlive()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateEmptyState();
                                onListChanged();
                            }
                        });
                    }
                }
            };
        }

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                LinearLayout.VERTICAL));

        // hide the fab while scrolling down, show it again otherwise
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is the vertical scroll amount. For dy = 12 a shown fab hides, and for dy = -5
                // or 0 a hidden fab shows. A null fab, when setFab was never called, turns off
                // both branches.
                if (dy > 0 && fab != null && fab.isShown())
                    fab.hide();
                else if (dy <= 0 && fab != null && !fab.isShown()) {
                    fab.show();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
    }

    private void onListChanged() {
    }

    private static void startRefreshTimer() {
        try {
            if (refreshTimer == null) {
                // A daemon timer, so its thread does not keep the process alive.
                refreshTimer = new Timer(true);
            }
            // A delay of 0 runs one sync at once, then one every refreshIntervalMs. A cancelled
            // Timer throws if scheduled again, which is why stopRefreshTimer sets the field to
            // null so the next start builds a new one.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    UserContentSync.syncUserContentIfDue();
                }
            }, 0, refreshIntervalMs);
        }
        catch (IllegalArgumentException e) {
        }
    }

    private static void stopRefreshTimer() {
        if (refreshTimer != null) {
            // cancel discards the scheduled task and ends the timer thread; purge then drops
            // cancelled tasks from its queue.
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    private void setUpAdapter() {

        RealmQuery<ShoppingItem> query = realm.where(ShoppingItem.class);
        // Only items whose visible field is true are shown.
        query.equalTo("visible", true);
        results = query.findAll();
        // sort returns a new results object, so the field is reassigned. Items order by sortType,
        // ties by sortPriority, then sortName, then sortTime, all ascending. Two items with equal
        // type and priority therefore order by name, e.g. "eggs" before "milk".
        results = results.sort(new String[]{"sortType", "sortPriority", "sortName", "sortTime"},
                new Sort[]{Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING, Sort.ASCENDING});


        // The adapter gets the realm and the same results that onResume and onPause attach
        // changeListener to. A recipe click starts RecipeActivity with that recipe's uuid.
        adapter = new ShoppingDataAdapter(getActivity(), realm, results, new ShoppingDataAdapter.RecipeClickListener() {
            @Override
            public void onRecipeClicked(String recipeUuid) {
                LogUtil.debug("onClick Recipe " + recipeUuid);

                Intent intent = new Intent(getContext(), RecipeActivity.class);
                intent.putExtra(RecipeActivity.EXTRA_RECIPE_UUID, recipeUuid);
                startActivity(intent);
            }
        });

        recyclerView.setAdapter(adapter);
    }

}
