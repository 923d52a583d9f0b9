/*
 * Turns a live Realm list of feed rows into a mixed list of cells, choosing one cell layout per
 * row from the row's type string. getItemViewType maps the type string to an int,
 * onCreateViewHolder inflates the matching custom view and hands it the shared select listener,
 * and onBindViewHolder passes the Realm and the row to the holder's bind. Each holder looks up the
 * full entity by the row's uuid in that Realm and gives it to its view. The Realm is held here but
 * never opened or closed, so it must stay open for as long as rows are bound.
 */
package com.jallatia.android.feast.polyfeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.CellUnknownView;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.realm.recipe.BrowseItem;
import com.jallatia.android.feast.realm.recipe.MasterClass;
import com.jallatia.android.feast.realm.recipe.PolyFeed;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.realm.recipe.VideoItem;

import io.realm.OrderedRealmCollection;
import io.realm.Realm;
import io.realm.RealmRecyclerViewAdapter;

public class PolyFeedAdapter extends RealmRecyclerViewAdapter<PolyFeed, PolyFeedAdapter.PolyFeedViewHolder> {

    /**
     * Passed to each cell view this adapter creates except the unknown one, and the cells report
     * taps through it.
     */
    private final EntityListener selectListener;
    /**
     * Used only to resolve each row's uuid into its entity during bind; the adapter never closes
     * it.
     */
    private Realm realm;

    public PolyFeedAdapter(Context context, Realm realm, OrderedRealmCollection<PolyFeed> data, EntityListener selectListener) {
        // The true flag makes the Realm adapter watch the collection and refresh rows itself when
        // the stored feed changes, so callers need not notify it after writes.
        super(data, true);
        this.selectListener = selectListener;
        this.realm = realm;
    }

    @Override
    public void onBindViewHolder(PolyFeedViewHolder holder, int pos) {
        // The entity is looked up again on each bind, so a recycled holder always shows the row
        // now at pos.
        holder.bind(realm, getData().get(pos));
    }

    /**
     * These values are matched in both onCreateViewHolder and getItemViewType, so each must stay
     * distinct. 0 is the fallback for any row type not listed.
     */
    private static int recipeType = 1;
    private static int tagType = 2;
    private static int videoType = 3;
    private static int dialogType = 4;
    private static int videoLiveType = 5;
    private static int masterClassType = 6;
    private static int unknownType = 0;

