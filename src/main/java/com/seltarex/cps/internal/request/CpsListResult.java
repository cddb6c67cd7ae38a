package com.seltarex.cps.internal.request;

import com.seltarex.cps.internal.AppDto;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed list, read from JSON such as
 * {"externalAdsPercentage": 30, "apps": [{"packageName": "...", "fullScreenImageUrl": "..."}]}.
 */
public class CpsListResult extends CpsResult {

    private int externalAdsPercentage;
    private List<AppDto> apps = new ArrayList<AppDto>();

    /**
     * Percent (0 to 100) of interstitial requests that are left to other ad networks.
     */
    public int getExternalAdsPercentage() {
        return externalAdsPercentage;
    }

    public List<AppDto> getApps() {
        return apps;
    }
}
