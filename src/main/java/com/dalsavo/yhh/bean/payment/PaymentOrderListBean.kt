/*
 * Mutable pair of strings, key and value, both non-null.
 */
package com.dalsavo.yhh.bean.payment

data class PaymentOrderListBean(
        var key:String,
        var value:String
)
