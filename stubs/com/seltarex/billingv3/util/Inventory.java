package com.seltarex.billingv3.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the seltarex billing library (com.seltarex.billingv3): what the SKU query
 * answered, the details per SKU.
 */
public class Inventory {

    private final Map<String, SkuDetails> skuDetails = new HashMap<String, SkuDetails>();

    public void addSkuDetails(SkuDetails details) {
        skuDetails.put(details.getSku(), details);
    }

    /**
     * Returns null for a SKU the query had no details for.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
