/*
 * Polls the server for the result of a purchase order every three seconds through a Handler
 * message loop. It stops on a final status, an error, the timeout or stopPolling. startPolling
 * posts message 1. Each 1 adds interval to elapsed and either queries or posts 0 for a timeout.
 * The query response posts 3 with the bean, schedules another 1 after interval, or posts 2. The
 * stopped flag is checked first in handleMessage and silences everything after a stop.
 */
package com.dalsavo.yhh.ui.payment.presenter

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.dalsavo.yhh.base.BasePresenter
import com.dalsavo.yhh.bean.payment.PaymentPayResultBean
import com.dalsavo.yhh.bunny.http.callback.BeanResponseCallback

/**
 * 支付过程中轮询服务器接口，直到返回支付结果、出错或者超时
 */
class PaymentPayPresenter(view: PaymentPayView) : BasePresenter<PaymentPayView>(view) {

    /**
     * 每隔interval秒调用接口询问支付状态，到达 timeout 3分钟超时
     */
    private val interval = 3
    private val timeout = 180

    /**
     * Counts polling seconds, growing by interval on each message 1. With 3 and 180, queries run
     * at 3, 6 and so on up to 177, which is 59 queries, and the 60th message reaches 180 and times
     * out. Neither startPolling nor stopPolling resets it.
     */
    private var elapsed = 0
    private var handler: Handler? = null
    private var orderNo: String? = null

    private var stopped = false

    /**
     * 停止轮询
     */
    fun stopPolling() {
        // stopped is set before anything else, so after pending messages are removed the message 4
        // is dropped at the top of handleMessage.
        stopped = true
        handler?.removeCallbacksAndMessages(null)
        handler?.sendEmptyMessage(4)

    }

    /**
     * @param orderNo 需要轮询的服务端交易单号
     */
    fun startPolling(orderNo: String?) {
        this.orderNo = orderNo
        if (!TextUtils.isEmpty(orderNo)) {
            if (handler == null) {
                initHandler()
            }
            // Once stopPolling has run, stopped stays true, so later startPolling calls on this
            // instance post nothing.
            if (!stopped) {
                stopped = false
                handler?.sendEmptyMessage(1)
            }
        }
    }

    private fun initHandler() {
        // A Handler built without a Looper binds to the calling thread's Looper, so startPolling
        // must run on a thread that has one, such as the main thread.
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(msg: Message?): Boolean {
                //停止轮询后不再处理
                if (stopped) {
                    return false
                }
                when (msg!!.what) {
                    0 ->
                        //支付超时了
                        mView?.onPayTimeout()
                    1 -> {
                        //请求服务器接口，检查支付状态
                        elapsed += interval
                        if (elapsed < timeout) {
                            // The next message 1 is scheduled only from the response, so at most
                            // one query is in flight. Request time is not counted in elapsed, so
                            // real time until timeout exceeds 180 seconds.
                            queryPayResult()
                        } else {
                            handler?.sendEmptyMessage(0)
                        }
                    }
                    2 ->
                        //查询出错
                        mView?.onPayError()
                    3 ->
                        //返回支付结果
                        mView?.onPayResult(msg.obj as PaymentPayResultBean)
                }
                return false
            }
        })
    }

    /**
     * 请求服务器接口询问支付状态
     */
    private fun queryPayResult() {
        addJsonRequest("https://203.0.113.10:8080/api/app/buyPackageSearch", getRequestDTOHttpParams(mapOf("orderNo" to orderNo)), object : BeanResponseCallback<PaymentPayResultBean>() {
            override fun onSuccess(result: PaymentPayResultBean?) {
                if (result != null) {
                    when (result.status) {
                        // Statuses 1, 2 and 3 are all final and are routed through the handler, so
                        // onPayResult is still skipped after a stop.
                        1, 2, 3 -> {
                            val message = handler?.obtainMessage()
                            message?.what = 3
                            message?.obj = result
                            handler?.sendMessage(message)
                        }
                        //继续轮询
                        -1, 0 ->
                            if (!stopped) {
                                // Schedules the next poll 3000 ms later.
                                handler?.sendEmptyMessageDelayed(1, (interval * 1000).toLong())
                            }
                        else ->
                            //出错了
                            handler?.sendEmptyMessage(2)
                    }
                } else {
                    //出错了
                    handler?.sendEmptyMessage(2)
                }
            }

            override fun onFailWithCode(code: Int, errorNo: Int, strMsg: String?) {
                super.onFailWithCode(code, errorNo, strMsg)
                // A failed request ends polling with an error and is not retried.
                handler?.sendEmptyMessage(2)
            }
        })
    }
}
