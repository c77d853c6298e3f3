/*
 * Backs a user center screen: it maps menu type numbers to the Activity class to open, loads the
 * user's base info, logs out, and caches the bound bank cards. Only loadBindCards fills bankList,
 * and only getActivityClass reads it, for type 6. So that choice reflects the server only after a
 * card response has arrived; until then the list is empty and the bind screen is chosen. Results
 * and errors go to UserCenterView2, and most null error messages become an empty string.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.UserBean
import com.dalsavo.yhh.bean.user.UserBankBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.callback.BunnyListCallback
import com.dalsavo.yhh.ui.payment.activity.PaymentInvoiceActivity
import com.dalsavo.yhh.ui.user.activity.UserApplyListActivity
import com.dalsavo.yhh.ui.user.activity.UserAuthenticationActivity
import com.dalsavo.yhh.ui.user.activity.UserBankBindActivity
import com.dalsavo.yhh.ui.user.activity.UserBankListActivity
import com.dalsavo.yhh.ui.user.activity.UserBaseInfoActivity
import com.dalsavo.yhh.ui.user.activity.UserCarInfoActivity
import com.dalsavo.yhh.ui.user.activity.UserCodeActivity
import com.dalsavo.yhh.ui.user.activity.UserJobInfoActivity
import com.dalsavo.yhh.ui.user.activity.UserOilRecordActivity
import com.dalsavo.yhh.ui.user.activity.UserPayPassActivity
import com.dalsavo.yhh.ui.user.activity.UserRepaymentRecordActivity
import com.dalsavo.yhh.bunny.http.custom.BaseBeanKotlin
import com.google.gson.Gson
import com.kymjs.rxvolley.client.HttpCallback

class UserCenterPresenter2(userCenterView: UserCenterView2) :
        BasePresenter<UserCenterView2>(userCenterView) {
    /**
     * Cards from the latest loadBindCards response; each response clears it first, so old and new
     * results never mix.
     */
    private val bankList = mutableListOf<UserBankBean>()

    /**
     * 获取Activity Class，未知类型返回 null。
     */
    fun getActivityClass(type: Int): Class<*>? {
        var clazz: Class<*>? = null
        // Types 1 to 11 each map to one screen; any other value, including 0 or a negative, leaves
        // clazz null, so callers must handle null.
        when (type) {
            1 -> clazz = UserBaseInfoActivity::class.java
            2 -> clazz = UserJobInfoActivity::class.java
            3 -> clazz = UserCarInfoActivity::class.java
            4 -> clazz = PaymentInvoiceActivity::class.java
            5 -> clazz = UserAuthenticationActivity::class.java
            // With no cards known, the user is sent to bind one; with at least one, to the card
            // list. Example: after a response with two cards, type 6 returns UserBankListActivity.
            6 -> clazz = if (bankList.isEmpty())
                UserBankBindActivity::class.java
            else
                UserBankListActivity::class.java
            7 -> clazz = UserPayPassActivity::class.java
            8 -> clazz = UserApplyListActivity::class.java
            9 -> clazz = UserRepaymentRecordActivity::class.java
            10 -> clazz = UserOilRecordActivity::class.java
            11 -> clazz = UserCodeActivity::class.java
        }
        return clazz
    }

    /*获取基本信息*/
    fun loadBaseInfo() {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/getBaseInfo", getRequestDTOHttpParams(null),
                object : BeanResponseCallback<UserBean>() {
                    override fun onSuccess(bean: UserBean) {
                        mView?.showBaseInfo(bean)
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        mView?.showError(errorNo, strMsg ?: "")
                    }
                })

    }

    /*注销*/
    fun logout() {
        // Unlike the other requests here, logout sends an empty map rather than null as its
        // parameters, and it parses the raw body itself instead of using a bean callback.
        addJsonRequest("https://203.0.113.10:8080/api/app/logout", getRequestDTOHttpParams(HashMap<String, Any>()), object : HttpCallback() {
            override fun onSuccess(t: String?) {
                super.onSuccess(t)
                val bean = Gson().fromJson(t, BaseBeanKotlin::class.java)
                // Only status 200 counts as success. A body that parses to null, or any other
                // status, goes to showLogoutError with error number 0 and the server message if
                // there is one.
                if (bean != null && bean.status == 200) {
                    mView?.onLogoutSuccess()
                } else {
                    mView?.showLogoutError(0, bean?.msg ?: "")
                }
            }

            override fun onFailure(errorNo: Int, strMsg: String?) {
                super.onFailure(errorNo, strMsg)
                // Transport failures keep their own error number; a null message becomes an empty
                // string.
                mView?.showLogoutError(errorNo, strMsg ?: "")
            }

        })
    }


    /*银行卡列表*/
    fun loadBindCards() {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/getBindCards", getRequestDTOHttpParams(null),
                object : BunnyListCallback<UserBankBean>() {
                    override fun onSuccessParsed(result: List<UserBankBean>?) {
                        // Clearing before the empty check means a null or empty result also
                        // empties the cache, so type 6 falls back to the bind screen.
                        bankList.clear()
                        if (result.isNullOrEmpty()) {
                            return
                        }
                        // The isNullOrEmpty contract lets result be used as non-null here.
                        bankList.addAll(result)
                    }

                    // This hook clears the cache the same way, so bankList still matches the
                    // latest response.
                    override fun onListSizeZero() {
                        bankList.clear()
                    }
                })
    }


}
