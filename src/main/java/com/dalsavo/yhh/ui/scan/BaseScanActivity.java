/*
 * Runs a card scan on top of the SDK's CameraActivity. onCreate checks camera and storage
 * permission, builds the layout and camera preview, copies the model and license from assets to
 * external storage, and initializes the SDK through the subclass. It then starts a background
 * thread that feeds preview frames to the subclass until scanning is cleared. The SDK callbacks
 * scanSucceeded and scanFailed clear that flag and continue on the UI thread. refuse turns an SDK
 * ResultCode into a toast and an activity result, then finishes. onPause stops the thread, cancels
 * the SDK once it has been initialized, and finishes with RESULT_CANCELED unless the activity is
 * already finishing.
 */
package com.dalsavo.yhh.ui.scan;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.utils.ToastUtils;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.app.CameraActivity;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.FileUtil;

import java.io.File;

/**
 * 卡片扫描界面（身份证 {@link CardScanActivity}、银行卡 BankCardActivity）共用的部分：权限、界面、相机、
 * 模型与授权文件、扫描线程；SDK 初始化（授权检查）或识别出错时提示原因，以 CameraActivity.RESULT_CODE_* 结束。
 * 子类给出提示语、模型文件、SDK 的调用和识别结果的处理。
 */
public abstract class BaseScanActivity extends CameraActivity {

    /**
     * Directory that holds the copied model and license, computed once when the class loads.
     */
    private static final String storageDir = Environment.getExternalStorageDirectory().getPath() + "/sensetime/";
    /**
     * Used both as the asset name and as the name of the copied file.
     */
    private static final String LICENSE_NAME = "SenseID_OCR.lic";

    // SDK 初始化成功后才需要 cancel
    private boolean initialized = false;
    /**
     * volatile because the scan thread reads it on every pass while other threads clear it, from
     * onPause, stopScan and the SDK callbacks.
     */
    private volatile boolean scanning = false;
    private Thread scanThread;

    private CameraPreviewView cameraPreview;
    private View cardFrame;
    private View loadingView;

    /**
     * 扫描框上的提示
     */
    protected abstract String getHintText();

    /**
     * assets 中的模型文件名
     */
    protected abstract String getModelName();

    /**
     * 初始化 SDK，参数顺序同 CardLibrary.init：授权文件、模型文件
     */
    protected abstract ResultCode initApi(String licensePath, String modelPath);

    /**
     * 把一帧预览交给 SDK
     */
    protected abstract void inputScanImage(byte[] data, com.sensetime.senseid.sdk.card.common.type.Size imageSize,
                                           Rect frameRect, int cameraOrientation,
                                           com.sensetime.senseid.sdk.card.common.type.Size previewSize);

    /**
     * 取消 SDK 的识别
     */
    protected abstract void cancelApi();

    /**
     * 出错提示的开头，如“银行卡识别”
     */
    protected abstract String getScanName();

