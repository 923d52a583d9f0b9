// Stand-in for Google Play in-app billing (the IabHelper sample's SkuDetails): the store's price
// of an item.
package com.jallatia.android.feast.purchase;

public class SkuDetails {

    private final String itemType;
    private final String sku;
    private final long priceMicros;
    private final String currency;

    SkuDetails(String itemType, String sku, long priceMicros, String currency) {
        this.itemType = itemType;
        this.sku = sku;
        this.priceMicros = priceMicros;
        this.currency = currency;
    }

    @Override
    public String toString() {
        return "SkuDetails(" + itemType + "): " + sku + " " + priceMicros + " " + currency;
    }
}
