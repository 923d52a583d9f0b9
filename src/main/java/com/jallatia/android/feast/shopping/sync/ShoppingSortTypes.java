package com.jallatia.android.feast.shopping.sync;

/**
 * Display-type values, kept in ShoppingItem.sortType. updateGottenIngredients moves rows between
 * ingredientLiveType and gottenType.
 */
public class ShoppingSortTypes
{
    public static String recipeType = "1.Recipe";
    public static String ingredientLiveType = "3.IngredientLive";
    public static String gottenHeaderType = "4.IngredientGottenHeader";
    public static String gottenType = "5.IngredientGotten";
}
