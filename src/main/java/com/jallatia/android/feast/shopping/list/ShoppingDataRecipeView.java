/*
 * Recipe card in the shopping list. setData looks up the RecipeTranslation for the item's recipe
 * uuid in a realm it opens and closes itself, and copies the name, image url and chef details into
 * local strings. It then fills the views and a servings line built from the item's count. A tap
 * passes the stored recipe uuid to the listener set by ShoppingDataAdapter.
 */
package com.jallatia.android.feast.shopping.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.RecipeTranslation;
import com.jallatia.android.feast.shopping.sync.ShoppingItem;

import app.util.ImageLoader;

import io.realm.Realm;

public class ShoppingDataRecipeView extends LinearLayout {

    ImageView image;

    TextView recipeName;
    TextView chefTitle;
    TextView chefName;

    TextView servings;

    Context context;

    String recipeId;

    public ShoppingDataAdapter.RecipeClickListener shoppingListener;

    public ShoppingDataRecipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews() {
        image = (ImageView) findViewById(R.id.recipe_imageview);

        recipeName = (TextView) findViewById(R.id.recipe_name_textview);
        chefTitle = (TextView) findViewById(R.id.chef_title_textview);
        chefName = (TextView) findViewById(R.id.chef_name_textview);

        servings = (TextView) findViewById(R.id.servings_textview);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shoppingListener != null) {
                    shoppingListener.onRecipeClicked(recipeId);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void setData(ShoppingItem item) {

        // A null or deleted item hides the whole card instead of showing data left from a recycled
        // view.
        if (item != null && item.isValid()) {

            setVisibility(VISIBLE);

            recipeId = item.getRecipeUuid();

            String imageUrl = null;
            String recipeNameString = null;
            String chefTitleString = null;
            String chefNameString = null;

            Realm realm = RecipeTranslation.getDefaultRealm();

            RecipeTranslation recipe = RecipeTranslation.findByUuid(item.getRecipeUuid(),realm);

            if(recipe != null) {
                imageUrl = recipe.getSourceUrl();
                recipeNameString = recipe.getName();
                chefTitleString = recipe.getChef().getProfileName();

                // A chef without a profile name is shown with the generic Chef string.
                if(chefTitleString == null) {
                    chefTitleString = getResources().getString(R.string.Chef);
                }
                chefNameString = recipe.getChef().getDisplayName();
            }
            // All values were copied into plain strings first, because a Realm object cannot be
            // read once its realm is closed.
            realm.close();

            if(imageUrl != null) {
                ImageLoader.loadSquare(context, imageUrl, image);
            }

            // When no recipe was found these strings are null, and the text views show empty text.
            recipeName.setText(recipeNameString);
            chefTitle.setText(chefTitleString);
            chefName.setText(chefNameString);

            // Example: a count of 4 with the count name servings gives "4 servings". The %d
            // pattern needs an integer count.
            servings.setText(String.format("%d %s", item.getCount(), item.getCountName()));

        } else {
            setVisibility(GONE);
        }
    }

    public void setShoppingListener(ShoppingDataAdapter.RecipeClickListener l) {
        shoppingListener = l;
    }
}
