package com.sensetime.senseid.sdk.card.id;

import com.sensetime.senseid.sdk.card.common.type.ResultCode;

/**
 * 身份证识别的回调接口。
 * 
 */
public interface OnIdCardScanListener {

    /**
     * 身份证一面本地检测成功时将被调用，不要关闭摄像头或释放资源，等待“正在联网检测”回调的事件。
     * 
     * @param info
     *            已识别一面的身份证信息
     */
    void onOneSideSuccess(IdCardInfo info);

    /**
     * 身份证识别成功时将被调用。
     * 
     * @param info
     *            用户信息
     */
    void onSuccess(IdCardInfo info);

    /**
     * 本地检测结束，开始在线检测时将被调用。
     */
    void onOnlineCheckBegin();

    /**
     * 身份证识别出错时将被调用。
     * 
     * @param code
     *            错误码
     */
    void onError(ResultCode code);
}
