package com.seltarex.billingv3.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the seltarex billing library (com.seltarex.billingv3): the response codes, the
 * query listener, and the stand-in billing service's state. No store is reached: purchases answer
 * unpaid (user cancelled) unless a test calls {@link #setPurchasesPaid(boolean)}, and the SKU
 * query answers the prices put in with {@link #setSkuPrice(String, String)}.
 */
public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    private static volatile boolean purchasesPaid = false;
    private static final Map<String, String> skuPrices = new ConcurrentHashMap<String, String>();

    private IabHelper() {
    }

    /**
     * For tests only: whether purchases from now on are paid (true) or cancelled (false, the
     * default).
     */
    public static void setPurchasesPaid(boolean paid) {
        purchasesPaid = paid;
    }

    public static boolean arePurchasesPaid() {
        return purchasesPaid;
    }

    /**
     * Sets the formatted price the SKU query answers for this SKU; null removes it, and a SKU
     * without a price gets no details.
     */
    public static void setSkuPrice(String sku, String price) {
        if (price == null) {
            skuPrices.remove(sku);
        } else {
            skuPrices.put(sku, price);
        }
    }

    /**
     * Returns null for a SKU without a price.
     */
    public static String getSkuPrice(String sku) {
        return skuPrices.get(sku);
    }

    /**
     * Back to the defaults: unpaid, no prices.
     */
    public static void reset() {
        purchasesPaid = false;
        skuPrices.clear();
    }
}
