/*
 * Backs the basic-profile screen: it loads the user's UserBean, submits edited profile fields, and
 * offers indexOfMatch so the screen can pick the list position that matches a stored text. Load
 * results go to showBaseInfo or showError, and update results go to onUpdateSuccess or
 * showUpdateError, so the view can keep the two flows apart. The update reply is parsed here from
 * the raw string as a BaseBeanObject.
 */
package com.dalsavo.yhh.ui.user.account

import android.text.TextUtils
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.UserBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.custom.BaseBeanObject
import com.google.gson.Gson
import com.kymjs.rxvolley.client.HttpCallback

/**
 * 基本资料Presenter
 */

class BaseInfoPresenter(baseInfoView: BaseInfoView): BasePresenter<BaseInfoView>(baseInfoView) {

    /**
     * 根据字符串数组获取当前文字所在的位置
     */
    fun indexOfMatch(text: String?, dataList: List<String>): Int{
        // Matches by containment, not equality, and the lowest matching index wins. For example,
        // text "abc" with list ["x","b","a"] gives 1. Null text, empty text and no match all
        // return 0, the same result as a match on the first entry.
        if(!TextUtils.isEmpty(text)){
            val matches = dataList.indices
                    .filter { text!!.contains(dataList[it]) }
            if(matches.isNotEmpty()){
                return matches[0]
            }
        }
        return 0
    }

    /**
     * 获取基本资料
     */
    fun loadBaseInfo() {
        // No request parameters are sent.
        addJsonRequest("https://203.0.113.10:8080/api/app/center/getBaseInfo", getRequestDTOHttpParams(null), object : BeanResponseCallback<UserBean>(){
            override fun onSuccess(bean: UserBean?) {
                if(bean != null) {
                    mView?.showBaseInfo(bean)
                } else{
                    // A null bean is reported with code 0 and an empty message.
                    mView?.showError(0, "")
                }
            }

            override fun onFailWithCode(errorHttpCode: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(errorHttpCode, errorNo, strMsg)
                mView?.showError(errorNo, strMsg ?: "")
            }
        })
    }

    /**
     * All twelve fields go into one map under keys named after the parameters, and null arguments
     * stay in the map as null values.
     */
    fun updateBaseInfo(name: String?, sex: String?, idNo: String?, registerMobile: String?, mobile: String?, qq: String?,
                       marriage: String?, education:String?, province: String?, city: String?, area: String?, address: String?) {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/updateUserBaseInfo",
                getRequestDTOHttpParams(mapOf("name" to name, "sex" to sex, "idNo" to idNo,"registerMobile" to registerMobile, "mobile" to mobile, "qq" to qq,
                        "marriage" to marriage, "education" to education, "province" to province, "city" to city, "area" to area, "address" to address)),
                object : HttpCallback() {
                    override fun onFailure(errorNo: Int, strMsg: String?) {
                        super.onFailure(errorNo, strMsg)
                        mView?.showUpdateError(errorNo, strMsg ?: "")
                    }

                    override fun onSuccess(t: String?) {
                        super.onSuccess(t)
                        if(!TextUtils.isEmpty(t)){
                            val bean = Gson().fromJson(t, BaseBeanObject::class.java)
                            // Only status 200 counts as success, and any other status shows the
                            // server's msg with code 0.
                            if(bean.status == 200){
                                mView?.onUpdateSuccess()
                            }else{
                                mView?.showUpdateError(0, bean.msg)
                            }
                        }else{
                            mView?.showUpdateError(0, "获取数据失败")
                        }
                    }
                })
    }
}
