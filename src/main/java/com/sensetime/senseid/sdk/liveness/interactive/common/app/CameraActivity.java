/*
 * Base activity that owns a camera helper, keeps the latest preview frame in a lock-guarded buffer
 * for polling, and maps ResultCode values to integer activity result codes. Subclasses call
 * initCameraView once their layout holds a CameraPreviewView. CameraActivityListener then fills
 * previewBuffer and sets frameReady, and getPreviewData takes the frame and clears the flag, so
 * each frame is handed out at most once. Camera errors finish the activity with
 * RESULT_CODE_CAMERA_ERROR, and onPause detaches the listener so no further frames or errors
 * arrive.
 */
package com.sensetime.senseid.sdk.liveness.interactive.common.app;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

public abstract class CameraActivity extends Activity {

    /**
     * Codes passed to setResult. convertResultCode produces 4 to 16 from ResultCode values, 2 and
     * 3 are not produced by it, and 3 is set by CameraActivityListener on a camera error.
     */
    public static final int RESULT_CODE_NO_PERMISSIONS = 2;
    public static final int RESULT_CODE_CAMERA_ERROR = 3;
    public static final int RESULT_CODE_LICENSE_FILE_NOT_FOUND = 4;
    public static final int RESULT_CODE_WRONG_STATE = 5;
    public static final int RESULT_CODE_LICENSE_EXPIRE = 6;
    public static final int RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH = 7;
    public static final int RESULT_CODE_CHECK_LICENSE_FAIL = 8;
    public static final int RESULT_CODE_TIMEOUT = 9;
    public static final int RESULT_CODE_CHECK_MODEL_FAIL = 10;
    public static final int RESULT_CODE_MODEL_FILE_NOT_FOUND = 11;
    public static final int RESULT_CODE_ERROR_API_KEY_SECRET = 12;
    public static final int RESULT_CODE_NO_LISTENER_SET = 13;

    public static final int RESULT_CODE_SERVER = 14;
    public static final int RESULT_CODE_DETECT_FAIL = 15;
    public static final int RESULT_CODE_FACE_STATE = 16;

    /**
     * Null until initCameraView runs; until then the getters below fall back to false, 0 and null.
     */
    private CameraUtil cameraUtil = null;

    /**
     * The display rotation at call time is handed to the helper, and a listener bound to this
     * activity is attached; calling it again assigns a fresh helper to the field.
     */
    protected void initCameraView(int cameraViewId, boolean isFrontCamera, Size minSize, Size previewSurfaceSize) {
        cameraUtil = new CameraUtil();
        CameraPreviewView view = findViewById(cameraViewId);
        cameraUtil.setPreviewView(view, isFrontCamera, minSize, previewSurfaceSize, getWindowManager().getDefaultDisplay().getRotation());
        cameraUtil.setOnCameraListener(new CameraActivityListener(this));
    }

    protected boolean isUsingFrontCamera() {
        return cameraUtil != null && cameraUtil.isUsingFrontCamera();
    }

    protected int getCameraOrientation() {
        return cameraUtil == null ? 0 : cameraUtil.getCameraOrientation();
    }

    protected Size getPreviewSize() {
        return cameraUtil == null ? null : cameraUtil.getPreviewSize();
    }

    /**
     * Shared with CameraActivityListener under previewLock: the listener writes previewBuffer only
     * while frameReady is false, and getPreviewData clears the flag after copying.
     */
    boolean frameReady = false;
    byte[] previewBuffer = null;
    final Object previewLock = new Object();

    /**
     * Returns a fresh copy of the pending frame, or null if no buffer exists yet or the last frame
     * was already taken. Because it is a copy, the caller can use the data while the listener
     * refills the shared buffer.
     */
    protected byte[] getPreviewData() {

        byte[] returnData = null;

        synchronized (previewLock) {

            if (previewBuffer == null || !frameReady) {
                return returnData;
            }

            returnData = new byte[previewBuffer.length];

            if (frameReady) {
                System.arraycopy(previewBuffer, 0, returnData, 0, previewBuffer.length);
                frameReady = false;
            } else {
                returnData = null;
            }

            return returnData;
        }
    }

    /**
     * Returns -1 for any ResultCode without a case, OK included; for example, ERROR_TIMEOUT gives
     * 9 but OK gives -1.
     */
    protected int convertResultCode(ResultCode resultCode) {
        int exitCode = -1;

        switch (resultCode) {
            case ERROR_LICENSE_FILE_NOT_FOUND:
                exitCode = RESULT_CODE_LICENSE_FILE_NOT_FOUND;
                break;
            case ERROR_WRONG_STATE:
                exitCode = RESULT_CODE_WRONG_STATE;
                break;
            case ERROR_LICENSE_EXPIRE:
                exitCode = RESULT_CODE_LICENSE_EXPIRE;
                break;
            case ERROR_LICENSE_PACKAGE_NAME_MISMATCH:
                exitCode = RESULT_CODE_LICENSE_PACKAGE_NAME_MISMATCH;
                break;
            case ERROR_CHECK_LICENSE_FAIL:
                exitCode = RESULT_CODE_CHECK_LICENSE_FAIL;
                break;
            case ERROR_MODEL_FILE_NOT_FOUND:
                exitCode = RESULT_CODE_MODEL_FILE_NOT_FOUND;
                break;
            case ERROR_CHECK_MODEL_FAIL:
                exitCode = RESULT_CODE_CHECK_MODEL_FAIL;
                break;
            case ERROR_NO_LISTENER_SET:
                exitCode = RESULT_CODE_NO_LISTENER_SET;
                break;
            case ERROR_API_KEY_SECRET:
                exitCode = RESULT_CODE_ERROR_API_KEY_SECRET;
                break;
            case ERROR_SERVER:
                exitCode = RESULT_CODE_SERVER;
                break;
            case ERROR_TIMEOUT:
                exitCode = RESULT_CODE_TIMEOUT;
                break;
            case ERROR_DETECT_FAIL:
                exitCode = RESULT_CODE_DETECT_FAIL;
                break;
            case ERROR_FACE_STATE:
                exitCode = RESULT_CODE_FACE_STATE;
                break;
        }

        return exitCode;
    }

    /**
     * Clearing the listener after the pause stops frames from filling the buffer and stops camera
     * errors from finishing the activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (cameraUtil != null) {
            cameraUtil.setOnCameraListener(null);
        }
    }

    /**
     * A null or empty list counts as granted. Otherwise the loop stops at the first permission
     * that checkSelfPermission reports as not granted and returns false.
     */
    protected boolean checkPermission(String... permissions) {

        boolean granted = true;

        if (permissions == null || permissions.length <= 0) {
            return granted;
        }

        // Android 6.0以下，默认全部有效
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return granted;
        }

        for (String permission : permissions) {
            granted = checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            if (!granted) {
                return false;
            }
        }

        return granted;
    }

}
