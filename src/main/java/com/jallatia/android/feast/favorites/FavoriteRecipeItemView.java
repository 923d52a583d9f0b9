/*
 * Card view for one favorite recipe, filled from a RecipeTranslation. Child views are looked up
 * once, when inflation finishes, so bind may only be called on an inflated instance. bind first
 * sets padding based on position. It then either hides the card for a null translation or fills in
 * the image, title, chef title and name, and tags.
 */
package com.jallatia.android.feast.favorites;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.DisplayUtils;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.views.TagFlowView;

import app.util.ImageLoader;

public class FavoriteRecipeItemView extends FrameLayout {

    /**
     * Kept for ImageLoader, which needs a context to load the square image.
     */
    Context context;

    LinearLayout cellLayout;
    ImageView image;
    TextView titleView;
    TextView chefTitleView;
    TextView chefNameView;
    TagFlowView tagsView;

    public FavoriteRecipeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Runs from onFinishInflate, the first point at which the children declared in the layout
     * exist; before that, every view field here is null.
     */
    private void bindViews() {
        cellLayout = (LinearLayout) findViewById(R.id.favorite_cell);
        image = (ImageView) findViewById(R.id.favorite_image);
        titleView = (TextView) findViewById(R.id.favorite_recipe_title);
        chefTitleView = (TextView) findViewById(R.id.favorite_chef_title);
        chefNameView = (TextView) findViewById(R.id.favorite_chef_name);
        tagsView = (TagFlowView) findViewById(R.id.favorite_tags);
        tagsView.arrangeTags();
    }

    public void setItemListener(FavoriteItemListener listener) {

    }

    public void bind(int position, RecipeTranslation rec) {

        // Only the first row gets a 16dp top inset and later rows get 8dp; added to the previous
        // row's 8dp bottom, that gives 16dp between cards. Padding is set before the null check,
        // so hidden cards get it too.
        cellLayout.setPadding(
                DisplayUtils.sixteenDp,
                position == 0 ? DisplayUtils.sixteenDp : DisplayUtils.eightDp,
                DisplayUtils.sixteenDp,
                DisplayUtils.eightDp);

        if (rec == null) {
            setVisibility(View.GONE);
            return;
        } else {
            // Views are recycled, so a card hidden earlier for a null translation must be made
            // visible again here.
            setVisibility(View.VISIBLE);
        }

        rec.getUuid();
        ImageLoader.loadSquare(context, rec.getSourceUrl(), image);
        titleView.setText(rec.getName());

        // Falls back to the R.string.Chef resource when the chef has no title. getChef() must
        // not return null here.
        String chefTitle = rec.getChef().getProfileName();
        if (chefTitle != null) {
            chefTitleView.setText(chefTitle);
        } else {
            chefTitleView.setText(R.string.Chef);
        }

        chefNameView.setText(rec.getChef().getDisplayName());
        tagsView.setTags(rec.getSections());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }
}
