/*
 * Final outcomes of payment polling: a result bean, a query error or a timeout.
 */
package com.dalsavo.yhh.ui.payment.presenter

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.payment.PaymentPayResultBean

interface PaymentPayView : BaseView {

    fun onPayError()
    fun onPayResult(result: PaymentPayResultBean)
    fun onPayTimeout()
}
