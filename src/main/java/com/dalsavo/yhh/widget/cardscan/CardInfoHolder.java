/*
 * Hands the result of an ID card scan from CardScanActivity to its caller through a static field.
 * The field is null until a scan succeeds and keeps the last result until it is replaced.
 */
package com.dalsavo.yhh.widget.cardscan;

import com.sensetime.senseid.sdk.card.id.IdCardInfo;

/**
 * 身份证扫描结果：CardScanActivity 识别成功时放入，调用方在 onActivityResult 中取出
 */
public final class CardInfoHolder {

    private static IdCardInfo cardInfo;

    private CardInfoHolder() {
    }

    public static IdCardInfo getCardInfo() {
        return cardInfo;
    }

    public static void setCardInfo(IdCardInfo info) {
        cardInfo = info;
    }
}
