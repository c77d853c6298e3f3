/*
 * Pairs an order number with an integer status; both are mutable.
 */
package com.dalsavo.yhh.bean.payment

data class PaymentPayResultBean(
        var orderNo:String,
        var status:Int
)
