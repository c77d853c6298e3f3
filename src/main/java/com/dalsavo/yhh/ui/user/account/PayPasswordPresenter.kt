/*
 * Handles the payment password: setting it, checking it, asking whether one is set, and resetting
 * it by SMS code. Most actions check their input locally first, and a failed check reports to the
 * view and sends nothing. Some replies are read as typed beans, and others come as raw strings
 * parsed with Gson, where status 200 means success. Each action reports through its own view
 * method, for example showPasswordFailure, showValidateFailure, showVerifyFailure or
 * showSubmitFailure. The SMS flow runs requestCode first, which can fire the callback registered
 * through setSuccessCallback, and then verifyModifyCode.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserCheckPass
import com.dalsavo.yhh.bean.user.UserPayPassBean
import com.dalsavo.yhh.bunny.AppPrefs
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.custom.BaseBean
import com.dalsavo.yhh.bunny.http.custom.BaseBeanKotlin
import com.google.gson.Gson
import com.kymjs.rxvolley.client.HttpCallback

class PayPasswordPresenter(userPayPassView: PayPassView) : BasePresenter<PayPassView>(userPayPassView) {
    fun forgetPassword() {
        mView?.showForgetPassword()
    }


    fun setPayPassword(password: String?) {
        if (!validatePasswordFormat(password)) {
            return
        }

        // Past the format check, the password here is known to be non-null and exactly six
        // characters long.
        val paras = mapOf("paymentPassword" to password)
        addJsonRequest("https://203.0.113.10:8080/api/app/center/payPassword", getRequestDTOHttpParams(paras),
                object : BeanResponseCallback<UserPayPassBean>() {
                    override fun onFailWithCode(i: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(i, errorNo, strMsg)
                        mView?.showPasswordFailure(errorNo, strMsg ?: "")
                    }

                    override fun onSuccess(bean: UserPayPassBean?) {
                        if (bean!=null) {
                            mView?.showPayPass(bean)
                        } else {
                            mView?.showPasswordFailure(0, "设置支付密码失败")
                        }
                    }

                })

    }

    /**
     * Only null and length are checked, so any six characters pass. For example, "12345" fails
     * with the length message and "" fails the same way.
     */
    private fun validatePasswordFormat(password: String?): Boolean {
        when {
            password == null -> {
                mView?.showPasswordFailure(0, "请输入支付密码")
            }
            password.length != 6 -> {
                mView?.showPasswordFailure(0, "请输入6位支付密码")
            }
            else -> {
                return true
            }

        }
        return false
    }

    //验证密码
    fun validatePayPassword(password: String?) {
        //检查密码格式
        if (!validatePasswordFormat(password)) {
            return
        }

        val paras = mapOf("paymentPassword" to password)
        addJsonRequest("https://203.0.113.10:8080/api/app/center/validatePayPassword", getRequestDTOHttpParams(paras),
                object : HttpCallback() {

                    override fun onFailure(errorNo: Int, strMsg: String?) {
                        super.onFailure(errorNo, strMsg)
                        mView?.showValidateFailure(errorNo, strMsg ?: "")
                    }

                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)
                        if (!t.isNullOrEmpty()) {
                            // The raw reply is parsed here, not through a typed callback. Any
                            // status other than 200 shows the server's msg, or an empty string if
                            // there is none.
                            val baseBean = Gson().fromJson(t, BaseBean::class.java)
                            if (baseBean.status == 200) {
                                mView?.onPayPassSuccess()
                            } else {
                                mView?.showValidateFailure(0, baseBean.msg ?: "")
                            }
                        } else {
                            mView?.showValidateFailure(0, "数据有误")
                        }
                    }
                })
    }

    fun checkPayPassword() {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/checkPayPassword", getRequestDTOHttpParams(null), object : BeanResponseCallback<UserCheckPass>() {
            override fun onFailWithCode(i: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(i, errorNo, strMsg)
                //显示错误
                mView?.showFailure(errorNo, strMsg ?: "")
            }


            override fun onSuccess(pass: UserCheckPass?) {
                // The flag is saved to AppPrefs before the view is told. A null reply or a null
                // msg counts as "no password set" in both places.
                AppPrefs.setPassSet(pass?.msg ?: false)
                //显示验证信息
                mView?.setPayPassSet(pass?.msg ?: false)
            }

        })
    }

    //发送验证码
    fun requestCode(mobile: String) {
        // The reply is parsed as BaseBeanKotlin, not as the BaseBean used by the other raw-string
        // handlers.
        getCap(mobile, 2, object : HttpCallback() {
            override fun onSuccess(t: String?) {
                super.onSuccess(t)
                if (!t.isNullOrEmpty()) {
                    val baseBean = Gson().fromJson(t, BaseBeanKotlin::class.java)
                    when {
                        baseBean.status == 200 -> {
                            // The view is updated first, and then the registered callback runs. If
                            // no callback is set, nothing more happens.
                            mView?.onPayPassReset()
                            //通知短信发送成功
                            successCallback?.invoke()
                        }
                        else -> mView?.showVerifyFailure(0, baseBean.msg ?: "")
                    }
                } else {
                    mView?.showVerifyFailure(0, "数据有误")
                }
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {
                super.onFailure(errorNo, strMsg)
                //显示错误
                mView?.showVerifyFailure(errorNo, strMsg ?: "")
            }
        })
    }

    //提交修改支付密码的验证码
    fun verifyModifyCode(mobile: String, code: String) {
        //检查验证码格式
        if (!validateCode(code)) {
            return
        }

        // The code is sent as "cap" along with the mobile number and flag 2.
        val paras: Map<Any, Any> = mapOf("flag" to 2, "mobile" to mobile, "cap" to code)
        addJsonRequest("https://203.0.113.10:8080/api/app/modifyPaypwdValidate", getRequestDTOHttpParams(paras), object : HttpCallback() {
            override fun onFailure(errorNo: Int, strMsg: String?) {
                super.onFailure(errorNo, strMsg)
                //显示错误
                mView?.showSubmitFailure(errorNo, strMsg ?: "")
            }


            override fun onSuccess(t: String?) {
                super.onSuccess(t)

                if (!t.isNullOrEmpty()) {
                    val baseBean = Gson().fromJson(t, BaseBean::class.java)
                    when {
                        baseBean.status == 200 -> {
                            mView?.onPayPassCleared()
                        }
                        else -> mView?.showSubmitFailure(0, baseBean.msg ?: "")
                    }
                } else {
                    mView?.showSubmitFailure(0, "数据有误")
                }
            }
        })
    }

    /**
     * Only an upper length limit is checked, so "" passes while "1234567" fails. Errors go through
     * showPasswordFailure, the same method the password check uses.
     */
    fun validateCode(code: String?): Boolean {
        when {
            code == null -> {
                mView?.showPasswordFailure(0, "请输入短信验证码")
            }
            code.length > 6 -> {
                mView?.showPasswordFailure(0, "短信验证不可超过6位")
            }
            else -> {
                return true
            }

        }
        return false
    }

    //显示加载状态
    fun showLoading() {
        mView?.showLoading()
    }

    //短信获取成功后的回调
    private var successCallback: (() -> Unit)? = null

    /**
     * Passing null removes the callback, and requestCode then only updates the view.
     */
    fun setSuccessCallback(callback: (() -> Unit)?) {
        successCallback = callback
    }
}
