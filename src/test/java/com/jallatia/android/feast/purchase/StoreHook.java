package com.jallatia.android.feast.purchase;

/** Tests only: what the billing stand-in's store reports as owned. */
public final class StoreHook {

    private StoreHook() {
    }

    /** The store now reports this item as bought and paid, at the given price. */
    public static void own(String itemType, String sku, String token, long priceMicros, String currency) {
        Purchase purchase = new Purchase(itemType, sku, "GPA." + token, token, System.currentTimeMillis());
        purchase.priceMicros = priceMicros;
        purchase.currency = currency;
        synchronized (IabHelper.ownedPurchases) {
            IabHelper.ownedPurchases.add(purchase);
        }
    }

    /** The store owns nothing again. */
    public static void clear() {
        synchronized (IabHelper.ownedPurchases) {
            IabHelper.ownedPurchases.clear();
        }
    }
}
