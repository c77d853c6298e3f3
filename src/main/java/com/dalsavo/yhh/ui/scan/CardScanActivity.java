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
import com.dalsavo.yhh.widget.cardscan.CardInfoHolder;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.id.IdCardApi;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;
import com.sensetime.senseid.sdk.card.id.OnIdCardScanListener;
import com.sensetime.senseid.sdk.liveness.interactive.common.app.CameraActivity;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.FileUtil;

import java.io.File;

/**
 * 身份证扫描：extra_card_side 为 1（正面）或 2（背面）。识别成功时结果放入 CardInfoHolder 并返回 RESULT_OK；
 * SDK 初始化（授权检查）或识别出错时提示原因，以 CameraActivity.RESULT_CODE_* 结束。
 */
public class CardScanActivity extends CameraActivity {

    private static final String storageDir = Environment.getExternalStorageDirectory().getPath() + "/sensetime/";
    private static final String MODEL_NAME = "SenseID_Ocr_Idcard.model";
    private static final String LICENSE_NAME = "SenseID_OCR.lic";
    // 识别全部字段（33 为只识别姓名和号码）
    private static final int SCAN_TYPE_ALL = 0;

    private int cardSide = 1;
    // IdCardApi.init 成功后才需要 cancel
    private boolean initialized = false;
    private volatile boolean scanning = false;
    private Thread scanThread;

    private CameraPreviewView cameraPreview;
    private View cardFrame;
    private View loadingView;

    private final OnIdCardScanListener scanListener = new OnIdCardScanListener() {
        @Override
        public void onOneSideSuccess(IdCardInfo info) {
        }

        @Override
        public void onSuccess(final IdCardInfo info) {
            scanning = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CardInfoHolder.setCardInfo(info);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        @Override
        public void onOnlineCheckBegin() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onError(final ResultCode code) {
            scanning = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refuse(code);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkPermission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            setResult(RESULT_CODE_NO_PERMISSIONS);
            finish();
            return;
        }
        setContentView(R.layout.activity_card_scan);
        cardSide = getIntent().getIntExtra("extra_card_side", 1);
        ((TextView) findViewById(R.id.txt_hint)).setText(cardSide == 1 ? "请将身份证正面放入框内" : "请将身份证背面放入框内");
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadingView = findViewById(R.id.pb_loading);
        cardFrame = findViewById(R.id.card_frame);

        initCameraView(R.id.camera_preview, false, new Size(1280, 720), DeviceUtil.getScreenSize(this));
        cameraPreview = (CameraPreviewView) findViewById(R.id.camera_preview);

        File dir = new File(storageDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileUtil.copyAssetsToFile(this, MODEL_NAME, storageDir + MODEL_NAME);
        FileUtil.copyAssetsToFile(this, LICENSE_NAME, storageDir + LICENSE_NAME);

        // 参数顺序同 CardLibrary.init：授权文件、模型文件、apiKey、apiSecret
        ResultCode code = IdCardApi.init(storageDir + LICENSE_NAME, storageDir + MODEL_NAME,
                "YOUR_API_KEY", "YOUR_API_SECRET", scanListener);
        if (code != ResultCode.OK) {
            refuse(code);
            return;
        }
        initialized = true;
        startScan();
    }

    private void startScan() {
        scanning = true;
        scanThread = new Thread(new Runnable() {
            @Override
            public void run() {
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
        if (data == null || frameSize == null || cameraPreview.getHeight() == 0) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                scanning = false;
            }
            return;
        }
        Rect frameRect = new Rect(cardFrame.getLeft(), cardFrame.getTop(), cardFrame.getRight(), cardFrame.getBottom());
        IdCardApi.inputScanImage(data,
                new com.sensetime.senseid.sdk.card.common.type.Size(frameSize.getWidth(), frameSize.getHeight()),
                frameRect, cardSide, SCAN_TYPE_ALL, getCameraOrientation(),
                new com.sensetime.senseid.sdk.card.common.type.Size(cameraPreview.getWidth(), cameraPreview.getHeight()));
    }

    private void stopScan() {
        scanning = false;
        if (scanThread != null) {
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
        switch (code) {
            case ERROR_LICENSE_FILE_NOT_FOUND:
            case ERROR_LICENSE_EXPIRE:
            case ERROR_LICENSE_PACKAGE_NAME_MISMATCH:
            case ERROR_CHECK_LICENSE_FAIL:
            case ERROR_WRONG_STATE:
                resultCode = RESULT_CODE_CHECK_LICENSE_FAIL;
                message = "身份证识别授权验证失败，无法扫描";
                break;
            case ERROR_API_KEY_SECRET:
                resultCode = RESULT_CODE_ERROR_API_KEY_SECRET;
                message = "身份证识别密钥无效，无法扫描";
                break;
            case ERROR_MODEL_FILE_NOT_FOUND:
            case ERROR_CHECK_MODEL_FAIL:
                resultCode = RESULT_CODE_CHECK_MODEL_FAIL;
                message = "身份证识别模型加载失败，无法扫描";
                break;
            case ERROR_TIMEOUT:
                resultCode = RESULT_CODE_TIMEOUT;
                message = "身份证识别超时，请重试";
                break;
            default:
                resultCode = RESULT_CODE_SERVER;
                message = "身份证识别失败，请重试";
                break;
        }
        ToastUtils.show(this, message);
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onPause() {
        stopScan();
        if (initialized) {
            IdCardApi.cancel();
        }
        if (!isFinishing()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        super.onPause();
    }
}
