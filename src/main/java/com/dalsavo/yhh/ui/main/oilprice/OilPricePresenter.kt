/*
 * Requests oil prices for a fixed province and hands either the parsed bean or the error code and
 * message to MainOilPriceView. fillPriceGrid is separate from the request. It flattens a bean into
 * a list of strings for a grid: three grade headers, then today's row, then yesterday's row, each
 * in 92/95/98 order. With three columns, each price lines up under its grade.
 */
package com.dalsavo.yhh.ui.main.oilprice

import android.text.TextUtils
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.main.MainOilPriceBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback
import com.dalsavo.yhh.utils.Logger
import java.util.HashMap

class OilPricePresenter(oilPriceFragmentView: MainOilPriceView) : BasePresenter<MainOilPriceView>(oilPriceFragmentView) {

    fun loadOilPrice() {
        Logger.log("===", "getViolations start")
        val map = HashMap<String, Any>()
        // The province is fixed, so the request does not depend on where the user is.
        map.put("prov", "北京")
        val callback = object : BeanResponseCallback<MainOilPriceBean>(false) {
            override fun onSuccess(result: MainOilPriceBean) {
                Logger.log("===", "result:"+result.toString())
                mView?.showMainOilPrice(result)
            }

            override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(code, errorNo, strMsg)
                Logger.log("===onFailWithCode", "code:"+code+"errorNo:"+errorNo+"strMsg:"+strMsg)
                // The error number, not the transport code, is what the view receives.
                mView?.showError(errorNo,strMsg)
            }
        }
        addJsonRequest("https://203.0.113.1:8080/api/app/getOilPriceInfo", getRequestDTOHttpParams(map), callback)
    }

    // Fills the grid with the grade headers, then today's and yesterday's prices
    fun fillPriceGrid(gridDataList: MutableList<String>, mainOilPriceBean: MainOilPriceBean) {
        // Clearing first lets the same list be refilled on each response without the rows piling
        // up.
        gridDataList.clear()
        gridDataList.add("92#")
        gridDataList.add("95#")
        gridDataList.add("98#")
        // If oilPrice is null, the grid holds only the three headers. If only today's prices are
        // missing, yesterday's prices move up into the second row.
        if (mainOilPriceBean.oilPrice != null) {
            val todayOilPrice = mainOilPriceBean.oilPrice.todayOilPrice
            if (todayOilPrice != null) {
                // Empty text and the literal text "null" both become the placeholder. For example,
                // "7.50", "" and "null" become "7.50", "暂无" and "暂无".
                val price92 = if (TextUtils.isEmpty(todayOilPrice.category92) || todayOilPrice.category92 == "null") "暂无" else todayOilPrice.category92
                gridDataList.add(price92
                )
                val price95 = if (TextUtils.isEmpty(todayOilPrice.category95) || todayOilPrice.category95 == "null") "暂无" else todayOilPrice.category95
                gridDataList.add(price95)
                val price98 = if (TextUtils.isEmpty(todayOilPrice.category98) || todayOilPrice.category98 == "null") "暂无" else todayOilPrice.category98
                gridDataList.add(price98)
            }
            val yestodayOilPrice = mainOilPriceBean.oilPrice.yestodayOilPrice
            if (yestodayOilPrice != null) {
                // The same placeholder rule as today's row is applied to yesterday's prices.
                val price92 = if (TextUtils.isEmpty(yestodayOilPrice.category92) || yestodayOilPrice.category92 == "null") "暂无" else yestodayOilPrice.category92
                gridDataList.add(price92)
                val price95 = if (TextUtils.isEmpty(yestodayOilPrice.category95) || yestodayOilPrice.category95 == "null") "暂无" else yestodayOilPrice.category95
                gridDataList.add(price95)
                val price98 = if (TextUtils.isEmpty(yestodayOilPrice.category98) || yestodayOilPrice.category98 == "null") "暂无" else yestodayOilPrice.category98
                gridDataList.add(price98)
            }
        }
    }
}
