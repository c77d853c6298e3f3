// Stand-in for the SenseTime SenseID SDK (own code, called members only).
package com.sensetime.senseid.sdk.liveness.interactive.common.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;

import java.io.IOException;

/**
 * Opens the front or back camera (android.hardware.Camera) when the preview surface is created,
 * shows the preview on it and hands every NV21 frame to the listener; releases it when the surface goes.
 */
@SuppressWarnings("deprecation")
public class CameraUtil {

    private Camera camera;
    private boolean useFront;
    private int cameraOrientation;
    private Size previewSize;
    private volatile OnCameraListener listener;

    public void setPreviewView(CameraPreviewView view, boolean isFront, final Size minSize, Size surfaceSize,
                               final int displayRotation) {
        useFront = isFront;
        if (view == null) {
            return;
        }
        view.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                open(holder, minSize, displayRotation);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                close();
            }
        });
    }

    public void setOnCameraListener(OnCameraListener listener) {
        this.listener = listener;
    }

    public boolean isUsingFrontCamera() {
        return useFront;
    }

    /** The clockwise rotation of the camera image relative to the device's natural orientation. */
    public int getCameraOrientation() {
        return cameraOrientation;
    }

    /** The preview frame size, null until the camera runs. */
    public Size getPreviewSize() {
        return previewSize;
    }

    private void open(SurfaceHolder holder, Size minSize, int displayRotation) {
        int facing = useFront ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                id = i;
                break;
            }
        }
        try {
            if (id < 0) {
                throw new RuntimeException("no camera facing " + facing);
            }
            camera = Camera.open(id);
            cameraOrientation = info.orientation;
            Camera.Parameters params = camera.getParameters();
            Camera.Size chosen = params.getPreviewSize();
            for (Camera.Size s : params.getSupportedPreviewSizes()) {
                // the smallest size that is at least minSize
                if (s.width >= minSize.getWidth() && s.height >= minSize.getHeight()
                        && (chosen.width < minSize.getWidth() || chosen.height < minSize.getHeight()
                        || s.width * s.height < chosen.width * chosen.height)) {
                    chosen = s;
                }
            }
            params.setPreviewSize(chosen.width, chosen.height);
            params.setPreviewFormat(ImageFormat.NV21);
            camera.setParameters(params);
            previewSize = new Size(chosen.width, chosen.height);
            camera.setDisplayOrientation(displayOrientation(info, displayRotation));
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    OnCameraListener current = listener;
                    if (current != null) {
                        current.onCameraDataFetched(data, previewSize);
                    }
                }
            });
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            close();
            OnCameraListener current = listener;
            if (current != null) {
                current.onError(CameraError.OPEN_CAMERA_ERROR);
            }
        }
    }

    private void close() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewSize = null;
    }

    private static int displayOrientation(Camera.CameraInfo info, int displayRotation) {
        int degrees;
        switch (displayRotation) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }
}
