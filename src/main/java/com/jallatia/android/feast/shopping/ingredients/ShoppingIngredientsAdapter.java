/*
 * Shows CustomIngredient query results as rows of one cell layout, binding each result to a
 * ShoppingIngredientCellView and giving every cell the selection listener from construction.
 * setItems replaces the results and redraws everything, and passing null empties the list because
 * a null result set counts as zero rows. The Context argument is not kept.
 */
package com.jallatia.android.feast.shopping.ingredients;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.shopping.ingredients.cells.ShoppingIngredientCellView;

import io.realm.RealmResults;

public class ShoppingIngredientsAdapter extends RecyclerView.Adapter<ShoppingIngredientsAdapter.IngredientViewHolder> {


    private RealmResults<CustomIngredient> items;
    private final IngredientSelectionListener listener;

    /**
     * Never written, so it stays 0 and every row uses the same view type.
     */
    private static int viewType;

    public ShoppingIngredientsAdapter(Context context, IngredientSelectionListener ingredientsListener) {

        listener = ingredientsListener;
    }

    @Override
    public int getItemCount() {

        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        return viewType;
    }

    @Override
    public void onBindViewHolder(IngredientViewHolder holder, int position) {

		ShoppingIngredientCellView ingredientsCellView = (ShoppingIngredientCellView) holder.itemView;
        // Reads straight from the live results, so position must fall within the size getItemCount
        // reported for this layout pass.
        ingredientsCellView.setData(items.get(position));
    }

    @Override
    public IngredientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ShoppingIngredientCellView holderView = (ShoppingIngredientCellView) LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_ingredient_cell_view, parent, false);

		holderView.setListener(listener);

        return new IngredientViewHolder(holderView);
    }

    public void setItems(RealmResults<CustomIngredient> items) {

        this.items = items;
        notifyDataSetChanged();
    }

    public static class IngredientViewHolder extends RecyclerView.ViewHolder {

        public IngredientViewHolder(View itemView) {
            super(itemView);
        }
    }
}
