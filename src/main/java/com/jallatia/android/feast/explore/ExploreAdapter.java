/*
 * Binds browse categories from a live Realm collection into grid cells, each with an image and a
 * localized name; tapping a cell reports its category uuid to the listener. A cell with no image
 * URL of its own falls back, for one specific tag uuid, to the image of the first in-season
 * recipe's translation. That image is read from a content Realm that is opened and closed within
 * the bind. A touch listener tints the image while it is pressed but does not consume the event,
 * so the click still fires.
 */
package com.jallatia.android.feast.explore;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.RealmManager;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.RecipeSeason;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.util.Codes;
import app.util.ImageLoader;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmRecyclerViewAdapter;

public class ExploreAdapter extends RealmRecyclerViewAdapter<BrowseItem, ExploreAdapter.CellViewHolder> {

    private final OnCategoryClickListener listener;
    private Context context;

    public ExploreAdapter(Context context, OrderedRealmCollection<BrowseItem> data, OnCategoryClickListener listener) {
        // Passing true turns on auto-update, so the grid refreshes itself when the underlying
        // Realm results change.
        super(data, true);

        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(final CellViewHolder holder, int position) {
        final BrowseItem browseItem = getData().get(position);
        // Rebinding a recycled holder overwrites this, so a click always reports the item
        // currently shown.
        holder.categoryId = browseItem.getUuid();

        if(browseItem.getImageUrl() != null) {
            ImageLoader.loadRatio(context, browseItem.getImageUrl(), holder.imageView, 1f);
            holder.imageView.setVisibility(View.VISIBLE);

        } else if(Codes.T385_TAG.equals(browseItem.getUuid())) {
            // no image of its own: use the image of the recipe that is in season
            String imageUrl = null;

            // Each bind of this cell opens its own Realm and closes it below, so only the plain
            // URL string is kept and no Realm object is used after close.
            Realm realm = RealmManager.contentRealm2();
            RealmQuery<RecipeSeason> q =realm.where(RecipeSeason.class);
            q.equalTo("inSeason", true);

            // findFirst returns null when no recipe is flagged in season, which leaves imageUrl
            // null and hides the image.
            RecipeSeason season = q.findFirst();
            if (season != null) {
                RecipeTranslation translation = RecipeTranslation.findByUuid(season.getUuid(), realm);
                if (translation != null && translation.getImageUrl() != null) {
                    imageUrl = translation.getImageUrl();
                }
            }
            realm.close();

            if (imageUrl != null) {
                ImageLoader.loadRatio(context, imageUrl, holder.imageView, 1f);
                holder.imageView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the image's layout space, so the cell keeps its size, and it
                // also hides any image left over from a recycled holder.
                holder.imageView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.imageView.setVisibility(View.INVISIBLE);
        }
        holder.titleView.setText(browseItem.getLocalizedBrowseName());
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View categoryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.explore_grid_cell_view, parent, false);

        CellViewHolder viewHolder = new CellViewHolder(categoryView);
        return viewHolder;
    }

    class CellViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView imageView;
        public TextView titleView;
        public String categoryId;

        public CellViewHolder(View itemView) {
            super(itemView);

            this.imageView = (ImageView) itemView.findViewById(R.id.explore_grid_cell_imageview);
            this.titleView = (TextView) itemView.findViewById(R.id.explore_grid_cell_textview);

            itemView.setOnClickListener(this);
            itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            if (imageView != null && imageView.getDrawable() != null) {
                                // 0x33 alpha black darkens the image slightly, and SRC_ATOP
                                // confines the tint to the drawable's opaque pixels.
                                imageView.getDrawable().setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
                                imageView.invalidate();
                            }
                            break;
                        }
                        // Cancel clears the tint too, so a press that turns into a scroll does not
                        // leave the image darkened.
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            if (imageView != null && imageView.getDrawable() != null) {
                                imageView.getDrawable().clearColorFilter();
                                imageView.invalidate();
                            }
                            break;
                        }
                    }
                    // Returning false lets the event continue to normal click handling, so onClick
                    // still runs.
                    return false;
                }
            });
        }

        @Override
        public void onClick(View view) {
            // The listener may be null, in which case taps do nothing.
            if(listener != null) {
                listener.onCategoryClick(categoryId);
            }
        }
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(String categoryId);
    }

}
