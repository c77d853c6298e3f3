/*
 * Drives a single ID card scanning session as a lazily created singleton. Frames arrive through
 * processScanImage, which calls the inherited scan. That call in turn calls callNativeScan. Based
 * on the returned card's status, the frame then times out, reports one side, or merges two sides
 * and starts the network check. onNetworkFinished ends the session with onSuccess or onError.
 * initWithListener must come before frames are fed in. firstSideCard and oneSideReported carry
 * state between frames and are cleared in callNativeRelease.
 */
package com.sensetime.senseid.sdk.card.id;

import android.graphics.Rect;
import android.os.SystemClock;

import com.sensetime.senseid.sdk.card.CardHttpUtils;
import com.sensetime.senseid.sdk.card.CardLibrary;
import com.sensetime.senseid.sdk.card.common.network.HttpResult;
import com.sensetime.senseid.sdk.card.common.network.HttpUtils;
import com.sensetime.senseid.sdk.card.common.type.ContentType;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

class IdCardLibrary extends CardLibrary {
    /**
     * Every callback site checks this for null, because releaseReferences can clear it while a
     * network check is still running.
     */
    private OnIdCardScanListener scanListener = null;
    /**
     * Holds the first side recognized in mode 0; when the other side arrives, its fields are
     * copied into this card.
     */
    private IdCard firstSideCard = null;
    private boolean oneSideReported = false;
    /** 识别模式 */
    private int scanMode = 0;
    private int scanType = 0;

    private IdCardLibrary() {

    }

    private native int nativeCreateIdCardHandle(String modelDir);

    private native void nativeIdCardRelease();
    private native IdCard nativeIdCardScan(byte[] nv21, int width, int height, int left, int top, int right, int bottom,
        int orientation, int dir, int option, int scanMode, int scanType, int notFirstFrame);

    /**
     * The holder class is loaded on first call, which creates INSTANCE lazily without explicit
     * locking.
     */
    static IdCardLibrary getInstance() {
        return InstanceHolder.INSTANCE;
    }

    final ResultCode initWithListener(String licensePath, String modelFilePath, String apiKey, String apiSecret,
            OnIdCardScanListener listener) {
        // Without a listener, init is never reached, so no handle is created.
        if (listener == null) {
            return ResultCode.ERROR_NO_LISTENER_SET;
        }
        scanListener = listener;
        return init(licensePath, modelFilePath, apiKey, apiSecret);
    }

