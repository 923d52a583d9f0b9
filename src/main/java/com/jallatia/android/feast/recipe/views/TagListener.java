/*
 * Receives the uuid of the tag chip the user tapped.
 */
package com.jallatia.android.feast.recipe.views;

public interface TagListener {
    void onTagSelected(String tagUuid);
}
