/*
 * Feeds a RecyclerView with ingredient categories, one ShoppingIngredientCategoryCellView per
 * BrowseItem. The list arrives through setCategories. The listener given to the constructor is
 * attached to each cell when the cell is created, so a tapped row reports its category key
 * straight to that listener.
 */
package com.jallatia.android.feast.shopping.ingredients.category;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.BrowseItem;

import java.util.ArrayList;

public class ShoppingIngredientCategoryAdapter
        extends RecyclerView.Adapter<ShoppingIngredientCategoryAdapter.CategoryViewHolder> {

    /**
     * Every row uses this one view type, so all cells share a single recycling pool.
     */
    static private int defaultViewType = 0;

    private final CategorySelectedListener listener;

    private ArrayList<BrowseItem> categories;

    public ShoppingIngredientCategoryAdapter(CategorySelectedListener l) {
        listener = l;
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public CategoryViewHolder(View v) {
            super(v);
        }
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        ShoppingIngredientCategoryCellView sictv = (ShoppingIngredientCategoryCellView) holder.itemView;
        sictv.setData(categories.get(position));
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ShoppingIngredientCategoryCellView sictv =
                (ShoppingIngredientCategoryCellView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.shopping_ingredient_category_cell_view, parent, false);
        // The listener is set once here rather than in onBindViewHolder, because a created cell
        // keeps it while it is rebound to other positions.
        sictv.setListener(listener);

        return new CategoryViewHolder(sictv);
    }

    @Override
    public int getItemViewType(int position) {

        return defaultViewType;
    }

    @Override
    public int getItemCount() {
        // Returns zero until setCategories has been called, so the adapter can be attached before
        // the data exists and shows an empty list.
        return (categories != null ? categories.size() : 0);
    }


    /**
     * Keeps the given list itself rather than a copy, and redraws every row.
     */
    public void setCategories(ArrayList<BrowseItem> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }

    public interface CategorySelectedListener {
        public void onCategorySelected(String categoryKey);
    }
}
