/*
 * Result of the list request, filled by gson; an answer without externalAdsPercentage leaves it at
 * 0.
 */
package com.seltarex.cps.internal.request;

/**
 * The feed list, read from JSON such as {"externalAdsPercentage": 30, "apps": [...]}.
 */
public class CpsListResult extends CpsResult {

    private int externalAdsPercentage;

    /**
     * Percent (0 to 100) of interstitial requests that are left to other ad networks.
     */
    public int getExternalAdsPercentage() {
        return externalAdsPercentage;
    }
}
