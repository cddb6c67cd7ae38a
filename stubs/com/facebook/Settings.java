/**
 * Stand-in for the Facebook Android SDK (3.x): SDK executor and the install "ping". The ping is
 * recorded in memory once per application id; nothing is sent.
 */
package com.facebook;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class Settings {

    private static ExecutorService executor;
    private static final Set<String> publishedInstalls = new HashSet<String>();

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
     * Returns true when this call recorded the install, false when it was already recorded.
     */
    public static boolean publishInstallAndWait(Context context, String applicationId) {
        if (context == null || applicationId == null) {
            throw new IllegalArgumentException("Both context and applicationId must be non-null");
        }
        synchronized (publishedInstalls) {
            return publishedInstalls.add(applicationId);
        }
    }
}
