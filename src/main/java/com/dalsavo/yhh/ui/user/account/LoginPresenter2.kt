/*
 * Validates phone-login input and calls the login, captcha and novice-status endpoints, reporting
 * results through LoginView. Both validators check in a fixed order and stop at the first failure.
 * Each failure sends showCodeError a code from the companion object and a field type (typePhone or
 * typePassword). A successful login stores the user in UserSession before onLoginSuccess fires.
 * getStringById requires the view to be a LoginSingleActivity.
 */
package com.dalsavo.yhh.ui.user.account

import android.text.TextUtils
import com.dalsavo.yhh.R
import com.dalsavo.yhh.aramis.UserSession
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.UserBean
import com.dalsavo.yhh.bean.user.UserNoviceBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.custom.BaseBeanKotlin
import com.dalsavo.yhh.ui.user.activity.LoginSingleActivity
import com.dalsavo.yhh.utils.Logger
import com.google.gson.Gson
import com.kymjs.rxvolley.client.HttpCallback

/**
 * 登录页面
 */
class LoginPresenter2(loginView: LoginView) : BasePresenter<LoginView>(loginView) {
    private fun getStringById(id: Int): String {
        return (mView as LoginSingleActivity).resources.getString(id)
    }

    /**
     * 验证输入的手机号码，验证码，密码等
     * @param usePhone 是否校验验证码，否则校验密码
     * @param phone 手机号码
     * @param authCode 验证码
     * @param pass　密码
     * @return 验证通过
     */
    private fun validateLoginInput(usePhone: Boolean, phone: String, authCode: String, pass: String): Boolean {
        // 手机号码校验
        return if (TextUtils.isEmpty(phone)) {
            mView?.showCodeError(errPhoneNull, getStringById(R.string.toast_register_phone_null), typePhone)
            false
        } else { // 手机号非空校验
            // usePhone picks which second field must be non-empty; an empty auth code still
            // reports typePassword as its field type.
            if (TextUtils.isEmpty(if (usePhone) authCode else pass)) {
                mView?.showCodeError(if (usePhone) errAuthCodeNull else errPasswordNull, getStringById(if (usePhone) R.string.toast_register_authcode_null else R.string.toast_register_password_null), typePassword)
                false
            } else { // 验证码和密码非空校验
                // Only the length is checked, so any 11-character string passes; a 10-digit number
                // fails here with errPhoneCount.
                if (phone.length != 11) {
                    mView?.showCodeError(errPhoneCount, getStringById(R.string.toast_phone_count_error), typePhone)
                    false
                } else { // 手机号码格式校验
                    // Only auth codes longer than six characters fail; shorter codes pass, and
                    // password length is never checked.
                    if (usePhone && authCode.length > 6) {
                        mView?.showCodeError(errAuthCodeCount, getStringById(R.string.toast_authcode_count_error), typePassword)
                        false
                    } else { // 验证码和密码的长度验证
                        true
                    }
                }
            }
        }
    }

    /**
     * 验证发送验证码按钮时手机号的验证过程
     * @param phone 手机号码
     * @return 验证通过
     */
    private fun validatePhone(phone: String): Boolean {
        // 手机号码校验
        return if (TextUtils.isEmpty(phone)) {
            // Runs the same empty and 11-character checks as validateLoginInput, without the code
            // or password.
            mView?.showCodeError(errPhoneNull, getStringById(R.string.toast_register_phone_null), typePhone)
            false
        } else { // 手机号非空校验
            if (phone.length != 11) {
                mView?.showCodeError(errPhoneCount, getStringById(R.string.toast_phone_count_error), typePhone)
                false
            } else { // 手机号码格式校验
                true
            }
        }
    }

    /**
     * Posts with no parameters and hands the parsed bean straight to showNovice; failures go to
     * showError with the error number.
     */
    fun loadNoviceStatus() {
        addJsonRequest("https://203.0.113.1:8080/api/app/apply/noviceIs", getRequestDTOHttpParams(null), object : BeanResponseCallback<UserNoviceBean>() {
            override fun onSuccess(result: UserNoviceBean) {
                mView?.showNovice(result)
            }

            override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(code, errorNo, strMsg)
                mView?.showError(errorNo, strMsg)
            }
        })
    }

    /**
     * 提交登录信息
     * @param mobile 手机号码
     * @param cap 验证码
     * @param password 密码
     * @param inviteCode 邀请码
     */
    fun login(mobile: String, cap: String, password: String, inviteCode: String) {
        // Passes usePhone = true, so cap is checked and password is not; password is also never
        // put into params.
        if (validateLoginInput(true, mobile, cap, password)) {
            val params = HashMap<String, Any>()
            params["mobile"] = mobile
            params["cap"] = cap
            // inviteCode is added to the request only when it has text.
            if (!TextUtils.isEmpty(inviteCode))
                params["inviteCode"] = inviteCode

            addJsonRequest("https://203.0.113.1:8080/api/app/login", getRequestDTOHttpParams(params), object : BeanResponseCallback<UserBean>() {
                override fun onSuccess(result: UserBean) {
                    Logger.log("用户登录", result.toString())
                    UserSession.pushUser(result)
                    mView?.onLoginSuccess()
                }

                override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                    super.onFailWithCode(code, errorNo, strMsg)
                    // The error reaches the view only when accessNetError returns true for this
                    // errorNo and message; a type of -1 marks no particular field.
                    if (accessNetError(errorNo, strMsg)) {
                        mView?.showCodeError(errorNo, strMsg, -1)
                    }
                }
            })

        }
    }

    /**
     * 获取验证码
     * @param phone 手机号码
     */
    fun requestCaptcha(phone: String) {
        if (validatePhone(phone)) {
            val params = HashMap<String, Any>()
            params["mobile"] = phone
            // Uses a plain HttpCallback and parses the body itself. Only a non-empty body whose
            // status is 200 counts as sent; anything else gives code 0 and field type -1.
            addJsonRequest("https://203.0.113.1:8080/api/app/getLoginCaptcha", getRequestDTOHttpParams(params), object : HttpCallback() {
                override fun onFailure(errNo: Int, strMsg: String?) {
                    super.onFailure(errNo, strMsg)
                    mView?.showCodeError(errNo, strMsg, -1)
                }

                override fun onSuccess(t: String?) {
                    super.onSuccess(t)
                    if (!TextUtils.isEmpty(t)) {
                        val baseBeanKotlin = Gson().fromJson(t, BaseBeanKotlin::class.java)
                        if (baseBeanKotlin.status == 200) {
                            mView?.onCaptchaSent()
                        } else {
                            mView?.showCodeError(0, "获取验证码失败", -1)
                        }
                    } else {
                        mView?.showCodeError(0, "获取验证码失败", -1)
                    }
                }
            })
        }


    }

    /**
     * typePhone and typePassword can be read from outside but are set only here. The err values
     * are the codes that validation passes to showCodeError.
     */
    companion object {
        var typePhone = 1
            private set
        var typePassword = 3
            private set
        private var errPhoneNull = 7001
        private var errPhoneCount = 7002
        private var errAuthCodeNull = 7003
        private var errPasswordNull = 7004
        private var errAuthCodeCount = 7005
        private const val errInviteCode = 7006
        private const val errLoginLocked = 7008
    }
}
