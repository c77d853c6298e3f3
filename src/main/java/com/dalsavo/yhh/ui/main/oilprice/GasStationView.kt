/*
 * Screen contract for showing a fetched gas station list or an error.
 */
package com.dalsavo.yhh.ui.main.oilprice

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.gas.GasListBean

interface GasStationView : BaseView {

    fun showGasStations(gasList: List<GasListBean>)

    fun showError(errorCode:Int,message:String?)
}
