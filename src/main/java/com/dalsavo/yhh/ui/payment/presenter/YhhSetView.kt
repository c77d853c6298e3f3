package com.dalsavo.yhh.ui.payment.presenter

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.payment.YhhSet
import com.dalsavo.yhh.utils.pay.RtnBean

/**
 * The presenter calls showError with code 1 when list loading fails and with code 0 when ordering
 * fails. It calls onRequestDone for an order reply that has no body.
 */
interface YhhSetView : BaseView {

    fun navigateToAffirm(result: RtnBean)

    fun showSets(dataList: List<YhhSet>)

    /**
     * @param code 0 时显示 msg，其他显示“获取数据失败”
     */
    fun showError(code: Int, msg: String?)

    fun onRequestDone(code: Int, msg: String?)
}
