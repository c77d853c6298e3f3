package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.user.UserPayPassBean

interface PayPassView : BaseView {
    /**
     * 表示是否设置过支付密码
     * @param isSet 是否已设置
     */
    fun setPayPassSet(isSet: Boolean)

    /**
     * 验证失败
     * @param code 错误码
     * @param strMsg 错误信息
     */
    fun showPasswordFailure(code: Int, strMsg: String)

    /**
     * 请求失败进行提示
     * @param code 错误码
     * @param strMsg 错误信息
     */
    fun showVerifyFailure(code: Int, strMsg: String)


    /**
     * 显示支付密码
     */
    fun showPayPass(payPass: UserPayPassBean)

    /**
     * 显示正在进行请求
     */
    fun showLoading()

    /**
     * 提示请求失败
     * @param code 返回代码
     * @param strMsg 错误信息
     */
    fun showFailure(code: Int, strMsg: String)

    /**
     * 进入忘记密码页面
     */
    fun showForgetPassword()

    /**
     * 设置成功的回调
     */
    fun onPayPassSuccess()

    /**
     * 清除密码成功回调
     */
    fun onPayPassCleared()

    /**
     * 重置密码的成功回调
     */
    fun onPayPassReset()

    /**
     * 支付密码验证失败
     */
    fun showValidateFailure(code: Int, strMsg: String)

    /**
     * 验证提交失败
     */
    fun showSubmitFailure(code: Int, strMsg: String)
}
