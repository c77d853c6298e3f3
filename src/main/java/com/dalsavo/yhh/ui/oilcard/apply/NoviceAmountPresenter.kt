/*
 * Sends the three requests of the novice experience-amount flow and routes each reply to its
 * NoviceAmountView method. Each method builds parameters with getRequestDTOHttpParams and posts
 * them through addJsonRequest with a BeanResponseCallback. Success goes to a show or
 * onSubmitSuccess method, and a failure goes to that request's own error method with the errorNo.
 * The save and view requests turn a null body into an error with code 0. submitNoviceAmount
 * validates first and sends nothing when amount or paymentTime is empty. Every view call goes
 * through mView?., so nothing is delivered when no view is attached.
 */
package com.dalsavo.yhh.ui.oilcard.apply

import android.text.TextUtils
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.oilapply.OilApplyIdBean
import com.dalsavo.yhh.bean.user.UserAmountBean
import com.dalsavo.yhh.bean.user.UserNoviceBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback

class NoviceAmountPresenter(view: NoviceAmountView) : BasePresenter<NoviceAmountView>(view) {

    /**
     * 查询新手状态 (noviceIs)
     */
    fun loadNoviceStatus() {
        // A null data map means the request carries no business fields.
        val params = getRequestDTOHttpParams(null)
        addJsonRequest("https://203.0.113.1:8080/api/app/apply/noviceIs", params,
                object : BeanResponseCallback<UserNoviceBean>() {
                    override fun onSuccess(bean: UserNoviceBean) {
                        // This onSuccess takes a non-null bean and forwards it without the null
                        // check used by the other two requests.
                        this@NoviceAmountPresenter.mView?.showNovice(bean)
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        // super runs first so the base callback still handles the failure. The
                        // view then gets errorNo, not the HTTP code.
                        super.onFailWithCode(code, errorNo, strMsg)
                        this@NoviceAmountPresenter.mView?.onNoviceError(errorNo, strMsg)
                    }
                })
    }

    /**
     * 提交新手体验金额与还款时间 (noviceAmountSave)
     */
    fun submitNoviceAmount(amount: String?, paymentTime: String?) {
        // validateInput has already reported the reason to the view, so this only stops the
        // request.
        if (!validateInput(amount, paymentTime)) {
            return
        }
        // For example, amount "500" with an empty paymentTime never reaches this line, because
        // validation fails on paymentTime.
        val dataMap = mapOf("amount" to amount, "paymentTime" to paymentTime)
        val params = getRequestDTOHttpParams(dataMap)
        addJsonRequest("https://203.0.113.1:8080/api/app/apply/noviceAmountSave", params,
                object : BeanResponseCallback<OilApplyIdBean>() {
                    override fun onSuccess(bean: OilApplyIdBean?) {
                        if (bean != null) {
                            this@NoviceAmountPresenter.mView?.onSubmitSuccess(bean)
                        } else {
                            // A missing body becomes an error with code 0 and a fixed message,
                            // sent through the same method as server failures.
                            this@NoviceAmountPresenter.mView?.onSubmitError(
                                    0, "获取数据失败")
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        this@NoviceAmountPresenter.mView?.onSubmitError(errorNo, strMsg)
                    }
                })
    }

    /**
     * 获取新手体验金额信息 (noviceAmountView)
     */
    fun loadAmountView() {
        val params = getRequestDTOHttpParams(null)
        addJsonRequest("https://203.0.113.1:8080/api/app/apply/noviceAmountView", params,
                object : BeanResponseCallback<UserAmountBean>() {
                    override fun onSuccess(bean: UserAmountBean?) {
                        if (bean != null) {
                            this@NoviceAmountPresenter.mView?.showAmount(bean)
                        } else {
                            // Same null-body handling as the save request, but reported through
                            // onAmountError.
                            this@NoviceAmountPresenter.mView?.onAmountError(
                                    0, "获取数据失败")
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        this@NoviceAmountPresenter.mView?.onAmountError(errorNo, strMsg)
                    }
                })
    }

    /**
     * TextUtils.isEmpty is true for both null and "". Amount is checked first, so when both are
     * empty only the amount message reaches the view.
     */
    private fun validateInput(amount: String?, paymentTime: String?): Boolean {
        return when {
            TextUtils.isEmpty(amount) -> {
                mView?.onSubmitError(0, "请选择体验金额")
                false
            }
            TextUtils.isEmpty(paymentTime) -> {
                mView?.onSubmitError(0, "请选择还款时间")
                false
            }
            else -> true
        }
    }
}
