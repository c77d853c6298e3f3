/*
 * Loads and saves the user's work details for a UserJobView. Saving first runs validateWorkStatus
 * over all twelve fields, and the request is sent only if every field has content, with each field
 * posted under its own parameter name. Load errors go to showError, while validation and save
 * errors go to showFailure, and a successful save is reported through showEmpty. The save response
 * is parsed here with Gson, while the load uses BeanResponseCallback<UserJobBeanOuter>.
 */
package com.dalsavo.yhh.ui.user.account

import android.text.TextUtils
import com.dalsavo.yhh.bean.user.UserJobBeanOuter
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.custom.BaseBeanKotlin
import com.google.gson.Gson
import com.kymjs.rxvolley.client.HttpCallback

class WorkStatusPresenter(view: UserJobView) : com.dalsavo.yhh.base.BasePresenter<UserJobView>(view) {

    /*校验信息*/
    private fun validateWorkStatus(
            obtainEmployment: String?, socialSecurity: String?, unitName: String?,
            workingYears: String?, province: String?, city: String?,
            area: String?, address: String?, phone: String?,
            industry: String?, post: String?, annualIncome: String?
    ): Boolean {
        // Fields are checked in form order, and the first empty one ends the check, so the view
        // gets exactly one message per attempt. TextUtils.isEmpty treats null and zero-length text
        // alike, but whitespace-only text passes. Example: with both unitName and city empty, only
        // the unit name message is shown.
        if (TextUtils.isEmpty(obtainEmployment)) {
            mView?.showFailure(0, "请填写就业状况")
            return false
        }
        if (TextUtils.isEmpty(socialSecurity)) {
            mView?.showFailure(0, "请填写社保/公积金")
            return false
        }
        if (TextUtils.isEmpty(unitName)) {
            mView?.showFailure(0, "请填写单位名称")
            return false
        }
        if (TextUtils.isEmpty(workingYears)) {
            mView?.showFailure(0, "请填写工作年限")
            return false
        }
        if (TextUtils.isEmpty(province)) {
            mView?.showFailure(0, "请填写省份")
            return false
        }
        if (TextUtils.isEmpty(city)) {
            mView?.showFailure(0, "请填写城市")
            return false
        }
        if (TextUtils.isEmpty(area)) {
            mView?.showFailure(0, "请填写地区")
            return false
        }
        if (TextUtils.isEmpty(address)) {
            mView?.showFailure(0, "请填写详细地址")
            return false
        }
        if (TextUtils.isEmpty(phone)) {
            mView?.showFailure(0, "请填写单位电话")
            return false
        }

        if (TextUtils.isEmpty(industry)) {
            mView?.showFailure(0, "请填写所属行业")
            return false
        }

        if (TextUtils.isEmpty(post)) {
            mView?.showFailure(0, "请填写任职职务")
            return false
        }

        if (TextUtils.isEmpty(annualIncome)) {
            mView?.showFailure(0, "请填写月收入")
            return false
        }
        // This is reached only when all twelve fields have content.
        return true
    }

    /*获取 work status*/
    fun loadWorkStatus() {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/workStatus", getRequestDTOHttpParams(null),
                object : BeanResponseCallback<UserJobBeanOuter>() {
                    override fun onSuccess(outer: UserJobBeanOuter?) {
                        // A null outer bean is reported as error number 0; otherwise only its
                        // uWork part is passed to the view.
                        if (outer != null) {
                            mView?.showJob(outer.uWork)
                        } else {
                            mView?.showError(0, "获取数据失败")
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        // The code argument is dropped; only errorNo and strMsg reach the view.
                        mView?.showError(errorNo, strMsg)
                    }
                })
    }

    /*提交 work status*/
    fun saveWorkStatus(
            obtainEmployment: String?, socialSecurity: String?, unitName: String?,
            workingYears: String?, province: String?, city: String?,
            area: String?, address: String?, phone: String?,
            industry: String?, post: String?, annualIncome: String?
    ) {
        // When validation fails, nothing is sent; the view has already been given the reason by
        // validateWorkStatus.
        if (validateWorkStatus(
                        obtainEmployment, socialSecurity, unitName, workingYears,
                        province, city, area, address, phone,
                        industry, post, annualIncome
                )) {
            // Every value here has passed the non-empty check, so the map carries no null entries.
            addJsonRequest("https://203.0.113.10:8080/api/app/center/saveOrUpdateWorkStatus", getRequestDTOHttpParams(
                    mapOf(
                            "obtainEmployment" to obtainEmployment,
                            "socialSecurity" to socialSecurity,
                            "unitName" to unitName,
                            "workingYears" to workingYears,
                            "province" to province,
                            "city" to city,
                            "area" to area,
                            "address" to address,
                            "phone" to phone,
                            "industry" to industry,
                            "post" to post,
                            "annualIncome" to annualIncome
                    )
            ),
                    object : HttpCallback() {
                        override fun onSuccess(t: String?) {
                            super.onSuccess(t)
                            // A null or empty body skips Gson and is treated as a failed save.
                            val bean = if (TextUtils.isEmpty(t)) null else Gson().fromJson(t, BaseBeanKotlin::class.java)
                            // Only status 200 counts as saved. Any other status shows the server
                            // message, or a fixed fallback when the body had none, with error
                            // number 0.
                            if (bean != null && bean.status == 200) {
                                mView?.showEmpty()
                            } else {
                                mView?.showFailure(0, bean?.msg ?: "保存工作信息失败")
                            }
                        }

                        override fun onFailure(errorNo: Int, strMsg: String?) {
                            super.onFailure(errorNo, strMsg)
                            // Transport failures keep their error number and pass the message on
                            // unchanged, even when it is null.
                            mView?.showFailure(errorNo, strMsg)
                        }
                    })
        }
    }
}
