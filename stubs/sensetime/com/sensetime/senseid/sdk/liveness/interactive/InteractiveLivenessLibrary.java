// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.liveness.interactive;

import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.interactive.common.FinanceLibrary;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpResult;
import com.sensetime.senseid.sdk.liveness.interactive.common.network.HttpUtils;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ContentType;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.LibraryStatus;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

/**
 * The liveness library behind InteractiveLivenessApi. There is no native detector and no licence here:
 * the stand-in for the native licence call (initLicense) always answers "invalid licence", which the
 * project's FinanceLibrary.checkLicense turns into ERROR_CHECK_LICENSE_FAIL.
 */
final class InteractiveLivenessLibrary extends FinanceLibrary {

    private static final InteractiveLivenessLibrary INSTANCE = new InteractiveLivenessLibrary();

    private LibraryStatus status = LibraryStatus.IDLE;
    private OnLivenessListener listener;

    static InteractiveLivenessLibrary getInstance() {
        return INSTANCE;
    }

    synchronized ResultCode init(String apiKey, String apiSecret, String licensePath, String modelPath,
                                 OnLivenessListener listener) {
        if (listener == null) {
            return ResultCode.ERROR_NO_LISTENER_SET;
        }
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(apiSecret)) {
            return ResultCode.ERROR_API_KEY_SECRET;
        }
        ResultCode rc = checkLicense(licensePath);
        if (rc == ResultCode.OK) {
            rc = createHandle(modelPath);
        }
        if (rc == ResultCode.OK) {
            mApiKey = apiKey;
            mApiSecret = apiSecret;
            this.listener = listener;
        }
        return rc;
    }

    synchronized ResultCode start(int[] sequence, int difficulty) {
        return status == LibraryStatus.PREPARED ? ResultCode.OK : ResultCode.ERROR_WRONG_STATE;
    }

    void inputData(byte[] data) {
        // nothing to detect with: frames are only taken while PREPARED, which the refused licence never reaches
    }

    synchronized void cancel() {
        mAbortRequest = true;
        releaseReferences();
    }

    @Override
    protected LibraryStatus getLibraryState() {
        return status;
    }

    /** Stand-in for the native licence call: there is no valid licence, so it always refuses. */
    @Override
    protected int initLicense(String licensePath) {
        return CV_E_INVALID_AUTH;
    }

    /** Stand-in for the native detector creation: no detector is available. */
    @Override
    protected int createHandleMethod(String modelPath) {
        return CV_E_UNSUPPORTED;
    }

    @Override
    protected void changeLibraryStatus(LibraryStatus status) {
        this.status = status;
    }

    @Override
    protected HttpUtils getHttpUtils() {
        return new HttpUtils();
    }

    @Override
    protected void notifyNetworkBegin() {
        if (listener != null) {
            listener.onOnlineCheckBegin();
        }
    }

    @Override
    protected void onNetworkFinished(HttpResult res, ContentType type) {
        if (listener != null && res.getResultCode() != ResultCode.OK) {
            listener.onError(res.getResultCode());
        }
    }

    @Override
    protected void releaseReferences() {
        listener = null;
    }
}
