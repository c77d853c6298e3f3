/*
 * Asks the server whether the current user has set a payment password. The answer is stored in
 * AppPrefs and then passed to the view. Failures go to onError with the error number.
 */
package com.dalsavo.yhh.ui.payment.presenter

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserCheckPass
import com.dalsavo.yhh.bunny.AppPrefs
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback

class PasswordCheckPresenter(view: PasswordCheckView) : BasePresenter<PasswordCheckView>(view) {

    /**
     * 检查当前用户是否设置了支付密码
     */
    fun checkPayPassword() {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/checkPayPassword", getRequestDTOHttpParams(null), object : BeanResponseCallback<UserCheckPass>() {
            override fun onSuccess(pass: UserCheckPass?) {
                // A null response or null msg counts as not set, and prefs are written before the
                // view callback runs.
                AppPrefs.setPassSet(pass?.msg ?: false)

                mView?.onPasswordChecked(pass?.msg ?: false)
            }

            override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(code, errorNo, strMsg)
                mView?.onError(errorNo, strMsg ?: "")
            }
        })
    }
}
