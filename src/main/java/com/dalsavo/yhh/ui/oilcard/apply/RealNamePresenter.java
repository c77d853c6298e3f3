/*
 * Validates and submits real-name data. checkInput rejects an empty name or ID number with flags 1
 * and 2 before any request is made. After that, the name, ID number, application id and both photo
 * URLs go in a single request. On success the view gets back the same name and idNo that were
 * sent, because the reply body is not read. Server failures are reported with flag 0.
 */
package com.dalsavo.yhh.ui.oilcard.apply;

import android.text.TextUtils;

import com.dalsavo.yhh.base.BasePresenter;
import com.dalsavo.yhh.bean.oilapply.OilApplyIdBean;
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证：姓名、身份证号与身份证正反面照片
 */
public class RealNamePresenter extends BasePresenter<RealNameView> {

    public RealNamePresenter(RealNameView view) {
        super(view);
    }

    /**
     * The name is checked first, so when both fields are empty only flag 1 is reported.
     */
    private boolean checkInput(String name, String idNo) {
        if (TextUtils.isEmpty(name)) {
            mView.showError(1, "请填写姓名");
            return false;
        }
        if (TextUtils.isEmpty(idNo)) {
            mView.showError(2, "请填写身份证号");
            return false;
        }
        return true;
    }

    /**
     * 提交实名信息 (realName)
     *
     * @param picUrls 已上传的身份证正面、反面照片地址（可为 null）
     */
    public void submitRealName(String applyId, final String name, final String idNo, String[] picUrls) {
        if (!checkInput(name, idNo)) return;

        Map<String, String> map = new HashMap<>();
        // A null applyId, like a missing photo URL, is sent as an empty string.
        map.put("applyId", applyId == null ? "" : applyId);
        map.put("name", name);
        map.put("idNo", idNo);
        map.put("idCardFront", picUrls == null || picUrls[0] == null ? "" : picUrls[0]);
        // A one-element array leaves the back photo empty.
        map.put("idCardBack", picUrls == null || picUrls.length < 2 || picUrls[1] == null ? "" : picUrls[1]);
        addJsonRequest("https://203.0.113.10:8080/api/app/apply/realName", getRequestDTOHttpParams(map),
                new BeanResponseCallback<OilApplyIdBean>() {
                    @Override
                    public void onSuccess(OilApplyIdBean bean) {
                        if (mView != null) {
                            mView.onRealNameSuccess(name, idNo);
                        }
                    }

                    @Override
                    protected void onFailWithCode(int httpCode, int errorNo, String msg) {
                        super.onFailWithCode(httpCode, errorNo, msg);
                        if (mView != null) {
                            mView.showError(0, msg);
                        }
                    }
                });
    }
}
