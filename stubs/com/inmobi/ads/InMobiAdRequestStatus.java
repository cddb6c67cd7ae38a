/** Stand-in for the InMobi SDK: the status handed to a failed load. */
package com.inmobi.ads;

public final class InMobiAdRequestStatus {

    private final String message;

    InMobiAdRequestStatus(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
