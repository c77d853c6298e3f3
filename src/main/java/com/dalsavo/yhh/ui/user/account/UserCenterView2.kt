/*
 * Receives UserCenterPresenter2's results: base info or its error, and logout success or failure,
 * with errors carrying a number and a message.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.UserBean

interface UserCenterView2 : BaseView {
    /*获取用户基础信息失败*/
    fun showError(errorNo: Int, strMsg: String?)

    /*退出失败*/
    fun showLogoutError(errorNo: Int, strMsg: String?)

    /*退出成功*/
    fun onLogoutSuccess()

    /*展示基本信息*/
    fun showBaseInfo(bean: UserBean)

}
