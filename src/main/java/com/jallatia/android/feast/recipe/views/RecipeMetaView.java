/*
 * Shows a recipe's header: the image with an optional status badge, the title, the chef image and
 * names, love and share buttons, a like count and a row of tags. The constructor inflates the
 * layout and wires each tap to a MetaListener callback. Each callback is guarded by a null check,
 * so the listener can be set later with setMetaListener. setData fills the identity fields those
 * callbacks report, then the visible content, finishing with refreshLikes and updateShareIcon.
 * hideImage and hideShareButton change what is shown.
 */
package com.jallatia.android.feast.recipe.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.CircleTextView;
import com.jallatia.android.feast.realm.local.FavoriteRecipe;
import com.jallatia.android.feast.realm.local.LocalLikes;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;

import app.settings.AppSettings2;
import app.util.ImageLoader;

public class RecipeMetaView
        extends LinearLayout {
/*========================================================================*/
    Context context;

    /**
     * chefId, recipeId, title and shareUrl stay null until setData runs, so callbacks fired
     * earlier report nulls.
     */
    String chefId;
    String recipeId;
    String title;
    String shareUrl;

    FrameLayout imageContainer;
    ImageView recipeImage;
    ImageView chefImage;

    TextView recipeTitleView;
    TextView chefTitleView;

    ImageView loveButton;
    TextView chefNameView;

    TextView likesView;
    ImageView shareButton;
    TagFlowView tagFlow;
    CircleTextView metaCircle;
    MetaListener metaListener;
    /**
     * Read by setData to decide whether the image container is shown; false by default.
     */
    boolean imageHidden=false;

    public void hideImage() {
        // Only records the choice; the container is hidden the next time setData runs, so call
        // this before setData.
        this.imageHidden = true;
    }
    public void hideShareButton() {
        // updateShareIcon changes only the image, so the button stays hidden and unclickable
        // across later setData calls.
        shareButton.setVisibility(View.GONE);
        shareButton.setClickable(false);
    }

    /*========================================================================*/
    public interface MetaListener {
        /**
         * Each callback receives the identity fields captured by the last setData call.
         */
        void onImageClick(String recipeId);
        void onChefClick(String chefId);
        void onTagClick(String tag);
        void onLoveClick(String recipeId, String title);
        void onShareClick(String recipeId, String title, String url);
    }
/*-------------------------------------------------------------------------*/

    /*========================================================================*/
    public RecipeMetaView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Stored before initViews, which inflates the layout with it.
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.recipe_meta_view, this);

        // init image container for hiding
        imageContainer = (FrameLayout) findViewById(R.id.polyfeed_recipeview_container);

        /*=====================================================================*/
        recipeImage = (ImageView) findViewById(R.id.polyfeed_recipeview_recipe_imageview);
        // meta circle for image
        metaCircle=findViewById(R.id.meta_circle);
        if ( imageHidden ) {
            imageContainer.setVisibility(GONE);
        }
        else {
            imageContainer.setVisibility(VISIBLE);
            // Image taps report the recipe id set by setData.
            recipeImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (metaListener != null)
                        metaListener.onImageClick(recipeId);
                }
            });
            /*=====================================================================*/
            recipeImage.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {
                            if (recipeImage != null && recipeImage.getDrawable() != null) {
                                // Tints the recipe image with a translucent dark filter while it
                                // is pressed; the release cases clear it, and returning false lets
                                // the click listener above still fire.
                                recipeImage.getDrawable().setColorFilter(0x33000000, PorterDuff.Mode.SRC_ATOP);
                                recipeImage.invalidate();
                            }
                            break;
                        }
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE: {
                            if (recipeImage != null && recipeImage.getDrawable() != null) {
                                recipeImage.getDrawable().clearColorFilter();
                                recipeImage.invalidate();
                            }
                            break;
                        }
                    }
                    return false;
                }
            });
            /*=====================================================================*/
        } // end not hidden

        chefImage = (ImageView) findViewById(R.id.chefrecipetitleview_chef_imageview);
        recipeTitleView = (TextView) findViewById(R.id.chefrecipetitleview_recipe_title_textview);
        chefTitleView = (TextView) findViewById(R.id.chefrecipetitleview_chef_title_textview);
        chefNameView = (TextView) findViewById(R.id.chefrecipetitleview_chef_name_textview);

        // Love taps pass recipeId and title; the icon itself is redrawn only by refreshLikes.
        loveButton = findViewById(R.id.chefrecipetitleview_love_textview);
        loveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( metaListener != null )
                    metaListener.onLoveClick(recipeId, title);
            }
        });

        likesView = (TextView) findViewById(R.id.recipelikes_textview);

        shareButton = (ImageView) findViewById(R.id.chefrecipetitleview_share_textview);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( metaListener != null )
                    metaListener.onShareClick(recipeId, title, shareUrl);
            }
        });

        chefImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( metaListener != null )
                    metaListener.onChefClick(chefId);
            }
        });

        tagFlow = (TagFlowView) findViewById(R.id.tags);
        // Registered here, before any setData, so TagFlowView gives each tag a click handler that
        // forwards its uuid to onTagClick.
        tagFlow.setListener(new TagListener() {
            @Override
            public void onTagSelected(String tugId) {
                if ( metaListener != null )
                    metaListener.onTagClick(tugId);
            }
        });
    }

    /**
     * Redraws the love icon, the count color and the count from local storage for the current
     * recipeId. It is public, so the love state can be redrawn without a full setData.
     */
    public void refreshLikes() {
        // Set love button
        if ( FavoriteRecipe.existsByUuid(recipeId) ) {
            loveButton.setImageResource(R.drawable.ic_loved);
            likesView.setTextColor(context.getResources().getColor(R.color.feastPinkColor));
        }
        else {
            loveButton.setImageResource(R.drawable.ic_love);
            likesView.setTextColor(context.getResources().getColor(R.color.feastTextBlack));
        }
        // Set number of likes
        int numLikes = LocalLikes.getCount(recipeId);
        // A count of zero or less shows an empty label rather than 0; for example, 12 shows "12".
        if ( numLikes > 0 )
            likesView.setText("" + numLikes);
        else
            likesView.setText("");
    }

    public void updateShareIcon() {
        shareButton.setImageResource(R.drawable.ic_share);
    }


    /**
     * Sets the meta data fields of the given recipe.
     */
    public void setData(RecipeTranslation recipe) {
        // Set identity fields

        recipeId = recipe.getUuid();
        title = recipe.getName();

        // The share URL is reported by onShareClick.
        shareUrl = recipe.getFullUrl();
        // recipe.getChef() must be non-null; it supplies the chef id, image, title and name.
        chefId = recipe.getChef().getUuid();

        // The image container follows imageHidden. When it is shown, the premium check comes
        // first: a non-metric recipe for a non-premium user shows Premium even if it is printable.
        // Otherwise a printable recipe shows Draft, and any other recipe hides the badge.
        if (imageHidden) {
            imageContainer.setVisibility(GONE);
        } else {
            imageContainer.setVisibility(VISIBLE);
            ImageLoader.loadSquare(context, recipe.getSourceUrl(), recipeImage);

            if(!recipe.isMetric()&& !AppSettings2.isUserPremium()){
                metaCircle.setVisibility(View.VISIBLE);
                metaCircle.setText(R.string.Premium);
            }else if(recipe.isPrintable()){
                metaCircle.setVisibility(View.VISIBLE);
                metaCircle.setText(R.string.Draft);
            }else{
                metaCircle.setVisibility(View.GONE);
            }
        }

        ImageLoader.loadImageCropped(context, recipe.getChef().getImageUrl(), chefImage);

        recipeTitleView.setText(recipe.getName());

        String chefTitle = recipe.getChef().getProfileName();
        // A missing profile name falls back to the generic Chef string.
        if ( chefTitle != null )
            chefTitleView.setText(chefTitle);
        else
            chefTitleView.setText(R.string.Chef);

        chefNameView.setText(recipe.getChef().getDisplayName());

        // Set categories
        tagFlow.setTags(recipe.getSections());

        // Set likes
        refreshLikes();

        updateShareIcon();
    }
/*-------------------------------------------------------------------------*/

/*=========================================================================*/
    public void setMetaListener(MetaListener metaListener) {
        // The listener can be replaced at any time; each click handler reads this field when the
        // tap happens.
        this.metaListener = metaListener;
    }
/*-------------------------------------------------------------------------*/

}
