// Stand-in for the RxVolley library (own code, called members only).
package com.kymjs.rxvolley.client;

import com.kymjs.rxvolley.http.RetryPolicy;

public class RequestConfig {

    /** Connect and read timeout in ms. */
    public int mTimeout;
    /** 0 = GET, 1 = POST. */
    public int mMethod;
    public Boolean mShouldCache;
    public String mUrl;
    public RetryPolicy mRetryPolicy;
}
