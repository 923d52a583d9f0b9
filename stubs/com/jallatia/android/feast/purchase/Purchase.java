// Stand-in for Google Play in-app billing (the IabHelper sample's Purchase): one owned item or
// subscription, with the price and trial the store gave for it. Only tests create purchases (see
// IabHelper.ownedPurchases).
package com.jallatia.android.feast.purchase;

public class Purchase {

    final String itemType;
    final String sku;
    final String orderId;
    final String token;
    final long purchaseTime;
    int purchaseState;
    long priceMicros;
    String currency;
    Integer trialDays;

    Purchase(String itemType, String sku, String orderId, String token, long purchaseTime) {
        this.itemType = itemType;
        this.sku = sku;
        this.orderId = orderId;
        this.token = token;
        this.purchaseTime = purchaseTime;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSku() {
        return sku;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    /** 0 purchased, 1 cancelled, 2 refunded. */
    public int getPurchaseState() {
        return purchaseState;
    }

    public long getPriceMicros() {
        return priceMicros;
    }

    public String getCurrency() {
        return currency;
    }

    public Integer getTrialDays() {
        return trialDays;
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "): sku " + sku + ", order " + orderId
                + ", time " + purchaseTime + ", state " + purchaseState;
    }
}
