package com.dalsavo.yhh.ui.car.assess

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.car.CarBrandBean
import com.dalsavo.yhh.bean.car.CityLocationList

interface CarAssessView : BaseView {

    /**
     * 显示车辆基本信息
     */
    fun showCarItems(optionType: Int, carItems: MutableList<out CarBrandBean>)

    /** 显示省(1)/市(2)列表 */
    fun showLocations(locationType: Int, locations: MutableList<CityLocationList>)

    /** 显示运行结果 */
    fun showSaveResult(result: String)

    /** 显示错误提示 */
    fun showMessage(type: Int, message: String?)

    /** 显示错误提示 */
    fun showError(errorNo: Int,message: String?)

}
