package com.dalsavo.yhh.bunny.http;

import android.text.TextUtils;

import com.kymjs.rxvolley.a.d;
import com.kymjs.rxvolley.a.e;
import com.kymjs.rxvolley.a.f;
import com.kymjs.rxvolley.a.g;
import com.kymjs.rxvolley.http.Request;

public class RequestHelper {

    private static int DEFAULT_TIMEOUT = 30000;

    public RequestHelper() {

    }

    public static void post(String url, d params, final com.kymjs.rxvolley.a.c callback) {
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
    public static void postWithListener(String url, d params, f listener, final com.kymjs.rxvolley.a.c callback) {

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
        private d params;
        private f listener;
        private Request<?> request;
        private g config = new g();
        private com.kymjs.rxvolley.a.c callback;

        /**
         * 构建请求
         *
         * @return
         */
        private Builder prepare() {
            if (request == null) {
                if (params == null) {
                    params = new d();
                } else if (config.e == 0) {
                    // 模式为0时把参数拼接到url上
                    config.g += params.c();
                }

                if (config.f == null) {
                    if (config.e == 0) {
                        config.f = true;
                    } else {
                        config.f = false;
                    }
                }

                if (method == 1) {
                    request = new e(config, params, callback);
                } else {
                    request = new com.kymjs.rxvolley.a.b(config, params, callback);
                }
                request.a(listener);

                if (TextUtils.isEmpty(config.g)) {
                    throw new RuntimeException("Request url is empty");
                }
            }
            if (callback != null) {
                callback.onPreStart();
            }
            return this;
        }

        public Builder setMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder setCallback(com.kymjs.rxvolley.a.c callback) {
            this.callback = callback;
            return this;
        }


        /**
         * 设置网络请求参数
         *
         * @param params 参数
         * @return
         */
        public Builder setParams(d params) {
            this.params = params;
            return this;
        }

        /**
         * 设置请求监听
         *
         * @param listener f
         * @return
         */
        public Builder setListener(f listener) {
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
            this.request = request;
            return this;
        }

        public Builder setUrl(String url) {
            config.g = url;
            return this;
        }

        /**
         * 执行请求
         */
        public void execute() {

            if (config.a_4 == 0) {
                config.a_4 = DEFAULT_TIMEOUT;
            }

            if (config.h == null) {
                config.h = new TimeoutRetryPolicy();
            }

            prepare();
            com.kymjs.rxvolley.a_2.a().a(request);
        }

        public Builder setMode(int i) {
            config.e = i;
            if (i == 1) {
                config.f = false;
            }
            return this;
        }


    }
}
