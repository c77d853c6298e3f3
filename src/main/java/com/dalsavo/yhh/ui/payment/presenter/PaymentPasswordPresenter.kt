/*
 * Sends the payment password with the order amount and invoice id, after checking that password
 * and amount are present, and reports success or an error to the view. The raw response is parsed
 * as BaseBeanKotlin, where status 200 means success and any other status passes on the server's
 * msg. An empty body or a transport failure also ends in onError.
 */
package com.dalsavo.yhh.ui.payment.presenter

import android.text.TextUtils
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bunny.http.custom.BaseBeanKotlin
import com.google.gson.Gson
import com.kymjs.rxvolley.client.HttpCallback

class PaymentPasswordPresenter(view: PaymentPasswordView) : BasePresenter<PaymentPasswordView>(view) {

    /**
     * 提交密码
     *
     * 参数：paymentPassword amount invoiceId
     */
    fun submitPassword(password: String?, amount: String?, invoiceId: String?) {

        if (validateInput(password, amount)) {
            // invoiceId may be null, and mapOf keeps the null entry in the request map.
            val map = mapOf(Pair("paymentPassword", password), Pair("amount", amount), Pair("invoiceId", invoiceId))
            addJsonRequest("https://203.0.113.10:8080/api/app/paymentPassword", getRequestDTOHttpParams(map), object : HttpCallback() {
                override fun onFailure(errorNo: Int, strMsg: String?) {
                    super.onFailure(errorNo, strMsg)
                    mView?.onError(errorNo, strMsg)
                }


                override fun onSuccess(t: String?) {
                    super.onSuccess(t)
                    if (!TextUtils.isEmpty(t)) {
                        val baseBean = Gson().fromJson(t, BaseBeanKotlin::class.java)
                        // A status other than 200 forwards the server's msg with code 0.
                        if (baseBean.status == 200) {
                            mView?.onSuccess()
                        } else {
                            mView?.onError(0, baseBean.msg)
                        }
                    } else {
                        mView?.onError(0, "获取数据失败")
                    }

                }
            })
        }

    }

    /**
     * Only null is rejected, so an empty password or amount passes. The password is checked first,
     * so the view gets at most one error.
     */
    fun validateInput(password: String?, amount: String?): Boolean {
        return if (password == null) {
            mView?.onError(0, "请输入支付密码")
            false
        } else if (amount == null) {
            mView?.onError(0, "获取订单金额失败")
            false
        } else {
            true
        }
    }
}
