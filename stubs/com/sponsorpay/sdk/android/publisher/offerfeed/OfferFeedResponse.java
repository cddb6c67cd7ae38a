/** Stand-in for the SponsorPay (Fyber) Android SDK (legacy offer API): an offer feed answer. */
package com.sponsorpay.sdk.android.publisher.offerfeed;

import com.sponsorpay.sdk.android.publisher.AbstractResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OfferFeedResponse extends AbstractResponse {

    private final List<Object> offers;

    public OfferFeedResponse(List<Object> offers) {
        this.offers = Collections.unmodifiableList(new ArrayList<Object>(offers));
    }

    public List<Object> getOffers() {
        return offers;
    }

    public interface SponsorPayOfferFeedRequestListener {

        void onSponsorPayOfferFeedFetched(OfferFeedResponse response);

        void onSponsorPayOfferFeedFetchError(AbstractResponse response);
    }
}
