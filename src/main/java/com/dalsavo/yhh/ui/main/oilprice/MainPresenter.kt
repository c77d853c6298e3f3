/*
 * Loads three separate pieces of main-screen data: the novice application status, the ads under
 * the index code and the user's base info. Each is one JSON request whose callback hands the
 * outcome to the attached MainView. Every failure callback runs the base handler first and then
 * reports through its own error method. Each delivery goes through mView?., so a view that has
 * been detached simply drops the result. loadUserInfo also writes the returned name and ID number
 * to AppPrefs.
 */
package com.dalsavo.yhh.ui.main.oilprice

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.UserBean
import com.dalsavo.yhh.bean.main.AdBean
import com.dalsavo.yhh.bean.user.UserNoviceBean
import com.dalsavo.yhh.bunny.AppPrefs
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.callback.BunnyListCallback

class MainPresenter(mainView: MainView) : BasePresenter<MainView>(mainView) {

    fun loadNoviceStatus() {
        val callback = object : BeanResponseCallback<UserNoviceBean>() {
            override fun onSuccess(result: UserNoviceBean) {
                mView?.showNovice(result)
            }

            override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(code, errorNo, strMsg)
                mView?.showNoviceError(errorNo, strMsg)
            }
        }
        addJsonRequest("https://203.0.113.1:8080/api/app/apply/noviceIs", getRequestDTOHttpParams(null), callback)
    }

    fun loadAds() {
        val callback = object : BunnyListCallback<AdBean>(false) {
            // An empty list is reported as an error with code 0 instead of being passed to
            // showAds.
            override fun onListSizeZero() {
                mView?.showAdError(0, "广告长度为0")
            }

            override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(code, errorNo, strMsg)
                // A null server message becomes an empty string, as it also does for
                // showUserInfoError.
                mView?.showAdError(errorNo, strMsg ?: "")
            }

            override fun onSuccessParsed(result: List<AdBean>?) {
                if (result != null) {
                    mView?.showAds(result)
                } else {
                    mView?.showAdError(0, "获取广告数据失败")
                }
            }
        }

        // Asks for the ads under the code "index".
        val paramsMap = mapOf("code" to "index")
        addJsonRequest("https://203.0.113.1:8080/api/app/ad", getRequestDTOHttpParams(paramsMap), callback)
    }

    fun loadUserInfo() {
        val callback = object : BeanResponseCallback<UserBean>() {
            override fun onSuccess(result: UserBean) {
                mView?.showUserInfo(result)
                // Runs after the view call and does not depend on the view, so the saved name and
                // ID number are refreshed even when no view is attached.
                AppPrefs.saveIdCard(result.name, result.idNo)
            }

            override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(code, errorNo, strMsg)
                mView?.showUserInfoError(errorNo, strMsg ?: "")
            }
        }
        addJsonRequest("https://203.0.113.1:8080/api/app/center/getBaseInfo", getRequestDTOHttpParams(null), callback)
    }

}
