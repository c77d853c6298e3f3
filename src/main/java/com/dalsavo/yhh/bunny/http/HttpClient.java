/*
 * Singleton front for posting through the rxvolley library. buildRequest wraps a caller's map and
 * the stored AppPrefs token into a RequestDTO, serialises it with fastjson and sets it as the JSON
 * body of fresh HttpParams. post and postWithListener pass params to RequestHelper, which rewrites
 * the url through resolveUrl and queues the request. The upload methods add a pic file part and
 * extra fields to those params before posting.
 */
package com.dalsavo.yhh.bunny.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.kymjs.rxvolley.client.HttpParams;
import com.kymjs.rxvolley.client.ProgressListener;

import java.io.File;
import java.util.Map;

/**
 * <p>
 * 所以的post,get请求  都用这个方法 可以封装一些通用的 参数 方便改
 * </p>
 */
public class HttpClient {

    private static volatile HttpClient instance;

    private HttpClient() {

    }

    /**
     * Double-checked locking: the volatile field makes the fully constructed instance visible to
     * other threads, and the lock is only taken while it is still null.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            synchronized (HttpClient.class) {
                if (instance == null) {
                    instance = new HttpClient();
                }
            }
        }
        return instance;
    }

    public HttpParams createParams() {
        return new HttpParams();
    }

    public HttpParams buildRequest(Map<String, Object> map) {
        HttpParams params = createParams();

        // The first RequestDTO argument is null, and map may be null, as both upload methods pass
        // it.
        RequestDTO dto = new RequestDTO(null, AppPrefs.instance.getToken(), map);

        params.putJsonParams(JSON.toJSONString(dto));

        return params;
    }

    /**
     * volley post请求
     */
    public void post(String url, HttpParams params, final com.kymjs.rxvolley.client.HttpCallback callback) {
        RequestHelper.post(url, params, callback);
    }


    /**
     * post
     */
    public void postWithListener(String url, HttpParams params, ProgressListener listener, final com.kymjs.rxvolley.client.HttpCallback callback) {
        RequestHelper.postWithListener(url, params, listener, callback);

    }

    /**
     * 上传图片到服务器
     */
    public void uploadImage(String filePath, String applyId, int flag, final com.kymjs.rxvolley.client.HttpCallback callback) {
        HttpParams params = HttpClient.getInstance().buildRequest(null);
        params.put("pic", new File(filePath));
        params.put("flag", flag);
        // A null or empty applyId is sent as an empty string.
        params.put("applyId", TextUtils.isEmpty(applyId) ? "" : applyId);
        HttpClient.getInstance().postWithListener("https://203.0.113.10:8080/api/app/uploadImage", params, null, callback);
    }

    /**
     * 上传图片并附带其他参数
     */
    public void uploadImageWithParams(final String url, String filePath, Map<String, String> otherParams, final ProgressListener listener, final com.kymjs.rxvolley.client.HttpCallback callback) {
        // Using the static field directly works because the only constructor is private and
        // getInstance sets the field, so it is set before any instance method can run.
        HttpParams params = instance.buildRequest(null);
        params.put("pic", new File(filePath));
        if (otherParams != null) {
            for (String key : otherParams.keySet()) {
                params.put(key, otherParams.get(key));
            }
        }
        postWithListener(url, params, listener, callback);
    }

    /**
     * The server address setting: with system property "yhh.server" set (e.g. http://127.0.0.1:8080),
     * a url on https://203.0.113.1:8080 or https://203.0.113.10:8080 is moved to that server; otherwise unchanged.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty("yhh.server");
        if (server != null && !server.isEmpty() && url != null) {
            for (String base : new String[]{"https://203.0.113.1:8080", "https://203.0.113.10:8080"}) {
                if (url.startsWith(base)) {
                    return server + url.substring(base.length());
                }
            }
        }
        return url;
    }

}
