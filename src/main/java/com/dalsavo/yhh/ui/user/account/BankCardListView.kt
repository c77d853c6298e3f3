/*
 * Shows the bound UserBankBean cards or an error, and here the message is non-null.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.user.UserBankBean

interface BankCardListView: BaseView {
    fun showBankCards(bankCardList: List<UserBankBean>)
    fun showError(errorCode: Int, msg: String)
}
