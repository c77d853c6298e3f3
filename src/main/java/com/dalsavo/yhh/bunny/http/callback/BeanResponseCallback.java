/*
 * Turns a raw response string into a typed bean for a subclass. The bean type is read by
 * reflection from the subclass's generic superclass, parseResponse checks the {status, msg,
 * results} envelope, and the outcome goes to onSuccess(T) or onFailWithCode. parseResponse,
 * PARSE_FAILED, FailureHandler and typeArgument have package access so BunnyListCallback reuses
 * the same parsing.
 */
package com.dalsavo.yhh.bunny.http.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalsavo.yhh.bunny.http.custom.BaseBean;
import com.dalsavo.yhh.bunny.http.custom.BaseBeanObject;
import com.dalsavo.yhh.bunny.http.custom.PromptView;
import com.dalsavo.yhh.utils.Logger;
import com.kymjs.rxvolley.client.HttpCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 解析返回的 {status, msg, results}：status == 200 时把 results 解析为 T（T 取自子类的泛型参数；
 * T 为 BaseBean / BaseBeanObject 时给整个返回体）交给 {@link #onSuccess(Object)}，
 * 否则 {@link #onFailWithCode(int, int, String)}。
 */
public class BeanResponseCallback<T> extends HttpCallback {

    private static final int STATUS_SUCCESS = 200;
    /** 网络请求本身失败（无响应或 HTTP 出错）时交给 onFailWithCode 的 errorNo */
    public static final int ERROR_NET = -1;

    private static final String TAG = "BeanResponseCallback";

    private boolean logFailure = true;
    private PromptView promptView;

    public BeanResponseCallback() {
    }

    /**
     * @param logFailure false：后台加载，失败不写日志
     */
    public BeanResponseCallback(boolean logFailure) {
        this.logFailure = logFailure;
    }

    /**
     * @param promptView 请求失败时显示“加载失败”，成功时隐藏
     */
    public BeanResponseCallback(PromptView promptView) {
        this.promptView = promptView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(String t) {
        // this::onFailWithCode binds the overridable method, so subclass overrides also receive
        // parse failures.
        Object bean = parseResponse(t, getBeanType(), promptView, this::onFailWithCode);
        // This is an identity check against a sentinel object, because a successful parse may
        // itself return null.
        if (bean != PARSE_FAILED) {
            onSuccess((T) bean);
        }
    }

    @Override
    public void onFailure(int errorNo, String strMsg) {
        // The library's errorNo goes into httpCode and ERROR_NET into errorNo, so handlers can
        // tell transport failures from envelope statuses by errorNo alone.
        onFailWithCode(errorNo, ERROR_NET, strMsg);
    }

    /**
     * 请求成功，results 已解析
     */
    public void onSuccess(T bean) {
    }

    /**
     * @param httpCode 返回体的 status，网络失败时为 HTTP 状态码或 -1
     * @param errorNo  返回体的 status，网络失败时为 {@link #ERROR_NET}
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
     * 显示“暂无数据”
     */
    public void showPrompt() {
        showPrompt(PromptView.TYPE_EMPTY);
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
     * 失败的去处：BeanResponseCallback / BunnyListCallback 的 onFailWithCode
     */
    interface FailureHandler {
        void onFailWithCode(int httpCode, int errorNo, String msg);
    }

    /**
     * {@link #parseResponse} 失败（已交给 onFailWithCode）时的返回值
     */
    static final Object PARSE_FAILED = new Object();

    /**
     * 解析返回体（BeanResponseCallback 与 BunnyListCallback 共用）：status == 200 时把 results 解析为 type，
     * 隐藏 promptView 并返回；否则交给 failure.onFailWithCode 并返回 {@link #PARSE_FAILED}。
     */
    static Object parseResponse(String text, Type type, PromptView promptView, FailureHandler failure) {
        JSONObject body;
        try {
            // A thrown exception and a null result are both treated as a parse failure, reported
            // with ERROR_NET in both code slots.
            body = JSON.parseObject(text);
        } catch (RuntimeException e) {
            body = null;
        }
        if (body == null) {
            failure.onFailWithCode(ERROR_NET, ERROR_NET, "数据解析失败");
            return PARSE_FAILED;
        }
        // getIntValue yields 0 when status is missing, so a body without a status fails with code
        // 0.
        int status = body.getIntValue("status");
        if (status != STATUS_SUCCESS) {
            failure.onFailWithCode(status, status, body.getString("msg"));
            return PARSE_FAILED;
        }
        Object result;
        try {
            result = parse(text, body, type);
        } catch (RuntimeException e) {
            // httpCode keeps the 200 status while errorNo is ERROR_NET, which marks a results
            // payload that did not fit the requested type.
            failure.onFailWithCode(status, ERROR_NET, "数据解析失败");
            return PARSE_FAILED;
        }
        if (promptView != null) {
            promptView.hide();
        }
        return result;
    }

    private static Object parse(String text, JSONObject body, Type type) {
        // The envelope types get the whole body parsed, String gets results as raw text, and any
        // other type parses the results text. For example, {"status":200,"results":{"id":1}} with
        // T = Foo parses {"id":1} into Foo.
        if (type == BaseBean.class || type == BaseBeanObject.class) {
            return JSON.parseObject(text, type);
        }
        if (type == String.class) {
            return body.getString("results");
        }
        return JSON.parseObject(body.getString("results"), type);
    }

    /**
     * T：子类声明的 BeanResponseCallback&lt;T&gt; 的类型参数
     */
    private Type getBeanType() {
        return typeArgument(getClass(), BeanResponseCallback.class);
    }

    /**
     * c 的父类链上直接继承 callbackClass 的那个类所声明的类型参数，未声明时为 Object
     */
    static Type typeArgument(Class<?> c, Class<?> callbackClass) {
        // Walks up from the concrete class until its superclass is callbackClass. If c is
        // callbackClass itself, meaning an instance created without a subclass, the type is
        // Object.
        while (c.getSuperclass() != callbackClass) {
            if (c == callbackClass) {
                return Object.class;
            }
            c = c.getSuperclass();
        }
        Type superType = c.getGenericSuperclass();
        // A raw subclass, declared without a type argument, has a plain Class as its superclass
        // and gets Object. An anonymous new BeanResponseCallback<Foo>(){} yields Foo.
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
