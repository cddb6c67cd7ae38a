/*
 * Builds the list of products the billing library may sell and applies a purchase to the game. The
 * constructor registers four coin packs (250, 700, 1600 and 4000 coins) and premium under their
 * SKUs, then wraps them in one configuration returned on every request. After a purchase,
 * isConsumable tells the library whether to consume it. onProductPurchased then either stores
 * premium through the application or adds the pack's coins to the game state.
 */
package de.raltatia.whatsinthefoto.billing;

import android.content.Context;

import com.seltarex.billingv3.AvailableBillingProducts;
import com.seltarex.billingv3.BillingConfiguration;
import com.seltarex.billingv3.IBillingContext;
import com.seltarex.billingv3.util.Purchase;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.adapter.GameStateAdapter;

/**
 * The app's side of billing: the products on sale (the coin packs, then premium) and what a paid
 * purchase gives. The billing library calls onProductPurchased only for a paid purchase; a coin
 * pack adds its coins and is consumed, premium is kept and stored in the app.
 */
public class BillingContext implements IBillingContext<Product> {

    private final Context context;
    private final BillingConfiguration<Product> configuration;

    public BillingContext(Context context) {
        // Holding the application context keeps no activity alive for as long as this object
        // lives.
        this.context = context.getApplicationContext();

        SkuRegistry skus = SkuRegistry.getInstance();
        AvailableBillingProducts<Product> products = new AvailableBillingProducts<Product>();
        add(products, Product.createCoinProduct(skus.getCoinsSmall(), 250, R.string.priceCoinsSmall));
        add(products, Product.createCoinProduct(skus.getCoinsMedium(), 700, R.string.priceCoinsMedium));
        add(products, Product.createCoinProduct(skus.getCoinsLarge(), 1600, R.string.priceCoinsLarge));
        add(products, Product.createCoinProduct(skus.getCoinsHuge(), 4000, R.string.priceCoinsHuge));
        add(products, Product.createPremiumProduct());
        configuration = new BillingConfiguration<Product>(products);
    }

    private static void add(AvailableBillingProducts<Product> products, Product product) {
        // Each product is registered under its own SKU.
        products.add(product.getSku(), product);
    }

    @Override
    public BillingConfiguration<Product> getConfiguration() {
        return configuration;
    }

    /**
     * Coin packs are used up when bought, so they can be bought again; premium is kept.
     */
    @Override
    public boolean isConsumable(Product product) {
        return !product.isPremiumProduct();
    }

    @Override
    public void onProductPurchased(Purchase purchase, Product product) {
        if (product.isPremiumProduct()) {
            // setPremium commits the flag and also updates the CpsController.
            WhatsInTheFoto.getInstance().setPremium(true);
        } else {
            // For example, a purchase of coins_medium adds 700 coins.
            GameStateAdapter.getInstance(context).addCoins(product.getCoins());
        }
    }
}
