/*
 * Hands out the fixed store SKUs through one eagerly created instance; every getter returns the
 * same constant on each call. BillingContext pairs the coin pack SKUs with their coin amounts, and
 * Product.createPremiumProduct uses the premium SKU.
 */
package de.raltatia.whatsinthefoto.billing;

/**
 * The store SKUs of the app's products: the premium upgrade and the coin packs.
 */
public class SkuRegistry {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final SkuRegistry INSTANCE = new SkuRegistry();

    private static final String PREMIUM = "premium";
    private static final String COINS_SMALL = "coins_small";
    private static final String COINS_MEDIUM = "coins_medium";
    private static final String COINS_LARGE = "coins_large";
    private static final String COINS_HUGE = "coins_huge";

    public static SkuRegistry getInstance() {
        return INSTANCE;
    }

    private SkuRegistry() {
    }

    public String getPremium() {
        return PREMIUM;
    }

    public String getCoinsSmall() {
        return COINS_SMALL;
    }

    public String getCoinsMedium() {
        return COINS_MEDIUM;
    }

    public String getCoinsLarge() {
        return COINS_LARGE;
    }

    public String getCoinsHuge() {
        return COINS_HUGE;
    }
}
