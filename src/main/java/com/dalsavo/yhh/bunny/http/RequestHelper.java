/*
 * Builds and queues rxvolley requests. post and postWithListener fill a Builder with url, params,
 * callback and mode 1. execute sets a 30 s timeout and a TimeoutRetryPolicy when none is set, then
 * prepare creates the request once and adds it to the shared RxVolley queue. The method field
 * picks JsonRequest when 1 and FormRequest otherwise, so post sends JSON, while postWithListener,
 * which leaves method at 0, sends a form request.
 */
package com.dalsavo.yhh.bunny.http;

import android.text.TextUtils;

import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.client.JsonRequest;
import com.kymjs.rxvolley.client.ProgressListener;
import com.kymjs.rxvolley.client.RequestConfig;
import com.kymjs.rxvolley.http.Request;

public class RequestHelper {

    /**
     * Milliseconds, applied in execute only while the config timeout is still 0.
     */
    private static int DEFAULT_TIMEOUT = 30000;

    public RequestHelper() {

    }

    public static void post(String url, HttpParams params, final com.kymjs.rxvolley.client.HttpCallback callback) {
        new Builder()
                .setUrl(url)
                .setParams(params)
                .setMethod(1)
                .setMode(1)
                .setCallback(callback)
                .execute();

    }

    /**
     * post
     */
    public static void postWithListener(String url, HttpParams params, ProgressListener listener, final com.kymjs.rxvolley.client.HttpCallback callback) {

        new Builder()
                .setUrl(url)
                .setParams(params)
                .setListener(listener)
                .setMode(1)
                .setCallback(callback)
                .execute();


    }

    public static class Builder {

        private int method;
        private HttpParams params;
        private ProgressListener listener;
        private Request<?> request;
        private RequestConfig config = new RequestConfig();
        private com.kymjs.rxvolley.client.HttpCallback callback;

        /**
         * 构建请求
         *
         * @return
         */
        private Builder prepare() {
            if (request == null) {
                // With no params, an empty HttpParams is used and nothing is appended to the url,
                // even in mode 0.
                if (params == null) {
                    params = new HttpParams();
                } else if (config.mMethod == 0) {
                    // 模式为0时把参数拼接到url上
                    config.mUrl += params.getUrlParams();
                }

                // Caching defaults to on for mode 0 and off otherwise; setMode(1) already set it
                // to false, so the two static helpers skip this branch.
                if (config.mShouldCache == null) {
                    if (config.mMethod == 0) {
                        config.mShouldCache = true;
                    } else {
                        config.mShouldCache = false;
                    }
                }

                if (method == 1) {
                    request = new JsonRequest(config, params, callback);
                } else {
                    request = new com.kymjs.rxvolley.client.FormRequest(config, params, callback);
                }
                // listener stays null unless setListener was called.
                request.setOnProgressListener(listener);

                // The empty-url check runs after the request is built, so a missing url still
                // fails here before anything is queued.
                if (TextUtils.isEmpty(config.mUrl)) {
                    throw new RuntimeException("Request url is empty");
                }
            }
            // onPreStart runs on every prepare, even for a request supplied through setRequest,
            // and before the request is queued.
            if (callback != null) {
                callback.onPreStart();
            }
            return this;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setCallback(com.kymjs.rxvolley.client.HttpCallback callback) {
            this.callback = callback;
            return this;
        }


        /**
         * 设置网络请求参数
         *
         * @param params 参数
         * @return
         */
        public Builder setParams(HttpParams params) {
            this.params = params;
            return this;
        }

        /**
         * 设置请求监听
         *
         * @param listener ProgressListener
         * @return
         */
        public Builder setListener(ProgressListener listener) {
            this.listener = listener;
            return this;
        }


        /**
         * 直接设置一个网络请求
         *
         * @param request 已经存在的网络请求
         * @return
         */
        public Builder setRequest(Request<?> request) {
            // A request set here skips prepare's building, so this builder's method, params,
            // listener and config are not applied to it.
            this.request = request;
            return this;
        }

        public Builder setUrl(String url) {
            // The url is resolved once when set, so a later change to the yhh.server property does
            // not affect this builder.
            config.mUrl = HttpClient.resolveUrl(url);
            return this;
        }

        /**
         * 执行请求
         */
        public void execute() {

            if (config.mTimeout == 0) {
                config.mTimeout = DEFAULT_TIMEOUT;
            }

            if (config.mRetryPolicy == null) {
                config.mRetryPolicy = new TimeoutRetryPolicy();
            }

            prepare();
            com.kymjs.rxvolley.RxVolley.getRequestQueue().add(request);
        }

        /**
         * Mode 1 also forces caching off, which prepare then leaves unchanged.
         */
        public Builder setMode(int i) {
            config.mMethod = i;
            if (i == 1) {
                config.mShouldCache = false;
            }
            return this;
        }


    }
}
