/*
 * Bank card scanning screen built on BaseScanActivity. It supplies the model name, hint texts and
 * the BankCardApi init, frame input and cancel calls through the hooks it overrides. The listener
 * passes errors and the online check to the base class. On success it stores the card image in
 * BankCardData and returns the number, bank name and landscape orientation as the result.
 */
package com.dalsavo.yhh.sensetime.bankcard;

import android.content.Intent;
import android.graphics.Rect;

import com.dalsavo.yhh.ui.scan.BaseScanActivity;
import com.sensetime.senseid.sdk.card.bank.BankCardApi;
import com.sensetime.senseid.sdk.card.bank.BankCardInfo;
import com.sensetime.senseid.sdk.card.bank.OnBankCardScanListener;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

/**
 * 银行卡扫描：识别成功时返回 RESULT_OK 和 extra_card_number、extra_bank_name、extra_card_orientation（2 横向），
 * 卡面图像放入 BankCardData.imageData；SDK 初始化（授权检查）或识别出错时提示原因（“银行卡识别……”），
 * 以 CameraActivity.RESULT_CODE_* 结束。
 */
public class BankCardActivity extends BaseScanActivity {

    private static final String MODEL_NAME = "SenseID_Ocr_Bankcard.model";
    // 横向扫描：卡面图像 800x500
    private static final int ORIENTATION_LANDSCAPE = 2;

    private final OnBankCardScanListener scanListener = new OnBankCardScanListener() {
        @Override
        public void onError(final ResultCode resultCode) {
            scanFailed(resultCode);
        }

        @Override
        public void onOnlineCheckBegin() {
            showOnlineCheck();
        }

        @Override
        public void onSuccess(final BankCardInfo result) {
            // The result is built inside the Runnable handed to scanSucceeded rather than right
            // away.
            scanSucceeded(new Runnable() {
                @Override
                public void run() {
                    // The image travels through the static BankCardData field rather than the
                    // Intent, so the reader must take it before the next scan's initApi clears it.
                    BankCardData.imageData = result.getImageData();
                    Intent data = new Intent();
                    data.putExtra("extra_card_number", result.getCardNumber());
                    data.putExtra("extra_bank_name", result.getBankName());
                    // Always 2, since this screen only scans landscape, which matches the 800x500
                    // image size.
                    data.putExtra("extra_card_orientation", ORIENTATION_LANDSCAPE);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }
    };

    @Override
    protected String getHintText() {
        return "请将银行卡正面放入框内";
    }

    @Override
    protected String getModelName() {
        return MODEL_NAME;
    }

    @Override
    protected ResultCode initApi(String licensePath, String modelPath) {
        // Clears the previous scan's image so that a failed or cancelled scan leaves
        // BankCardData.imageData null.
        BankCardData.imageData = null;
        return BankCardApi.init(licensePath, modelPath, "YOUR_API_KEY", "YOUR_API_SECRET", scanListener);
    }

    @Override
    protected void inputScanImage(byte[] data, Size imageSize, Rect frameRect, int cameraOrientation, Size previewSize) {
        BankCardApi.inputScanImage(data, imageSize, frameRect, false, cameraOrientation, previewSize);
    }

    @Override
    protected void cancelApi() {
        BankCardApi.cancel();
    }

    @Override
    protected String getScanName() {
        return "银行卡识别";
    }

    @Override
    protected String getSetupFailHint() {
        return "请手动输入";
    }
}
