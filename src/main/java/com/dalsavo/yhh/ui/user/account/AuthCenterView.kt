/*
 * Screen contract for showing authentication-center data, or an error with its code and message.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.user.UserAuthCenterBean

interface AuthCenterView: BaseView {
    fun showError(errorCode: Int, msg: String?)
    fun showAuthCenter(authCenterBean: UserAuthCenterBean)
}
