package com.seltarex.billingv3.util;

/**
 * Stand-in for the seltarex billing library (com.seltarex.billingv3): one completed purchase.
 */
public class Purchase {

    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
