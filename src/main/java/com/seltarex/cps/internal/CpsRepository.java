/*
 * Serves CPS list, app-of-the-day and interstitial results to callers through OnFetchedListener,
 * reading and writing the process-wide CpsCache under keys built from an entry name, the email and
 * the premium flag. List and app-of-the-day results come from the cache when present; otherwise
 * they are requested through the factory held by CpsController. Interstitials skip the cache, and
 * a random draw against the external ads percentage stored by the last network list fetch can
 * reject them before any request. App-of-the-day loads must run on the main thread. Callers that
 * overlap share one pending request, and a successful load sets a static capping deadline during
 * which cache misses fail at once.
 */
package com.seltarex.cps.internal;

import android.os.Looper;
import android.util.Log;

import com.seltarex.cps.CpsController;
import com.seltarex.cps.CpsUserInfo;
import com.seltarex.cps.internal.request.CpsAppOfTheDayResult;
import com.seltarex.cps.internal.request.CpsInterstitialResult;
import com.seltarex.cps.internal.request.CpsListResult;
import com.seltarex.cps.internal.request.CpsRequestFactory;
import com.seltarex.cps.internal.request.CpsRequestListener;
import com.seltarex.cps.internal.request.CpsResult;
import com.seltarex.logging.GLog;
import com.seltarex.remotevolley.ApiRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Provides an interface to get and store CPS data.
 *
 * Uses {@link com.seltarex.cps.internal.CpsCache} for caching.
 */
public class CpsRepository {

    private static final String TAG = "CpsRepository";


    /**
     * Data can differ for the same email, depending if the user is premium or not.
     * The email is not guaranteed to be valid.
     * This function makes it convenient for reading and writing cache data.
     * @param name the cache entry name
     * @param email the user email
     * @param premium is the user premium?
     * @return a key in the form of NAME_EMAIL_PREMIUM
     */
    protected String buildKey(String name, String email, boolean premium) {
        //noinspection StringBufferReplaceableByString
        return new StringBuilder(name).append('_').append(email).append('_').append(premium).toString();
    }


    private static final String CACHE_KEY_LIST = "cpslist";
    private static final String CACHE_KEY_APP_OF_THE_DAY = "cpsappoftheday";

    
    /**
     * Epoch milliseconds, static and so shared by all instances and users; 0 means no capping
     * until the first successful load.
     */
    private static long aotdCappedUntil = 0;
    /**
     * Percentage compared against nextInt(100); 0 lets every interstitial request through, and
     * only a network list fetch changes it.
     */
    private static int externalAdsPercentage = 0;

    /**
     * Holds the listeners of the pending app-of-the-day request; it empties itself as it notifies
     * them, so an empty aggregate means no request is pending.
     */
    private RequestListenerAggregate<CpsAppOfTheDayResult> currentAotdListener;

    /** Simple callback interface about the fetch result. */
    public interface OnFetchedListener<T> {

        void onFetched(T result);

        void onFailed();

    }

    /**
     * Loads the feed list.
     *
     * Loads data from {@link com.seltarex.cps.internal.CpsCache}
     * or (on cache miss) from {@link com.seltarex.cps.internal.request.CpsRequestFactory}.
     */
    public void fetchList(CpsUserInfo userInfo, final OnFetchedListener<CpsListResult> listener) {
        final String email = userInfo.getEmail();
        final boolean premium = userInfo.isPremium();

        final String cacheKey = buildKey(CACHE_KEY_LIST, email, premium);

        Object cpsListResultObj = CpsCache.getInstance().get(cacheKey);
        if (cpsListResultObj instanceof CpsListResult) {
            GLog.d(TAG, "fetchList -- CACHE HIT");
            listener.onFetched((CpsListResult) cpsListResultObj);
        }
        else
        {
            GLog.d(TAG, "fetchList -- CACHE MISS");
            ApiRequest<CpsListResult> request = getRequestFactory().createListRequest(email, premium, new CpsRequestListener<CpsListResult>() {
                @Override
                public void onSuccess(CpsListResult result) {
                    CpsCache.getInstance().put(cacheKey, result);
                    // A cache hit returns without reaching this line, so it leaves the previously
                    // stored percentage in place.
                    externalAdsPercentage = result.getExternalAdsPercentage();
                    listener.onFetched(result);
                }

                @Override
                public void onFail() {
                    listener.onFailed();
                }
            });
            request.execute();
        }
    }

