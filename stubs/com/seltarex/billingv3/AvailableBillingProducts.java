package com.seltarex.billingv3;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the seltarex billing library (com.seltarex.billingv3): the app's products by SKU,
 * in the order they were added.
 */
public class AvailableBillingProducts<T> {

    private final Map<String, T> products = new LinkedHashMap<String, T>();

    public void add(String sku, T product) {
        products.put(sku, product);
    }

    /**
     * Returns null for an unknown SKU.
     */
    public T get(String sku) {
        return products.get(sku);
    }

    public List<String> getSkus() {
        return new ArrayList<String>(products.keySet());
    }

    /**
     * A new list on every call, so the caller may change it.
     */
    public List<T> asList() {
        return new ArrayList<T>(products.values());
    }
}
