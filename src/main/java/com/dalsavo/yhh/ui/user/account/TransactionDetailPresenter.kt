/*
 * Fetches the details of one transaction by its id and passes either the bean or an error message
 * to TransactionDetailView. A null reply is reported as an error, just like a failed request.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserDealDetailBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback

class TransactionDetailPresenter(view: TransactionDetailView) : BasePresenter<TransactionDetailView>(view) {
    fun loadDetail(id: String?) {
        // The id is sent as given, even when it is null.
        val params = mapOf("uTransactionId" to id)
        addJsonRequest("https://203.0.113.10:8080/api/app/center/transactionDetails", getRequestDTOHttpParams(params), object : BeanResponseCallback<UserDealDetailBean>() {
            override fun onFailWithCode(i: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(i, errorNo, strMsg)
                mView.showError(errorNo, strMsg)
            }

            override fun onSuccess(bean: UserDealDetailBean?) {
                if (bean != null) {
                    mView.showDetail(bean)
                } else {
                    mView.showError(0, "获取数据失败")
                }
            }
        })
    }
}