    /**
     * Loads the "App of the day". Expects to be called from the main thread.
     *
     * Tries to load data from {@link com.seltarex.cps.internal.CpsCache}
     * or (on cache miss) from {@link com.seltarex.cps.internal.request.CpsRequestFactory}.
     */
    public void loadAppOfTheDay(final CpsUserInfo userInfo, final OnFetchedListener<CpsAppOfTheDayResult> listener) {

        // currentAotdListener is read and replaced without locking, so keeping every call on one
        // thread is what makes the check-then-add below consistent.
        throwIfNotMainThread();

        final String email = userInfo.getEmail();
        final boolean premium = userInfo.isPremium();

        final String cacheKey = buildKey(CACHE_KEY_APP_OF_THE_DAY, email, premium);

        Object appOfTheDayObj = CpsCache.getInstance().get(cacheKey);
        if (appOfTheDayObj instanceof CpsAppOfTheDayResult) {
            listener.onFetched((CpsAppOfTheDayResult) appOfTheDayObj);
        } else if (System.currentTimeMillis() < aotdCappedUntil) {
            Log.d("CpsAppOfTheDay", "capping");
            listener.onFailed();
        } else {
            boolean makeRequest = false;
            // A null or empty aggregate means no request is pending, so this caller starts one;
            // otherwise it only joins the pending request.
            if (currentAotdListener == null || currentAotdListener.isEmpty()) {
                makeRequest = true;
                currentAotdListener = new RequestListenerAggregate<>();
                // Added first, so the result is cached and the cap set before any caller's
                // listener runs.
                currentAotdListener.add(new CpsRequestListener<CpsAppOfTheDayResult>() {
                    @Override
                    public void onSuccess(CpsAppOfTheDayResult result) {
                        GLog.d(TAG, "loadAppOfTheDay -- LOADED");
                        CpsCache.getInstance().put(cacheKey, result);
                        // For example, getCappingMinutes() of 5 gives 5 * 60 = 300 seconds, so
                        // loads that miss the cache fail for the next 300000 ms.
                        aotdCappedUntil = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(result.getCappingMinutes() * 60);
                    }

                    @Override
                    public void onFail() { }
                });
            }
            // Each caller gets its own listener; a second caller arriving while the request is
            // pending is answered by the same response.
            currentAotdListener.add(new CpsRequestListener<CpsAppOfTheDayResult>() {
                @Override
                public void onSuccess(CpsAppOfTheDayResult result) {
                    listener.onFetched(result);
                }

                @Override
                public void onFail() {
                    listener.onFailed();
                }
            });
            // Only the call that created the aggregate executes a request; joining calls just wait
            // on it.
            if (makeRequest) {
                ApiRequest<CpsAppOfTheDayResult> request = getRequestFactory().createAppOfTheDayRequest(email, premium, currentAotdListener);
                request.execute();
            }
        }
    }

    private void throwIfNotMainThread() {
        Looper myLooper = Looper.myLooper();
        Looper mainLooper = Looper.getMainLooper();
        // A thread with no Looper gets null from myLooper(), which also differs from the main
        // Looper and throws.
        if (myLooper != mainLooper) {
            throw new IllegalStateException("AppOfTheDay Loader must be loaded from the main thread.");
        }
    }

