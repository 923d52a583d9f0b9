/*
 * Shows all chefs returned by Chef.findVisibleSorted in a grid and opens ChefActivity with the
 * tapped chef's UUID. onCreateView opens the content Realm and then wires up the RecyclerView. The
 * adapter's live results therefore come from a realm that stays open until onDestroy closes it.
 */
package com.jallatia.android.feast.chefs;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.chef.ChefActivity;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.libs.GridAutofitLayoutManager;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.Chef;

import app.util.LogUtil;

import io.realm.Realm;
import io.realm.RealmResults;

public class ChefsFragment extends BaseFragment {

    ///////////////////////////////////////
    //
    // Members
    //
    ///////////////////////////////////////

    private Realm realm;
    private RecyclerView recyclerView;

    ///////////////////////////////////////
    //
    // Private Methods
    //
    ///////////////////////////////////////

    private void setupRecyclerView() {

        // Converts 130 dp to pixels for the current screen; at a display density of 2.0, for
        // example, this gives 260 px. The value is passed to GridAutofitLayoutManager as the chef
        // width.
        int chefWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 130, getActivity().getResources().getDisplayMetrics());
        LogUtil.debug("chefs width " + chefWidth);

        // 1 = vertical orientation
        recyclerView.setLayoutManager(new GridAutofitLayoutManager(getActivity(), chefWidth, 1, false));

        // These are live results, and with the adapter's auto-update, later changes to them update
        // the grid without extra code.
        RealmResults<Chef> chefs = Chef.findVisibleSorted(realm);
        ChefsAdapter adapter = new ChefsAdapter(getActivity(), chefs, new ChefsAdapter.ChefClickListener() {
            @Override
            public void onChefClick(String id) {
                Intent i = new Intent(getActivity(), ChefActivity.class);
                // ChefActivity is given the UUID under its own CHEF_UUID_EXTRA key.
                i.putExtra(ChefActivity.CHEF_UUID_EXTRA, id);
                startActivity(i);

            }
        });
        recyclerView.setAdapter(adapter);
        // performance for certain
        recyclerView.setHasFixedSize(true);
    }

    ///////////////////////////////////////
    //
    // Public Methods
    //
    ///////////////////////////////////////

    public static ChefsFragment newInstance(Bundle savedInstanceState) {
        ChefsFragment fragment = new ChefsFragment();
        fragment.setArguments(savedInstanceState);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chefs, null);

        // Opened before setupRecyclerView runs, because that method queries this realm.
        realm = RealmManager.contentRealm2();
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        setupRecyclerView();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the realm that backs the adapter's results, which were opened in onCreateView.
        realm.close();
    }

    @Override
    protected String getScreenName() {
        return "ChefsFragment";
    }

}
