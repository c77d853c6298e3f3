// Stand-in for the RxVolley library (own code, called members only).
package com.kymjs.rxvolley.http;

/** A failed request; networkResponse is null when no HTTP answer came. */
public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(String message, NetworkResponse response) {
        super(message);
        networkResponse = response;
    }

    public VolleyError(String message, Throwable cause) {
        super(message, cause);
        networkResponse = null;
    }
}
