/*
 * Builds the same single-cell PolyFeedRecipeView feed as FeedListAdapter, but backed by a live
 * Realm collection of RecipeTranslation that the base adapter watches. Inserts and deletions
 * therefore redraw without manual notify calls. The realm given to the constructor is only passed
 * through to each holder's bind; the caller owns it.
 */
package com.jallatia.android.feast.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.polyfeed.PolyFeedRecipeView;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.util.LogUtil;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Realm;

public class FeedRealmAdapter extends RealmRecyclerViewAdapter<RecipeTranslation, FeedRealmAdapter.FeedRealmViewHolder> {

    private Realm realm;

    private static int viewType = 1;
    private final EntityListener listener;

    public FeedRealmAdapter(Context context, Realm realm,
                            OrderedRealmCollection<RecipeTranslation> data,
                            EntityListener listener) {
        // With autoUpdate set to true, the base adapter registers on the collection and notifies
        // the RecyclerView of changes.
        super(data, true);
        this.listener = listener;
        this.realm = realm;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public FeedRealmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        PolyFeedRecipeView card = (PolyFeedRecipeView) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.cell_polyfeed_recipe_view, parent, false);
        card.setSelectListener(listener);
        return new PolyFeedRealmViewHolder(card);
    }

    @Override
    public void onBindViewHolder(FeedRealmViewHolder holder, int position) {
        // Each item is read from the live collection at bind time, so it reflects the current
        // Realm state.
        holder.bind(realm, getData().get(position));
    }

    /**
     * The abstract ViewHolder
     */
    public static abstract class FeedRealmViewHolder extends RecyclerView.ViewHolder {


        public FeedRealmViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Realm realm, RecipeTranslation rec);
    }

    /**
     * FeedRealm ViewHolder -- PolyFeed
     */
    public static class PolyFeedRealmViewHolder extends FeedRealmViewHolder {


        public PolyFeedRealmViewHolder(PolyFeedRecipeView view) {
            super(view);
        }


        @Override
        public void bind(Realm realm, RecipeTranslation rec) {
            // A null entry is only logged; because views are recycled, the card keeps whatever
            // data it showed when it was last bound.
            if (rec != null) {
                PolyFeedRecipeView ppp = (PolyFeedRecipeView) itemView;
                ppp.setData(rec);
            } else {
                LogUtil.debug("norecipe");
            }
        }
    }
}
