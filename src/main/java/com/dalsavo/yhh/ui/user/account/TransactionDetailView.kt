/*
 * Callbacks a transaction detail screen gets: the loaded detail, or an error code with a message.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.user.UserDealDetailBean

interface TransactionDetailView : BaseView {
    fun showDetail(detail: UserDealDetailBean)
    fun showError(code: Int, msg: String?)
}
