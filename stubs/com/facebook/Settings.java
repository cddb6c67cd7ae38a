/**
 * Stand-in for the Facebook Android SDK (3.x): SDK executor and the install "ping", which sends
 * nothing.
 */
package com.facebook;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Settings {

    private static ExecutorService executor;

    private Settings() {
    }

    public static synchronized Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "facebook-sdk");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        return executor;
    }

    /**
     * Returns at once, unlike the Facebook SDK, which first posts the install to Facebook.
     */
    public static void publishInstallAndWait(Context context, String applicationId) {
    }
}
