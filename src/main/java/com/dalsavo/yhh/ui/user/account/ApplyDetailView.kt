/*
 * Callbacks ApplyDetailPresenter uses to hand the screen audit details, activation success, or an
 * error code with an optional message.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.user.UserApplyDetailBean

interface ApplyDetailView: BaseView {
    fun showError(errorCode: Int, msg: String?)
    fun showAuditDetail(detailBean: UserApplyDetailBean)
    fun onActivateSuccess()
}
