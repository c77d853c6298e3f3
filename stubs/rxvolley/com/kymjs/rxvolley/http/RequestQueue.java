// Stand-in for the RxVolley library (own code, called members only).
package com.kymjs.rxvolley.http;

import android.os.Handler;
import android.os.Looper;

import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.ProgressListener;
import com.kymjs.rxvolley.client.RequestConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request over HttpURLConnection on one background thread, in the order added (so answers
 * come back in the order asked), retrying transport errors while the request's RetryPolicy allows,
 * and delivers the result on the main thread.
 */
public class RequestQueue {

    /**
     * This stub runs every request on one daemon thread, so requests go out and answers come back
     * in the order added. The library, like Volley, spreads requests over a pool of several
     * network dispatcher threads, so answers there can arrive in a different order.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "RxVolley-network");
        thread.setDaemon(true);
        return thread;
    });

    public <T> Request<T> add(final Request<T> request) {
        mExecutor.execute(() -> {
            Response<byte[]> response = perform(request);
            new Handler(Looper.getMainLooper()).post(() -> deliver(request.mCallback, response));
        });
        return request;
    }

    private static Response<byte[]> perform(Request<?> request) {
        RetryPolicy retryPolicy = request.mConfig.mRetryPolicy;
        while (true) {
            try {
                return execute(request);
            } catch (IOException e) {
                VolleyError error = new VolleyError(e.getMessage() != null ? e.getMessage() : e.toString(), e);
                try {
                    if (retryPolicy == null) {
                        throw error;
                    }
                    retryPolicy.retry(error);
                } catch (VolleyError giveUp) {
                    return Response.error(giveUp);
                }
            }
        }
    }

    private static Response<byte[]> execute(Request<?> request) throws IOException {
        RequestConfig config = request.mConfig;
        HttpURLConnection conn = (HttpURLConnection) new URL(config.mUrl).openConnection();
        try {
            conn.setConnectTimeout(config.mTimeout);
            conn.setReadTimeout(config.mTimeout);
            conn.setUseCaches(false);
            if (config.mMethod == 0) {
                conn.setRequestMethod("GET");
            } else {
                byte[] body = request.getBody();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", request.getBodyContentType());
                conn.setFixedLengthStreamingMode(body.length);
                ProgressListener listener = request.getProgressListener();
                try (OutputStream out = conn.getOutputStream()) {
                    for (int offset = 0; offset < body.length; offset += 8192) {
                        int count = Math.min(8192, body.length - offset);
                        out.write(body, offset, count);
                        if (listener != null) {
                            long done = offset + count;
                            new Handler(Looper.getMainLooper()).post(() -> listener.onProgress(done, body.length));
                        }
                    }
                }
            }
            int status = conn.getResponseCode();
            byte[] data = readAll(status >= 400 ? conn.getErrorStream() : conn.getInputStream());
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), String.join(",", header.getValue()));
                }
            }
            if (status >= 200 && status < 300) {
                return Response.success(data, headers, null);
            }
            return Response.error(new VolleyError("HTTP " + status + " " + conn.getResponseMessage(),
                    new NetworkResponse(status, data, headers)));
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in != null) {
            try (InputStream input = in) {
                byte[] buffer = new byte[8192];
                for (int n; (n = input.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
        return out.toByteArray();
    }

    private static void deliver(HttpCallback callback, Response<byte[]> response) {
        if (callback == null) {
            return;
        }
        if (response.isSuccess()) {
            callback.onSuccess(response.headers, response.result);
        } else {
            VolleyError error = response.error;
            callback.onFailure(error.networkResponse != null ? error.networkResponse.statusCode : -1, error.getMessage());
            callback.onFailure(error);
        }
        callback.onFinish();
    }
}
