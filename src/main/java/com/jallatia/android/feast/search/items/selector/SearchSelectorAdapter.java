/*
 * Feeds filter selector rows to a RecyclerView from a list it shares with the fragment that builds
 * it. Every row uses one view type and one layout, each created cell gets the same click listener,
 * and binding hands the cell its position and item. Because the list is held by reference, the
 * fragment edits items in place and then notifies this adapter.
 */
package com.jallatia.android.feast.search.items.selector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;

import java.util.ArrayList;

public class SearchSelectorAdapter extends RecyclerView.Adapter<SearchSelectorAdapter.SelectorBaseHolder> {

    ArrayList<SearchSelectorItem> items;
    private final OnItemSelectedListener listener;

    private static int VIEW_TYPE_ITEM = 1;

    public SearchSelectorAdapter(ArrayList<SearchSelectorItem> items, OnItemSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public SelectorBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        SearchSelectorCellView cellView = (SearchSelectorCellView) inflater.inflate(R.layout.search_selector_cell_view, parent, false);
        cellView.setItemListener(listener);
        return new SelectorCellHolder(cellView);
    }

    @Override
    public void onBindViewHolder(SelectorBaseHolder holder, int position) {
        // The holder's adapter position is passed to the cell and comes back in click callbacks,
        // where the fragment uses it as an index into the same list.
        holder.bindItem(holder.getAdapterPosition(), items.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return (items != null) ? items.size() : 0;
    }

    public static abstract class SelectorBaseHolder extends RecyclerView.ViewHolder {
        public SelectorBaseHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindItem(int position, SearchSelectorItem item);
    }

    public static class SelectorCellHolder extends SelectorBaseHolder {

        public SelectorCellHolder(SearchSelectorCellView itemView) {
            super(itemView);


        }

        @Override
        public void bindItem(int position, SearchSelectorItem item) {
            SearchSelectorCellView cellView = (SearchSelectorCellView) itemView;
            cellView.bind(position, item);
        }
    }
}
