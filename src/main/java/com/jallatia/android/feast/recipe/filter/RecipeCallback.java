package com.jallatia.android.feast.recipe.filter;

import com.jallatia.android.feast.realm.recipe.VideoItem;

/**
 * Receives each video met while recipe content is searched or formatted.
 */
public interface RecipeCallback {
    /**
     * Called whenever a video is found in the recipe.
     */
    void onVideoFound(VideoItem videoItem);
}
