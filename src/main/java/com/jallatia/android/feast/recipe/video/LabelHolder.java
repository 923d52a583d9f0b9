/*
 * Holds one label string in a public, mutable field.
 */
package com.jallatia.android.feast.recipe.video;

public class LabelHolder {
    public LabelHolder(String labelName) {
        value=labelName;
    }

    public String value;
}
