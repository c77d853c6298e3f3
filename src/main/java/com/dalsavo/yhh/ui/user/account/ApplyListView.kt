/*
 * Receives either the loaded ApplyListBean records or an error code and message.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.user.ApplyListBean

interface ApplyListView: BaseView {
    fun showError(errorCode: Int, msg: String?)
    fun showApplyList(applyList: List<ApplyListBean>)
}
