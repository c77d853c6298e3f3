/*
 * Callbacks the liveness-check screen gets: an error with a code and message, or the server's
 * result once authentication has been submitted.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.oilapply.MotionsSuccessBean

interface MotionsView : BaseView {
    /**
     * 显示错误信息
     */
    fun showError(code: Int, msg: String?)

    /**
     * 认证提交成功
     */
    fun showSuccess(list: MotionsSuccessBean)

}
