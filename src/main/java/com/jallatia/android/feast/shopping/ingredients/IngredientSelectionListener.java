/*
 * Callback that receives the ingredient a user picks from the shopping ingredient list.
 */
package com.jallatia.android.feast.shopping.ingredients;

import com.jallatia.android.feast.realm.recipe.CustomIngredient;

public interface IngredientSelectionListener {

   void onIngredientSelected(CustomIngredient ingredient);
}
