/*
 * Drives the application-record detail screen by sending JSON requests through addJsonRequest,
 * with parameters wrapped by getRequestDTOHttpParams, and reporting each outcome to the
 * ApplyDetailView held in mView. Activation reads the raw reply and parses it with Gson, checking
 * for status 200. The detail load relies on BeanResponseCallback to deliver an already parsed
 * UserApplyDetailBeanOuter. The two calls are independent, and neither reads state left by the
 * other.
 */
package com.dalsavo.yhh.ui.user.account

import android.text.TextUtils
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.user.UserApplyDetailBeanOuter
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.bunny.http.custom.BaseBean
import com.google.gson.Gson
import com.kymjs.rxvolley.client.HttpCallback

/**
 * 申请记录详情Presenter
 */

class ApplyDetailPresenter(view: ApplyDetailView) : BasePresenter<ApplyDetailView>(view) {

    /**
     * Uses the raw string callback, so success is decided here: an empty body or any status other
     * than 200 goes to showError with code 0, and onActivateSuccess runs only for status 200.
     */
    fun activateImmediately(applyMainId: String) {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/activateImmediately", getRequestDTOHttpParams(mapOf("applyMainId" to applyMainId)), object : HttpCallback() {
            override fun onFailure(errorNo: Int, strMsg: String?) {
                super.onFailure(errorNo, strMsg)
                mView.showError(errorNo, strMsg)
            }

            override fun onSuccess(t: String?) {
                super.onSuccess(t)
                if(!TextUtils.isEmpty(t)){
                    val bean = Gson().fromJson(t, BaseBean::class.java)
                    if(bean.status == 200) {
                        mView.onActivateSuccess()
                    }else{
                        mView.showError(0, bean.msg)
                    }
                }else{
                    mView.showError(0, "获取数据失败")
                }
            }
        })
    }

    /**
     * 加载申请记录详情
     */
    fun loadAuditDetail(applyMainId: String, flag: Int) {
        // The flag argument is sent under the key "status", next to applyMainId.
        addJsonRequest("https://203.0.113.10:8080/api/app/center/auditDetail", getRequestDTOHttpParams(mapOf("applyMainId" to applyMainId, "status" to flag)), object : BeanResponseCallback<UserApplyDetailBeanOuter>() {
            override fun onSuccess(detailBeanOuter: UserApplyDetailBeanOuter?) {
                // A reply without the inner uApplyAudit counts the same as no reply, so
                // showAuditDetail never receives null.
                if(detailBeanOuter != null && detailBeanOuter.uApplyAudit != null){
                    mView.showAuditDetail(detailBeanOuter.uApplyAudit)
                }else{
                    showPrompt()
                }
            }

            // Only the base failure handling runs, so unlike activateImmediately nothing reaches
            // showError here.
            override fun onFailWithCode(errorHttpCode: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(errorHttpCode, errorNo, strMsg)
            }
        })
    }
}
