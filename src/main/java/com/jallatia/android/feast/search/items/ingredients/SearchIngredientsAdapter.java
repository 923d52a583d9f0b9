/*
 * Lays out the ingredient-search list as one RecyclerView with four kinds of row: selected
 * ingredient records, a text input holding the current filter text, the matching ingredients, and
 * blank rows used as spacers. setData2 replaces all three data sources at once and redraws the
 * whole list. The given listener is handed to every non-blank row when its view is created, so row
 * clicks and typing go straight to the caller rather than through the adapter.
 */
package com.jallatia.android.feast.search.items.ingredients;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.CustomIngredient;
import com.jallatia.android.feast.search.items.ingredients.cells.SearchIngredientCellEmptyView;
import com.jallatia.android.feast.search.items.ingredients.cells.SearchIngredientCellSelectedView;
import com.jallatia.android.feast.search.items.ingredients.cells.SearchIngredientCellTextInputView;
import com.jallatia.android.feast.search.items.ingredients.cells.SearchIngredientCellView;
import com.jallatia.android.feast.search.storage.SearchFilterRecord;

import io.realm.RealmResults;

public class SearchIngredientsAdapter extends RecyclerView.Adapter<SearchIngredientsAdapter.SearchIngredientViewHolder> {

    /**
     * The four view types; getItemViewType maps positions to them and onCreateViewHolder picks a
     * layout by them.
     */
    private static int TYPE_EMPTY = 0;
    private static int TYPE_SELECTED = 1;
    private static int TYPE_TEXT_INPUT = 2;
    private static int TYPE_CELL = 3;
    private final SearchIngredientsListener listener;
    private RealmResults<SearchFilterRecord> items;
    private RealmResults<CustomIngredient> ingredients;
    private String filterText;

    public SearchIngredientsAdapter(Context context, SearchIngredientsListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Three fixed rows are added: the top blank row, the blank row after the selections and
        // the text input. For example 2 selections and 4 ingredients give 9 rows; with both lists
        // null the list still has 3.
        int count = items != null ? items.size() : 0;
        count += ingredients != null ? ingredients.size() : 0;
        return count + 3;
    }

    @Override
    public int getItemViewType(int position) {
        int size = items != null ? items.size() : 0;
        // Positions run: 0 blank, 1..size selections, size+1 blank, size+2 text input, then
        // ingredients. With size 0 the selection range is empty, so position 1 is the second blank
        // row and position 2 the text input.
        if (position == 0 || position == size + 1) return TYPE_EMPTY; // empty at the top and near text
        else if (size > 0 && position >= 1 && position <= size) return TYPE_SELECTED;
        else if (position == size + 2) return TYPE_TEXT_INPUT;
        else return TYPE_CELL;
    }

    @Override
    public void onBindViewHolder(SearchIngredientViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_EMPTY) {
            SearchIngredientCellEmptyView view = (SearchIngredientCellEmptyView) holder.itemView;
            // nothing to do here
        } else if (holder.getItemViewType() == TYPE_SELECTED) {
            SearchIngredientCellSelectedView view = (SearchIngredientCellSelectedView) holder.itemView;
            // Position 1 holds the first selection, hence the minus one.
            view.setData(items.get(position - 1));
        } else if (holder.getItemViewType() == TYPE_TEXT_INPUT) {
            SearchIngredientCellTextInputView view = (SearchIngredientCellTextInputView) holder.itemView;
            view.setData(filterText);
        } else {
            int size = items != null ? items.size() : 0;
            SearchIngredientCellView view = (SearchIngredientCellView) holder.itemView;
            // Ingredients start after size selections and the three fixed rows; with size 2,
            // position 5 binds ingredient 0.
            view.setData(ingredients.get(position - size - 3));
        }
    }

    @Override
    public SearchIngredientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            SearchIngredientCellEmptyView view = (SearchIngredientCellEmptyView) LayoutInflater.from(parent.getContext()).inflate(R.layout.search_ingredient_cell_empty_view, parent, false);
            return new SearchIngredientViewHolder(view);
        } else if (viewType == TYPE_SELECTED) {
            SearchIngredientCellSelectedView view = (SearchIngredientCellSelectedView) LayoutInflater.from(parent.getContext()).inflate(R.layout.search_ingredient_cell_selected_view, parent, false);
            // Blank rows get no listener; the other three row kinds receive it once here, not on
            // every bind.
            view.setListener(listener);
            return new SearchIngredientViewHolder(view);
        } else if (viewType == TYPE_TEXT_INPUT) {
            SearchIngredientCellTextInputView view = (SearchIngredientCellTextInputView) LayoutInflater.from(parent.getContext()).inflate(R.layout.search_ingredient_cell_textinput_view, parent, false);
            view.setListener(listener);
            return new SearchIngredientViewHolder(view);
        } else {
            SearchIngredientCellView view = (SearchIngredientCellView) LayoutInflater.from(parent.getContext()).inflate(R.layout.search_ingredient_cell_view, parent, false);
            view.setListener(listener);
            return new SearchIngredientViewHolder(view);
        }
    }

    public void setData2(RealmResults<SearchFilterRecord> items,
                         String filterText,
                         RealmResults<CustomIngredient> ingredients) {
        this.items = items;
        this.filterText = filterText;
        this.ingredients = ingredients;
        // Every position depends on the selection count, so the whole list is redrawn rather than
        // single rows.
        notifyDataSetChanged();
    }

    public static class SearchIngredientViewHolder extends RecyclerView.ViewHolder {
        public SearchIngredientViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Implemented by the fragment; each of these calls leads it to call setData2 again.
     */
    public interface SearchIngredientsListener {
        void onIngredientSelected(CustomIngredient ingredient);

        void onSelectionRemoved(SearchFilterRecord ingredient);

        void onFilterTextChanged(String text);
    }
}
