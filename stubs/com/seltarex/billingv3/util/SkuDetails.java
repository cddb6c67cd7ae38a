package com.seltarex.billingv3.util;

/**
 * Stand-in for the seltarex billing library (com.seltarex.billingv3): the details of one SKU as
 * the SKU query answers them.
 */
public class SkuDetails {

    private final String sku;
    private final String price;

    public SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    /**
     * The formatted price, e.g. "0,89 €".
     */
    public String getPrice() {
        return price;
    }
}
