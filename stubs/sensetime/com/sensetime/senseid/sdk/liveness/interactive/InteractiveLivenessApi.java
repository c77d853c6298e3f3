// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.liveness.interactive;

import android.content.Context;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.PixelFormat;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.type.BoundInfo;

/**
 * Interactive (motion) liveness detection. init runs the licence check of the project's FinanceLibrary;
 * the licence call of this stand-in always refuses, so init answers the refusal and the rest stays idle.
 */
public final class InteractiveLivenessApi {

    private InteractiveLivenessApi() {
    }

    public static ResultCode init(Context context, String apiKey, String apiSecret, String licensePath,
                                  String modelPath, OnLivenessListener listener) {
        return InteractiveLivenessLibrary.getInstance().init(apiKey, apiSecret, licensePath, modelPath, listener);
    }

    public static ResultCode start(int[] sequence, int difficulty) {
        return InteractiveLivenessLibrary.getInstance().start(sequence, difficulty);
    }

    public static void inputData(byte[] data, PixelFormat format, Size imageSize, Size screenSize, Size previewSize,
                                 boolean frontCamera, int rotation, BoundInfo bound) {
        InteractiveLivenessLibrary.getInstance().inputData(data);
    }

    public static void cancel() {
        InteractiveLivenessLibrary.getInstance().cancel();
    }
}
