/*
 * Bridges camera callbacks into CameraActivity. Each NV21 frame is copied into the activity's
 * shared buffer under previewLock, but only once the previous frame has been taken, so frames that
 * arrive earlier are dropped. A camera error sets RESULT_CODE_CAMERA_ERROR and finishes the
 * activity.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.app;

import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraError;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.OnCameraListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

final class CameraActivityListener implements OnCameraListener {

    private CameraActivity activity;

    CameraActivityListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCameraDataFetched(byte[] nv21, Size size) {
        synchronized (activity.previewLock) {
            if (nv21 != null && nv21.length > 0) {
                if (activity.previewBuffer == null) {
                    // Sized once from the first frame at 1.5 bytes per pixel, since NV21 stores
                    // chroma at quarter resolution; 640x480 gives 460800 bytes.
                    activity.previewBuffer = new byte[size.getWidth() * size.getHeight() * 3 / 2];
                }
                if (!activity.frameReady) {
                    System.arraycopy(nv21, 0, activity.previewBuffer, 0, nv21.length);
                    activity.frameReady = true;
                }
            }
        }
    }

    @Override
    public final void onError(CameraError cameraError) {
        activity.setResult(CameraActivity.RESULT_CODE_CAMERA_ERROR);
        activity.finish();
    }
}
