/*
 * Feeds a RecyclerView from a replaceable list of ExtraIngredient values, inflating one cell
 * layout per row and binding each row's ingredient into it. setItems swaps in the whole list and
 * triggers a full redraw, and a null list counts as zero rows. The listener given at construction
 * is handed to every cell the adapter creates, so all rows report to the same object.
 */
package com.jallatia.android.feast.shopping.extras;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;

import java.util.ArrayList;

public class ShoppingExtraIngredientsAdapter extends RecyclerView.Adapter<ShoppingExtraIngredientsAdapter.ExtraIngredientViewHolder> {


    private ArrayList<ExtraIngredient> items;
    private final ShoppingExtraIngredientsListener listener;

    /**
     * Never written, so it keeps Java's default of 0 and every row reports the same view type.
     */
    private static int viewType;

    public ShoppingExtraIngredientsAdapter(ShoppingExtraIngredientsListener ingredientsListener) {

        listener = ingredientsListener;
    }

    public void setItems(ArrayList<ExtraIngredient> items) {

        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {

        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        return viewType;
    }

    public static class ExtraIngredientViewHolder extends RecyclerView.ViewHolder {

        public ExtraIngredientViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns null instead of an item when no list is set or when position is at or beyond the
     * list size.
     */
    public ExtraIngredient getItem(int position) {

        if (items != null && items.size() > position) {

            return items.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ExtraIngredientViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder builds every holder around a
        // ShoppingExtraIngredientsCellView.
        ShoppingExtraIngredientsCellView ingredientsCellView = (ShoppingExtraIngredientsCellView) holder.itemView;
        ingredientsCellView.setData(items.get(position));
    }

    @Override
    public ExtraIngredientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        ShoppingExtraIngredientsCellView holderView = (ShoppingExtraIngredientsCellView) LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_extra_ingredient_cell_view, parent, false);

        holderView.setListener(listener);


        return new ExtraIngredientViewHolder(holderView);
    }
}
