/*
 * Adapts a live collection of TimestampEntry rows to ShoppedRecipeItemView rows, finding each
 * entry's recipe by uuid in the realm passed to the constructor. An entry whose recipe is not
 * found keeps its position, but its row is hidden. There is a single view type, so every holder is
 * a ShoppedRecipeViewHolder.
 */
package com.jallatia.android.feast.shopping.shopped;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.realm.local.TimestampEntry;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.util.LogUtil;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Realm;

public class ShoppedRecipeAdapter extends RealmRecyclerViewAdapter<TimestampEntry, ShoppedRecipeAdapter.RecipeViewHolder> {

    private final EntityListener listener;
    private Realm realm;

    public static abstract class RecipeViewHolder extends RecyclerView.ViewHolder {
        public RecipeViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindRecipe(int position, Realm realm, TimestampEntry model);
    }

    public static class ShoppedRecipeViewHolder extends ShoppedRecipeAdapter.RecipeViewHolder {

        public ShoppedRecipeViewHolder(ShoppedRecipeItemView view) {
            super(view);
        }

        @Override
        public void bindRecipe(int position, Realm realm, TimestampEntry model) {
            // realm is the one handed to the adapter; a null result takes the else branch.
            RecipeTranslation recipe = RecipeTranslation.findByUuid(model.getUuid(), realm);

            if (recipe != null) {

                ShoppedRecipeItemView rb = (ShoppedRecipeItemView) itemView;
                rb.bind(position, recipe);
                itemView.setVisibility(View.VISIBLE);
            } else {
                LogUtil.debug( "norecipe");
                // The row stays in the adapter and still counts in getItemCount; only its view
                // collapses.
                itemView.setVisibility(View.GONE);
            }
        }
    }

    public ShoppedRecipeAdapter(Context context, Realm realm, OrderedRealmCollection<TimestampEntry> data, EntityListener listener) {
        // true turns on automatic updates, so the adapter refreshes itself when the data
        // collection changes.
        super(data, true);
        this.listener = listener;
        this.realm = realm;
    }

    @Override
    public void onBindViewHolder(RecipeViewHolder holder, int position) {
        // Reads the entry at this position from the adapter's current data, so the lookup sees the
        // collection as it is at bind time.
        holder.bindRecipe(position, realm, getData().get(position));
    }

    /**
     * Every row reports type 1, so onCreateViewHolder always builds the same view type.
     */
    private static int viewType = 1;

    @Override
    public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShoppedRecipeItemView view = (ShoppedRecipeItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.shopped_recipe_item_view, parent, false);
        // Every new row view gets the same listener that was passed to the constructor.
        view.setItemListener(listener);

        return new ShoppedRecipeViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }
}
