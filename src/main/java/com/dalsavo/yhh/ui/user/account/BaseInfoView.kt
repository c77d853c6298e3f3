/*
 * Separate callbacks for loading the profile (showBaseInfo, showError) and for saving it
 * (onUpdateSuccess, showUpdateError).
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.UserBean

interface BaseInfoView: BaseView {
    fun showBaseInfo(bean: UserBean)
    fun showError(errorCode: Int, msg: String?)
    fun showUpdateError(code: Int, msg: String?)
    fun onUpdateSuccess()
}
