package com.seltarex.billingv3;

import com.seltarex.billingv3.util.Purchase;

/**
 * Stand-in for the seltarex billing library (com.seltarex.billingv3): what PurchaseComponent needs
 * from the app, its products and the delivery of a paid one.
 */
public interface IBillingContext<T> {

    /**
     * The app's billing set-up: the products the SKU query asks for and that can be bought.
     */
    BillingConfiguration<T> getConfiguration();

    /**
     * True for a product that is used up when bought (e.g. coins), false for one that is kept
     * (e.g. premium).
     */
    boolean isConsumable(T product);

    /**
     * Called for a paid purchase, before the listener hears of it: gives the user the product.
     */
    void onProductPurchased(Purchase purchase, T product);
}
