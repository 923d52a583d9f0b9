/*
 * Event posted on the default EventBus carrying the newly selected servings count.
 */
package com.jallatia.android.feast.recipe.controls;

public class ServingsChangedEvent {
    public int servings;

    public ServingsChangedEvent (int servings) {
        this.servings = servings;
    }
}
