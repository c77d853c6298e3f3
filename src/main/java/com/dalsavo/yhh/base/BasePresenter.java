/*
 * Shared base for presenters. It keeps the view passed to the constructor until dispatchView()
 * clears it, and wraps HttpClient so subclasses can build token-carrying params and post JSON
 * requests. accessNetError sends transport failures to the view and leaves server-side errors to
 * the caller.
 */
package com.dalsavo.yhh.base;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.dalsavo.yhh.bunny.http.HttpClient;
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback;
import com.kymjs.rxvolley.client.HttpCallback;
import com.kymjs.rxvolley.client.HttpParams;

import java.util.HashMap;
import java.util.Map;

public class BasePresenter<V extends BaseView> {

    protected V mView;

    public BasePresenter(V view) {
        mView = view;
    }

    /**
     * JSON POST 请求
     */
    protected void addJsonRequest(String url, HttpParams params, HttpCallback callback) {
        HttpClient.getInstance().post(url, params, callback);
    }

    /**
     * 带 token 的请求参数，map 为业务参数（可为 null）
     */
    @SuppressWarnings("unchecked")
    protected HttpParams getRequestDTOHttpParams(Map map) {
        return HttpClient.getInstance().buildRequest(map);
    }

    /**
     * 网络请求本身失败时交给 view 的 onNetError 处理并返回 false；其他错误返回 true，由调用方显示
     */
    protected boolean accessNetError(int code, String msg) {
        // For example, code ERROR_NET (-1) with a live view calls onNetError and returns false,
        // while a server status such as 500 returns true.
        if (code == BeanResponseCallback.ERROR_NET) {
            // mView is null after dispatchView, so a response that arrives after the screen is
            // destroyed is dropped here.
            if (mView != null) {
                mView.onNetError(code, msg);
            }
            return false;
        }
        return true;
    }

    /**
     * 获取短信验证码
     */
    protected void getCap(String mobile, int flag, HttpCallback cb) {
        Map<String, Object> map = new HashMap<>();
        map.put("mobile", mobile);
        map.put("flag", flag);
        addJsonRequest("https://203.0.113.10:8080/api/app/getCommonCaptcha", getRequestDTOHttpParams(map), cb);
    }

    protected Activity getActivity() {
        // Resolves the Activity when the view is an Activity or a support Fragment; for any other
        // BaseView, or after dispatchView, it returns null.
        if (mView instanceof Activity) {
            return (Activity) mView;
        }
        if (mView instanceof Fragment) {
            return ((Fragment) mView).getActivity();
        }
        return null;
    }

    /**
     * 界面销毁时解除与 view 的关联
     */
    public void dispatchView() {
        mView = null;
    }
}
