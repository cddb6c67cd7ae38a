/*
 * Builds Volley's HTTP stack as a HurlStack that sets a User-Agent header on each connection. The
 * agent is "packageName/versionName", computed once when the stack is built, with "0" as the
 * version if the package info or its version name is missing.
 */
package com.seltarex.remotevolley;

import android.content.Context;
import android.content.pm.PackageManager;

import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Builds the HTTP stack for Volley queues: HttpURLConnection based, sending a User-Agent of the
 * form "packageName/versionName".
 */
public final class HttpStackBuilder {

    private HttpStackBuilder() {
    }

    public static HttpStack createHttpStack(Context context) {
        // Read once, so every connection of this stack sends the same value.
        final String userAgent = buildUserAgent(context);
        return new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpURLConnection connection = super.createConnection(url);
                connection.setRequestProperty("User-Agent", userAgent);
                return connection;
            }
        };
    }

    private static String buildUserAgent(Context context) {
        String packageName = context.getPackageName();
        String version = "0";
        try {
            String versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            if (versionName != null) {
                version = versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Keeps "0".
        }
        // For package com.example.app at version 1.2 this gives "com.example.app/1.2".
        return packageName + "/" + version;
    }
}
