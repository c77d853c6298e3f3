/*
 * Separate error callbacks for the bank list, the captcha step and the bind step, plus success
 * signals for sending the captcha and binding the card.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.user.BankBean

interface BankBindView: BaseView {
    fun showBankList(bankList: List<BankBean>)
    fun showBankListError(code: Int, msg: String?)
    fun showError(code: Int, msg: String?)
    fun showBindError(code: Int, msg: String?)
    fun onCaptchaSent()
    fun onBindSuccess()
}
