/*
 * Shows one chef's highlights as titled sections of tappable rows, and each row opens its
 * highlight's source URL in whatever app handles it. onCreate opens a Realm and resolves the chef
 * from the UUID in the arguments. onCreateView then builds the whole list once into a
 * LinearLayout, so the chef and the realm must be set before the view is created. The realm stays
 * open for the fragment's life and is closed in onDestroy.
 */
package com.jallatia.android.feast.chef.folio;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.BaseFragment;
import com.jallatia.android.feast.realm.recipe.Chef;
import com.jallatia.android.feast.realm.recipe.ChefHighlight;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import io.realm.Realm;
import io.realm.RealmResults;

public class ChefFolioFragment extends BaseFragment {

    ///////////////////////////////////////
    //
    // Members
    //
    ///////////////////////////////////////

    private Realm realm;
    /**
     * Resolved in onCreate; it is left null when the arguments carry no non-null UUID.
     */
    private Chef chef;
    /**
     * Receives section headers and item rows in the order populateSections adds them.
     */
    private LinearLayout container;

    ///////////////////////////////////////
    //
    // Private Methods
    //
    ///////////////////////////////////////

    private void addSectionHeader(int titleResId) {
        // The header is attached before its title is set, and it lands above the rows that
        // addChefItems appends after it.
        ChefFolioSectionView sectionView = new ChefFolioSectionView(getActivity());
        container.addView(sectionView);
        sectionView.setTitle(titleResId);
    }

    private void addChefItems(RealmResults<ChefHighlight> data) {

        for (final ChefHighlight item : data) {
            ChefFolioItemView view = new ChefFolioItemView(getActivity());
            container.addView(view);
            view.setData(item);

            // The URL is captured per item inside the loop, so each row's click handler opens its
            // own highlight's link.
            final String url = item.getSourceUrl();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_VIEW with the parsed URL lets the system pick an app to display the
                    // link.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                }
            });
        }
    }

    /**
     * Queries all six highlight categories, then adds a header plus rows only for the non-empty
     * ones. The display order differs from the query order: restaurants, work life, right now,
     * special interests, accolades, books. A chef with only books and accolades, for example, gets
     * an Accolades section followed by a Books section.
     */
    private void populateSections() {
        RealmResults<ChefHighlight> restaurants = chef.findRestaurantHighlights(realm);
        RealmResults<ChefHighlight> accolades = chef.findAccoladeHighlights(realm);
        RealmResults<ChefHighlight> books = chef.findBookHighlights(realm);
        RealmResults<ChefHighlight> workLife = chef.findWorkLifeHighlights(realm);
        RealmResults<ChefHighlight> rightNow = chef.findRightNowHighlights(realm);
        RealmResults<ChefHighlight> specialInterests = chef.findSpecialInterestHighlights(realm);

        if (restaurants.size() > 0) {
            addSectionHeader(R.string.Restaurants);
            addChefItems(restaurants);
        }

        if (workLife.size() > 0) {
            addSectionHeader(R.string.Work_Life);
            addChefItems(workLife);
        }

        if (rightNow.size() > 0) {
            addSectionHeader(R.string.Right_Now);
            addChefItems(rightNow);
        }

        if (specialInterests.size() > 0) {
            addSectionHeader(R.string.Special_Interests);
            addChefItems(specialInterests);
        }

        if (accolades.size() > 0) {
            addSectionHeader(R.string.Accolades);
            addChefItems(accolades);
        }

        if (books.size() > 0) {
            addSectionHeader(R.string.Books);
            addChefItems(books);
        }

    }

    ///////////////////////////////////////
    //
    // Public Methods
    //
    ///////////////////////////////////////

    public static ChefFolioFragment newInstance(Bundle savedInstanceState) {
        // Stores the given bundle as arguments. ChefFolioActivity passes its intent extras here,
        // so the chef UUID arrives under CHEF_UUID_EXTRA.
        ChefFolioFragment fragment = new ChefFolioFragment();
        fragment.setArguments(savedInstanceState);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        realm = RecipeTranslation.getDefaultRealm();
        // Checking both the arguments and the key lets a launch without extras leave chef unset
        // instead of failing at this point.
        if (getArguments() != null) {
            if (getArguments().containsKey(ChefFolioActivity.CHEF_UUID_EXTRA)) {
                String uuid = getArguments().getString(ChefFolioActivity.CHEF_UUID_EXTRA);

                if (uuid != null) {
                    chef = Chef.findByUuid(uuid, realm);
                }

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_chef_data_items, null);
        this.container = (LinearLayout) view.findViewById(R.id.chefFolioViewGroup);
        // The views are added once here, so the section layout is not rebuilt if the chef's
        // highlights change afterwards.
        populateSections();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the realm opened in onCreate, which the chef object and its highlight results
        // were read from.
        realm.close();
    }

    @Override
    protected String getScreenName() {
        return "ChefFolioFragment";
    }

}
