/*
 * Reduces an ingredient list to one entry per ingredient id, choosing among entries that share an
 * id by how their amount relates to a requested scale. The two static filters run the same two
 * passes. First a HashMap keyed by id keeps the current best entry. Then the result is either
 * sorted by id or rebuilt in the order each id first appears in the input. RecipeList holds a tag,
 * step counts and an ingredient list; getRecipes feeds its list through filterRecipes and
 * buildSpannable hands the tag to RecipeTextFormatter.
 */
package com.jallatia.android.feast.recipe.filter;

import android.text.SpannableStringBuilder;

import com.jallatia.android.feast.realm.recipe.Ingredient;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class RecipeList {
/*-------------------------------------------------------------------------*/
    public String tag;
    /**
     * Passed as the steps argument of filterRecipes, so it is the amount substituted for any
     * ingredient whose amount is zero.
     */
    public Integer totalSteps;
    public Integer maxStep;
    /**
     * The list getRecipes filters; a null list makes getRecipes return null.
     */
    public ArrayList<Ingredient> recipes;
/*-------------------------------------------------------------------------*/

/*=========================================================================*/
    public ArrayList<Ingredient> getRecipes(Integer step)
    {
        // Uses step as the scale and totalSteps as steps, with sorting off, so the result keeps
        // the order in which each id first appears.
        return filterRecipes(recipes, step, totalSteps, false);
    }
/*-------------------------------------------------------------------------*/
    public SpannableStringBuilder buildSpannable(Integer scale, RecipeCallback callback)
    {
        // The third formatter argument is always null here; scale and callback are handed to the
        // formatter unchanged.
        return RecipeTextFormatter.formatRecipeText(tag, scale, null, callback);
    }
/*=========================================================================*/


    public static ArrayList<Ingredient> filterRealmRecipes(RealmList<Ingredient> ingredients, Integer scale, Integer steps, boolean sort)
    {
       /*-------------------------*/
         if ( ingredients == null )
            return null;
       /*-------------------------*/

        /*=========================*/
        HashMap<Integer, Ingredient> ingredientHashMap = new HashMap(ingredients.size());
        // Same selection as filterRecipes, reading a RealmList instead; the rules and worked
        // examples are described there.
        Iterator<Ingredient> it = ingredients.iterator();
        while ( it.hasNext() ) {
            Ingredient i = it.next();
            Integer ingredientId = i.getIngredientId();
            Ingredient ii = ingredientHashMap.get(ingredientId);
            if ( ii != null ) {
                Integer iiAmount = ii.getAmountOrZero();
                Integer iAmount = i.getAmountOrZero();
                if ( iAmount == 0 )
                    iAmount = steps;
                if ( iiAmount == 0 )
                    iiAmount = steps;
                boolean use = false;
                if ( iAmount.intValue() == scale.intValue() )
                    use = true;
                else if ( scale >= steps ) {
                    if ( iiAmount < iAmount  &&  iAmount <= scale )
                        use = true;
                }
                else {
                    // scaling down
                    if ( iiAmount > iAmount  &&  iAmount >= scale )
                        use = true;
                }
                if ( use )
                    ingredientHashMap.put(ingredientId, i);
            }
            else {
                ingredientHashMap.put(ingredientId, i);
            }
        }
       /*-------------------------*/
        if ( sort )
        {
            ArrayList<Ingredient> aggregated = new ArrayList(ingredientHashMap.values());
            // Sort by ingredient id, missing ids count as 0
            Collections.sort(aggregated, new Comparator<Ingredient>() {
                @Override
                public int compare(Ingredient lhs, Ingredient rhs) {
                    Integer orderA = lhs.getIngredientId();
                    Integer orderB = rhs.getIngredientId();
                    if ( orderA == null )
                        orderA = 0;
                    if ( orderB == null )
                        orderB = 0;
                    return ( orderA.intValue() == orderB.intValue() ) ? 0 : ( orderA < orderB ) ? -1 : 1;
                }
            });
            return aggregated;
        } // end if sort
        else {
            ArrayList<Ingredient> aggregated = new ArrayList(ingredientHashMap.size());
            it = ingredients.iterator();
            while ( it.hasNext() ) {
                Ingredient i = it.next();
                Integer ingredientId = i.getIngredientId();
                Ingredient ii = ingredientHashMap.get(ingredientId);
                if ( ii != null ) {
                    ingredientHashMap.remove(ingredientId);
                    aggregated.add(ii);
                }
            }
            return aggregated;
        } // end not sort
       /*-------------------------*/
    }
/*-------------------------------------------------------------------------*/
    public static ArrayList<Ingredient> filterRecipes(ArrayList<Ingredient> ingredients, Integer scale, Integer steps, boolean sort)
    {
       /*-------------------------*/
        if ( ingredients == null )
            return null;
       /*-------------------------*/

        /*=========================*/
        HashMap<Integer, Ingredient> ingredientHashMap = new HashMap(ingredients.size());
        // First pass: the first entry for an id is stored as is, and a later entry with the same
        // id replaces it only when the rules below pick it. Entries with a null id share the null
        // key and compete with each other.
        Iterator<Ingredient> it = ingredients.iterator();
        while ( it.hasNext() ) {
            Ingredient i = it.next();
            Integer ingredientId = i.getIngredientId();
            Ingredient ii = ingredientHashMap.get(ingredientId);
            if ( ii != null ) {
                Integer iiAmount = ii.getAmountOrZero();
                Integer iAmount = i.getAmountOrZero();
                // An amount of zero counts as the full step count. scale and steps are unboxed
                // only once an id repeats, so they must be non-null whenever duplicates can occur.
                if ( iAmount == 0 )
                    iAmount = steps;
                if ( iiAmount == 0 )
                    iiAmount = steps;
                boolean use = false;
                // An exact match with scale always wins. When scaling up (scale >= steps), the
                // largest amount not above scale is kept; when scaling down, the smallest amount
                // not below scale is kept. Example: steps 4, scale 6, amounts 4, 5, 8 in that
                // order: 4 is stored, 5 replaces it since 4 < 5 <= 6, and 8 is rejected since 8 >
                // 6, leaving 5.
                if ( iAmount.intValue() == scale.intValue() )
                    use = true;
                else if ( scale >= steps ) {
                    if ( iiAmount < iAmount  &&  iAmount <= scale )
                        use = true;
                }
                else {
                    // scaling down
                    if ( iiAmount > iAmount  &&  iAmount >= scale )
                        use = true;
                }
                if ( use )
                    ingredientHashMap.put(ingredientId, i);
            }
            else {
                ingredientHashMap.put(ingredientId, i);
            }
        }
       /*-------------------------*/
        if ( sort )
        {
            // Sorted output has one entry per id in ascending id order, with null ids compared as
            // 0.
            ArrayList<Ingredient> aggregated = new ArrayList(ingredientHashMap.values());
            // Sort by ingredient id, missing ids count as 0
            Collections.sort(aggregated, new Comparator<Ingredient>() {
                @Override
                public int compare(Ingredient lhs, Ingredient rhs) {
                    Integer orderA = lhs.getIngredientId();
                    Integer orderB = rhs.getIngredientId();
                    if ( orderA == null )
                        orderA = 0;
                    if ( orderB == null )
                        orderB = 0;
                    // Compares unboxed values so equal ids give 0 rather than depending on Integer
                    // identity.
                    return ( orderA.intValue() == orderB.intValue() ) ? 0 : ( orderA < orderB ) ? -1 : 1;
                }
            });
            return aggregated;
        } // end if sort
        else {
            ArrayList<Ingredient> aggregated = new ArrayList(ingredientHashMap.size());
            // Unsorted output: a second walk over the input emits each id's chosen entry at the
            // position where that id first appears. Removing the id from the map stops later
            // duplicates from emitting it again. Example: ids 3, 1, 3 give the chosen 3 followed
            // by 1.
            it = ingredients.iterator();
            while ( it.hasNext() ) {
                Ingredient i = it.next();
                Integer ingredientId = i.getIngredientId();
                Ingredient ii = ingredientHashMap.get(ingredientId);
                if ( ii != null ) {
                    ingredientHashMap.remove(ingredientId);
                    aggregated.add(ii);
                }
            }
            return aggregated;
        } // end not sort
       /*-------------------------*/
    }
}
