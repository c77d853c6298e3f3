// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.card.common;

import android.text.TextUtils;

import com.sensetime.senseid.sdk.card.common.network.HttpResult;
import com.sensetime.senseid.sdk.card.common.network.HttpUtils;
import com.sensetime.senseid.sdk.card.common.type.ContentType;
import com.sensetime.senseid.sdk.card.common.type.LibraryStatus;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;

/**
 * Licence check, handle creation and online check shared by the card libraries; the same steps as the
 * liveness FinanceLibrary in the project. The licence is only asked for in state IDLE: when the native
 * libraries could not be loaded (state ERROR) the answer is ERROR_WRONG_STATE.
 */
public abstract class FinanceLibrary {

    protected static final int CV_OK = 0;
    protected static final int CV_E_FILE_NOT_FOUND = -7;
    protected static final int CV_E_INVALID_APPID = -14;
    protected static final int CV_E_AUTH_EXPIRE = -15;

    protected boolean mAbortRequest = false;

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

    protected ResultCode checkLicense(String licensePath) {
        if (TextUtils.isEmpty(licensePath)) {
            return ResultCode.ERROR_LICENSE_FILE_NOT_FOUND;
        }
        if (getLibraryState() != LibraryStatus.IDLE) {
            return ResultCode.ERROR_WRONG_STATE;
        }
        switch (initLicense(licensePath)) {
            case CV_OK:
            case -256:
                changeLibraryStatus(LibraryStatus.INITIALIZED);
                return ResultCode.OK;
            case CV_E_FILE_NOT_FOUND:
                return ResultCode.ERROR_LICENSE_FILE_NOT_FOUND;
            case CV_E_AUTH_EXPIRE:
                return ResultCode.ERROR_LICENSE_EXPIRE;
            case CV_E_INVALID_APPID:
                return ResultCode.ERROR_LICENSE_PACKAGE_NAME_MISMATCH;
            default:
                return ResultCode.ERROR_CHECK_LICENSE_FAIL;
        }
    }

    protected ResultCode createHandle(String modelPath) {
        if (TextUtils.isEmpty(modelPath)) {
            return ResultCode.ERROR_MODEL_FILE_NOT_FOUND;
        }
        if (getLibraryState() != LibraryStatus.INITIALIZED) {
            return ResultCode.ERROR_WRONG_STATE;
        }
        int ret = createHandleMethod(modelPath);
        if (ret == CV_OK) {
            changeLibraryStatus(LibraryStatus.PREPARED);
            return ResultCode.OK;
        }
        changeLibraryStatus(LibraryStatus.IDLE);
        return ret == CV_E_FILE_NOT_FOUND ? ResultCode.ERROR_MODEL_FILE_NOT_FOUND : ResultCode.ERROR_CHECK_MODEL_FAIL;
    }

    /** result 1 asks synchronously and reports the answer; any other value only sends it. */
    protected void doNetworkCheck(ContentType contentType, long duration, int result, String... path) {
        String content = contentType.generateContentJson(duration, result).toString();
        if (result == 1) {
            mAbortRequest = false;
            notifyNetworkBegin();
            HttpResult httpResult = getHttpUtils().requestSync(mApiKey, mApiSecret, content, path);
            if (!mAbortRequest) {
                onNetworkFinished(httpResult, contentType);
            }
        } else {
            getHttpUtils().requestAsync(mApiKey, mApiSecret, content, path);
        }
    }
}
