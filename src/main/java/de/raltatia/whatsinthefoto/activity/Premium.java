/*
 * Runs the premium upgrade screen. The upgrade button first shows a price cached in the
 * application, or a fallback string resource if none is cached. Billing is then set up. Once setup
 * succeeds and the device is online, the screen looks up the premium SKU's details, caches the
 * store price and relabels the button. Tapping upgrade starts the purchase only after setup has
 * succeeded. A successful purchase or the next button closes the screen.
 */
package de.raltatia.whatsinthefoto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.seltarex.billingv3.IBillingListener;
import com.seltarex.billingv3.PurchaseComponent;
import com.seltarex.billingv3.util.IabHelper;
import com.seltarex.billingv3.util.IabResult;
import com.seltarex.billingv3.util.Inventory;
import com.seltarex.billingv3.util.Purchase;
import com.seltarex.billingv3.util.SkuDetails;
import com.seltarex.graphic.diming.BackgroundDimingTouchAdapter;
import com.seltarex.logging.GLog;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.activity.core.WhatsInTheFotoActivity;
import de.raltatia.whatsinthefoto.adapter.FlurryAdapter;
import de.raltatia.whatsinthefoto.billing.BillingContext;
import de.raltatia.whatsinthefoto.billing.Product;
import de.raltatia.whatsinthefoto.widget.ActionBar;

public class Premium extends WhatsInTheFotoActivity
{
    private static final String TAG = "Premium";
    /**
     * Request code handed to launchPurchase so the purchase flow's result can be matched to this
     * request.
     */
    private static final int REQUEST_CODE = 10001;

    private PurchaseComponent<Product> purchaseComponent;
    private BillingContext billingContext;
    private Button btnUpgrade;

    @Override
    protected void onCreate(final Bundle instance)
    {
        super.onCreate(instance);
        setContentView(R.layout.activity_premium);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        actionBar.setTitle(getTitle().toString());

        btnUpgrade = (Button)findViewById(R.id.btnUpgrade);
        WhatsInTheFoto app = WhatsInTheFoto.getInstance();

        // Returns null until a successful SKU query has stored a price (see
        // onQueryInventoryFinished), so a first visit shows the resource price.
        String premiumPrice = app.getSkuPrice(app.getSkuRegistry().getPremium());
        if (premiumPrice != null)
            btnUpgrade.setText(getString(R.string.buttonPremiumUpgrade, premiumPrice));
        else
            btnUpgrade.setText(getString(R.string.buttonPremiumUpgrade, getString(R.string.premiumPrice)));
        // Routes taps to onClick below, whose super call plays the shared click sound.
        btnUpgrade.setOnClickListener(this);

        // Must run after btnUpgrade is assigned, because the setup callback writes the fetched
        // price into that button.
        initializeBilling();

        findViewById(R.id.btnNext).setOnTouchListener(new BackgroundDimingTouchAdapter());
        findViewById(R.id.btnNext).setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        FlurryAdapter.logScreenPremium();
    }

    @Override
    public void onClick(View v)
    {
        // The click sound plays for every tap, including taps on views this method does not
        // handle.
        super.onClick(v);
        if (v.getId() == R.id.btnUpgrade)
        {
            try
            {
                // Before setup finishes, or after it fails, a tap does nothing. Any exception
                // thrown while launching is caught below and the screen stays open.
                if (purchaseComponent.isSetupDoneSuccessfully())
                {
                    purchaseComponent.launchPurchase(Product.createPremiumProduct().getSku(), REQUEST_CODE);
                }
            }
            catch (Exception ex)
            {
            }
        }
        else if (v.getId() == R.id.btnNext)
        {
            finish();
        }
    }

    /**
     * Builds the billing context and purchase component, then attaches a listener. Setup success
     * chains into a SKU detail query, and purchase success closes the activity. The component is
     * registered with the lifecycle base class last, after the listener is in place.
     */
    private void initializeBilling()
    {
        billingContext = new BillingContext(this);
        purchaseComponent = new PurchaseComponent<Product>(this, billingContext);
        purchaseComponent.setBillingListener(new IBillingListener<Product>()
        {
            @Override
            public void onBillingSetupFailed(IabResult result)
            {
                GLog.e(TAG, "billing setup failed");
            }

            @Override
            public void onBillingSetupSuccess()
            {
                GLog.d(TAG, "billing setup success");
                // When offline, no query is made and the button keeps the cached or fallback
                // price.
                if (WhatsInTheFoto.getInstance().isOnline())
                {
                    purchaseComponent.querySkuDetails(new IabHelper.QueryInventoryFinishedListener()
                    {

                        @Override
                        public void onQueryInventoryFinished(IabResult result, Inventory inv)
                        {
                            // The button is only relabelled when the query succeeded, returned an
                            // inventory and that inventory has details for the premium SKU.
                            // Otherwise the earlier text stays.
                            if (result.isSuccess() && inv != null)
                            {
                                WhatsInTheFoto app = WhatsInTheFoto.getInstance();
                                String sku = app.getSkuRegistry().getPremium();
                                SkuDetails skuDetails = inv.getSkuDetails(sku);
                                if (skuDetails != null) {
                                    String price = skuDetails.getPrice();
                                    // Caching here lets the next onCreate show the store price
                                    // without waiting for billing.
                                    app.setSkuPrice(sku, price);
                                    // Formats the same string resource as onCreate, with the
                                    // store's localized price in place of the placeholder.
                                    btnUpgrade.setText(String.format(getString(R.string.buttonPremiumUpgrade), price));
                                }
                            }
                        }

                    });
                }
            }

            @Override
            public void onPurchaseFailed(IabResult result)
            {
                GLog.e(TAG, "billing purchase failed" + " " + result.getMessage());
            }

            @Override
            public void onPurchaseSuccess(Purchase purchase, Product purchased, boolean consumed)
            {
                GLog.d(TAG, "purchase setup success");
                // Closes the screen once the purchase succeeds; the consumed flag is not used
                // here.
                finish();
            }
        });

        // Passes the component to the lifecycle base class after the listener has been attached.
        bindComponentToLifecycle(purchaseComponent);
    }
}
