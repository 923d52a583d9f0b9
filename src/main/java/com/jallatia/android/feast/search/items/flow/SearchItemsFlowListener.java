package com.jallatia.android.feast.search.items.flow;

/**
 * itemType is the record's type, not the label shown on the chip.
 */
public interface SearchItemsFlowListener {

    void onItemSelected(String itemType, String itemUuid);

    void onFilterCircleClick();
}
