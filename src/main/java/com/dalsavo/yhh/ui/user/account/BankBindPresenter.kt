/*
 * Runs the bank-card binding flow: loading the selectable banks, requesting a captcha for the
 * reserved phone number, and submitting the card binding. Both submitting actions check their
 * input locally first. When a check fails they send nothing and report the first problem to
 * BankBindView. Bank-list, captcha and bind outcomes go to separate view methods, so the screen
 * can tell which step failed. Captcha and bind replies arrive as raw strings and are parsed here
 * with Gson.
 */
package com.dalsavo.yhh.ui.user.account

import android.text.Editable
import android.text.TextUtils
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.BankBeanOuter
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.custom.BaseBean
import com.dalsavo.yhh.bunny.http.custom.BaseBeanKotlin
import com.google.gson.Gson
import com.kymjs.rxvolley.client.HttpCallback

/**
 * 绑定银行卡Presenter
 */

class BankBindPresenter(view: BankBindView) : BasePresenter<BankBindView>(view) {

    fun loadBankList() {
        // A non-null outer bean passes its bankList through unchanged, and only a null bean is
        // reported as empty.
        addJsonRequest("https://203.0.113.10:8080/api/app/center/getBankList", getRequestDTOHttpParams(null), object : BeanResponseCallback<BankBeanOuter>() {
            override fun onSuccess(responseOuter: BankBeanOuter?) {
                if (responseOuter != null) {
                    mView?.showBankList(responseOuter.bankList)
                } else {
                    mView?.showBankListError(0, "数据为空")
                }
            }

            override fun onFailWithCode(errorHttpCode: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(errorHttpCode, errorNo, strMsg)
                mView?.showBankListError(errorNo, strMsg ?: "")
            }
        })
    }

    /**
     * Rejects a null or empty field, then any length other than exactly 11. The characters
     * themselves are not checked, so "1234567890a" passes.
     */
    private fun validatePhone(phone: Editable?): Boolean {
        return if (phone == null || phone.isEmpty()) {
            mView?.showError(0, "请填写银行预留手机号")
            false
        } else if (phone.length != 11) {
            mView?.showError(0, "请填写11位银行预留手机号")
            false
        } else {
            true
        }
    }

    /**
     * Nothing is sent when validatePhone fails, because its message has already gone to showError.
     */
    fun sendCaptcha(phone: Editable?) {
        if (validatePhone(phone)) {
            // The phone is sent as text under "mobile", together with flag 1.
            addJsonRequest("https://203.0.113.10:8080/api/app/getCommonCaptcha", getRequestDTOHttpParams(mapOf("mobile" to phone.toString(), "flag" to 1)), object : HttpCallback() {
                override fun onFailure(errorNo: Int, strMsg: String?) {
                    super.onFailure(errorNo, strMsg)
                    mView?.showError(errorNo, strMsg)
                }

                override fun onSuccess(t: String?) {
                    super.onSuccess(t)
                    if (!TextUtils.isEmpty(t)) {
                        val bean = Gson().fromJson(t, BaseBeanKotlin::class.java)
                        // Any status other than 200 gets the same fixed captcha-failure message,
                        // and the server's own msg is not shown here.
                        if (bean.status == 200) {
                            mView?.onCaptchaSent()
                        } else {
                            mView?.showError(0, "获取验证码失败")
                        }
                    } else {
                        mView?.showError(0, "获取验证码失败")
                    }
                }
            })
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is reported. For example, an empty
     * card number hides a missing captcha. The captcha must be exactly 6 characters, and the
     * agreement checkbox is tested last.
     */
    private fun validateBindForm(isChecked: Boolean, captcha: String, phone: Editable?, cardNumber: String, bankName: String): Boolean {
        if (TextUtils.isEmpty(cardNumber)) {
            mView?.showBindError(0, "请填写银行卡号")
        } else if (TextUtils.isEmpty(bankName)) {
            mView?.showBindError(0, "请选择银行")
        } else if (phone == null || phone.isEmpty()) {
            mView?.showBindError(0, "请填写银行预留手机号")
        } else if (phone.length != 11) {
            mView?.showBindError(0, "请填写11位银行预留手机号")
        } else if (TextUtils.isEmpty(captcha)) {
            mView?.showBindError(0, "请填写验证码")
        } else if (captcha.length != 6) {
            mView?.showBindError(0, "请填写6位验证码")
        } else if (!isChecked) {
            mView?.showBindError(0, "请同意《云帆支付服务协议》和《云帆产品服务协议》")
        } else {
            return true
        }
        // Reached by every branch that has already reported an error.
        return false
    }

    fun bindCard(isChecked: Boolean, captcha: String, phone: Editable?, cardNumber: String, bankName: String) {
        if (validateBindForm(isChecked, captcha, phone, cardNumber, bankName)) {
            // Sends the mobile, the captcha under "cap", the card number and the bank name, which
            // is whatever string the caller passes.
            addJsonRequest("https://203.0.113.10:8080/api/app/center/bindingCard", getRequestDTOHttpParams(mapOf("mobile" to phone.toString(), "cap" to captcha, "cardNumber" to cardNumber, "bank" to bankName)), object : HttpCallback() {
                override fun onFailure(errorNo: Int, strMsg: String?) {
                    super.onFailure(errorNo, strMsg)
                    mView?.showBindError(errorNo, strMsg)
                }

                override fun onSuccess(t: String?) {
                    super.onSuccess(t)
                    if (!TextUtils.isEmpty(t)) {
                        val bean = Gson().fromJson(t, BaseBean::class.java)
                        if(bean != null) {
                            if (bean.status == 200) {
                                // Even with status 200, a results value of "7004" is shown as a
                                // bind error carrying the server's msg, and any other results
                                // value counts as success.
                                when (bean.results) {
                                    "7004" -> mView.showBindError(0, bean.msg)
                                    else -> mView.onBindSuccess()
                                }
                            } else {
                                // For statuses other than 200, the server's msg is shown with code
                                // 0.
                                mView?.showBindError(0, bean.msg)
                            }
                        }else{
                            mView?.showBindError(0, "数据为空")
                        }
                    } else {
                        mView?.showBindError(0, "数据为空")
                    }
                }
            })
        }
    }
}
