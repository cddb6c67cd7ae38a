package com.seltarex.billingv3;

/**
 * Stand-in for the seltarex billing library (com.seltarex.billingv3): how an app's billing is set
 * up, the products it sells.
 */
public class BillingConfiguration<T> {

    private final AvailableBillingProducts<T> availableProducts;

    public BillingConfiguration(AvailableBillingProducts<T> availableProducts) {
        this.availableProducts = availableProducts;
    }

    /**
     * The products the SKU query asks for and that can be bought.
     */
    public AvailableBillingProducts<T> getAvailableProducts() {
        return availableProducts;
    }
}
