/*
 * Shows one ingredient as a bulleted line and an optional action line beneath it, with amounts
 * scaled to a target number of servings. The constructor calls init, which inflates the layout and
 * looks up both labels, so bind can run any time after construction. bind turns the servings into
 * a multiplier, asks the ingredient to format itself with that multiplier, and writes the result
 * into the labels.
 */
package com.jallatia.android.feast.recipe.ingredients;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallatia.android.app.R;
import com.jallatia.android.feast.realm.recipe.Ingredient;

public class RecipeIngredientView extends LinearLayout {
    TextView label;
    TextView actionLabel;

    public RecipeIngredientView(Context context) {
        super(context);
        init(context);
    }

    /**
     * The base servings come from the ingredient's own forServings when it is set, and from scale
     * otherwise; the multiplier is toServings divided by that base. For example, forServings 4 and
     * toServings 6 give 1.5. toServings is unboxed here, so it must not be null.
     */
    public void bind(Ingredient ingredient, float scale, Integer toServings, boolean blockDuplicates) {
        float multr;
        if (ingredient.getForServings() != null) {
            multr = ingredient.getForServings();
        } else {
            multr = scale;
        }
        multr = toServings / multr;
        String desc = ingredient.getFormattedAmount(getContext(), multr, blockDuplicates);
        SpannableStringBuilder smartDescription = ingredient.formatIngredient(desc, "\u2022 ", null);
        if (smartDescription != null) {
            label.setText(smartDescription, TextView.BufferType.SPANNABLE);
            // LinkMovementMethod lets clickable spans inside the formatted text react to taps.
            label.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // fallback
            label.setText(String.format("\u2022 %s", desc));
        }
        // action label
        SpannableStringBuilder actionDescription = ingredient.formatQuantity(toServings, multr, null);
        // A null or empty action description hides the label with GONE so it takes no space, and
        // clearing the text stops an earlier bind's text from lingering.
        if ((actionDescription != null) && (actionDescription.length() > 0)) {
            actionLabel.setText(actionDescription, TextView.BufferType.SPANNABLE);
            actionLabel.setMovementMethod(LinkMovementMethod.getInstance());
            actionLabel.setVisibility(View.VISIBLE);
        } else {
            actionLabel.setText("");
            actionLabel.setVisibility(View.GONE);
        }
    }

    protected void init(Context context) {
        inflate(context, R.layout.recipe_ingredient_view, this);

        label = (TextView) findViewById(R.id.ingredientLabel);
        actionLabel = (TextView) findViewById(R.id.ingredientActionLabel);
    }
}
