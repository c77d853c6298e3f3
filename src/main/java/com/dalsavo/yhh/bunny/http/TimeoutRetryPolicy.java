/*
 * Retry policy that reports a 90 s timeout and allows one retry, because the second call to retry
 * rethrows the error.
 */
package com.dalsavo.yhh.bunny.http;

import com.kymjs.rxvolley.http.VolleyError;
import com.kymjs.rxvolley.http.RetryPolicy;

public class TimeoutRetryPolicy implements RetryPolicy {

    private int retries;

    @Override
    public int getCurrentTimeout() {
        return 90000;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        if (++retries > 1) throw error;
    }
}
