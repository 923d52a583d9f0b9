/*
 * Adapts a plain, non-live ArrayList of RecipeTranslation to a RecyclerView with one cell type, a
 * PolyFeedRecipeView that reports selection to the shared EntityListener. Changes to the list are
 * not observed, so the owner must notify the adapter after changing it.
 */
package com.jallatia.android.feast.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.polyfeed.PolyFeedRecipeView;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import java.util.ArrayList;

public class FeedListAdapter extends RecyclerView.Adapter<FeedListAdapter.FeedListViewHolder> {

    ArrayList<RecipeTranslation> recipes;

    /**
     * There is only one cell type, so every position returns this value and onCreateViewHolder
     * ignores its viewType argument.
     */
    private static int viewType = 1;
    private final EntityListener listener;

    public FeedListAdapter(ArrayList<RecipeTranslation> data, EntityListener listener) {
        this.recipes = data;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the binder is never called for it.
        return recipes != null ? recipes.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public FeedListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        PolyFeedRecipeView card = (PolyFeedRecipeView) LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.cell_polyfeed_recipe_view, parent, false);
        card.setSelectListener(listener);
        return new PolyFeedListViewHolder(card);
    }

    @Override
    public void onBindViewHolder(FeedListViewHolder holder, int position) {
        // The only holder type ignores the position argument, so what is drawn depends only on
        // recipes.get(position).
        holder.bind(holder.getAdapterPosition(), recipes.get(position));
    }

    /**
     * The abstract ViewHolder
     */
    public static abstract class FeedListViewHolder extends RecyclerView.ViewHolder {


        public FeedListViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int position, RecipeTranslation rec);
    }

    /**
     * FeedList ViewHolder -- PolyFeed
     */
    public static class PolyFeedListViewHolder extends FeedListViewHolder {


        public PolyFeedListViewHolder(PolyFeedRecipeView view) {
            super(view);
        }


        @Override
        public void bind(int position, RecipeTranslation rec) {
            PolyFeedRecipeView ppp = (PolyFeedRecipeView) itemView;
            ppp.setData(rec);
        }
    }
}
