/*
 * Sends a parameterless car-information request handled by CarInfoCallback, which adds nothing to
 * HttpCallback.
 */
package com.dalsavo.yhh.ui.user.account

import com.dalsavo.yhh.base.BasePresenter
import com.kymjs.rxvolley.client.HttpCallback

class CarInfoPresenter(view: CarInfoView): BasePresenter<CarInfoView>(view) {

    /**
     * 加载车辆信息
     */
    fun loadCarInfo() {
        // A new CarInfoCallback is created for every call.
        addJsonRequest("https://203.0.113.10:8080/api/app/center/carsInfo", getRequestDTOHttpParams(null), CarInfoCallback())
    }

    class CarInfoCallback: HttpCallback()

}
