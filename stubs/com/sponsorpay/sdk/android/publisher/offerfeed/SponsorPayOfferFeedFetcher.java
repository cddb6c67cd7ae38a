/**
 * Stand-in for the SponsorPay (Fyber) Android SDK (legacy offer API): offer feed. No offers are
 * loaded, so getOffers answers the listener at once with an empty offer list.
 */
package com.sponsorpay.sdk.android.publisher.offerfeed;

import android.content.Context;

import java.util.ArrayList;

public final class SponsorPayOfferFeedFetcher {

    private SponsorPayOfferFeedFetcher() {
    }

    public static void preloadOffers(Context context, String userId, String appId, String apiKey) {
    }

    public static void getOffers(OfferFeedResponse.SponsorPayOfferFeedRequestListener listener) {
        if (listener != null) {
            listener.onSponsorPayOfferFeedFetched(new OfferFeedResponse(new ArrayList<Object>()));
        }
    }
}
