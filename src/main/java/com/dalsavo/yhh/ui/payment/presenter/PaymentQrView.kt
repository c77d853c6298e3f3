package com.dalsavo.yhh.ui.payment.presenter

import com.dalsavo.yhh.base.BaseView
import com.dalsavo.yhh.bean.payment.PaymentMemberBalanceBean
import com.dalsavo.yhh.bean.payment.PaymentOrderBean
import com.dalsavo.yhh.bean.payment.PaymentQrBean

/**
 * navigateToOrderDetail and onLoopTimeout are each called after looping is cleared, so the poll
 * ends with them. onQueryError can repeat once per failed query.
 */
interface PaymentQrView : BaseView {

    /**
     * 加油码获取失败
     */
    fun onLoadFailure(errMsg: String?)

    /**
     * 查询订单出错（轮询继续）
     */
    fun onQueryError(code: Int, errorMsg: String?)

    /**
     * 余额获取失败
     */
    fun onLoadError(code: Int, errMsg: String?)

    /**
     * 轮询订单超时
     */
    fun onLoopTimeout()

    fun showMemberBalance(result: PaymentMemberBalanceBean)

    fun showQrCode(result: PaymentQrBean)

    fun navigateToOrderDetail(bean: PaymentOrderBean)
}
