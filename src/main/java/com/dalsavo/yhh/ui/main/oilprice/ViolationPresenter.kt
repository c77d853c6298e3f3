/*
 * Issues two requests for the violation screen. loadViolations sends an empty parameter map and
 * passes the reply to ViolationsCallback, which overrides nothing, so the view hears nothing.
 * loadCarsInfo sends no parameters and reports either the user's car or that there is none.
 */
package com.dalsavo.yhh.ui.main.oilprice

import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.car.CarInfoBeanOuter
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.kymjs.rxvolley.client.HttpCallback
import java.util.HashMap

class ViolationPresenter(queryIllegalFragmentView: ViolationView) : BasePresenter<ViolationView>(queryIllegalFragmentView) {

    fun loadViolations() {
        val map = HashMap<String, Any>()

        addJsonRequest("https://203.0.113.1:8080/api/app/getViolations", getRequestDTOHttpParams(map), ViolationsCallback())
    }

    fun loadCarsInfo() {
        addJsonRequest("https://203.0.113.1:8080/api/app/center/carsInfo", getRequestDTOHttpParams(null), object : BeanResponseCallback<CarInfoBeanOuter>(false) {
            override fun onSuccess(outer: CarInfoBeanOuter?) {
                // A null response and a response without uCar both lead to showNoCars.
                if (outer != null && outer.uCar != null) {
                    mView?.showCarInfo(outer.uCar)
                } else {
                    mView?.showNoCars()
                }
            }

            override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                // A failure gets only the base handling; the view is not told.
                super.onFailWithCode(code, errorNo, strMsg)
            }
        })
    }

    class ViolationsCallback : HttpCallback()

}
