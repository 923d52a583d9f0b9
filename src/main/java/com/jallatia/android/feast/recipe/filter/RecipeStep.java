/*
 * Data holder for step text, an enabled flag and RecipeList items.
 */
package com.jallatia.android.feast.recipe.filter;

import java.util.ArrayList;

public class RecipeStep {
    public String text;
    public boolean enabled;
    public ArrayList<RecipeList> items;
}
