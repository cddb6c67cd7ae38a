/** Stand-in for the InMobi SDK: the status handed to a failed load, which the app only logs. */
package com.inmobi.ads;

/**
 * Empty here; the SDK's status carries a status code and a message.
 */
public final class InMobiAdRequestStatus {
}
