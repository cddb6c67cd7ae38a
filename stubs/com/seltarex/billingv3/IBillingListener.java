package com.seltarex.billingv3;

import com.seltarex.billingv3.util.IabResult;
import com.seltarex.billingv3.util.Purchase;

/**
 * Stand-in for the seltarex billing library (com.seltarex.billingv3): how PurchaseComponent
 * reports setup and purchases.
 */
public interface IBillingListener<T> {

    void onBillingSetupSuccess();

    void onBillingSetupFailed(IabResult result);

    /**
     * consumed is true when the product was used up (consumable), false when it is kept.
     */
    void onPurchaseSuccess(Purchase purchase, T purchased, boolean consumed);

    void onPurchaseFailed(IabResult result);
}
