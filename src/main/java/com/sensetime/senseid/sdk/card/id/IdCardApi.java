package com.sensetime.senseid.sdk.card.id;

import android.graphics.Rect;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;
import com.sensetime.senseid.sdk.card.common.type.Size;

/**
 * 提供身份证识别的接口
 * 
 */
@SuppressWarnings("unused")
public final class IdCardApi {
    private IdCardApi() {
    }

    /**
     * 初始化容器为身份证识别过程，将回调对象关联到接口
     * 
     * @param licensePath
     *            用于证明App的合法性的文件异步路径
     * @param modelFilePath
     * @param apiKey
     * @param apiSecret
     *            License文件的secretKey
     * @param listener
     *            回调对象
     * @return 结果码
     */
    public static ResultCode init(String licensePath, String modelFilePath, String apiKey, String apiSecret, OnIdCardScanListener listener) {
        return IdCardLibrary.getInstance().initWithListener(licensePath, modelFilePath, apiKey, apiSecret, listener);
    }

    /**
     * 获取版本号
     * 
     * @return 版本号
     */
    public static String getVersion() {
        return "5.2";
    }

    /**
     * 释放所有资源，停止身份证识别过程
     */
    public static void cancel() {
        IdCardLibrary.getInstance().releaseReferences();
        IdCardLibrary.getInstance().release();
    }

    /**
     * 输入图片
     * 
     * @param nv21
     *            图片数据nv21.格式
     * @param imageSize
     *            图片尺寸
     * @param faceRect
     *            人脸框
     * @param scanMode
     *            识别模式
     * @param scanType
     *            识别类型
     * @param orientation
     *            图像方向
     * @param previewSize
     *            预览尺寸
     */
    public static void inputScanImage(byte[] nv21, Size imageSize, Rect faceRect, int scanMode, int scanType,
        int orientation, Size previewSize) {
        IdCardLibrary.getInstance().processScanImage(nv21, imageSize, faceRect, scanMode, scanType, orientation,
                previewSize);
    }

    /**
     * 设置扫描超时时间
     * 
     * @param timeout
     *            <=0 为无超时
     */
    public static void setScanTimeout(long timeout) {
        IdCardLibrary.getInstance().setScanTimeout(timeout);
    }
}
