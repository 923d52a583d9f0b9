/*
 * Holds the strings stored in ShoppingItem.type and matched by queries. Saved rows keep the old
 * string, so changing a value stops existing rows from matching.
 */
package com.jallatia.android.feast.shopping.sync;

public class ShoppingTypes
{
	public static String showHeaderType = "ShowHeader";
	public static String recipeType = "Recipe";
	public static String showOtherIngredientsType = "ShowOtherIngredienta";
	public static String ingredientCategoryType = "IngredientCategory";
	public static String gottenHeaderType = "IngredientGottenHeader";
	public static String ingredientType = "Ingredient";
	public static String ingredientRecipeType = "IngredientRecipe";
	public static String ingredientExtraType = "IngredientExtra";
}
