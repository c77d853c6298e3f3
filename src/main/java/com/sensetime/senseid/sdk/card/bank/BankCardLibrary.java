/*
 * Singleton bank card scanner that connects the CardLibrary hooks to the bank card native
 * functions and the listener. For each frame, scanImage runs scan. A recognized card releases the
 * handle and starts a network check. Passing the timeout releases the handle, reports
 * ERROR_TIMEOUT and still runs a network check. Any other frame waits for the next one. The
 * outcome of a network check reaches the listener through onNetworkFinished.
 */
package com.sensetime.senseid.sdk.card.bank;

import android.graphics.Rect;
import android.os.SystemClock;

import com.sensetime.senseid.sdk.card.CardHttpUtils;
import com.sensetime.senseid.sdk.card.CardLibrary;
import com.sensetime.senseid.sdk.card.common.network.HttpResult;
import com.sensetime.senseid.sdk.card.common.network.HttpUtils;
import com.sensetime.senseid.sdk.card.common.type.ContentType;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

@SuppressWarnings("JniMissingFunction")
class BankCardLibrary extends CardLibrary {

    /**
     * Set from isPortrait on every frame, read when calling the native scan, and copied into the
     * result.
     */
    private boolean vertical = false;
    private OnBankCardScanListener listener = null;

    private BankCardLibrary() {
    }

    // Used by the singleton holder to reach the private constructor.
    BankCardLibrary(byte accessTag) {
        this();
    }

    static BankCardLibrary getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    protected void callNativeRelease() {
        nativeBankCardRelease();
    }

    @Override
    protected ContentType callNativeScan(byte[] data, int pixelFormat, int width, int height, int stride, int left, int top, int right, int bottom) {
        // Orientation hint 2 means vertical and 1 means horizontal. The last argument is 0 only
        // for the first frame after a handle is created.
        return nativeBankCardScan(data, pixelFormat, width, height, stride, left, top, right, bottom, vertical ? 2 : 1, (mIsFirstFrame ? 0 : 1));
    }

    @Override
    protected int createHandleMethod(String modelDirPath) {
        // Every new handle, including one recreated inside scan, makes the next frame count as
        // first again.
        mIsFirstFrame = true;

        return nativeCreateBankCardHandle(modelDirPath);
    }

    @Override
    protected void doErrorProcess(ResultCode result) {
        if (listener != null) {
            listener.onError(result);
        }
    }

    @Override
    protected HttpUtils getHttpUtils() {
        return new CardHttpUtils();
    }

    @Override
    protected void notifyNetworkBegin() {
        if (listener != null) {
            listener.onOnlineCheckBegin();
        }
    }

    @Override
    protected void onNetworkFinished(HttpResult httpResult, ContentType card) {
        // Network failures go to onError. On success the card is cast back to BankCard for the
        // info wrapper.
        if (httpResult.getResultCode() != ResultCode.OK) {
            if (listener != null) {
                listener.onError(httpResult.getResultCode());
            }
        } else {
            if (listener != null) {
                listener.onSuccess(new BankCardInfo((BankCard) card));
            }
        }
    }

    @Override
    protected void release() {
        super.release();
    }

    @Override
    protected void releaseReferences() {
        listener = null;
    }

    final ResultCode initLibrary(String licensePath, String modelDirPath, String apiKey, String apiSecret, OnBankCardScanListener listener) {
        ResultCode result;

        // The listener is stored before init runs, so it stays set even when init fails.
        if (listener == null) {
            result = ResultCode.ERROR_NO_LISTENER_SET;
        } else {
            this.listener = listener;
            result = init(licensePath, modelDirPath, apiKey, apiSecret);
        }

        return result;
    }

    private native void nativeBankCardRelease();

    private native BankCard nativeBankCardScan(byte[] data, int pixelFormat, int width, int height, int stride, int left, int top, int right, int bottom, int orientation, int isReady);

    private native int nativeCreateBankCardHandle(String modelDirPath);

    final void scanImage(byte[] data, Size frameSize, Rect edgeRect, boolean isPortrait, int degrees, Size previewSize) {
        vertical = isPortrait;

        ContentType scan = scan(data, frameSize, edgeRect, degrees, previewSize);

        if (scan != null) {
            BankCard bankcard = (BankCard) scan;
            bankcard.isVertical = vertical;

            // Cleared only after a non-null result, so frames returning null keep the first-frame
            // flag set.
            mIsFirstFrame = false;

            // totalTime counts from the first frame seen in PREPARED status and drives the
            // timeout. detailTime counts from the first frame seen at all and is sent with the
            // check. Example: timeout 15000 and a frame 15200 ms after the start with status 0
            // leads to the timeout branch.
            long totalTime = SystemClock.uptimeMillis() - mStartTime;
            long detailTime = SystemClock.uptimeMillis() - mFirstFrameTime;

            if (bankcard.status != 0) {
                release();

                // The recognized-card branch passes 1 here, and the timeout branch passes 2.
                doNetworkCheck(bankcard, detailTime, 1, PATH_OCR, "bankcard");
            } else if (mScanTimeout > 0 && totalTime > mScanTimeout) {
                release();

                if (listener != null) {
                    listener.onError(ResultCode.ERROR_TIMEOUT);
                }

                doNetworkCheck(bankcard, detailTime, 2, PATH_OCR, "bankcard");
            }
        }
    }

    @Override
    protected void setScanTimeout(long timeout) {
        super.setScanTimeout(timeout);
    }

    /**
     * Holder class, so the instance is created on the first getInstance call under the JVM's class
     * initialization guarantee.
     */
    private static class SingletonHolder {
        private static final BankCardLibrary INSTANCE = new BankCardLibrary((byte) 0);
    }

}
