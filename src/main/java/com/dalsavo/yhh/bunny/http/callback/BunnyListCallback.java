/*
 * List version of BeanResponseCallback. It builds the type List<T> from the subclass's type
 * argument and lets BeanResponseCallback.parseResponse handle the envelope. Success then goes to
 * onSuccessParsed for a non-empty list, or to onListSizeZero for a null or empty one; failures and
 * the optional PromptView behave as in BeanResponseCallback.
 */
package com.dalsavo.yhh.bunny.http.callback;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.dalsavo.yhh.bunny.http.custom.PromptView;
import com.dalsavo.yhh.utils.Logger;
import com.kymjs.rxvolley.client.HttpCallback;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 解析返回的 {status, msg, results}：status == 200 时把 results（数组）解析为 List&lt;T&gt;（T 取自子类的泛型参数）
 * 交给 {@link #onSuccessParsed(List)}，列表为空时 {@link #onListSizeZero()}；否则 {@link #onFailWithCode(int, int, String)}。
 */
public class BunnyListCallback<T> extends HttpCallback {

    private static final String TAG = "BunnyListCallback";

    private boolean logFailure = true;
    private PromptView promptView;

    public BunnyListCallback() {
    }

    /**
     * @param logFailure false：后台加载，失败不写日志
     */
    public BunnyListCallback(boolean logFailure) {
        this.logFailure = logFailure;
    }

    /**
     * @param promptView 请求失败时显示“加载失败”，成功时隐藏
     */
    public BunnyListCallback(PromptView promptView) {
        this.promptView = promptView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String t) {
        Object parsed = BeanResponseCallback.parseResponse(t,
                new ParameterizedTypeImpl(new Type[]{getItemType()}, null, List.class), promptView, this::onFailWithCode);
        if (parsed == BeanResponseCallback.PARSE_FAILED) {
            return;
        }
        List<T> list = (List<T>) parsed;
        // A null parse result counts the same as an empty list, so for example results [] calls
        // onListSizeZero.
        if (list == null || list.isEmpty()) {
            // parseResponse has already hidden promptView, so an empty list shows no prompt unless
            // the override calls showPrompt(PromptView.TYPE_EMPTY).
            onListSizeZero();
        } else {
            onSuccessParsed(list);
        }
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        // Uses the same code layout as BeanResponseCallback: errorNo carries ERROR_NET for
        // transport failures.
        onFailWithCode(errorNo, BeanResponseCallback.ERROR_NET, strMsg);
    }

    /**
     * 请求成功，列表不为空
     */
    public void onSuccessParsed(List<T> list) {
    }

    /**
     * 请求成功，列表为空
     */
    public void onListSizeZero() {
    }

    /**
     * @param httpCode 返回体的 status，网络失败时为 HTTP 状态码或 -1
     * @param errorNo  返回体的 status，网络失败时为 {@link BeanResponseCallback#ERROR_NET}
     */
    protected void onFailWithCode(int httpCode, int errorNo, String msg) {
        if (logFailure) {
            Logger.log(TAG, "onFailWithCode httpCode:" + httpCode + ",errorNo:" + errorNo + ",msg:" + msg);
        }
        if (promptView != null) {
            showPrompt(PromptView.TYPE_FAIL);
        }
    }

    /**
     * @param type 1 暂无数据，2 加载失败
     */
    public void showPrompt(int type) {
        if (promptView != null) {
            promptView.show(type);
        }
    }

    /**
     * T：子类声明的 BunnyListCallback&lt;T&gt; 的类型参数
     */
    private Type getItemType() {
        // Looks for the class that directly extends BunnyListCallback, not BeanResponseCallback.
        return BeanResponseCallback.typeArgument(getClass(), BunnyListCallback.class);
    }
}
