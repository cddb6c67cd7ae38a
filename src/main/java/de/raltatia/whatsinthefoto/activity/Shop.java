/*
 * Shows the purchasable products in a list and reacts to a tapped row, either by opening the
 * Premium screen or by starting a billing purchase. onCreate builds the billing context and
 * purchase component before wiring the list and the cancel button. onResume rebuilds the
 * ShopAdapter from the billing configuration every time and drops the premium row when the app
 * context reports premium. The billing listener only logs its outcomes, so nothing on screen
 * changes after a purchase or a setup failure.
 */
package de.raltatia.whatsinthefoto.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.seltarex.billingv3.AvailableBillingProducts;
import com.seltarex.billingv3.IBillingListener;
import com.seltarex.billingv3.PurchaseComponent;
import com.seltarex.billingv3.util.IabResult;
import com.seltarex.billingv3.util.Purchase;
import com.seltarex.graphic.diming.BackgroundDimingTouchAdapter;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.activity.core.WhatsInTheFotoActivity;
import de.raltatia.whatsinthefoto.adapter.SoundAdapter;
import de.raltatia.whatsinthefoto.billing.BillingContext;
import de.raltatia.whatsinthefoto.billing.Product;

import java.util.Iterator;
import java.util.List;

public class Shop extends WhatsInTheFotoActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = "Shop";
    private ListView listView;
    private BillingContext billingContext;
    private PurchaseComponent<Product> purchaseComponent;
    private static final int PURCHASE_REQUEST_CODE = 10001;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_shop);

        // Must run before the list is wired: onResume reads billingContext and onItemClick reads
        // purchaseComponent, and both would be null if this came later.
        initializeBilling();

        listView = (ListView) findViewById(R.id.lvShop);
        listView.setSelector(R.drawable.sel_listentry);
        listView.setOnItemClickListener(this);

        View vCancel = findViewById(R.id.fbtnCancel);
        vCancel.setOnTouchListener(new BackgroundDimingTouchAdapter());
        vCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click sound plays first, then the button behaves exactly like the back key.
                SoundAdapter.getInstance(Shop.this).click();
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh adapter on every resume means a premium state gained elsewhere, for example on
        // the Premium screen, hides the premium row once this screen returns to the front.
        ShopAdapter shopAdapter = new ShopAdapter(this,
                billingContext.getConfiguration().getAvailableProducts());

        if (getApplicationContext().isPremium()) {
            shopAdapter.removePremiumItem();
        }

        listView.setAdapter(shopAdapter);
    }

    private void initializeBilling() {
        billingContext = new BillingContext(this);
        purchaseComponent = new PurchaseComponent<Product>(this, billingContext);
        // Every callback only writes a log line, so a purchase result gives no feedback in this
        // screen.
        purchaseComponent.setBillingListener(new IBillingListener<Product>() {

            @Override
            public void onPurchaseSuccess(Purchase purchase, Product purchased, boolean consumed) {
                Log.d(TAG, "billing purchase success");
            }

            @Override
            public void onPurchaseFailed(IabResult result) {
                Log.e(TAG, "billing purchase failed");
            }

            @Override
            public void onBillingSetupSuccess() {
                Log.d(TAG, "billing setup success");
            }

            @Override
            public void onBillingSetupFailed(IabResult result) {
                Log.e(TAG, "billing setup failed");
            }
        });

        // Hands the component to the base activity's lifecycle binding, as the last step of
        // billing setup.
        bindComponentToLifecycle(purchaseComponent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SoundAdapter.getInstance(this).click();
        // The instanceof check skips any row that is not a Product, including a null item.
        Object object = parent.getItemAtPosition(position);
        if (object instanceof Product) {
            Product product = (Product) object;

            if (product.isPremiumProduct()) {
                openActivity(Premium.class);
            } else {
                // Until billing setup has succeeded, a tap on a regular product plays the click
                // sound and does nothing else.
                if (purchaseComponent.isSetupDoneSuccessfully()) {
                    // The purchase is identified only by the product's SKU and the fixed request
                    // code 10001.
                    purchaseComponent.launchPurchase(product.getSku(), PURCHASE_REQUEST_CODE);
                }
            }
        }
    }

    /**
     * Uses two row layouts, one for the premium product and one for coin packs, both filled from
     * the same Product list.
     */
    private static class ShopAdapter extends BaseAdapter {
        private List<Product> products;
        private LayoutInflater inflater;

        public ShopAdapter(Context context, AvailableBillingProducts<Product> availableProducts) {
            // removePremiumItem removes from this list in place through its iterator.
            products = availableProducts.asList();
            inflater = LayoutInflater.from(context);
        }

        /**
         * Removes at most one premium product: break stops at the first match, so a second premium
         * entry would stay.
         */
        public void removePremiumItem() {
            Iterator<Product> iter = products.iterator();
            while (iter.hasNext()) {
                Product product = iter.next();
                if (product.isPremiumProduct()) {
                    iter.remove();
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Product getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, which is why hasStableIds reports false.
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            // Type 0 is the premium layout and type 1 the regular one; because ListView only
            // recycles a view of the same type, a convertView always already has the layout this
            // position needs.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return isPremium(position) ? 0 : 1;
        }

        private boolean isPremium(int position) {
            return getItem(position).isPremiumProduct();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            boolean isPremium = isPremium(position);
            Product product = getItem(position);

            View v;
            if (convertView == null) {
                // Inflation happens only for a new row, so the layout is picked here once per
                // view.
                v = inflater.inflate(isPremium ? R.layout.entry_shop_premium : R.layout.entry_shop, null);
            } else {
                v = convertView;
            }

            // Only the regular layout gets a coin count; a premium row shows just the price.
            if (!isPremium) {
                ((TextView) v.findViewById(R.id.tvCoins)).setText(String.valueOf(product.getCoins()));
            }

            ((TextView) v.findViewById(R.id.tvPrice)).setText(product.getPriceStringId());

            return v;
        }
    }

}
