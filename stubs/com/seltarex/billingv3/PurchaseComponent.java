package com.seltarex.billingv3;

import android.app.Activity;
import android.content.Intent;

import com.seltarex.billingv3.util.IabHelper;
import com.seltarex.billingv3.util.IabResult;
import com.seltarex.billingv3.util.Inventory;
import com.seltarex.billingv3.util.Purchase;
import com.seltarex.billingv3.util.SkuDetails;
import com.seltarex.lifecycle.LifecycleComponent;
import com.seltarex.lifecycle.LifecycleState;

/**
 * Stand-in for the seltarex billing library (com.seltarex.billingv3): buys the app's products
 * while bound to an activity's lifecycle and reports through the listener. Setup runs on the
 * first state it is told of and succeeds; DESTROY ends it. No store screen opens: answers come at
 * once, prices from {@link IabHelper#setSkuPrice(String, String)}, and a purchase fails as
 * cancelled unless {@link IabHelper#setPurchasesPaid(boolean)} made it paid.
 */
public class PurchaseComponent<T> implements LifecycleComponent {

    private final IBillingContext<T> billingContext;
    private IBillingListener<T> listener;
    private boolean setupStarted;
    private boolean setupDone;

    public PurchaseComponent(Activity activity, IBillingContext<T> billingContext) {
        this.billingContext = billingContext;
    }

    public void setBillingListener(IBillingListener<T> listener) {
        this.listener = listener;
    }

    public boolean isSetupDoneSuccessfully() {
        return setupDone;
    }

    @Override
    public void onActivityStateChanged(Activity activity, LifecycleState newState) {
        if (newState == LifecycleState.DESTROY) {
            setupDone = false;
            listener = null;
        } else if (!setupStarted) {
            setupStarted = true;
            setupDone = true;
            if (listener != null) {
                listener.onBillingSetupSuccess();
            }
        }
    }

    /**
     * No purchase screen is opened, so no activity result is ever this component's.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void querySkuDetails(IabHelper.QueryInventoryFinishedListener queryListener) {
        if (!setupDone) {
            queryListener.onQueryInventoryFinished(new IabResult(
                    IabHelper.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR, "Billing is not set up."), null);
            return;
        }
        Inventory inventory = new Inventory();
        for (String sku : billingContext.getConfiguration().getAvailableProducts().getSkus()) {
            String price = IabHelper.getSkuPrice(sku);
            if (price != null) {
                inventory.addSkuDetails(new SkuDetails(sku, price));
            }
        }
        queryListener.onQueryInventoryFinished(
                new IabResult(IabHelper.BILLING_RESPONSE_RESULT_OK, "ok"), inventory);
    }

    public void launchPurchase(String sku, int requestCode) {
        T product = billingContext.getConfiguration().getAvailableProducts().get(sku);
        if (!setupDone) {
            purchaseFailed(IabHelper.BILLING_RESPONSE_RESULT_DEVELOPER_ERROR, "Billing is not set up.");
        } else if (product == null) {
            purchaseFailed(IabHelper.BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Unknown SKU: " + sku);
        } else if (!IabHelper.arePurchasesPaid()) {
            purchaseFailed(IabHelper.BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
        } else {
            Purchase purchase = new Purchase(sku);
            boolean consumed = billingContext.isConsumable(product);
            billingContext.onProductPurchased(purchase, product);
            if (listener != null) {
                listener.onPurchaseSuccess(purchase, product, consumed);
            }
        }
    }

    private void purchaseFailed(int response, String message) {
        if (listener != null) {
            listener.onPurchaseFailed(new IabResult(response, message));
        }
    }
}
