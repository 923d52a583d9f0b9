/*
 * Plain value holder pairing an ingredient uuid with a display name and a popularity count.
 */
package com.jallatia.android.feast.shopping.extras;

public class ExtraIngredient {

    String name;
    int popularity;
    public String uuid;

    ExtraIngredient(String uuid, String name, int popularity) {

        this.uuid = uuid;
        this.name = name;
        this.popularity = popularity;
    }

}
