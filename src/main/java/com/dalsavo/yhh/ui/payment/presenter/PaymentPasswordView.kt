/*
 * Outcome of a payment-password submission.
 */
package com.dalsavo.yhh.ui.payment.presenter

import com.dalsavo.yhh.base.BaseView

interface PaymentPasswordView : BaseView {
    fun onError(code: Int, msg: String?)
    fun onSuccess()
}
