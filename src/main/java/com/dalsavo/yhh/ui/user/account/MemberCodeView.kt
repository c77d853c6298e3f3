/*
 * Callbacks for MemberCodePresenter: one success and one error method for each of its two
 * requests.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView

interface MemberCodeView : BaseView {
    fun showDictInfo(strMsg: String?)
    fun showDictError(errorNo: Int, strMsg: String?)

    fun showInviteCode(code: String)
    fun showMemberCodeError(errorNo: Int, strMsg: String?)
}
