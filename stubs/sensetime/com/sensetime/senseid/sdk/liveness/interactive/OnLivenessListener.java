// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.liveness.interactive;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceDistance;
import com.sensetime.senseid.sdk.liveness.interactive.type.FaceState;

import java.util.List;

public interface OnLivenessListener {
    void onStatusUpdate(FaceState faceState, FaceDistance faceDistance);

    void onMotionSet(int motionId, int totalSteps);

    void onAligned();

    void onOnlineCheckBegin();

    void onDetectOver(ResultCode resultCode, String fileName, List<byte[]> bestFrames);

    void onError(ResultCode resultCode);
}
