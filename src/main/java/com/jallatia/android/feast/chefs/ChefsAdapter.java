/*
 * Binds a Realm collection of chefs to grid cells showing an image, a profile title and a display
 * name, and reports taps as the tapped chef's UUID through ChefClickListener. onBindViewHolder
 * stores the bound chef on the holder so that the holder's click handler can read its UUID later.
 * A touch listener darkens the image while the cell is pressed and restores it on release or
 * cancel, without consuming the touch, so the click still fires.
 */
package com.jallatia.android.feast.chefs;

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
import com.jallatia.android.feast.realm.recipe.Chef;

import app.util.ImageLoader;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

public class ChefsAdapter extends RealmRecyclerViewAdapter<Chef, ChefsAdapter.ChefViewHolder> {

    ///////////////////////////////////////
    //
    // Members
    //
    ///////////////////////////////////////

    private final ChefClickListener listener;
    /**
     * Used only to load chef images in onBindViewHolder.
     */
    private Context context;

    ///////////////////////////////////////
    //
    // Private Interface
    //
    ///////////////////////////////////////

    class ChefViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        /**
         * Set on every bind and read by onClick, so a recycled holder reports the chef it
         * currently shows.
         */
        public Chef chef;
        public ImageView image;
        public TextView titleView;
        public TextView nameView;

        public ChefViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.imageview);
            titleView = (TextView) view.findViewById(R.id.chef_title_textview);
            nameView = (TextView) view.findViewById(R.id.chef_name_textview);
            view.setOnClickListener(this);
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Change the brightness of imageview
                            if( image != null && image.getDrawable() != null) {
                                image.getDrawable().setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
                                image.invalidate();
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL: {
                            if( image != null && image.getDrawable() != null) {
                                // Return the brightness of imageview
                                image.getDrawable().clearColorFilter();
                                image.invalidate();
                            }
                            break;
                        }
                    }

                // Returning false leaves the event unconsumed, so the view's normal click handling
                // and the OnClickListener still run.
                return false;
                }
            });
        }

        @Override
        public void onClick(View v) {
            // With a null listener, taps do nothing.
            if (listener != null) {
                listener.onChefClick(chef.getUuid());
            }
        }
    }

    ///////////////////////////////////////
    //
    // Public Interface
    //
    ///////////////////////////////////////

    public interface ChefClickListener {
        void onChefClick(String id);
    }

    public ChefsAdapter(Context ctx, OrderedRealmCollection<Chef> data, ChefClickListener listener) {
        // Passing true asks RealmRecyclerViewAdapter to refresh the list automatically when the
        // live results change.
        super(data, true);
        this.listener = listener;
        context = ctx;
    }

    @Override
    public void onBindViewHolder(ChefViewHolder holder, int position) {
        Chef chef = getData().get(position);
        holder.chef = chef;

        ImageLoader.loadImage(context, chef.getImageUrl(), holder.image);

        String profile = chef.getProfileName();
        // Chefs without a profile name fall back to the generic Chef label. Setting text in both
        // branches also replaces text left over from a recycled holder.
        if( profile != null ) {
            holder.titleView.setText(profile);
        } else {
            holder.titleView.setText(R.string.Chef);
        }
        holder.nameView.setText(chef.getDisplayName());

    }

    @Override
    public ChefViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflating with the parent but attachToRoot false gives the cell the parent's layout
        // params while RecyclerView handles the attachment.
        View view = inflater.inflate(R.layout.cell_chefs, parent, false);

        return new ChefViewHolder(view);
    }
}