    @Override
    public PolyFeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every value getItemViewType can return has a branch below, so holder is set for each
        // type this adapter produces.
        PolyFeedViewHolder holder = null;
        if (viewType == recipeType) {
            PolyFeedRecipeView mView = (PolyFeedRecipeView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_polyfeed_recipe_view, parent, false);
            mView.setSelectListener(selectListener);
            holder = new RecipeViewHolder(mView);
        } else if (viewType == tagType) {
            PolyFeedTagView mView = (PolyFeedTagView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_polyfeed_tag_view, parent, false);
            mView.setSelectListener(selectListener);
            holder = new TagViewHolder(mView);
        } else if (viewType == videoType) {
            PolyFeedVideoView mView = (PolyFeedVideoView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_polyfeed_video_view, parent, false);
            mView.setSelectListener(selectListener);
            holder = new VideoViewHolder(mView);
        }else if (viewType == videoLiveType) {
            PolyFeedVideoLiveView mView = (PolyFeedVideoLiveView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_polyfeed_video_live_view, parent, false);
            mView.setSelectListener(selectListener);
            holder = new VideoLiveViewHolder(mView);
        }else if (viewType == dialogType) {
            PolyFeedDialogView mView = (PolyFeedDialogView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_polyfeed_dialog_view, parent, false);
            mView.setSelectListener(selectListener);
            holder = new DialogViewHolder(mView);
        }else if (viewType == masterClassType) {
            PolyFeedMasterClassView mView = (PolyFeedMasterClassView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_polyfeed_masterclass_view, parent, false);
            mView.setSelectListener(selectListener);
            holder = new MasterClassViewHolder(mView);
        } else if (viewType == unknownType) {
            // No select listener is set on this cell, so unrecognised rows have no tap handling
            // from the adapter.
            CellUnknownView mView = (CellUnknownView) LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_unknown_view, parent, false);
            holder = new UnknownViewHolder(mView);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int i) {
        // Type matching is exact and case-sensitive; for example "recipe" or a null type falls
        // through to the else branch and shows the unknown cell.
        PolyFeed polyFeed = getData().get(i);
        if ("Recipe".equals(polyFeed.getType())) {
            return recipeType;
        } else if ("Tag".equals(polyFeed.getType())) {
            return tagType;
        } else if ("Video".equals(polyFeed.getType())) {
            // Video items are shown with the live video cell
            return videoLiveType;
        } else if ("Dialog".equals(polyFeed.getType())) {
            return dialogType;
        } else if ("MasterClass".equals(polyFeed.getType())) {
            return masterClassType;
        } else {
            return unknownType;
        }
    }


    /**
     * Base holder so onBindViewHolder can call bind without knowing which cell it holds; each
     * subclass casts itemView back to the view type its constructor took.
     */
    public static abstract class PolyFeedViewHolder extends RecyclerView.ViewHolder {
        public PolyFeedViewHolder(View v) {
            super(v);
        }
        abstract public void bind(Realm realm, PolyFeed polyFeed);
    }

    public static class RecipeViewHolder extends PolyFeedViewHolder {
        public RecipeViewHolder(PolyFeedRecipeView v) {
            super(v);
        }
        @Override
        public void bind(Realm realm, PolyFeed polyFeed) {
            // A Recipe row carries the uuid of a recipe translation, and the view receives
            // whatever findByUuid returns for it.
            RecipeTranslation recipeTranslation = RecipeTranslation.findByUuid(polyFeed.getUuid(), realm);
            ((PolyFeedRecipeView)itemView).setData(recipeTranslation);
        }
    }

    public static class TagViewHolder extends PolyFeedViewHolder {
        public TagViewHolder(PolyFeedTagView v) {
            super(v);
        }
        @Override
        public void bind(Realm realm, PolyFeed polyFeed) {
            BrowseItem browseItem = BrowseItem.findByUuid(polyFeed.getUuid(), realm);
            ((PolyFeedTagView)itemView).setData(browseItem);
        }
    }

    public static class VideoViewHolder extends PolyFeedViewHolder {
        public VideoViewHolder(PolyFeedVideoView v) {
            super(v);
        }
        @Override
        public void bind(Realm realm, PolyFeed polyFeed) {
            VideoItem videoItem = VideoItem.findByUuid(polyFeed.getUuid(), realm);
            ((PolyFeedVideoView)itemView).setData(videoItem);
        }
    }

    public static class VideoLiveViewHolder extends PolyFeedViewHolder {
        public VideoLiveViewHolder(PolyFeedVideoLiveView v) {
            super(v);
        }
        @Override
        public void bind(Realm realm, PolyFeed polyFeed) {
            VideoItem videoItem = VideoItem.findByUuid(polyFeed.getUuid(), realm);
            ((PolyFeedVideoLiveView)itemView).setData(videoItem);
        }
    }

    public static class DialogViewHolder extends PolyFeedViewHolder {
        public DialogViewHolder(PolyFeedDialogView v) {
            super(v);
        }
        @Override
        public void bind(Realm realm, PolyFeed polyFeed) {
            // Unlike the tag cell, the dialog cell looks up its browse item by the row's sub uuid
            // rather than its uuid.
            BrowseItem browseItem = BrowseItem.findByUuid(polyFeed.getSubUuid(), realm);
            ((PolyFeedDialogView)itemView).setData(browseItem);
        }
    }

    public static class MasterClassViewHolder extends PolyFeedViewHolder {
        public MasterClassViewHolder(PolyFeedMasterClassView v) {
            super(v);
        }
        @Override
        public void bind(Realm realm, PolyFeed polyFeed) {
            MasterClass masterClass = MasterClass.findByUuid(polyFeed.getUuid(), realm);
            ((PolyFeedMasterClassView)itemView).setData(masterClass);
        }
    }

    public static class UnknownViewHolder extends PolyFeedViewHolder {
        public UnknownViewHolder(CellUnknownView v) {
            super(v);
        }
        /**
         * Nothing to bind, since the unknown cell shows no row data.
         */
        @Override
        public void bind(Realm realm, PolyFeed polyFeed) {
        }
    }

}
