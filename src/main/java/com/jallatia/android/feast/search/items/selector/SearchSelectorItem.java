/*
 * Holds one selector row's filter type, its uuid (null for the "any" row), its title, and a
 * selection flag that the fragment changes in place.
 */
package com.jallatia.android.feast.search.items.selector;

public class SearchSelectorItem {

    String type;
    String uuid;
    String title;

    boolean selected;

    public SearchSelectorItem(String type, String uuid, String title, boolean selected) {
        this.type = type;
        this.uuid = uuid;
        this.title = title;
        this.selected = selected;
    }
}