    /**
     * 授权、密钥、模型出错时提示的后半句，如“请手动输入”
     */
    protected abstract String getSetupFailHint();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If checkPermission fails for these two permissions, nothing else is set up and the
        // caller gets RESULT_CODE_NO_PERMISSIONS.
        if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setResult(RESULT_CODE_NO_PERMISSIONS);
            finish();
            return;
        }
        setContentView(R.layout.activity_card_scan);
        ((TextView) findViewById(R.id.txt_hint)).setText(getHintText());
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingView = findViewById(R.id.pb_loading);
        cardFrame = findViewById(R.id.card_frame);

        // Asks for a 1280x720 preview measured against the screen size. The actual frame size is
        // read for each frame from getPreviewSize.
        initCameraView(R.id.camera_preview, false, new Size(1280, 720), DeviceUtil.getScreenSize(this));
        cameraPreview = (CameraPreviewView) findViewById(R.id.camera_preview);

        File dir = new File(storageDir);
        if (!dir.exists()) {
            // Creates the directory, with any missing parents, before anything is copied into it.
            dir.mkdirs();
        }
        String modelName = getModelName();
        // initApi takes file paths rather than asset names, so the model and license are copied
        // out before it is called.
        FileUtil.copyAssetsToFile(this, modelName, storageDir + modelName);
        FileUtil.copyAssetsToFile(this, LICENSE_NAME, storageDir + LICENSE_NAME);

        ResultCode code = initApi(storageDir + LICENSE_NAME, storageDir + modelName);
        // Any code other than OK ends the screen through refuse. initialized stays false, so
        // onPause will not cancel the SDK.
        if (code != ResultCode.OK) {
            refuse(code);
            return;
        }
        initialized = true;
        startScan();
    }

    /**
     * SDK 回调：识别出错，停止扫描，提示原因并结束
     */
    protected void scanFailed(final ResultCode code) {
        // The flag is cleared first so the scan loop stops after its current frame, before the UI
        // thread finishes the screen.
        scanning = false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refuse(code);
            }
        });
    }

    /**
     * SDK 回调：开始联网校验，显示加载
     */
    protected void showOnlineCheck() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * SDK 回调：识别成功，停止扫描，在主线程交出结果
     */
    protected void scanSucceeded(Runnable deliver) {
        scanning = false;
        // deliver runs on the UI thread, and the scan thread stops after its current frame.
        runOnUiThread(deliver);
    }

    private void startScan() {
        scanning = true;
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass either hands one frame to the subclass or sleeps 10 ms when no frame
                // is ready, with no other pause between frames.
                while (scanning) {
                    scanFrame();
                }
            }
        });
        scanThread.start();
    }

    private void scanFrame() {
        byte[] data = getPreviewData();
        Size frameSize = getPreviewSize();
        // Waits 10 ms and tries again when there is no frame yet or the preview has not been laid
        // out, because a height of 0 would give the SDK an empty preview size.
        if (data == null || frameSize == null || cameraPreview.getHeight() == 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt sent by stopScan ends the loop here.
                scanning = false;
            }
            return;
        }
        // The card frame's bounds come from its layout position, relative to its parent view.
        Rect frameRect = new Rect(cardFrame.getLeft(), cardFrame.getTop(), cardFrame.getRight(), cardFrame.getBottom());
        // The SDK is given two sizes: the camera frame size and the on-screen preview size, both
        // converted to the card SDK's Size type.
        inputScanImage(data,
                new com.sensetime.senseid.sdk.card.common.type.Size(frameSize.getWidth(), frameSize.getHeight()),
                frameRect, getCameraOrientation(),
                new com.sensetime.senseid.sdk.card.common.type.Size(cameraPreview.getWidth(), cameraPreview.getHeight()));
    }

    private void stopScan() {
        scanning = false;
        if (scanThread != null) {
            // The interrupt wakes a sleeping thread. A thread that is inside inputScanImage
            // finishes that frame and then sees the cleared flag.
            scanThread.interrupt();
            scanThread = null;
        }
    }

    /**
     * 提示 SDK 拒绝或识别失败的原因并结束
     */
    private void refuse(ResultCode code) {
        int resultCode;
        String message;
        // For example, ERROR_TIMEOUT gives RESULT_CODE_TIMEOUT with the scan name followed by
        // "超时，请重试". License, state, key and model errors append getSetupFailHint instead of asking
        // for a retry. Any code not listed falls to RESULT_CODE_SERVER.
        switch (code) {
            case ERROR_LICENSE_FILE_NOT_FOUND:
            case ERROR_LICENSE_EXPIRE:
            case ERROR_LICENSE_PACKAGE_NAME_MISMATCH:
            case ERROR_CHECK_LICENSE_FAIL:
            // A wrong SDK state is grouped with the license failures.
            case ERROR_WRONG_STATE:
                resultCode = RESULT_CODE_CHECK_LICENSE_FAIL;
                message = getScanName() + "授权验证失败，" + getSetupFailHint();
                break;
            case ERROR_API_KEY_SECRET:
                resultCode = RESULT_CODE_ERROR_API_KEY_SECRET;
                message = getScanName() + "密钥无效，" + getSetupFailHint();
                break;
            case ERROR_MODEL_FILE_NOT_FOUND:
            case ERROR_CHECK_MODEL_FAIL:
                resultCode = RESULT_CODE_CHECK_MODEL_FAIL;
                message = getScanName() + "模型加载失败，" + getSetupFailHint();
                break;
            case ERROR_TIMEOUT:
                resultCode = RESULT_CODE_TIMEOUT;
                message = getScanName() + "超时，请重试";
                break;
            default:
                resultCode = RESULT_CODE_SERVER;
                message = getScanName() + "失败，请重试";
                break;
        }
        ToastUtils.show(this, message);
        setResult(resultCode);
        // If this finish leads to onPause, isFinishing() is true there, so the result set here is
        // kept.
        finish();
    }

    @Override
    protected void onPause() {
        // The scan thread is stopped before the SDK is cancelled, and the SDK is cancelled only if
        // initApi returned OK.
        stopScan();
        if (initialized) {
            cancelApi();
        }
        // Any pause that is not already part of a finish, such as moving to the background, ends
        // the scan as cancelled.
        if (!isFinishing()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        super.onPause();
    }
}
