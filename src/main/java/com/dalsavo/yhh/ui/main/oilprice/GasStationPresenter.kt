/*
 * Requests gas stations for a province and a pair of coordinates, then routes the result to
 * GasStationView. Every outcome first closes the view's loading dialog and then shows either the
 * list or an error. If the view is gone (mView null), all these calls are skipped.
 */
package com.dalsavo.yhh.ui.main.oilprice

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.gas.GasListBean
import com.dalsavo.yhh.bunny.http.callback.BunnyListCallback

class GasStationPresenter(gasStationView: GasStationView) : BasePresenter<GasStationView>(gasStationView) {

    fun loadGasStations(prov:String,longitude:String,latitude:String) {
        val params = mapOf("prov" to prov, "longitude" to longitude, "latitude" to latitude)

        val callback = object : BunnyListCallback<GasListBean>() {
            override fun onSuccessParsed(result: List<GasListBean>?) {
                mView?.loadingDialog?.onFinish()
                // A null list and an empty list both end in the same fixed message, with code 0.
                if (result != null) {
                    mView?.showGasStations(result)
                } else {
                    mView?.showError(0, "获取数据失败")
                }
            }

            override fun onListSizeZero() {
                mView?.loadingDialog?.onFinish()
                mView?.showError(0, "获取数据失败")
            }

            override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                // A null message is passed on as an empty string, both to the base handling and to
                // the view.
                super.onFailWithCode(code, errorNo, strMsg ?: "")
                mView?.loadingDialog?.onFinish()
                mView?.showError(errorNo, strMsg ?: "")
            }
        }

        addJsonRequest("https://203.0.113.1:8080/api/app/oilStation", getRequestDTOHttpParams(params), callback)
    }
}
