/*
 * Screen contract for showing one car's info or that there are no cars.
 */
package com.dalsavo.yhh.ui.main.oilprice

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.car.CarInfoBean

interface ViolationView: BaseView {

    fun showNoCars()

    fun showCarInfo(carInfo: CarInfoBean)

}
