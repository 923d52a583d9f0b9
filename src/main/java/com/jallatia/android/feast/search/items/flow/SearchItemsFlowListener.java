package com.jallatia.android.feast.search.items.flow;

/**
 * itemTxt is the record's value, not the label shown on the chip.
 */
public interface SearchItemsFlowListener {

    void onItemSelected(String itemTxt, String itemUuid);

    void onFilterCircleClick();
}
