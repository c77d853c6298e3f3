package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.user.UserNoviceBean

interface LoginView : BaseView {
    /**
     * 验证用户错误回调
     * @param code 错误码
     * @param msg　错误信息
     * @param type 错误类型
     */
    fun showCodeError(code: Int, msg: String?, type: Int)


    fun showNovice(result: UserNoviceBean)
    /**
     * 错误提示回调
     * @param code 错误码
     * @param msg 错误信息
     */
    fun showError(code: Int, msg: String?)

    /**
     * 登录成功回调
     */
    fun onLoginSuccess()

    /**
     * 验证码发送成功
     */
    fun onCaptchaSent()
}
