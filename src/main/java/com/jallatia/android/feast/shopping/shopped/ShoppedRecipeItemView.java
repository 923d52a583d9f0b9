/*
 * Card for one recipe row. Its child views are looked up once inflation finishes, and bind then
 * fills them with padding, image, name, chef title and name, and tags. bind depends on those
 * lookups, so it works only on a view inflated from a layout that holds all six ids.
 */
package com.jallatia.android.feast.shopping.shopped;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.common.DisplayUtils;
import com.jallatia.android.feast.common.EntityListener;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.recipe.views.TagFlowView;

import app.util.ImageLoader;

public class ShoppedRecipeItemView extends FrameLayout {
    Context context;
    LinearLayout cell;
    ImageView recipeImage;
    TextView recipeTitle;
    TextView chefTitle;
    TextView chefName;
    TagFlowView tagFlow;

    public ShoppedRecipeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept for ImageLoader.loadSquare in bind.
        this.context = context;
    }

    private void bindViews() {
        cell = findViewById(R.id.shopped_cell);
        recipeImage = findViewById(R.id.shopped_recipe_imageview);
        recipeTitle = findViewById(R.id.shopped_recipe_title_textview);
        chefTitle = findViewById(R.id.shopped_chef_title_textview);
        chefName = findViewById(R.id.shopped_chef_name_textview);
        tagFlow = findViewById(R.id.shopped_tags);

        // Runs once, after the tag view is found and before any bind sets tags.
        tagFlow.arrangeTags();
    }

    public void setItemListener(EntityListener itemClickListener) {
    }

    public void bind(int position, RecipeTranslation recipe) {


        // the first row gets a larger top padding
        int padding = position == 0 ? DisplayUtils.sixteenDp : DisplayUtils.eightDp;
        // Arguments are left, top, right and bottom. Row 0 gets a top of sixteenDp and row 3 gets
        // eightDp. Every row keeps sixteenDp sides and an eightDp bottom.
        cell.setPadding(DisplayUtils.sixteenDp, padding, DisplayUtils.sixteenDp, DisplayUtils.eightDp);

        recipe.getUuid();

        // The image comes from the recipe's source url and is loaded into recipeImage as a square.
        ImageLoader.loadSquare(context, recipe.getSourceUrl(), recipeImage);

        recipeTitle.setText(recipe.getName());

        // recipe.getChef() is dereferenced twice here, so it must not return null. A null title
        // falls back to the Chef string.
        String chefTitleString = recipe.getChef().getTitle();
        if (chefTitleString != null) {
            chefTitle.setText(chefTitleString);
        } else {
            chefTitle.setText(R.string.Chef);
        }

        chefName.setText(recipe.getChef().getDisplayName());

        // Tags are taken from the recipe's sections.
        tagFlow.setTags(recipe.getSections());
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews();
    }
}
