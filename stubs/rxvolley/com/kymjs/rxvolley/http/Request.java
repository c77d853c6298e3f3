// Stand-in for the RxVolley library (own code, called members only).
package com.kymjs.rxvolley.http;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;
import com.kymjs.rxvolley.client.RequestConfig;

import java.io.IOException;

/** Base of JsonRequest and FormRequest: url, method, timeout and retry policy come from the RequestConfig. */
public abstract class Request<T> {

    protected final RequestConfig mConfig;
    protected final HttpCallback mCallback;
    private ProgressListener mProgressListener;

    public Request(RequestConfig config, HttpCallback callback) {
        mConfig = config;
        mCallback = callback;
    }

    public void setOnProgressListener(ProgressListener listener) {
        mProgressListener = listener;
    }

    ProgressListener getProgressListener() {
        return mProgressListener;
    }

    public abstract String getBodyContentType();

    public abstract byte[] getBody() throws IOException;
}
