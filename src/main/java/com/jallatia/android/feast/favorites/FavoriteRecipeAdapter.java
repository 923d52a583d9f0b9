/*
 * Feeds a RecyclerView from a live Realm collection of FavoriteRecipe rows and looks up each row's
 * uuid in a Realm of RecipeTranslation content. A row whose translation is found is shown as a
 * FavoriteRecipeItemView. A row with no translation gets a CellUnknownView whose holder binds
 * nothing. The lookup runs once in getItemViewType to choose the cell and again in bind to fill
 * it, so both steps use the content realm given by the caller, which this adapter never closes.
 */
package com.jallatia.android.feast.favorites;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.CellUnknownView;
import com.jallatia.android.feast.realm.local.FavoriteRecipe;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Realm;

/**
 * "Favorite" Recipes adapter.
 */

public class FavoriteRecipeAdapter extends RealmRecyclerViewAdapter<FavoriteRecipe, FavoriteRecipeAdapter.FavoriteViewHolder> {

    /**
     * Realm searched by RecipeTranslation.findByUuid for each favorite, both when choosing a view
     * type and when binding.
     */
    private Realm realm;

    // Only two view types
    private static int viewTypeRecipe = 1;
    /**
     * Returned by getItemViewType and tested in onCreateViewHolder; any value other than
     * viewTypeRecipe yields the unknown cell.
     */
    private static int viewTypeUnknown = 0;

    private final FavoriteItemListener itemListener;

    public FavoriteRecipeAdapter(Context context, Realm contentRealm,
                                 OrderedRealmCollection<FavoriteRecipe> data,
                                 FavoriteItemListener itemListener2) {
        // With autoUpdate set to true, the base adapter listens to the Realm collection and
        // refreshes the list itself when favorites are added or removed.
        super(data, true);
        itemListener = itemListener2;
        realm = contentRealm;
    }

    @Override
    public int getItemViewType(int position) {

        // A favorite whose uuid has no RecipeTranslation in the content realm selects the unknown
        // cell instead of a recipe card.
        FavoriteRecipe rec = getData().get(position);
        RecipeTranslation r = RecipeTranslation.findByUuid(rec.getUuid(), realm);
        if (r != null) {
            return viewTypeRecipe;
        } else {
            return viewTypeUnknown;
        }
    }

    @Override
    public FavoriteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == viewTypeRecipe) {
            // The cast requires the root of cell_favorite_recipe_item_view to be a
            // FavoriteRecipeItemView; any other root throws ClassCastException here.
            FavoriteRecipeItemView card = (FavoriteRecipeItemView) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.cell_favorite_recipe_item_view, parent, false);
            card.setItemListener(itemListener);
            return new FavoriteRecipeViewHolder(card);

        } else {
            CellUnknownView view = (CellUnknownView) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.cell_unknown_view, parent, false);
            return new UnknownViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(FavoriteViewHolder holder, int position) {
        // Both holder types take the same arguments; the subtype picked in onCreateViewHolder
        // decides whether anything is drawn.
        holder.bind(position, realm, getData().get(position));
    }

    /**
     * The abstract ViewHolder, bind(). Can be one of two subtypes.
     */
    public static abstract class FavoriteViewHolder extends RecyclerView.ViewHolder {

        public FavoriteViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(int position, Realm realm, FavoriteRecipe recipe);
    }

    /**
     * ViewHolder for the FavoriteRecipe Cell view
     */
    public static class FavoriteRecipeViewHolder extends FavoriteViewHolder {

        public FavoriteRecipeViewHolder(FavoriteRecipeItemView view) {
            super(view);
        }

        @Override
        public void bind(int position, Realm realm, FavoriteRecipe recipe) {
            // Repeats the lookup from getItemViewType; if the translation disappeared in between,
            // rec is null and the item view hides itself.
            RecipeTranslation rec = RecipeTranslation.findByUuid(recipe.getUuid(), realm);
            FavoriteRecipeItemView view = (FavoriteRecipeItemView) itemView;
            view.bind(position, rec);
        }
    }

    /**
     * ViewHolder for the unknown cell view
     */
    public static class UnknownViewHolder extends FavoriteViewHolder {

        public UnknownViewHolder(CellUnknownView view) {
            super(view);
        }

        /**
         * Unknown cells show their inflated layout as it is, so there is nothing to bind.
         */
        @Override
        public void bind(int position, Realm realm, FavoriteRecipe recipe) {
        }
    }
}
