/*
 * Wraps one PaymentOrderBean in results, alongside status, msg and timestamp.
 */
package com.dalsavo.yhh.bean.payment

data class PaymentOrderBeanOuter(
        val timestamp:String,
        val results:PaymentOrderBean,
        val status:Int,
        val msg:String
)
