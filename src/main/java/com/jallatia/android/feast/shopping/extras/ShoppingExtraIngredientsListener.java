/*
 * Method-free callback type handed from the extras list down to each cell.
 */
package com.jallatia.android.feast.shopping.extras;

public interface ShoppingExtraIngredientsListener {

}
