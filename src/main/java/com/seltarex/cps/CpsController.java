/*
 * Process-wide singleton that the CPS classes go through for shared services. init binds the
 * application context once, and the request factory and image loader are built lazily from it on
 * first use. getUserInfo pairs the first Google account on the device with the premium flag the
 * app sets. Anything that needs the context throws IllegalStateException until init has run;
 * getContext alone answers null instead.
 */
package com.seltarex.cps;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.NoCache;
import com.seltarex.cps.internal.CpsImageLoader;
import com.seltarex.cps.internal.request.CpsRequestFactory;
import com.seltarex.logging.GLog;
import com.seltarex.remotevolley.HttpStackBuilder;

/**
 * Entry point of the CPS library. {@link #init(Context)} must be called once (from
 * Application.onCreate) before anything is loaded; the premium flag is set by the app.
 */
public final class CpsController {

    private static final String TAG = "CpsController";

    public static final String BASE_URL = "https://cps.example/api/";

    private static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    /**
     * Created lazily in getInstance under the class lock, so every caller gets the same object.
     */
    private static CpsController instance;

    private Context context;
    private CpsRequestFactory requestFactory;
    private CpsImageLoader imageLoader;
    /**
     * Volatile because setPremium and getUserInfo take no lock; it stays false until the app sets
     * it.
     */
    private volatile boolean premium;

    private CpsController() {
    }

    public static synchronized CpsController getInstance() {
        if (instance == null) {
            instance = new CpsController();
        }
        return instance;
    }

    /**
     * Binds the library to the application; later calls change nothing.
     */
    public static CpsController init(Context context) {
        CpsController controller = getInstance();
        // Locks the same monitor as the synchronized instance methods, so getContext and
        // requireContext see the context stored here.
        synchronized (controller) {
            if (controller.context == null) {
                // Only the first context is kept, and as the application context it does not hold
                // an activity for the life of the process.
                controller.context = context.getApplicationContext();
            }
        }
        return controller;
    }

    public synchronized Context getContext() {
        return context;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public synchronized CpsRequestFactory getRequestFactory() {
        if (requestFactory == null) {
            Context appContext = requireContext();
            // NoCache keeps no responses on disk; ApiRequest also turns per-request caching off.
            RequestQueue queue = new RequestQueue(new NoCache(),
                    new BasicNetwork(HttpStackBuilder.createHttpStack(appContext)));
            // The queue is started before the factory is handed out, so requests added through it
            // are dispatched at once.
            queue.start();
            requestFactory = new CpsRequestFactory(queue, BASE_URL, appContext.getPackageName());
        }
        return requestFactory;
    }

    /**
     * The one image loader of the library, so all images share its disk cache.
     */
    public synchronized CpsImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new CpsImageLoader(requireContext());
        }
        return imageLoader;
    }

    /**
     * A new object on each call, so the account list is read again and the current premium flag is
     * used.
     */
    public CpsUserInfo getUserInfo() {
        return new CpsUserInfo(readAccountEmail(), premium);
    }

    /**
     * The name of the first Google account on the device, or "" if there is none or the accounts
     * may not be read.
     */
    private String readAccountEmail() {
        try {
            // Reading accounts can throw SecurityException, which is caught below and leads to "".
            Account[] accounts = AccountManager.get(requireContext()).getAccountsByType(GOOGLE_ACCOUNT_TYPE);
            if (accounts.length > 0) {
                return accounts[0].name;
            }
        } catch (SecurityException e) {
            GLog.d(TAG, "accounts not readable: " + e.getMessage());
        }
        return "";
    }

    private synchronized Context requireContext() {
        if (context == null) {
            throw new IllegalStateException("CpsController.init(Context) has not been called");
        }
        return context;
    }
}
