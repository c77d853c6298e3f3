/*
 * Base class for camera-frame card scanners. A static block loads the native libraries and sets a
 * status that is shared by every subclass. init checks the API key and secret, then the license,
 * then creates the native handle. scan turns each NV21 frame upright, maps the on-screen guide
 * rectangle onto frame pixels, crops and converts the frame to BGR, and passes it to the
 * subclass's native scan. release and scan share the mIsScanning and mIsCanceled flags, so a
 * release that arrives during a native scan is delayed until that scan returns.
 */
package com.sensetime.senseid.sdk.card;

import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.card.common.FinanceLibrary;
import com.sensetime.senseid.sdk.card.common.type.ContentType;
import com.sensetime.senseid.sdk.card.common.type.LibraryStatus;
import com.sensetime.senseid.sdk.card.common.type.PixelFormat;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;
import com.sensetime.senseid.sdk.card.common.util.ImageUtil;

public abstract class CardLibrary extends FinanceLibrary {

    protected static final String PATH_OCR = "ocr";
    /**
     * Static, so one status is shared by all card scanners in the process, not held per instance.
     */
    private static LibraryStatus libraryStatus;
    /**
     * Volatile because release may run on another thread while scan is inside the native call;
     * scan reads mIsCanceled after that call returns.
     */
    protected volatile boolean mIsScanning = false;
    protected volatile boolean mIsCanceled = false;
    protected boolean mIsFirstFrame = false;
    /**
     * -1 means no timed scan has started yet; release resets both times to -1 so the next session
     * starts timing again.
     */
    protected long mStartTime = -1;
    protected long mFirstFrameTime = -1;
    protected String mModelFilePath = null;
    /**
     * Milliseconds, compared against SystemClock.uptimeMillis differences; the default is 15
     * seconds.
     */
    protected long mScanTimeout = 15000;

    static {
        libraryStatus = LibraryStatus.IDLE;

        // If either library fails to load, the status becomes ERROR, and release can still move it
        // back to IDLE.
        try {
            System.loadLibrary("cv_card_api");
            System.loadLibrary("jni_card");
        } catch (UnsatisfiedLinkError e) {
            libraryStatus = LibraryStatus.ERROR;
            e.printStackTrace();
        }
    }

    // Scales a coordinate and widens it by 50 pixels when the result stays inside the frame.
    private static int computeCropEdge(int original, float ratio, int edge) {
        // Example: original 100 and ratio 1.5 give 150, and the left edge becomes 100. A right
        // edge of 460 at ratio 1.5 gives 690, and 740 would exceed a width of 720, so it stays
        // 690. Passing 0 as edge selects the left/top direction.
        int old = (int) (original * ratio);
        int temp;

        if (edge == 0) {
            temp = old - 50;
            old = (temp > 0) ? temp : old;
        } else {
            temp = old + 50;
            old = (temp <= edge) ? temp : old;
        }

        return old;
    }

    @Override
    protected void changeLibraryStatus(LibraryStatus status) {
        libraryStatus = status;
    }

    protected abstract void doErrorProcess(ResultCode result);

    @Override
    protected LibraryStatus getLibraryState() {
        return libraryStatus;
    }

    /**
     * Returns ERROR_API_KEY_SECRET if either credential is empty, otherwise the first non-OK code
     * from the license check or handle creation. The model path and credentials are stored only
     * when both succeed.
     */
    protected ResultCode init(String licensePath, String modelFilePath, String apiKey, String apiSecret) {
        ResultCode result;

        if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(apiSecret)) {
            result = checkLicense(licensePath);

            if (result == ResultCode.OK) {
                result = createHandle(modelFilePath);

                if (result == ResultCode.OK) {
                    mModelFilePath = modelFilePath;
                    mApiKey = apiKey;
                    mApiSecret = apiSecret;

                    result = ResultCode.OK;
                }
            }
        } else {
            result = ResultCode.ERROR_API_KEY_SECRET;
        }

