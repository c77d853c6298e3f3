/*
 * Gives a request's current timeout; retry takes a failure and may throw a VolleyError.
 */
package com.kymjs.rxvolley.http;

public interface RetryPolicy {

    public int getCurrentTimeout();

    public void retry(VolleyError error) throws VolleyError;
}