    /**
     * Gets the "App of the day" from the Cache. Returns null if it can not be found.
     *
     * @return the AppOfTheDayResult or null.
     */
    public CpsAppOfTheDayResult getAppOfTheDay(CpsUserInfo userInfo) {
        final String email = userInfo.getEmail();
        final boolean premium = userInfo.isPremium();

        final String cacheKey = buildKey(CACHE_KEY_APP_OF_THE_DAY, email, premium);

        // Reads the cache only and never starts a request, so it returns null until
        // loadAppOfTheDay has succeeded for this key.
        Object appOfTheDayObj = CpsCache.getInstance().get(cacheKey);
        CpsAppOfTheDayResult appOfTheDayResult;
        if (appOfTheDayObj instanceof CpsAppOfTheDayResult) {
            GLog.d(TAG, "getAppOfTheDay -- CACHE HIT");
            appOfTheDayResult = (CpsAppOfTheDayResult) appOfTheDayObj;
        } else {
            GLog.d(TAG, "getAppOfTheDay -- CACHE MISS");
            appOfTheDayResult = null;
        }

        return appOfTheDayResult;
    }

    /**
     * Removes the cached {@link com.seltarex.cps.internal.request.CpsAppOfTheDayResult}
     * for the specified combination of email and premium status.
     * @param userInfo the user whose cached entry is removed
     */
    public void removeAppOfTheDay(CpsUserInfo userInfo) {
        final String email = userInfo.getEmail();
        final boolean premium = userInfo.isPremium();

        final String cacheKey = buildKey(CACHE_KEY_APP_OF_THE_DAY, email, premium);
        // aotdCappedUntil is left untouched, so a load after removal but inside the capping window
        // fails without a request.
        CpsCache.getInstance().remove(cacheKey);
    }

    /**
     * Loads the interstitial.
     */
    public void fetchInterstitial(CpsUserInfo userInfo, final OnFetchedListener<CpsInterstitialResult> listener) {
        GLog.d(TAG, "fetchInterstitial -- NO CACHE");

        final Random rand = new Random();

        // nextInt(100) yields 0 to 99; with a percentage of 30, the 30 values 0 to 29 deny, so
        // about 30% of calls fail without a request. A percentage of 100 denies every call.
        int randInt = rand.nextInt(100);

        if (randInt < externalAdsPercentage) {
            GLog.d(TAG, "fetchInterstitial -- denied due to externalAdsPercentage");
            listener.onFailed();
        } else {
            String email = userInfo.getEmail();
            boolean premium = userInfo.isPremium();

            ApiRequest<CpsInterstitialResult> request = getRequestFactory().createInterstitialRequest(email, premium, new CpsRequestListener<CpsInterstitialResult>() {
                @Override
                public void onSuccess(CpsInterstitialResult result) {
                    listener.onFetched(result);
                }

                @Override
                public void onFail() {
                    listener.onFailed();
                }
            });
            request.execute();
        }
    }

    /**
     * Provides the request factory.
     * @return a {@link com.seltarex.cps.internal.request.CpsRequestFactory}.
     */
    private CpsRequestFactory getRequestFactory() {
        // The factory is looked up from the CpsController singleton on every call rather than kept
        // in a field.
        return CpsController.getInstance().getRequestFactory();
    }

    /**
     * Fans a single request outcome out to every listener added before it completes.
     */
    private static class RequestListenerAggregate<T extends CpsResult> extends CpsRequestListener<T> {

        /**
         * Capacity 2 fits the usual case of the caching listener plus one caller.
         */
        private final List<CpsRequestListener<T>> listeners = new ArrayList<CpsRequestListener<T>>(2);

        public boolean isEmpty() {
            return listeners.isEmpty();
        }

        public void add(CpsRequestListener<T> cpsListener) {
            listeners.add(cpsListener);
        }

        @Override
        public void onSuccess(T result) {
            Iterator<CpsRequestListener<T>> iter = listeners.iterator();
            while (iter.hasNext()) {
                CpsRequestListener<T> cpsRequestListener = iter.next();
                cpsRequestListener.onSuccess(result);
                // Removing each listener after it is notified leaves the aggregate empty, which is
                // what lets the next loadAppOfTheDay start a fresh request.
                iter.remove();
            }
        }

        @Override
        public void onFail() {
            Iterator<CpsRequestListener<T>> iter = listeners.iterator();
            while (iter.hasNext()) {
                CpsRequestListener<T> cpsRequestListener = iter.next();
                // Failure also drains the list, so the caps and cache stay unchanged and the next
                // load retries the network.
                cpsRequestListener.onFail();
                iter.remove();
            }
        }

    }

}