    final void processScanImage(byte[] nv21, Size imageSize, Rect faceRect, int scanMode, int scanType, int orientation,
        Size previewSize) {
        // Stored before scan, because callNativeScan reads these fields to pass them to native
        // code.
        this.scanMode = scanMode;
        this.scanType = scanType;

        ContentType contentType = scan(nv21, imageSize, faceRect, orientation, previewSize);
        if (contentType == null) {
            return;
        }
        // store in IdCard.isOnlyNameNumber
        IdCard card = (IdCard) contentType;
        // scanType 33 is the only value that sets the flag; it is stored on the card so IdCardInfo
        // can expose it.
        card.isOnlyNameNumber = scanType == 33;
        // After the first returned card, later native calls receive notFirstFrame = 1.
        mIsFirstFrame = false;
        // 检查超时
        long scanTime = SystemClock.uptimeMillis() - mStartTime;
        long frameTime = SystemClock.uptimeMillis() - mFirstFrameTime;
        if (card.status == 0) {
            // A timeout of 0 or less never fires, so an unrecognized frame just waits for the next
            // one.
            if (mScanTimeout > 0 && scanTime > mScanTimeout) {
                release();
                if (scanListener != null) {
                    scanListener.onError(ResultCode.ERROR_TIMEOUT);
                }
                // Even after a timeout, the last card is still sent to the network check, passing
                // 2 where the success path passes 1.
                doNetworkCheck(card, frameTime, 2, PATH_OCR, "idcard");
            }
        }
        else {
            // 模式0下首次识别成功的一面先单独回调，继续等待另一面
            if (this.scanMode == 0 && !oneSideReported) {
                // Reported once per session, because oneSideReported blocks this branch until
                // callNativeRelease resets it.
                if (scanListener != null) {
                    scanListener.onOneSideSuccess(new IdCardInfo(card));
                }
                mStartTime = -1L;
                oneSideReported = true;
                firstSideCard = card;
            }
            // 识别到另一面时合并两面的信息
            else if (firstSideCard == null || card.side != firstSideCard.side) {
                if (firstSideCard != null) {
                    if (card == null) {
                        card = firstSideCard;
                    }
                    else if (card.side == firstSideCard.side) {
                        card = firstSideCard;
                    }
                    else {
                        // A side-2 card supplies the back-side fields; any other side supplies the
                        // front-side fields. The copy goes into firstSideCard, so the first side's
                        // own data is kept.
                        if (card.side == 2) {
                            firstSideCard.authority = card.authority;
                            firstSideCard.authorityRect = card.authorityRect;
                            firstSideCard.timeLimit = card.timeLimit;
                            firstSideCard.timeLimitRect = card.timeLimitRect;
                            firstSideCard.imageBack = card.imageBack;
                        }
                        else {
                            firstSideCard.name = card.name;
                            firstSideCard.nameRect = card.nameRect;
                            firstSideCard.sex = card.sex;
                            firstSideCard.sexRect = card.sexRect;
                            firstSideCard.nation = card.nation;
                            firstSideCard.nationRect = card.nationRect;
                            firstSideCard.year = card.year;
                            firstSideCard.yearRect = card.yearRect;
                            firstSideCard.month = card.month;
                            firstSideCard.monthRect = card.monthRect;
                            firstSideCard.day = card.day;
                            firstSideCard.dayRect = card.dayRect;
                            firstSideCard.address = card.address;
                            firstSideCard.addressRect = card.addressRect;
                            firstSideCard.number = card.number;
                            firstSideCard.numberRect = card.numberRect;
                            firstSideCard.imageFront = card.imageFront;
                        }
                        // Side 0 marks the merged result, and generateContentJson writes it
                        // because it is not negative.
                        firstSideCard.side = 0;
                        card = firstSideCard;
                    }
                }
                // The merged card is already held in the local variable card, so clearing
                // firstSideCard during release does not lose it.
                release();
                doNetworkCheck(card, frameTime, 1, PATH_OCR, "idcard");
            }
        }
    }

    @Override
    protected void release() {
        super.release();
    }

    @Override
    protected void releaseReferences() {
        // Only the listener is dropped here; callbacks arriving later are silently skipped.
        scanListener = null;
    }

    @Override
    protected HttpUtils getHttpUtils() {
        return new CardHttpUtils();
    }

    @Override
    protected void notifyNetworkBegin() {
        if (scanListener != null) {
            scanListener.onOnlineCheckBegin();
        }
    }

    @Override
    protected void callNativeRelease() {
        // Resets the two-side state so the next session starts again with the one-side report.
        oneSideReported = false;
        firstSideCard = null;
        nativeIdCardRelease();
    }

    @Override
    protected void setScanTimeout(long timeout) {
        super.setScanTimeout(timeout);
    }

    @Override
    protected ContentType callNativeScan(byte[] data, int pixelFormat, int width, int height, int stride, int left,
        int top, int right, int bottom) {
        // The last argument is 0 only for the first frame after handle creation, because
        // mIsFirstFrame is set in createHandleMethod and cleared in processScanImage.
        return nativeIdCardScan(data, pixelFormat, width, height, stride, left, top, right,
                bottom, 1, scanMode, scanType, mIsFirstFrame ? 0 : 1);
    }

    @Override
    protected int createHandleMethod(String modelPath) {
        // Set before the native handle is created, so the next scan is treated as a first frame.
        mIsFirstFrame = true;
        return nativeCreateIdCardHandle(modelPath);
    }

    @Override
    protected void doErrorProcess(ResultCode code) {
        if (scanListener != null) {
            scanListener.onError(code);
        }
    }

    @Override
    protected void onNetworkFinished(HttpResult result, ContentType card) {
        // Any code other than OK is passed to onError; only OK wraps the card for onSuccess.
        if (result.getResultCode() != ResultCode.OK) {
            if (scanListener != null) {
                scanListener.onError(result.getResultCode());
            }
        }
        else {
            if (scanListener != null) {
                scanListener.onSuccess(new IdCardInfo((IdCard) card));
            }
        }
    }

    /**
     * 延迟加载
     * 
     */
    private static class InstanceHolder {

        /** 实例 */
        private static final IdCardLibrary INSTANCE = new IdCardLibrary();
    }
}
