/*
 * Loads the authentication-center data in one parameterless request and hands the parsed
 * UserAuthCenterBean, or an error, to AuthCenterView.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserAuthCenterBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback

/**
 * 认证中心Presenter
 */

class AuthCenterPresenter(view: AuthCenterView): BasePresenter<AuthCenterView>(view) {

    fun loadAuthCenter() {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/authenticationCenter", getRequestDTOHttpParams(null), object : BeanResponseCallback<UserAuthCenterBean>() {
            override fun onSuccess(authCenterBean: UserAuthCenterBean?) {
                // A null parsed bean is reported as an error with code 0 and a fixed message
                // instead of being passed on.
                if(authCenterBean != null) {
                    mView?.showAuthCenter(authCenterBean)
                }else{
                    mView?.showError(0, "获取数据失败")
                }
            }

            override fun onFailWithCode(errorHttpCode: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(errorHttpCode, errorNo, strMsg)
                // Failures forward the callback's error number and message unchanged, a null
                // message included.
                mView?.showError(errorNo, strMsg)
            }
        })
    }
}
