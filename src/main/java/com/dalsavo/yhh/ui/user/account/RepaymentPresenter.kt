/*
 * Fetches one application's repayment terms by applyMainId and splits the response into unpaid and
 * paid lists for RepaymentView.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.RepaymentListBeanOuter
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback

/**
 * Repayment Presenter
 */
class RepaymentPresenter(userRepaymentView: RepaymentView) : BasePresenter<RepaymentView>(userRepaymentView) {

    fun loadRepaymentTerms(applyMainId: String) {
        addJsonRequest("https://203.0.113.1:8080/api/app/center/repaymentTerm", getRequestDTOHttpParams(mapOf("applyMainId" to applyMainId)), object : BeanResponseCallback<RepaymentListBeanOuter>() {
            // The two lists are checked separately. One response can show one list and report the
            // other as empty, or call showError twice when both are empty; a null body gives a
            // single error.
            override fun onSuccess(outer: RepaymentListBeanOuter?) {
                if (outer != null) {
                    if (outer.remainList.isNotEmpty()) {
                        mView?.showRemainList(outer.remainList)
                    } else {
                        mView?.showError(0, "未还款数据为空")
                    }
                    if (outer.alreadyList.isNotEmpty()) {
                        mView?.showAlreadyList(outer.alreadyList)
                    } else {
                        mView?.showError(0, "已还款数据为空")
                    }
                } else {
                    mView?.showError(0, "数据为空")
                }
            }

            // The view receives errorNo rather than the HTTP code, with a null message turned into
            // an empty string.
            override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(code, errorNo, strMsg)
                mView?.showError(errorNo, strMsg ?: "")
            }
        })
    }
}
