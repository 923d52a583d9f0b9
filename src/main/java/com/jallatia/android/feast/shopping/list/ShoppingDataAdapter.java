/*
 * Turns a live Realm collection of ShoppingItem rows into a mixed RecyclerView list of headers,
 * recipe cards, ingredient rows and a show-other-ingredients row. getItemViewType maps each item's
 * type string from ShoppingTypes to one of the int view types below. onCreateViewHolder inflates
 * the matching cell, and onBindViewHolder lets the holder push the item into its view through
 * bind. The recipe click listener is attached only to recipe cells.
 */
package com.jallatia.android.feast.shopping.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.CellUnknownView;
import com.jallatia.android.feast.shopping.sync.ShoppingItem;
import com.jallatia.android.feast.shopping.sync.ShoppingTypes;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;
import io.realm.Realm;

public class ShoppingDataAdapter
        extends RealmRecyclerViewAdapter<ShoppingItem, ShoppingDataAdapter.BaseViewHolder> {

    private final RecipeClickListener listener;

    /**
     * These are the view type ids, and each value returned by getItemViewType has its own branch
     * in onCreateViewHolder. Three of them share the header layout but stay separate, so
     * RecyclerView keeps their recycled views in separate pools.
     */
    static private int unknownType = 0;
    static private int headerType = 1;
    static private int otherIngredientsType = 2;
    static private int recipeType = 3;
    static private int headerSimpleType = 4;
    static private int ingredientType = 5;
    static private int headerActionType = 6;

    private Realm realm;

    public ShoppingDataAdapter(Context context, Realm realm, OrderedRealmCollection<ShoppingItem> data,
                               RecipeClickListener listener) {
        // The second argument turns on auto update, so the base adapter listens to the collection
        // and refreshes rows itself when Realm changes it.
        super(data, true);

        this.listener = listener;
        this.realm = realm;
    }

    /**
     * Each subclass casts itemView to the view class it was built with, so a holder must only be
     * created around its matching layout.
     */
    public static abstract class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View v) {
            super(v);
        }

        public abstract void bind(ShoppingItem item);
    }

    public static class HeaderViewHolder extends BaseViewHolder {
        public HeaderViewHolder(ShoppingDataHeaderView v) {
            super(v);
        }

        public void bind(ShoppingItem item) {
            ShoppingDataHeaderView shdhv = (ShoppingDataHeaderView) itemView;
            shdhv.setData(item);
        }
    }

    public static class OtherIngredientsViewHolder extends BaseViewHolder {
        public OtherIngredientsViewHolder(ShoppingDataShowOtherIngredientsView v) {
            super(v);
        }

        public void bind(ShoppingItem item) {
            ShoppingDataShowOtherIngredientsView shdoiv = (ShoppingDataShowOtherIngredientsView) itemView;
            shdoiv.setData(item);
        }
    }

    public static class RecipeViewHolder extends BaseViewHolder {
        public RecipeViewHolder(ShoppingDataRecipeView v) {
            super(v);
        }

        public void bind(ShoppingItem item) {
            ShoppingDataRecipeView sdrv = (ShoppingDataRecipeView) itemView;
            sdrv.setData(item);
        }
    }

    public static class IngredientViewHolder extends BaseViewHolder {
        public IngredientViewHolder(ShoppingDataIngredientView v) {
            super(v);
        }

        public void bind(ShoppingItem item) {
            ShoppingDataIngredientView sdiv = (ShoppingDataIngredientView) itemView;
            sdiv.setData(item);
        }
    }

    public static class UnknownViewHolder extends BaseViewHolder {
        public UnknownViewHolder(CellUnknownView v) {
            super(v);
        }

        /**
         * There is nothing to show for unknown or deleted items, so the cell stays as inflated.
         */
        public void bind(ShoppingItem item) {

        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // getData is the collection from the constructor, so position indexes the same list that
        // getItemViewType read for this holder.
        holder.bind(getData().get(position));
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder vh = null;
        if (viewType == headerType) {
            ShoppingDataHeaderView shdhv = (ShoppingDataHeaderView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shopping_data_header_view, parent, false);
            vh = new HeaderViewHolder(shdhv);
        } else if (viewType == recipeType) {
            ShoppingDataRecipeView sdrv = (ShoppingDataRecipeView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shopping_data_recipe_view, parent, false);
            // Only recipe cards get the click listener. It is set once here because a holder keeps
            // its view through rebinding.
            sdrv.setShoppingListener(listener);
            vh = new RecipeViewHolder(sdrv);
        } else if (viewType == otherIngredientsType) {
            ShoppingDataShowOtherIngredientsView shoiv = (ShoppingDataShowOtherIngredientsView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shopping_data_show_other_ingredients_view, parent, false);
            vh = new OtherIngredientsViewHolder(shoiv);
        } else if (viewType == headerSimpleType) {
            // Ingredient category headers and gotten headers use the same header view as the
            // show-header type. ShoppingDataHeaderView.setData picks its look from the item's own
            // type.
            ShoppingDataHeaderView shdhv = (ShoppingDataHeaderView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shopping_data_header_view, parent, false);
            vh = new HeaderViewHolder(shdhv);
        } else if (viewType == headerActionType) {
            ShoppingDataHeaderView shdhv = (ShoppingDataHeaderView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shopping_data_header_view, parent, false);
            vh = new HeaderViewHolder(shdhv);
        } else if (viewType == ingredientType) {
            ShoppingDataIngredientView sdiv = (ShoppingDataIngredientView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.shopping_data_ingredient_view, parent, false);
            vh = new IngredientViewHolder(sdiv);
        } else if (viewType == unknownType) {
            CellUnknownView cuv = (CellUnknownView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cell_unknown_view, parent, false);
            vh = new UnknownViewHolder(cuv);
        }

        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        ShoppingItem item = getData().get(position);

        // A deleted Realm object is no longer valid, and reading its fields would throw, so such
        // rows fall through to the unknown type.
        if (item.isValid()) {

            // Example: an item whose type equals ShoppingTypes.gottenHeaderType gets
            // headerActionType, 6, and is drawn by a header view with the Got it bubble.
            if (ShoppingTypes.showHeaderType.equals(item.getType())) {
                return headerType;
            } else if (ShoppingTypes.recipeType.equals(item.getType())) {
                return recipeType;
            } else if (ShoppingTypes.showOtherIngredientsType.equals(item.getType())) {
                return otherIngredientsType;
            } else if (ShoppingTypes.ingredientCategoryType.equals(item.getType())) {
                return headerSimpleType;
            } else if (ShoppingTypes.gottenHeaderType.equals(item.getType())) {
                return headerActionType;
            } else if (ShoppingTypes.ingredientType.equals(item.getType())) {
                return ingredientType;
            }
        }

        // Reached for invalid items and for any type string not listed above.
        return unknownType;
    }

    /**
     * Receives the recipe uuid of a tapped recipe card.
     */
    public interface RecipeClickListener {
        void onRecipeClicked(String recipeId);
    }
}
