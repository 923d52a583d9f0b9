/*
 * Declares an empty listener type that is handed to favorite recipe cells.
 */
package com.jallatia.android.feast.favorites;

public interface FavoriteItemListener {
}
