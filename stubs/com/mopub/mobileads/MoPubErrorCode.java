/** Stand-in for the MoPub SDK: the error codes the app reports and receives. */
package com.mopub.mobileads;

/**
 * Only four of the SDK's error codes are defined here.
 */
public enum MoPubErrorCode {
    NO_FILL,
    NETWORK_NO_FILL,
    ADAPTER_CONFIGURATION_ERROR,
    UNSPECIFIED
}
