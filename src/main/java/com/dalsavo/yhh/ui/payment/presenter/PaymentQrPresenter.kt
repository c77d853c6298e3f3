/*
 * Serves the fuel-code payment screen. fetchBalance and loadQrCode are single requests, while
 * loopOrder starts a poll that asks every interval seconds whether an order has been placed. The
 * poll is one Runnable posted on a main-looper Handler, guarded by the looping flag and bounded by
 * elapsed, which grows by interval after each finished query until it reaches timeout. The poll
 * ends on an order with code 1, on timeout or through stopLoop. Query errors are reported but do
 * not stop it.
 */
package com.dalsavo.yhh.ui.payment.presenter

import android.os.Handler
import android.os.Looper
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.payment.PaymentMemberBalanceBean
import com.dalsavo.yhh.bean.payment.PaymentOrderBean
import com.dalsavo.yhh.bean.payment.PaymentQrBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback

/**
 * 加油码支付：账户余额、加油码，以及轮询加油站是否已按加油码下单
 */
class PaymentQrPresenter(view: PaymentQrView) : BasePresenter<PaymentQrView>(view) {

    /**
     * 每隔 interval 秒查询一次订单，到达 timeout 3分钟超时
     */
    private val interval = 3
    private val timeout = 180

    /**
     * Seconds counted by next(), reset to 0 by loopOrder.
     */
    private var elapsed = 0
    private var looping = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posting the same instance each time lets removeCallbacks cancel the pending query.
     */
    private val loopTask = Runnable { queryOrder() }

    /**
     * 获取账户余额 (memberBalance)
     */
    fun fetchBalance() {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/memberBalance", getRequestDTOHttpParams(null),
                object : BeanResponseCallback<PaymentMemberBalanceBean>() {
                    override fun onSuccess(bean: PaymentMemberBalanceBean?) {
                        if (bean != null) {
                            mView?.showMemberBalance(bean)
                        } else {
                            mView?.onLoadError(0, "获取数据失败")
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        mView?.onLoadError(errorNo, strMsg)
                    }
                })
    }

    /**
     * 获取新的加油码图片 (memberQrCode)
     */
    fun loadQrCode() {
        addJsonRequest("https://203.0.113.10:8080/api/app/center/memberQrCode", getRequestDTOHttpParams(null),
                object : BeanResponseCallback<PaymentQrBean>() {
                    override fun onSuccess(bean: PaymentQrBean?) {
                        if (bean != null) {
                            mView?.showQrCode(bean)
                        } else {
                            mView?.onLoadFailure("获取数据失败")
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        mView?.onLoadFailure(strMsg)
                    }
                })
    }

    /**
     * 开始轮询订单，已在轮询时重新计时
     */
    fun loopOrder() {
        // Pending queries are cancelled first, so restarting never runs two loops.
        handler.removeCallbacks(loopTask)
        elapsed = 0
        looping = true
        // The first query runs at once rather than after one interval.
        handler.post(loopTask)
    }

    /**
     * 停止轮询订单
     */
    fun stopLoop() {
        // Clearing the flag also makes a request already in flight drop its reply.
        looping = false
        handler.removeCallbacks(loopTask)
    }

    /**
     * 查询是否有待支付订单 (memberOrder)：code 1 为已下单
     */
    private fun queryOrder() {
        if (!looping) {
            return
        }
        addJsonRequest("https://203.0.113.10:8080/api/app/center/memberOrder", getRequestDTOHttpParams(null),
                object : BeanResponseCallback<PaymentOrderBean>() {
                    override fun onSuccess(bean: PaymentOrderBean?) {
                        if (!looping) {
                            return
                        }
                        if (bean != null && bean.code == 1) {
                            looping = false
                            mView?.navigateToOrderDetail(bean)
                        } else {
                            next()
                        }
                    }

                    override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                        super.onFailWithCode(code, errorNo, strMsg)
                        // Errors count toward the timeout just like replies without an order, so a
                        // server that keeps failing still ends the loop.
                        if (looping) {
                            mView?.onQueryError(errorNo, strMsg)
                            next()
                        }
                    }
                })
    }

    private fun next() {
        // With interval 3 and timeout 180, replies that bring elapsed to 3 through 177 schedule
        // another query. The 60th reply raises elapsed to 180 and times out, after 59 waits of 3 s
        // plus the request times.
        elapsed += interval
        if (elapsed < timeout) {
            handler.postDelayed(loopTask, (interval * 1000).toLong())
        } else {
            looping = false
            mView?.onLoopTimeout()
        }
    }
}
