package com.dalsavo.yhh.sensetime.bankcard;

/**
 * 银行卡扫描得到的卡面图像（ARGB 像素，800x500，竖向时 500x800），由 BankCardActivity 写入
 */
public final class BankCardData {

    public static int[] imageData;

    private BankCardData() {
    }
}
