/*
 * Fetches the package list and places an order for one package. fetchSetList unwraps the reply and
 * passes only defPackageList to showSets, while a null bean or a failure calls showError with code
 * 1. requestPayOrder sends the package id and pay type and hands the returned RtnBean to
 * navigateToAffirm. Order failures use showError with code 0 and the server message, or a fixed
 * fallback when that message is null.
 */
package com.dalsavo.yhh.ui.payment.presenter

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.payment.YhhSetOuter
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.utils.pay.RtnBean

/**
 * 畅享套餐：套餐列表与套餐下单
 */
class YhhSetListPresenter(view: YhhSetView) : BasePresenter<YhhSetView>(view) {

    /**
     * 获取套餐列表 (packageList)
     */
    fun fetchSetList() {
        addJsonRequest("https://203.0.113.10:8080/api/app/packageList", getRequestDTOHttpParams(null),
                object : BeanResponseCallback<YhhSetOuter>() {
                    override fun onSuccess(bean: YhhSetOuter?) {
                        if (bean != null) {
                            mView?.showSets(bean.defPackageList)
                        } else {
                            mView?.showError(1, null)
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        mView?.showError(1, strMsg)
                    }
                })
    }

    /**
     * 套餐下单 (buyPackage)
     *
     * @param payType 支付方式，"1" 支付宝
     */
    fun requestPayOrder(packageId: String, payType: String) {
        val dataMap = mapOf("packageId" to packageId, "payType" to payType)
        addJsonRequest("https://203.0.113.10:8080/api/app/buyPackage", getRequestDTOHttpParams(dataMap),
                object : BeanResponseCallback<RtnBean>() {
                    override fun onSuccess(bean: RtnBean?) {
                        if (bean != null) {
                            mView?.navigateToAffirm(bean)
                        } else {
                            // A successful order reply with no body goes to onRequestDone rather
                            // than to showError.
                            mView?.onRequestDone(0, null)
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        mView?.showError(0, strMsg ?: "下单失败")
                    }
                })
    }
}
