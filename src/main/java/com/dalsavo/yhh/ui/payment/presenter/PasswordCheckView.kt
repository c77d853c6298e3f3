/*
 * Receives the payment-password check result or a failure.
 */
package com.dalsavo.yhh.ui.payment.presenter

import com.dalsavo.yhh.base.BaseView

interface PasswordCheckView : BaseView {

    fun onPasswordChecked(checked: Boolean)
    fun onError(code: Int, msg: String)
}
