/*
 * Contract for a screen that receives a bank list, or an error code and message.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.user.BankBean

/**
 * Bank List View
 */
interface BankListView : BaseView {

    fun showBankList(list: List<BankBean>)

    fun showError(code: Int, msg: String?)
}
