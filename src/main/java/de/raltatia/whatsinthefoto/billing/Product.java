/*
 * Holds one product's fixed data, built only through the two factories. createCoinProduct takes a
 * pack's SKU, coins and price string. createPremiumProduct uses the premium SKU from SkuRegistry,
 * 0 coins and the premium price string. The premium flag set by the factory is what BillingContext
 * uses to tell the two kinds apart.
 */
package de.raltatia.whatsinthefoto.billing;

import de.raltatia.whatsinthefoto.R;

/**
 * One product on sale: a coin pack (its coins) or the premium upgrade, with its store SKU and the
 * string resource of its price.
 */
public class Product {

    private final String sku;
    private final int coins;
    private final int priceStringId;
    private final boolean premium;

    /**
     * Private, so every product comes from a factory and premium always has 0 coins.
     */
    private Product(String sku, int coins, int priceStringId, boolean premium) {
        this.sku = sku;
        this.coins = coins;
        this.priceStringId = priceStringId;
        this.premium = premium;
    }

    public static Product createCoinProduct(String sku, int coins, int priceStringId) {
        return new Product(sku, coins, priceStringId, false);
    }

    public static Product createPremiumProduct() {
        return new Product(SkuRegistry.getInstance().getPremium(), 0, R.string.premiumPrice, true);
    }

    public String getSku() {
        return sku;
    }

    /**
     * The coins a pack adds; 0 for premium.
     */
    public int getCoins() {
        return coins;
    }

    /**
     * A string resource id, not a price value.
     */
    public int getPriceStringId() {
        return priceStringId;
    }

    public boolean isPremiumProduct() {
        return premium;
    }
}