        return result;
    }

    @Override
    protected int initLicense(String licensePath) {
        return nativeInitCardLicense(licensePath);
    }

    private native int nativeInitCardLicense(String licensePath);

    protected abstract void callNativeRelease();

    /**
     * Synchronized with the handle check in scan. While a scan is in progress it only sets
     * mIsCanceled, and scan calls release again after the native call. Otherwise the native handle
     * is freed only from PREPARED or ERROR.
     */
    protected synchronized void release() {
        mAbortRequest = true;
        mStartTime = -1;
        mFirstFrameTime = -1;

        if (mIsScanning) {
            mIsCanceled = true;
        } else if (libraryStatus == LibraryStatus.PREPARED || libraryStatus == LibraryStatus.ERROR) {
            libraryStatus = LibraryStatus.IDLE;

            callNativeRelease();
        }
    }

    protected abstract ContentType callNativeScan(byte[] data, int pixelFormat, int width, int height, int stride, int left, int top, int right, int bottom);

    /**
     * The data is NV21 sized by frameSize. Orientations 90 and 270 rotate the frame and swap its
     * size, so 1280x720 becomes 720x1280. Any value other than 90, 180 or 270 leaves the frame as
     * it is.
     */
    protected ContentType scan(byte[] data, Size frameSize, Rect edgeRect, int orientation, Size previewSize) {
        if (mStartTime < 0 && libraryStatus == LibraryStatus.PREPARED) {
            mStartTime = SystemClock.uptimeMillis();
        }

        if (mFirstFrameTime < 0) {
            mFirstFrameTime = SystemClock.uptimeMillis();
        }

        switch (orientation) {
            case 90:
                data = ImageUtil.rotateNV21Degree90(data, frameSize.getWidth(), frameSize.getHeight());
                frameSize = new Size(frameSize.getHeight(), frameSize.getWidth());
                break;
            case 270:
                data = ImageUtil.rotateYUV420Degree270(data, frameSize.getWidth(), frameSize.getHeight());
                frameSize = new Size(frameSize.getHeight(), frameSize.getWidth());
                break;
            case 180:
                data = ImageUtil.rotateYUV420Degree180(data, frameSize.getWidth(), frameSize.getHeight());
                break;
        }

        int[] _rgba = ImageUtil.nv21ToRgba(data, frameSize.getWidth(), frameSize.getHeight());
        // Both axes are scaled by the height ratio. Example: a 1280-high frame under a 1920-high
        // preview gives about 0.667.
        float _ratio = (float) frameSize.getHeight() / previewSize.getHeight();

        Rect _rect = new Rect(
                computeCropEdge(edgeRect.left, _ratio, 0),
                computeCropEdge(edgeRect.top, _ratio, 0),
                computeCropEdge(edgeRect.right, _ratio, frameSize.getWidth()),
                computeCropEdge(edgeRect.bottom, _ratio, frameSize.getHeight()));

        int[] _crop = ImageUtil.cropRgba(_rgba, frameSize.getWidth(), frameSize.getHeight(), _rect);
        Size _size = new Size(_rect.right - _rect.left, _rect.bottom - _rect.top);

        // The rectangle passed to the native scan covers the whole crop, because the cropping has
        // already been done.
        Rect _rect0 = new Rect(0, 0, _size.getWidth(), _size.getHeight());

        byte[] _bgr = ImageUtil.rgbaToBgr(_crop, _size.getWidth(), _size.getHeight());

        PixelFormat _pixel = PixelFormat.BGR888;

        // After a release the status is no longer PREPARED, so the handle is recreated here from
        // the stored model path. If creation fails or the status is still not PREPARED, the frame
        // yields null. mIsScanning is set inside the lock so a concurrent release sees it.
        synchronized (this) {
            if (libraryStatus != LibraryStatus.PREPARED) {
                if (createHandle(mModelFilePath) == ResultCode.OK) {
                    if (libraryStatus != LibraryStatus.PREPARED) {
                        return null;
                    }
                } else {
                    return null;
                }
            }

            mIsScanning = true;
        }

        ContentType contentType = callNativeScan(
                _bgr,
                _pixel.getCode(),
                _size.getWidth(),
                _size.getHeight(),
                _pixel.getStride() * _size.getWidth(),
                _rect0.left,
                _rect0.top,
                _rect0.right,
                _rect0.bottom);

        mIsScanning = false;

        // A release requested during the native call is completed here, and the result of that
        // frame is discarded.
        if (mIsCanceled) {
            mIsCanceled = false;
            release();

            contentType = null;
        }

        return contentType;
    }

    protected void setScanTimeout(long timeout) {
        // A negative timeout leaves the current value unchanged.
        mScanTimeout = (timeout > -1) ? timeout : mScanTimeout;
    }

}
