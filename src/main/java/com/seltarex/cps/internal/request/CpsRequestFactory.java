/*
 * Builds the CPS requests, one method for each endpoint, all through createRequest. createRequest
 * joins base URL, path and the encoded query parameters, then wraps Volley's success and error
 * listeners so that they call onSuccess or onFail of the caller's CpsRequestListener. The returned
 * ApiRequest is not sent until its execute is called, and it uses the queue given here.
 */
package com.seltarex.cps.internal.request;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.seltarex.logging.GLog;
import com.seltarex.remotevolley.ApiRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Creates the requests to the CPS server. Each is a GET of baseUrl + endpoint with the query
 * parameters email, premium and package (the asking app).
 */
public class CpsRequestFactory {

    private static final String TAG = "CpsRequestFactory";

    static final String PATH_LIST = "list";
    static final String PATH_APP_OF_THE_DAY = "appoftheday";
    static final String PATH_INTERSTITIAL = "interstitial";

    private final RequestQueue queue;
    private final String baseUrl;
    private final String packageName;

    public CpsRequestFactory(RequestQueue queue, String baseUrl, String packageName) {
        this.queue = queue;
        this.baseUrl = baseUrl;
        this.packageName = packageName;
    }

    public ApiRequest<CpsListResult> createListRequest(String email, boolean premium,
                                                      CpsRequestListener<CpsListResult> listener) {
        return createRequest(PATH_LIST, email, premium, CpsListResult.class, listener);
    }

    public ApiRequest<CpsAppOfTheDayResult> createAppOfTheDayRequest(String email, boolean premium,
                                                                    CpsRequestListener<CpsAppOfTheDayResult> listener) {
        return createRequest(PATH_APP_OF_THE_DAY, email, premium, CpsAppOfTheDayResult.class, listener);
    }

    public ApiRequest<CpsInterstitialResult> createInterstitialRequest(String email, boolean premium,
                                                                      CpsRequestListener<CpsInterstitialResult> listener) {
        return createRequest(PATH_INTERSTITIAL, email, premium, CpsInterstitialResult.class, listener);
    }

    private <T extends CpsResult> ApiRequest<T> createRequest(final String path, String email, boolean premium,
                                                              Class<T> resultClass, final CpsRequestListener<T> listener) {
        String url = baseUrl + path
                + "?email=" + encode(email)
                + "&premium=" + premium
                + "&package=" + encode(packageName);
        return new ApiRequest<T>(queue, url, resultClass, new Response.Listener<T>() {
            @Override
            public void onResponse(T result) {
                listener.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The path and error are only logged; the listener gets no detail of the failure.
                GLog.d(TAG, "request failed: " + path + " " + error);
                listener.onFail();
            }
        });
    }

    private static String encode(String value) {
        try {
            // null is sent as an empty value; Java must support UTF-8, so the catch below is not
            // expected to run.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
