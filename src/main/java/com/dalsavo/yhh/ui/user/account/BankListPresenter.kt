/*
 * Loads the list of banks from the server and hands it to a BankListView. The name check runs
 * first and can stop the request before any network call. A reply that cannot be read as a
 * BankBeanOuter ends in showError rather than in the list callback.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.BankBeanOuter
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback

class BankListPresenter(view: BankListView) : BasePresenter<BankListView>(view) {
    // query 为 true 时先校验银行名称
    fun requestBankList(query: Boolean, name: String?) {
        // Only a query checks the name. For example, query=true with name="" shows an error and
        // sends nothing, while query=false with name=null still sends the request.
        if (query && !validateBankName(name))
            return
        // The name goes into the request unchanged, so it may be null or empty when query is
        // false.
        val paras = mapOf("bankName" to name)
        addJsonRequest("https://203.0.113.10:8080/api/app/center/getBankList", getRequestDTOHttpParams(paras), object : BeanResponseCallback<BankBeanOuter>() {
            override fun onFailWithCode(i: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(i, errorNo, strMsg)
                mView?.showError(errorNo, strMsg ?: "")
            }

            override fun onSuccess(outer: BankBeanOuter?) {
                if (outer != null) {
                    mView?.showBankList(outer.bankList)
                } else {
                    mView?.showError(0, "数据为空")
                }
            }
        })
    }

    private fun validateBankName(name: String?): Boolean {
        return if (name.isNullOrEmpty()) {
            mView?.showError(0, "请填写银行名称")
            false
        } else {
            true
        }
    }
}
