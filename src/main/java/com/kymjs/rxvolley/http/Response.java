/*
 * Holds the outcome of one request: either a result with its headers and cache entry, or an error
 * with all other fields null. Instances come only from the two static factories, and isSuccess
 * tells them apart by whether error is null, so a success built with a null result still counts as
 * a success.
 */
package com.kymjs.rxvolley.http;

import java.util.Map;

public class Response<T> {
    public final T result;

    public final com.kymjs.rxvolley.interf.ICache.Entry cacheEntry;

    public final VolleyError error;

    public final Map<String, String> headers;

    private Response(T result, Map<String, String> responseHeaders, com.kymjs.rxvolley.interf.ICache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
        this.headers = responseHeaders;
    }

    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
        this.headers = null;
    }

    public static <T> Response<T> success(T result, Map<String, String> responseHeaders, com.kymjs.rxvolley.interf.ICache.Entry cacheEntry) {
        return new Response<>(result, responseHeaders, cacheEntry);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(error);
    }

    public boolean isSuccess() {
        return error == null;
    }
}
