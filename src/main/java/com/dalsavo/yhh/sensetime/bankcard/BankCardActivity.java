package com.dalsavo.yhh.sensetime.bankcard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.utils.ToastUtils;
import com.sensetime.senseid.sdk.card.bank.BankCardApi;
import com.sensetime.senseid.sdk.card.bank.BankCardInfo;
import com.sensetime.senseid.sdk.card.bank.OnBankCardScanListener;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.liveness.interactive.common.app.CameraActivity;
import com.sensetime.senseid.sdk.liveness.interactive.common.camera.CameraPreviewView;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.Size;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.DeviceUtil;
import com.sensetime.senseid.sdk.liveness.interactive.common.util.FileUtil;

import java.io.File;

/**
 * 银行卡扫描：识别成功时返回 RESULT_OK 和 extra_card_number、extra_bank_name、extra_card_orientation（2 横向），
 * 卡面图像放入 BankCardData.imageData；SDK 初始化（授权检查）或识别出错时提示原因，以 CameraActivity.RESULT_CODE_* 结束。
 */
public class BankCardActivity extends CameraActivity {

    private static final String storageDir = Environment.getExternalStorageDirectory().getPath() + "/sensetime/";
    private static final String MODEL_NAME = "SenseID_Ocr_Bankcard.model";
    private static final String LICENSE_NAME = "SenseID_OCR.lic";
    // 横向扫描：卡面图像 800x500
    private static final int ORIENTATION_LANDSCAPE = 2;

    // BankCardApi.init 成功后才需要 cancel
    private boolean initialized = false;
    private volatile boolean scanning = false;
    private Thread scanThread;

    private CameraPreviewView cameraPreview;
    private View cardFrame;
    private View loadingView;

    private final OnBankCardScanListener scanListener = new OnBankCardScanListener() {
        @Override
        public void onError(final ResultCode resultCode) {
            scanning = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refuse(resultCode);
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
        public void onSuccess(final BankCardInfo result) {
            scanning = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BankCardData.imageData = result.getImageData();
                    Intent data = new Intent();
                    data.putExtra("extra_card_number", result.getCardNumber());
                    data.putExtra("extra_bank_name", result.getBankName());
                    data.putExtra("extra_card_orientation", ORIENTATION_LANDSCAPE);
                    setResult(RESULT_OK, data);
                    finish();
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
        ((TextView) findViewById(R.id.txt_hint)).setText("请将银行卡正面放入框内");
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

        BankCardData.imageData = null;
        ResultCode code = BankCardApi.init(storageDir + LICENSE_NAME, storageDir + MODEL_NAME,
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
        BankCardApi.inputScanImage(data,
                new com.sensetime.senseid.sdk.card.common.type.Size(frameSize.getWidth(), frameSize.getHeight()),
                frameRect, false, getCameraOrientation(),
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
                message = "银行卡识别授权验证失败，请手动输入";
                break;
            case ERROR_API_KEY_SECRET:
                resultCode = RESULT_CODE_ERROR_API_KEY_SECRET;
                message = "银行卡识别密钥无效，请手动输入";
                break;
            case ERROR_MODEL_FILE_NOT_FOUND:
            case ERROR_CHECK_MODEL_FAIL:
                resultCode = RESULT_CODE_CHECK_MODEL_FAIL;
                message = "银行卡识别模型加载失败，请手动输入";
                break;
            case ERROR_TIMEOUT:
                resultCode = RESULT_CODE_TIMEOUT;
                message = "银行卡识别超时，请重试";
                break;
            default:
                resultCode = RESULT_CODE_SERVER;
                message = "银行卡识别失败，请重试";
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
            BankCardApi.cancel();
        }
        if (!isFinishing()) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        super.onPause();
    }
}
