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
import io.realm.i0;
import io.realm.v;

/**
 * Adapter with a single row type. Every row is a SearchRecipeItemView inflated from
 * R.layout.search_recipe_item_view.
 */
public class SearchRecipeAdapter extends i0<RecipeTranslation, SearchRecipeAdapter.RecipeViewHolder> {

    /**
     * Every position reports this same view type.
     */
    private static int itemViewType = 1;
    private final EntityListener itemListener;
    private v realm;

    public static abstract class RecipeViewHolder extends RecyclerView.d0 {

        public RecipeViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The realm is passed to every bind, but SearchRecipeViewHolder ignores it and uses only
         * the data.
         */
        public abstract void bind(v realm, RecipeTranslation data);
    }

    public static class SearchRecipeViewHolder extends RecipeViewHolder {

        public SearchRecipeViewHolder(SearchRecipeItemView itemView) {
           super (itemView);
        }

        @Override
        public void bind(v realm, RecipeTranslation data) {
            ((SearchRecipeItemView)this.b).setData (data);
        }
    }

    public SearchRecipeAdapter(Context context, v realm, OrderedRealmCollection<RecipeTranslation> data, EntityListener itemListener) {
        super(data, true);
        this.itemListener = itemListener;
        this.realm = realm;
    }

    @Override
    public void m(RecipeViewHolder holder, int position) {
        holder.bind(realm, A().get(position));
    }

    @Override
    public RecipeViewHolder o(ViewGroup parent, int viewType) {
        // The cast requires the layout root to be a SearchRecipeItemView. The view is inflated
        // without attaching it to parent.
        SearchRecipeItemView view = (SearchRecipeItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.search_recipe_item_view, parent, false);
        // The listener is set once, when the view is created. Later binds only replace the recipe
        // data.
        view.setItemListener(itemListener);
        return new SearchRecipeViewHolder(view);
    }

    @Override
    public int e(int position) {
        return itemViewType;
    }
}
