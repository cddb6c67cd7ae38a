/** Stand-in for the Chartboost SDK: the delegate callbacks the app implements. */
package com.chartboost.sdk;

public interface ChartboostDelegate {

    boolean shouldRequestInterstitialsInFirstSession();

    boolean shouldRequestInterstitial(String location);

    boolean shouldRequestMoreApps();

    boolean shouldDisplayLoadingViewForMoreApps();

    boolean shouldDisplayInterstitial(String location);

    boolean shouldDisplayMoreApps();

    void didShowMoreApps();

    void didDismissMoreApps();

    void didClickInterstitial(String location);

    void didCloseInterstitial(String location);

    void didCloseMoreApps();

    void didClickMoreApps();

    void didCacheMoreApps();

    void didCacheInterstitial(String location);

    void didFailToLoadInterstitial(String location);

    void didFailToLoadMoreApps();

    void didShowInterstitial(String location);

    void didDismissInterstitial(String location);
}
