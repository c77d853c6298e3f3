/*
 * Loads the base-info questionnaire and submits its answers. loadBaseInfo unwraps the reply and
 * passes only its information list to showBaseInfo. submitBaseInfo sends the answers plus two
 * address fields and reports the returned applyId through showApplyId. Load failures go to
 * showError and submit failures go to showErrorDetail. On either path a null bean counts as a
 * failure with code 0.
 */
package com.dalsavo.yhh.ui.oilcard.apply

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.OilApplyBaseInfoFFBean
import com.dalsavo.yhh.bean.oilapply.OilApplyIdBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback

/**
 * 油卡分期申请：基本信息
 */
class OilInstallmentApplyPresenter(view: OilInstallmentApplyView) : BasePresenter<OilInstallmentApplyView>(view) {

    /**
     * 获取基本信息的问题及选项 (baseInfoView)
     */
    fun loadBaseInfo() {
        addJsonRequest("https://203.0.113.10:8080/api/app/apply/baseInfoView", getRequestDTOHttpParams(null),
                object : BeanResponseCallback<OilApplyBaseInfoFFBean>() {
                    override fun onSuccess(bean: OilApplyBaseInfoFFBean?) {
                        if (bean != null) {
                            mView?.showBaseInfo(bean.information)
                        } else {
                            mView?.showError(0, "获取数据失败")
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        mView?.showError(errorNo, strMsg)
                    }
                })
    }

    /**
     * 提交基本信息 (baseInfoSave)：每个问题的答案以其 code 为键，另加居住地址与详细地址
     */
    fun submitBaseInfo(answers: HashMap<String, String>, address: String, detailAddr: String?) {
        // Copies the answers so that adding the address keys leaves the caller's map untouched. An
        // answer keyed "address" or "detailAddr" would be replaced by the address arguments.
        val dataMap = HashMap<String, String?>(answers)
        dataMap["address"] = address
        // A null detailAddr is put into the map as null, not turned into an empty string.
        dataMap["detailAddr"] = detailAddr
        addJsonRequest("https://203.0.113.10:8080/api/app/apply/baseInfoSave", getRequestDTOHttpParams(dataMap),
                object : BeanResponseCallback<OilApplyIdBean>() {
                    override fun onSuccess(bean: OilApplyIdBean?) {
                        if (bean != null) {
                            mView?.showApplyId(bean.applyId)
                        } else {
                            mView?.showErrorDetail(0, "获取数据失败")
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        mView?.showErrorDetail(errorNo, strMsg)
                    }
                })
    }
}
