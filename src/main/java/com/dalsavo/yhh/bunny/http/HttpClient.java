package com.dalsavo.yhh.bunny.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dalsavo.yhh.bunny.AppPrefs;
import com.kymjs.rxvolley.a.d;
import com.kymjs.rxvolley.a.f;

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

    public d createParams() {
        return new d();
    }

    public d buildRequest(Map<String, Object> map) {
        d params = createParams();

        RequestDTO dto = new RequestDTO(AppPrefs.instance.getUserId(), AppPrefs.instance.getToken(), map);

        params.a(JSON.toJSONString(dto));

        return params;
    }

    /**
     * volley post请求
     */
    public void post(String url, d params, final com.kymjs.rxvolley.a.c callback) {
        RequestHelper.post(url, params, callback);
    }


    /**
     * post
     */
    public void postWithListener(String url, d params, f listener, final com.kymjs.rxvolley.a.c callback) {
        RequestHelper.postWithListener(url, params, listener, callback);

    }

    /**
     * 上传图片到服务器
     */
    public void uploadImage(String filePath, String yuyueId, int flag, final com.kymjs.rxvolley.a.c callback) {
        d params = HttpClient.getInstance().buildRequest(null);
        params.a("pic", new File(filePath));
        params.a("flag", flag);
        params.a("applyId", TextUtils.isEmpty(yuyueId) ? "" : yuyueId);
        HttpClient.getInstance().postWithListener("http://203.0.113.10:8080/api/app/uploadImage", params, null, callback);
    }

    /**
     * 上传图片并附带其他参数
     */
    public void uploadImageWithParams(final String url, String filePath, Map<String, String> otherParams, final f listener, final com.kymjs.rxvolley.a.c callback) {
        d params = instance.buildRequest(null);
        params.a("pic", new File(filePath));
        if (otherParams != null) {
            for (String key : otherParams.keySet()) {
                params.a(key, otherParams.get(key));
            }
        }
        postWithListener(url, params, listener, callback);
    }

}
