/*
 * Runs a scanning screen for one side of an ID card and plugs the IdCardApi calls into the hooks
 * of BaseScanActivity. The requested side is read from the launching intent. It is used both for
 * the on-screen hint and for every frame passed to IdCardApi.inputScanImage. IdCardApi.init
 * registers scanListener, so SDK results come back to it. On success the card info is placed in
 * CardInfoHolder, the activity returns RESULT_OK and finishes. Errors are handed to scanFailed,
 * and the start of the online check to showOnlineCheck.
 */
package com.dalsavo.yhh.ui.scan;

import android.graphics.Rect;
import android.os.Bundle;

import com.dalsavo.yhh.widget.cardscan.CardInfoHolder;
import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;
import com.sensetime.senseid.sdk.card.id.IdCardApi;
import com.sensetime.senseid.sdk.card.id.IdCardInfo;
import com.sensetime.senseid.sdk.card.id.OnIdCardScanListener;

/**
 * 身份证扫描：extra_card_side 为 1（正面）或 2（背面）。识别成功时结果放入 CardInfoHolder 并返回 RESULT_OK；
 * SDK 初始化（授权检查）或识别出错时提示原因（“身份证识别……”），以 CameraActivity.RESULT_CODE_* 结束。
 */
public class CardScanActivity extends BaseScanActivity {

    /**
     * Model file name given to the base class through getModelName.
     */
    private static final String MODEL_NAME = "SenseID_Ocr_Idcard.model";
    // 识别全部字段（33 为只识别姓名和号码）
    private static final int SCAN_TYPE_ALL = 0;

    /**
     * Side number passed straight to the SDK; 1 is the front, and any other value gets the
     * back-side hint.
     */
    private int cardSide = 1;

    /**
     * Passed to IdCardApi.init in initApi, so every recognition callback of the SDK arrives here.
     */
    private final OnIdCardScanListener scanListener = new OnIdCardScanListener() {
        @Override
        public void onOneSideSuccess(IdCardInfo info) {
        }

        @Override
        public void onSuccess(final IdCardInfo info) {
            scanSucceeded(new Runnable() {
                @Override
                public void run() {
                    // The result is stored in the static holder before finishing, so the caller
                    // can read it once its onActivityResult sees RESULT_OK.
                    CardInfoHolder.setCardInfo(info);
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        @Override
        public void onOnlineCheckBegin() {
            showOnlineCheck();
        }

        @Override
        public void onError(final ResultCode code) {
            scanFailed(code);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so the overrides below already see the requested side if the
        // base class calls them during its own creation.
        cardSide = getIntent().getIntExtra("extra_card_side", 1);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getHintText() {
        return cardSide == 1 ? "请将身份证正面放入框内" : "请将身份证背面放入框内";
    }

    @Override
    protected String getModelName() {
        return MODEL_NAME;
    }

    @Override
    protected ResultCode initApi(String licensePath, String modelPath) {
        return IdCardApi.init(licensePath, modelPath, "YOUR_API_KEY", "YOUR_API_SECRET", scanListener);
    }

    @Override
    protected void inputScanImage(byte[] data, Size imageSize, Rect frameRect, int cameraOrientation, Size previewSize) {
        // Every frame is tagged with the current side and asks for all fields.
        IdCardApi.inputScanImage(data, imageSize, frameRect, cardSide, SCAN_TYPE_ALL, cameraOrientation, previewSize);
    }

    @Override
    protected void cancelApi() {
        IdCardApi.cancel();
    }

    @Override
    protected String getScanName() {
        return "身份证识别";
    }

    @Override
    protected String getSetupFailHint() {
        return "无法扫描";
    }
}
