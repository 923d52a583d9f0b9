/*
 * Binds one recipe part's ingredient rows and optional title. Rows are kept in a list and rebound
 * by position, new rows are added only when a part has more ingredients than the list holds, and
 * surplus rows are hidden so they can be reused later.
 */
package com.jallatia.android.feast.recipe.ingredients;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.Ingredient;
import com.jallatia.android.feast.realm.recipe.RecipePart;

import app.settings.AppSettings2;

import java.util.ArrayList;

/**
 * Shows the ingredients of one recipe part, under the part's title.
 */
public class RecipeIngredientsPartView extends LinearLayout {

    TextView titleLabel;
    ArrayList<RecipeIngredientView> ingredientViews = new ArrayList<>();
    private LinearLayout ingredientsViewGroup;

    public RecipeIngredientsPartView(Context context) {
        super(context);
        init(context);
    }

    /**
     * With longStyle, a non-empty part name is shown uppercased in the app locale between dashes;
     * for example, "Sauce" becomes "- SAUCE -". Without longStyle, the title is cleared only for
     * sectionIndex 0, and other indices keep whatever the label already held. fade is passed to
     * each row as its blockDuplicates flag.
     */
    public void bindPart(RecipePart recipePart, boolean longStyle, int sectionIndex, float scale, Integer toServings, boolean fade) {
        if (longStyle) {
            String title = recipePart.getLocalizedPartName();
            if (title != null && title.length() > 0) {
                titleLabel.setText(String.format("- %s -", recipePart.getLocalizedPartName().toUpperCase(AppSettings2.getLocale())));
                titleLabel.setVisibility(View.VISIBLE);
            } else {
                titleLabel.setText("");
                titleLabel.setVisibility(View.GONE);
            }
        } else {
            // no title
            if (sectionIndex == 0) {
                titleLabel.setText("");
                titleLabel.setVisibility(View.GONE);
            }
        }

        if (ingredientViews == null) {
            ingredientViews = new ArrayList<>();
        }

        // A null or empty list leaves subPosition at 0, so the loop below hides every existing
        // row.
        ArrayList<Ingredient> ingredients = recipePart.getIngredients(toServings);
        int subPosition = 0;
        if (ingredients != null && ingredients.size() > 0) {
            for (Ingredient ingredient : ingredients) {
                RecipeIngredientView ingredientView;
                if (subPosition < ingredientViews.size()) {
                    ingredientView = ingredientViews.get(subPosition);
                } else {
                    ingredientView = new RecipeIngredientView(getContext());
                    ingredientViews.add(ingredientView);
                    ingredientsViewGroup.addView(ingredientView);
                }
                // Made visible again because an earlier bind with fewer ingredients may have
                // hidden this row.
                ingredientView.setVisibility(View.VISIBLE);
                ingredientView.bind(ingredient, scale, toServings, fade);
                subPosition = subPosition + 1;
            }
        }
        // Surplus rows are hidden rather than removed. For example, with 5 rows and 3 ingredients,
        // rows 3 and 4 become GONE.
        for (int i = subPosition; i < ingredientViews.size(); i++) {
            ingredientViews.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Runs from the constructor, so both views are looked up before any bindPart call.
     */
    protected void init(Context context) {
        inflate(context, R.layout.recipe_ingredients_part_view, this);

        titleLabel = (TextView) findViewById(R.id.partTitle);
        ingredientsViewGroup = (LinearLayout) findViewById(R.id.recipeIngredientsViewGroup);
    }

}
