/*
 * Drives the loan-plan step: loadLoanAmount fetches the plans to choose from and
 * submitOilCardApply saves the chosen one. The list request reports an empty list as
 * showAmounts(null), the same as a null parsed list, so the view handles "nothing to show" in one
 * place. Load errors go to showError and submit errors go to showErrorDetail, so the view can tell
 * a failed load from a failed submit.
 */
package com.dalsavo.yhh.ui.oilcard.apply

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.OilApplyAmountBean
import com.dalsavo.yhh.bean.oilapply.OilApplyIdBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.callback.BunnyListCallback

/**
 * 油卡分期申请：借款方案
 */
class OilApplyPresenter(view: OilApplyView) : BasePresenter<OilApplyView>(view) {

    /**
     * 获取可选的借款方案 (loanAmountView)
     */
    fun loadLoanAmount() {
        addJsonRequest("https://203.0.113.10:8080/api/app/apply/loanAmountView", getRequestDTOHttpParams(null),
                object : BunnyListCallback<OilApplyAmountBean>() {
                    override fun onSuccessParsed(list: List<OilApplyAmountBean>?) {
                        mView?.showAmounts(list)
                    }

                    override fun onListSizeZero() {
                        mView?.showAmounts(null)
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        mView?.showError(errorNo, strMsg)
                    }
                })
    }

    /**
     * 提交选择的借款方案 (loanAmountSave)，applyId 为空时服务端取最近一次申请
     */
    fun submitOilCardApply(applyId: String?, amount: OilApplyAmountBean) {
        // A null applyId is sent as an empty string. The amount and periods are taken unchanged
        // from the chosen plan.
        val dataMap = mapOf("applyId" to (applyId ?: ""), "amount" to amount.amount, "periods" to amount.periods)
        addJsonRequest("https://203.0.113.10:8080/api/app/apply/loanAmountSave", getRequestDTOHttpParams(dataMap),
                object : BeanResponseCallback<OilApplyIdBean>() {
                    override fun onSuccess(bean: OilApplyIdBean?) {
                        if (bean != null) {
                            mView?.showApplyId(bean.applyId)
                        } else {
                            mView?.showErrorDetail(0, "提交失败")
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        mView?.showErrorDetail(errorNo, strMsg)
                    }
                })
    }
}
