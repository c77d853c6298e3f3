/*
 * Wraps a native face library behind a small state machine: checkLicense moves it from IDLE to
 * INITIALIZED, and createHandle then moves it to PREPARED. doNetworkCheck posts a result JSON with
 * the stored API key and secret. Subclasses supply the native calls, the state storage and the
 * HTTP client through the abstract methods, while this class checks preconditions and turns native
 * integer return codes into ResultCode values. Each step refuses to run unless the previous one
 * left the expected state, so calls must follow that order.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common;

import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpUtils;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ContentType;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.LibraryStatus;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

public abstract class FinanceLibrary {

    /**
     * Native return codes. Only CV_OK, CV_E_FILE_NOT_FOUND, CV_E_AUTH_EXPIRE and
     * CV_E_INVALID_APPID are told apart below; every other code falls into a generic failure.
     */
    protected static final int CV_OK = 0; ///< 处理成功
    protected static final int CV_E_INVALIDARG = -1; ///< 无效参数
    protected static final int CV_E_HANDLE = -2; ///< 无效句柄
    protected static final int CV_E_OUTOFMEMORY = -3; ///< 内存不足
    protected static final int CV_E_FAIL = -4; ///< 通用错误
    protected static final int CV_E_DELNOTFOUND = -5; ///< 要删除的对象不存在
    protected static final int CV_E_INVALID_PIXEL_FORMAT = -6; ///< 图像数据格式错误
    protected static final int CV_E_FILE_NOT_FOUND = -7; ///< 文件没找到
    protected static final int CV_E_INVALID_FILE_FORMAT = -8; ///< 不可用／损坏的文件
    protected static final int CV_E_FILE_EXPIRE = -9; // 过期的文件
    protected static final int CV_E_INVALID_AUTH = -13; ///< 无效的授权
    protected static final int CV_E_INVALID_APPID = -14; ///< 无效的 APP ID
    protected static final int CV_E_AUTH_EXPIRE = -15; ///< 授权已过期
    protected static final int CV_E_UUID_MISMATCH = -16; ///< license uuid mismatch
    protected static final int CV_E_ONLINE_AUTH_CONNECT_FAIL = -17; // 在线授权连接失败
    protected static final int CV_E_ONLINE_AUTH_TIMEOUT = -18; // 在线授权超时
    protected static final int CV_E_ONLINE_AUTH_INVALID = -19; // 在线授权无效
    protected static final int CV_E_LICENSE_IS_NOT_ACTIVABLE = -20; // 授权不可激活
    protected static final int CV_E_ACTIVE_FAIL = -21; // 激活失败
    protected static final int CV_E_ACTIVE_CODE_INVALID = -22; // 无效的激活码
    protected static final int CV_E_UNSUPPORTED = -1000; ///< 不支持该参数或功能

    /**
     * Reset before each blocking request. If it becomes true while requestSync runs, the finished
     * result is dropped instead of being passed to onNetworkFinished.
     */
    protected boolean mAbortRequest = false;

    /**
     * Credentials sent with every network check; this class never assigns them, so they stay null
     * until something else does.
     */
    protected String mApiKey = null;
    protected String mApiSecret = null;

    protected abstract LibraryStatus getLibraryState();
    protected abstract int initLicense(String licensePath);
    protected abstract int createHandleMethod(String modelPath);
    protected abstract void changeLibraryStatus(LibraryStatus status);
    protected abstract HttpUtils getHttpUtils();
    protected abstract void notifyNetworkBegin();
    protected abstract void onNetworkFinished(HttpResult res, ContentType type);
    protected abstract void releaseReferences();

    /**
     * An empty path or a wrong state is rejected before any native call, and neither changes the
     * state; only an accepted initLicense result advances to INITIALIZED.
     */
    protected ResultCode checkLicense(String licensePath) {

        ResultCode rc = ResultCode.OK;

        if (TextUtils.isEmpty(licensePath)) {
            rc = ResultCode.ERROR_LICENSE_FILE_NOT_FOUND;
        } else if (getLibraryState() != LibraryStatus.IDLE) {
            rc = ResultCode.ERROR_WRONG_STATE;
        } else {
            int ret = initLicense(licensePath);
            switch (ret) {
                case CV_OK:
                // -256 is accepted as success alongside CV_OK. For example, a native result of -15
                // maps to ERROR_LICENSE_EXPIRE, while -13 (CV_E_INVALID_AUTH) has no case and
                // becomes ERROR_CHECK_LICENSE_FAIL.
                case -256:
                    changeLibraryStatus(LibraryStatus.INITIALIZED);
                    rc = ResultCode.OK;
                    break;
                case CV_E_FILE_NOT_FOUND:
                    rc = ResultCode.ERROR_LICENSE_FILE_NOT_FOUND;
                    break;
                case CV_E_AUTH_EXPIRE:
                    rc = ResultCode.ERROR_LICENSE_EXPIRE;
                    break;
                case CV_E_INVALID_APPID:
                    rc = ResultCode.ERROR_LICENSE_PACKAGE_NAME_MISMATCH;
                    break;
                default:
                    rc = ResultCode.ERROR_CHECK_LICENSE_FAIL;
                    break;
            }
        }

        return rc;
    }

    /**
     * Requires INITIALIZED. A native failure drops the state back to IDLE rather than leaving it
     * at INITIALIZED, so the license must be checked again before another attempt; an empty path
     * or a wrong state leaves the state untouched.
     */
    protected ResultCode createHandle(String modelPath) {

        ResultCode rc = ResultCode.OK;
        if (TextUtils.isEmpty(modelPath)) {
            rc = ResultCode.ERROR_MODEL_FILE_NOT_FOUND;
        } else if (getLibraryState() != LibraryStatus.INITIALIZED) {
            rc = ResultCode.ERROR_WRONG_STATE;
        } else {
            int ret = createHandleMethod(modelPath);
            if (CV_OK == ret) {
                changeLibraryStatus(LibraryStatus.PREPARED);
                rc = ResultCode.OK;
            } else {
                changeLibraryStatus(LibraryStatus.IDLE);
                if (ret == CV_E_FILE_NOT_FOUND)
                    rc = ResultCode.ERROR_MODEL_FILE_NOT_FOUND;
                else
                    rc = ResultCode.ERROR_CHECK_MODEL_FAIL;
            }
        }

        return rc;
    }

    /**
     * result both goes into the JSON and chooses the mode. In the blocking mode,
     * notifyNetworkBegin and onNetworkFinished bracket the request, while the asynchronous branch
     * calls neither here; any result other than 1, such as 0, is sent asynchronously.
     */
    protected void doNetworkCheck(ContentType contentType, long duration, final int result, String... path) {

        // Only a value of 1 is requested synchronously
        boolean syncRequest = result == 1;

        if (syncRequest) {
            mAbortRequest = false;
            notifyNetworkBegin();
            HttpResult httpResult = getHttpUtils().requestSync(mApiKey, mApiSecret, contentType.generateContentJson(duration, result).toString(), path);
            if (!mAbortRequest) {
                onNetworkFinished(httpResult, contentType);
            }
        } else {
            getHttpUtils().requestAsync(mApiKey, mApiSecret, contentType.generateContentJson(duration, result).toString(), path);
        }
    }

}
