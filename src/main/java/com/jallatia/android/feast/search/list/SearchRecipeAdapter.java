/*
 * Turns an ordered Realm collection of recipe translations into RecyclerView rows. Each row is a
 * SearchRecipeItemView inflated from a layout and given the adapter's shared EntityListener. On
 * bind, the adapter passes the realm and the item at that position to the holder, and the holder
 * passes the item on to the view.
 */
package com.jallatia.android.feast.search.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Realm;

public class SearchRecipeAdapter extends RealmRecyclerViewAdapter<RecipeTranslation, SearchRecipeAdapter.RecipeViewHolder> {

    /**
     * Returned for every position, so all rows count as one view type and any row view can be
     * recycled for any position.
     */
    private static int itemViewType = 1;
    private final EntityListener itemListener;
    private Realm realm;

    /**
     * Holder base class whose bind takes the realm and the item, so the adapter can bind rows
     * without knowing the concrete view class.
     */
    public static abstract class RecipeViewHolder extends RecyclerView.ViewHolder {

        public RecipeViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(Realm realm, RecipeTranslation data);
    }

    public static class SearchRecipeViewHolder extends RecipeViewHolder {

        public SearchRecipeViewHolder(SearchRecipeItemView itemView) {
           super (itemView);
        }

        /**
         * The realm argument is ignored here. A null item reaches setData, which hides the row.
         */
        @Override
        public void bind(Realm realm, RecipeTranslation data) {
            ((SearchRecipeItemView)this.itemView).setData (data);
        }
    }

    public SearchRecipeAdapter(Context context, Realm realm, OrderedRealmCollection<RecipeTranslation> data, EntityListener itemListener) {
        // The true flag turns on Realm auto-update, so changes to the collection are pushed to the
        // list without calls from this class.
        super(data, true);
        this.itemListener = itemListener;
        this.realm = realm;
    }

    @Override
    public void onBindViewHolder(RecipeViewHolder holder, int position) {
        // The position indexes the collection as it is now, which auto-update keeps in step with
        // the adapter's item count.
        holder.bind(realm, getData().get(position));
    }

    @Override
    public RecipeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself. The cast needs the
        // layout's root element to be a SearchRecipeItemView.
        SearchRecipeItemView view = (SearchRecipeItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.search_recipe_item_view, parent, false);
        // The listener is set only when a view is created, and recycled views keep it.
        view.setItemListener(itemListener);
        return new SearchRecipeViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }
}
