/*
 * Static entry points for bank card scanning, each delegating to the BankCardLibrary singleton.
 * init must succeed, with a listener, before inputScanImage frames produce callbacks. cancel
 * detaches the listener before releasing.
 */
package com.sensetime.senseid.sdk.card.bank;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

public final class BankCardApi {

    private BankCardApi() {
    }

    public static void cancel() {
        // Clearing the listener first means that later network results and errors are dropped. The
        // release may be delayed if a frame is being scanned.
        BankCardLibrary.getInstance().releaseReferences();
        BankCardLibrary.getInstance().release();
    }

    public static String getVersion() {
        return "5.2";
    }

    public static ResultCode init(String licensePath, String modelDirPath, String apiKey, String apiSecret, OnBankCardScanListener listener) {
        return BankCardLibrary.getInstance().initLibrary(licensePath, modelDirPath, apiKey, apiSecret, listener);
    }

    /**
     * degrees of 90, 180 or 270 rotate the frame. isPortrait selects the orientation hint and the
     * image dimensions.
     */
    public static void inputScanImage(byte[] data, Size frameSize, Rect edgeRect, boolean isPortrait, int degrees, Size previewSize) {
        BankCardLibrary.getInstance().scanImage(data, frameSize, edgeRect, isPortrait, degrees, previewSize);
    }

    public static void setScanTimeout(long timeout) {
        BankCardLibrary.getInstance().setScanTimeout(timeout);
    }

}
