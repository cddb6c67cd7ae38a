/*
 * Wraps a Volley request whose JSON answer gson turns into an object of the given class. The
 * constructor only builds the inner GsonRequest; execute adds it to the queue.
 * parseNetworkResponse runs on a Volley worker thread and answers success or a ParseError, and
 * Volley then calls the success or error listener on the main thread.
 */
package com.seltarex.remotevolley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

/**
 * A GET request for a JSON document that is read with gson into an object of the given class.
 * Nothing is sent until {@link #execute()}; Volley calls the listeners on the main thread.
 */
public class ApiRequest<T> {

    /**
     * One Gson for all requests; its fromJson is used from several worker threads.
     */
    private static final Gson GSON = new Gson();

    private final RequestQueue queue;
    private final GsonRequest<T> request;

    public ApiRequest(RequestQueue queue, String url, Class<T> resultClass,
                      Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this.queue = queue;
        this.request = new GsonRequest<T>(url, resultClass, listener, errorListener);
    }

    /**
     * Adds the request to its queue.
     */
    public void execute() {
        queue.add(request);
    }

    private static class GsonRequest<T> extends Request<T> {

        private final Class<T> resultClass;
        private final Response.Listener<T> listener;

        GsonRequest(String url, Class<T> resultClass, Response.Listener<T> listener,
                    Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            this.resultClass = resultClass;
            this.listener = listener;
            // The callers keep their own cache of the results.
            setShouldCache(false);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // The charset comes from the Content-Type header, with UTF-8 when none is given.
                String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                T result = GSON.fromJson(json, resultClass);
                // gson answers null for an empty body, which is turned into an error so listeners
                // never get a null result.
                if (result == null) {
                    return Response.error(new ParseError(new JsonParseException("empty response")));
                }
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                return Response.error(new ParseError(e));
            } catch (JsonParseException e) {
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(T result) {
            // Called by Volley on the main thread with the result that parseNetworkResponse
            // produced.
            listener.onResponse(result);
        }
    }
}
