/*
 * Reports a clicked selector row: its index, filter type, uuid, title and selection state before
 * the click.
 */
package com.jallatia.android.feast.search.items.selector;

public interface OnItemSelectedListener {
    void onItemSelected(int position, String type, String uuid, String title, boolean selected);

}
