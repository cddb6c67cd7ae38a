/** Stand-in for the Adjust Android SDK: start settings, of which the app token is logged. */
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {

    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;

    /**
     * The context and environment are ignored and only the app token is kept, whereas the SDK's
     * config keeps the environment too.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
    }
}
